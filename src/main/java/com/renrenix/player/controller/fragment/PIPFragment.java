/*
 * Plays a muted channel or video-on-demand stream in a small picture-in-picture panel with title,
 * favourite, full-screen and power buttons. The three-argument getInstance builds a new fragment,
 * keeps it in a static field that the no-argument getInstance returns, and stores the channel or
 * the video in the arguments. onCreate reads the arguments back; onActivityCreated then finds the
 * views, attaches listeners and starts playback. The favourite and power listeners must be set
 * before onActivityCreated, because they are only attached there. The full-screen listener is also
 * read at touch time. showHideVideoView hides the video, or shows and restarts it.
 */
package com.renrenix.player.controller.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrenix.player.R;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.VODDetail;
import com.renrenix.player.utils.LogUtil;

public class PIPFragment extends Fragment {
	public static final String TAG = PIPFragment.class.getSimpleName();

	private static final String KEY_DATA = "KEY_DATA";
	private static final String KEY_FLAG = "KEY_FLAG";
	/**
	 * Holds the most recently created instance; each call of the three-argument getInstance
	 * replaces it.
	 */
	private static PIPFragment sPIP;

	private TextView mTextViewTitle;
	private ImageButton mImageButtonFavourite;
	private ImageButton mImageButtonFull;
	private ImageButton mImageButtonPower;
	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	private boolean mIsFavourite;
	private Channel mChannel;
	private VODDetail mVOD;
	private View.OnClickListener mFavouriteListener;
	private View.OnClickListener mFullListener;
	private View.OnClickListener mPowerListener;

	public static PIPFragment getInstance(Channel channel, VODDetail vod,
			boolean isFavourite) {
		sPIP = new PIPFragment();

		// The channel wins when both are given. When both are null, no arguments are set, so
		// nothing plays and the favourite button stays hidden.
		if (channel != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(KEY_DATA, channel);
			bundle.putBoolean(KEY_FLAG, isFavourite);
			sPIP.setArguments(bundle);
		} else if (vod != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(KEY_DATA, vod);
			bundle.putBoolean(KEY_FLAG, isFavourite);
			sPIP.setArguments(bundle);
		}

		return sPIP;
	}

	public static PIPFragment getInstance() {

		return sPIP;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Both reads use KEY_DATA. Reading into the field of the other type throws a
			// ClassCastException at the assignment, and the empty catch drops it, so only the
			// field matching the stored type is set.
			try {
				mChannel = bundle.getParcelable(KEY_DATA);
			} catch (Exception e) {
			}
			try {
				mVOD = bundle.getParcelable(KEY_DATA);
			} catch (Exception e) {
			}
			mIsFavourite = bundle.getBoolean(KEY_FLAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root gets no parent-based layout params; the fragment manager
		// attaches the view to the container itself.
		return inflater.inflate(R.layout.fragment_pip, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		mTextViewTitle = (TextView) view.findViewById(R.id.pip_textview_title);
		mImageButtonFavourite = (ImageButton) view
				.findViewById(R.id.pip_button_favourite);
		if (mIsFavourite) {
			mImageButtonFavourite.setVisibility(View.VISIBLE);
		} else {
			mImageButtonFavourite.setVisibility(View.GONE);
		}

		// A listener set after this point does not reach the button, because attachment happens
		// only here.
		if (mFavouriteListener != null) {
			mImageButtonFavourite.setOnClickListener(mFavouriteListener);
		}

		mImageButtonFull = (ImageButton) view.findViewById(R.id.pip_button_full);
		mImageButtonPower = (ImageButton) view.findViewById(R.id.pip_button_power);
		if (mPowerListener != null) {
			mImageButtonPower.setOnClickListener(mPowerListener);
		}
		
		mProgressBar = (ProgressBar) view.findViewById(R.id.pip_progressbar);
		mVideoView = (VideoView) view.findViewById(R.id.pip_videoview);
		// Puts the video surface above the window, so it draws over the surrounding views.
		mVideoView.setZOrderOnTop(true);
		mVideoView.setOnPreparedListener(mPreparedListener);
		mVideoView.setOnErrorListener(mErrorListener);
		mVideoView.setOnCompletionListener(mCompletionListener);
		mVideoView.setOnTouchListener(mTouchListener);

		if (mFullListener != null) {
			mImageButtonFull.setOnClickListener(mFullListener);
		}

		playVideo();
	}

	private void playVideo() {
		if (mChannel != null) {
			mTextViewTitle.setText(mChannel.getTitle());
			// stopPlayback releases any previous player before the new source is set.
			mVideoView.stopPlayback();
			mVideoView.setVideoURI(Uri.parse(mChannel.getUrl()));
			// Posted, so a view made again for this fragment can start its video again.
			mVideoView.post(mVideoStart);
			mProgressBar.setVisibility(View.VISIBLE);
		} else if (mVOD != null) {
			mTextViewTitle.setText(mVOD.getTitle());
			mVideoView.stopPlayback();
			mVideoView.setVideoURI(Uri.parse(mVOD.getVideoPath()));
			mVideoView.post(mVideoStart);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resumes playback and shows the progress bar again. Only the prepared, error and completion
	 * listeners hide it.
	 */
	private void reStartVideoView() {
		mVideoView.start();
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void setFavouriteListener(View.OnClickListener l) {
		mFavouriteListener = l;
	}

	public void setFullListener(View.OnClickListener l) {
		mFullListener = l;
	}
	
	public void setPowerListener(View.OnClickListener l){
		mPowerListener = l;
	}

	/**
	 * The null checks cover calls made before onActivityCreated has found the video view.
	 */
	public void showHideVideoView(boolean isVisible) {
		if (isVisible) {
			if (mVideoView != null) {
				mVideoView.setVisibility(View.VISIBLE);
				reStartVideoView();
			}
		} else {
			if (mVideoView != null) {
				mVideoView.setVisibility(View.GONE);
			}
		}

	}

	// When the video is ready to play
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mediaPlayer) {
			LogUtil.out(TAG, "onPrepared : ");
			mVideoView.setBackgroundColor(Color.TRANSPARENT);
			mVideoView.requestFocus();
			mProgressBar.setVisibility(View.GONE);
			// A volume of 0 on both channels keeps the panel silent.
			mediaPlayer.setVolume(0.0f, 0.0f);
		}
	};

	// When the video fails to play
	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mProgressBar.setVisibility(View.GONE);
			// Returning false reports the error as unhandled, so VideoView goes on with its own
			// error handling.
			return false;
		}
	};

	// When finishing video
	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mProgressBar.setVisibility(View.GONE);
		}
	};

	// Starts the video on the main thread, which also sets its source
	private final Runnable mVideoStart = new Runnable() {
		@Override
		public void run() {
			mVideoView.start();
		}
	};

	private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN triggers the full-screen listener, so one tap calls it once.
			// Returning true consumes every event, so the VideoView itself never receives the
			// touches.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mFullListener != null) {
					mFullListener.onClick(v);
				}
			}
			return true;
		}
	};

}
