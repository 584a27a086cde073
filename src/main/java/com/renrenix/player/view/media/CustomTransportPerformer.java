/*
 * Adapts a CustomVideoView to the support library's TransportPerformer, so media transport
 * callbacks are forwarded to that view. The view's own playback, position, buffering and seek
 * capabilities are reported back through the getter methods.
 */
package com.renrenix.player.view.media;

import android.support.v4.media.TransportMediator;
import android.support.v4.media.TransportPerformer;

public class CustomTransportPerformer extends TransportPerformer {

    public static final String TAG = CustomTransportPerformer.class.getSimpleName();
    private CustomVideoView mVideoView = null;

    /* Constructor */
    public CustomTransportPerformer(CustomVideoView content) {
        mVideoView = content;
    }

    @Override
    public void onStart() {
        mVideoView.start();
    }

    @Override
    public void onStop() {
        // A stop request only pauses the view, so the position is kept and a later start resumes
        // from the same place.
        mVideoView.pause();
    }

    @Override
    public void onPause() {
        mVideoView.pause();
    }

    @Override
    public long onGetDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public long onGetCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void onSeekTo(long pos) {
        // The view's seekTo takes an int, so the long position is narrowed by a plain cast.
        mVideoView.seekTo((int) pos);
    }

    @Override
    public boolean onIsPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int onGetBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    @Override
    public int onGetTransportControlFlags() {
        // Stop, play/pause and play are always advertised, while pause, rewind and fast-forward
        // are added only when the view reports it can do them.
        int flags = TransportMediator.FLAG_KEY_MEDIA_STOP | TransportMediator.FLAG_KEY_MEDIA_PLAY_PAUSE
                | TransportMediator.FLAG_KEY_MEDIA_PLAY;
        if (mVideoView.canPause()) {
            flags |= TransportMediator.FLAG_KEY_MEDIA_PAUSE;
        }
        if (mVideoView.canSeekBackward()) {
            flags |= TransportMediator.FLAG_KEY_MEDIA_REWIND;
        }
        if (mVideoView.canSeekForward()) {
            flags |= TransportMediator.FLAG_KEY_MEDIA_FAST_FORWARD;
        }
        return flags;
    }
}
