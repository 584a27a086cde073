/*
 * Extends VideoView to show one video with a progress bar, VOD and channel controllers, and a
 * still background image while nothing is playing. init must be called before playback, because
 * the prepared, completion and error callbacks use the progress bar and transport mediator it
 * stores. start and pause set the paused flag, refresh the controllers and re-evaluate a repeating
 * once-per-second progress updater. That updater runs only while the navigation flag is set and
 * playback is not paused. Playback state changes ("Playing", "End", "Error") are sent with the
 * current video id through TrackVideoManager.
 */
package com.renrenix.player.view.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.media.TransportMediator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.Banner;
import com.renrenix.player.model.entity.Home;
import com.renrenix.player.model.volley.ImageCacheManager;
import com.renrenix.player.model.webservices.manager.TrackVideoManager;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.LogUtil;

import java.util.ArrayList;

public class CustomVideoView extends VideoView implements View.OnTouchListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final static String TAG = CustomVideoView.class.getSimpleName();

    private ProgressBar mProgressBar;
    boolean mNavVisible;
    MediaControllerChannel mMediaControllerChannel;
    MediaControllerVOD mMediaControllerVOD;
    TransportMediator mTransportMediator;
    boolean mPaused;
    private String mVideoId;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        this.setOnPreparedListener(this);
        this.setOnCompletionListener(this);
        this.setOnErrorListener(this);
    }

    /**
     * Starts the one-time background download, stores the collaborators and shows the progress bar
     * until onPrepared hides it. The closing pause() leaves the view in the paused state with
     * controllers refreshed.
     */
    public void init(TransportMediator tm, ProgressBar progressBar, MediaControllerVOD mediaControllerVOD,
                     MediaControllerChannel mediaControllerChannel) {

        downloadBackground();

        mTransportMediator = tm;
        mMediaControllerVOD = mediaControllerVOD;
        mMediaControllerChannel = mediaControllerChannel;
        mProgressBar = progressBar;
        mProgressBar.setVisibility(View.VISIBLE);

        pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNavVisible = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility change, including becoming visible, pauses playback and stops the
        // progress updater.
        pause();
    }

    final Runnable mNavHider = new Runnable() {
        @Override
        public void run() {
            setNavVisibility(false);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setNavVisibility(true);
        }
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.out(TAG, "onPrepared");
        // Clears any still image so the video frames are not covered, then enables the VOD
        // controller and starts playback automatically.
        resetBackgroundVideoView();
        mProgressBar.setVisibility(View.GONE);
        if (mMediaControllerVOD != null) {
            mMediaControllerVOD.setEnabled(true);
        }
        start();
        TrackVideoManager.getInstance().sendRequest(HomeActivity.getInstance(), "Playing", mVideoId);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.out(TAG, "onCompletion");
        setBackgroundVideoView();
        mProgressBar.setVisibility(View.GONE);
        mTransportMediator.pausePlaying();
        pause();
        TrackVideoManager.getInstance().sendRequest(HomeActivity.getInstance(), "End", mVideoId);
    }

    /**
     * Returning false means the error is not handled here, and MediaPlayer then also calls
     * onCompletion, which sends an "End" event after the "Error" one.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.out(TAG, "onError : ");
        setBackgroundVideoView();
        mTransportMediator.pausePlaying();
        pause();
        TrackVideoManager.getInstance().sendRequest(HomeActivity.getInstance(), "Error", mVideoId);
        return false;
    }

    @Override
    public void start() {
        super.start();
        LogUtil.out(TAG, "start");
        mPaused = false;
        setNavVisibility(true);
        if (mMediaControllerVOD != null) {
            mMediaControllerVOD.refresh();
        }
        if (mMediaControllerChannel != null) {
            mMediaControllerChannel.refresh();
        }
        scheduleProgressUpdater();
        // The background is cleared after the controllers are refreshed, so a still image set by
        // completion or error is removed once playback resumes.
        resetBackgroundVideoView();
    }

    @Override
    public void pause() {
        super.pause();
        LogUtil.out(TAG, "pause");
        mPaused = true;
        setNavVisibility(true);
        if (mMediaControllerVOD != null) {
            mMediaControllerVOD.refresh();
        }
        if (mMediaControllerChannel != null) {
            mMediaControllerChannel.refresh();
        }
        scheduleProgressUpdater();
    }

    /**
     * Posts itself again every 1000 ms, so it keeps running until scheduleProgressUpdater removes
     * it.
     */
    final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mMediaControllerVOD != null) {
                mMediaControllerVOD.updateProgress();
            }
            if (mMediaControllerChannel != null) {
                mMediaControllerChannel.updateProgress();
            }
            getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * Removing before posting keeps at most one pending copy of the updater in the queue. Example:
     * calling start twice in a row still leaves a single 1-second loop. With no handler yet (the
     * view is not attached), nothing is scheduled.
     */
    void scheduleProgressUpdater() {
        Handler h = getHandler();
        if (h != null) {
            if (!mNavVisible || mPaused) {
                h.removeCallbacks(mProgressUpdater);
            } else {
                h.removeCallbacks(mProgressUpdater);
                h.post(mProgressUpdater);
            }
        }
    }

    /**
     * The channel controller is hidden whatever value is passed, and the flag then decides whether
     * the progress updater may run.
     */
    void setNavVisibility(boolean visible) {
        mNavVisible = visible;

        if (mMediaControllerChannel != null) {
            mMediaControllerChannel.setVisibility(View.GONE);
        }
        scheduleProgressUpdater();
    }

    public void showHideController(boolean visible) {
        if (mMediaControllerVOD != null) {
            mMediaControllerVOD.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private Bitmap mBitmap;

    /**
     * The old background is cleared first. If the banner bitmap has not arrived, the view is left
     * with no background.
     */
    public void setBackgroundVideoView() {
        resetBackgroundVideoView();

        if (mBitmap != null) {
            Drawable dr = new BitmapDrawable(getResources(), mBitmap);
            if (dr != null) {
                setBackgroundDrawable(dr);
            }
        }
    }

    public void resetBackgroundVideoView() {
        setBackgroundResource(0);
    }

    /**
     * An "End" event for the previous video is sent before switching. On the first call mVideoId
     * is null, so nothing is sent.
     */
    public void setVideoURI(String id, String uri) {
        if (mVideoId != null) {
            TrackVideoManager.getInstance().sendRequest(HomeActivity.getInstance(), "End", mVideoId);
        }
        mVideoId = id;
        this.setVideoURI(Uri.parse(uri));
    }

    /**
     * Fetches the first banner image of the home data, trying the image cache before downloading
     * from the URL and then caching the result. Any exception ends with a null result, leaving
     * mBitmap unset.
     */
    private AsyncTask<Void, Void, Bitmap> mDownloadBg = new AsyncTask<Void, Void, Bitmap>() {

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                if (mBitmap == null) {
                    Home home = HomeActivity.getInstance().getHome();
                    if (home != null) {
                        ArrayList<Banner> arrayListBanners = home.getBanner();
                        if (arrayListBanners != null && arrayListBanners.size() > 0) {
                            Banner banner = arrayListBanners.get(0);
                            if (banner != null) {
                                String url = banner.getImage();
                                try {
                                    bitmap = ImageCacheManager.getInstance().getBitmap(url);
                                } catch (Exception e) {
                                }
                                if (bitmap == null) {
                                    bitmap = BitmapUtils.getBitmapFromUrl(url);

                                    ImageCacheManager.getInstance().putBitmap(url, bitmap);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        // Runs on the main thread and keeps the bitmap only while the home activity exists and is
        // not finishing.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            HomeActivity home = HomeActivity.getInstance();

            if (bitmap != null && home != null && !home.isFinishing()
                    ) {
                mBitmap = bitmap;
            }
        }
    };

    // An AsyncTask can run only once, so start it only while it has not been executed yet
    private void downloadBackground() {
        if (mDownloadBg.getStatus() == AsyncTask.Status.PENDING) {
            mDownloadBg.execute();
        }
    }
}
