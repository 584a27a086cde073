/*
 * Checks the splash screen's three paths against a ContentServer that setUp starts anew for each
 * test. On a first run the splash reports the download, stores the begin flag, and after five
 * seconds starts HomeActivity and finishes. Offline it starts nothing and sends no request. On a
 * later run, with the begin flag already stored, it fetches the welcome banner, and a splash
 * destroyed during its wait opens nothing. ShadowLooper moves the time forward, so the five-second
 * delay costs no real time.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.activity.SlashActivity;
import com.renrenix.player.utils.SharePrefUtil;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** The launcher intent, the splash's SOAP call and the hand-over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
    }

    @Test
    public void firstRunCountsTheDownloadThenOpensHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrenix.player");
        ActivityController<SlashActivity> controller = Robolectric.buildActivity(SlashActivity.class, launcher).setup();
        SlashActivity splash = controller.get();
        // The download is counted exactly once; the begin flag stored next is what sends the third
        // test's run down the banner path.
        Harness.waitFor("the download count", () -> server.getDownloadCount() == 1);
        Harness.waitFor("the begin flag", () -> SharePrefUtil.isBegin(splash));
        // The splash is still open here because the hand-over waits five seconds of looper time,
        // which the next line spends.
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheSplashStaysAndCallsNothing() {
        Harness.offline();
        SlashActivity splash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        // Six seconds is past the five-second hand-over, so a started intent would show here if
        // being offline did not stop the splash.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // An empty request list shows that the splash made no call at all, not even the download
        // count.
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void laterRunsShowTheWelcomeBanner() {
        // The begin flag is stored before the splash is built, so the splash takes the later-run
        // path from the start.
        SharePrefUtil.setBegin(RuntimeEnvironment.getApplication(), true);
        ActivityController<SlashActivity> controller = Robolectric.buildActivity(SlashActivity.class).setup();
        SlashActivity splash = controller.get();
        ImageView image = splash.findViewById(R.id.slash_img);
        Harness.waitFor("the banner", () -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(server.getRequests().toString().contains("SOAP Welcomebanner"));
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // Pausing, stopping and destroying the splash before the five seconds pass checks that the
        // delayed hand-over starts nothing once the splash is gone.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("left during its wait, it opens nothing", null, shadowOf(splash).getNextStartedActivity());
    }
}
