/*
 * Inflates a control layout into itself and wires its play button and optional seek bar to a
 * TransportMediator set later through setMediaPlayer. Until a player is set, clicks, seeks and
 * updateProgress do nothing. refresh updates only the play button. updateProgress must be called
 * by the owner each time the position should be shown again.
 */
package com.renrenix.player.view.media;

import android.content.Context;
import android.support.v4.media.TransportMediator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrenix.player.R;

import java.util.Locale;

/**
 * Control bar of the main player for VOD: play/pause, position, a seek bar and the duration, all
 * acting on the TransportMediator.
 */
public class MediaControllerVOD extends FrameLayout {

	private TransportMediator mMediaPlayer;
	private final ImageButton mButtonPlay;
	private final TextView mTextViewPosition;
	private final SeekBar mSeekBar;
	private final TextView mTextViewDuration;

	public MediaControllerVOD(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.media_controller_vod);
	}

	/**
	 * Package-private so a subclass can supply another layout; the layout must have the play
	 * button and position text, while the seek bar is optional.
	 */
	MediaControllerVOD(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this, true);
		mButtonPlay = (ImageButton) findViewById(R.id.media_controller_play);
		mTextViewPosition = (TextView) findViewById(R.id.media_controller_position);
		mSeekBar = (SeekBar) findViewById(R.id.media_controller_seekbar);
		mTextViewDuration = (TextView) findViewById(R.id.media_controller_duration);
		mButtonPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pausePlaying();
					} else {
						mMediaPlayer.startPlaying();
					}
					refresh();
				}
			}
		});
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags seek, so updateProgress setting the progress does not seek
					// back to the same spot. Progress is in milliseconds because the maximum is
					// the duration.
					if (fromUser && mMediaPlayer != null) {
						mMediaPlayer.seekTo(progress);
						updateProgress();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
	}

	public void setMediaPlayer(TransportMediator mediaPlayer) {
		mMediaPlayer = mediaPlayer;
		refresh();
	}

	/** Shows pause while playing and play otherwise. */
	public void refresh() {
		boolean playing = mMediaPlayer != null && mMediaPlayer.isPlaying();
		mButtonPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		mButtonPlay.setContentDescription(playing ? "Pause" : "Play");
	}

	/** Shows the position, and the duration on the seek bar. */
	public void updateProgress() {
		if (mMediaPlayer == null) {
			return;
		}
		// Positions are cast from long milliseconds to int.
		int position = (int) mMediaPlayer.getCurrentPosition();
		int duration = (int) mMediaPlayer.getDuration();
		mTextViewPosition.setText(format(position));
		if (mSeekBar != null) {
			// A negative duration sets a maximum of 0.
			mSeekBar.setMax(Math.max(duration, 0));
			mSeekBar.setProgress(position);
			mTextViewDuration.setText(format(duration));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mButtonPlay.setEnabled(enabled);
		if (mSeekBar != null) {
			mSeekBar.setEnabled(enabled);
		}
	}

	private static String format(int millis) {
		// Negative times show as 00:00; 125000 gives 02:05, and minutes are not wrapped into
		// hours, so 3700000 gives 61:40.
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
