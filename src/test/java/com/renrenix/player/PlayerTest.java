/*
 * Exercises the home screen's CustomVideoView through Robolectric's ShadowVideoView, asserting the
 * play state the shadow records rather than real playback. Videos start through playVideo, whose
 * second argument decides whether the VOD controller shows. Completion and preparation are driven
 * by calling the view's onCompletion and onPrepared directly. Work that finishes later is polled
 * with Harness.waitFor. The tracking assertions match substrings of the stub server's request log
 * as text, so they depend on the order in which the server records the fields.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.view.media.CustomVideoView;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The main player, its play tracking and the pause on a call. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
    }

    /**
     * Builds a video with schedule type 2 and a fixed link. The channel test reuses the same
     * object with false, which shows the controller choice comes only from the playVideo flag.
     */
    private static VideoPlaying vod() {
        VideoPlaying video = new VideoPlaying();
        video.setId("3011");
        video.setTitle("Mountain Trip");
        video.setLink("http://media.example/video/mountain.mp4");
        video.setTypeSchedule(2);
        return video;
    }

    private static int state(CustomVideoView video) {
        return shadowOf(video).getCurrentVideoState();
    }

    @Test
    public void vodPlaysWithItsControllerPausesAndShowsTheBannerAtTheEnd() {
        HomeActivity home = Harness.home();
        CustomVideoView video = home.findViewById(R.id.home_videoview);
        home.playVideo(vod(), true);
        // Polled rather than asserted at once, since the shadow may reach START only after
        // playVideo returns.
        Harness.waitFor("the start", () -> state(video) == ShadowVideoView.START);
        assertEquals("http://media.example/video/mountain.mp4", shadowOf(video).getVideoURIString());
        View controller = home.findViewById(R.id.home_media_controller_vod);
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_media_controller_channel).getVisibility());

        // The play button toggles. One click pauses and sets its content description to "Play",
        // and the next click goes back to START.
        View play = controller.findViewById(R.id.media_controller_play);
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, state(video));
        assertEquals("Play", play.getContentDescription());
        play.performClick();
        assertEquals(ShadowVideoView.START, state(video));

        // onCompletion is called again on every poll until the view's background becomes a
        // BitmapDrawable, the end banner; the view is left paused at that point.
        Harness.waitFor("the banner", () -> {
            video.onCompletion(null);
            return video.getBackground() instanceof BitmapDrawable;
        });
        assertEquals(ShadowVideoView.PAUSE, state(video));

        // Playback is resumed first so that the PAUSE asserted afterwards can only come from the
        // activity's onPause.
        play.performClick();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        assertEquals("leaving the screen pauses", ShadowVideoView.PAUSE, state(video));
    }

    @Test
    public void channelPlaysWithoutController() {
        HomeActivity home = Harness.home();
        VideoPlaying channel = vod();
        // With false, both the VOD and the channel controllers stay GONE.
        home.playVideo(channel, false);
        assertEquals(View.GONE, home.findViewById(R.id.home_media_controller_vod).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_media_controller_channel).getVisibility());
    }

    @Test
    public void playingAndEndAreTrackedWithTheServersTrackId() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        CustomVideoView video = home.findViewById(R.id.home_videoview);
        // After a login, the home screen starts a channel by itself. onPrepared is then called by
        // hand to send the Playing report, which carries regid 1 and video 101.
        Harness.waitFor("the channel to play", () -> state(video) == ShadowVideoView.START);
        video.onPrepared(null);
        Harness.waitFor("the Playing report", () -> server.getRequests().toString()
                .contains("SOAP Trackvideo {regid=1, status=Playing, videoid=101"));
        // Waiting until no loader is running lets the Playing reply be handled before completion.
        // The End report that follows then carries trackid=1 from that reply.
        Harness.waitFor("the track id", () -> !home.getSupportLoaderManager().hasRunningLoaders());
        video.onCompletion(null);
        Harness.waitFor("the End report", () -> server.getRequests().toString()
                .contains("status=End, videoid=101, country=US, city=, duration=0, trackid=1"));
    }

    @Test
    public void aUserWithoutIdPlaysUntracked() {
        // This user has an email but no id, and the Trackvideo request goes out with no fields at
        // all, so nothing ties the play to an account.
        User apiUser = new User();
        apiUser.setEmail("ann@example.com");
        WOWTVApplication.getInstance().setUser(apiUser);
        HomeActivity home = Harness.home();
        CustomVideoView video = home.findViewById(R.id.home_videoview);
        Harness.waitFor("the channel to play", () -> state(video) == ShadowVideoView.START);
        video.onPrepared(null);
        Harness.waitFor("the report", () -> server.getRequests().toString().contains("SOAP Trackvideo {}"));
    }

    @Test
    public void aRingingOrOutgoingCallPausesTheVideo() {
        HomeActivity home = Harness.home();
        CustomVideoView video = home.findViewById(R.id.home_videoview);
        Harness.waitFor("the channel to play", () -> state(video) == ShadowVideoView.START);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state to ringing through the TelephonyManager shadow pauses the video
        // right away, without any settling.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(ShadowVideoView.PAUSE, state(video));

        // The video is restarted so the pause checked next can only come from the outgoing-call
        // broadcast. That broadcast is delivered asynchronously, so Harness.settle runs before the
        // check.
        video.start();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        Harness.settle();
        assertTrue(state(video) == ShadowVideoView.PAUSE);
    }
}
