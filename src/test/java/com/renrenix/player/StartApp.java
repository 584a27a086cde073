/*
 * Harness.server() is called first only for its effect. The splash's next intent has to exist
 * before the home activity is built from it, and the home data must be loaded before a tab is
 * picked and the screen is drawn. NATIVE graphics mode and the fixed landscape qualifiers give the
 * decor view a real size and real drawing, so the bitmap holds the laid-out screen.
 */
package com.renrenix.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.activity.SlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app on Robolectric the way Android does, with the content server stand-in running:
 * the launcher intent opens the splash, which hands over to the home screen. Prints the home
 * screen's texts and writes a PNG of it to target/home.png. Run by the README's start command;
 * Surefire's default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Harness.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SlashActivity splash = Robolectric.buildActivity(SlashActivity.class, launcher).setup().get();
        // Each poll that finds no started activity moves the main looper on by one second, so the
        // splash's five-second wait runs out within a few polls; the || ends the wait at once when
        // an intent is already there.
        Harness.waitFor("the splash's loader", () -> shadowOf(splash).peekNextStartedActivity() != null
                || idleFiveSeconds(splash));
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Harness.waitFor("the home data", () -> home.getHome() != null);
        Harness.selectFirstLiveTab(home);
        Harness.settle();
        System.out.println("Home screen texts: " + Harness.screenTexts(home));
        View root = home.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so the w800dp-h450dp qualifier gives the decor view an 800
        // by 450 pixel screen for the bitmap to match.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }

    /** The splash opens the home screen 5 s after its loader ends; lets that time pass. */
    private static boolean idleFiveSeconds(SlashActivity splash) {
        // The return value lets waitFor stop as soon as the splash has started its next activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(splash).peekNextStartedActivity() != null;
    }
}
