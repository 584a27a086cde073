/*
 * Provides the steps the Robolectric tests share. A test typically calls server() to reset the
 * content server and the saved favourite channels, optionally login() to set a user, then home()
 * to build HomeActivity and wait for its data. Work on background threads is awaited by polling:
 * waitFor idles the main looper every 20 ms until a condition holds or 15 seconds pass, and settle
 * does the same for a fixed half second. The other helpers drive the UI as a user would
 * (right-menu tabs, touch drags, network on and off) and read back dialog messages and shown
 * texts.
 */
package com.renrenix.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.services.ICommonIntent;
import com.renrenix.player.services.RenrenixServices;
import com.renrenix.stub.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: the content server stand-in, waiting for background work, starting
 * the home screen and logging in.
 */
public final class Harness {

    private Harness() {
    }

    /** Starts the content server stand-in and forgets what earlier tests left in it and the app. */
    public static ContentServer server() throws Exception {
        ContentServer server = ContentServer.start();
        // reset clears what the server recorded before, so request assertions only see this test's
        // calls.
        server.reset();
        // Saving null drops any favourite channel list a previous test stored.
        RenrenixServices.saveString(ICommonIntent.FavouriteChannelList, null);
        return server;
    }

    /** Runs the main looper until the condition holds, letting background threads finish. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time because the awaited work runs on real threads that the
        // looper's clock does not control.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check delivers results that background work posted to the main
            // thread before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms sleep gives background threads time to run. After an interrupt the
                // flag is restored, so each later sleep throws at once and the loop spins until
                // the deadline.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // fail throws an AssertionError, so a timeout fails the test naming what was awaited.
        fail("Timed out waiting for " + what);
    }

    /** Lets pending background work finish for a while, for steps whose result is an absence. */
    public static void settle() {
        // An absence cannot be polled for, so this just runs about 25 rounds of idle and 20 ms
        // sleep in 500 ms.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts HomeActivity and waits until its data has loaded. */
    public static HomeActivity home() {
        // setup runs create, start and resume. getHome stays null until the home data has loaded,
        // which is what the wait checks.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("home data", () -> activity.getHome() != null);
        selectFirstLiveTab(activity);
        return activity;
    }

    /**
     * TabHost selects the first tab added after clearAllTabs; Robolectric's TabHost shadow keeps a
     * tab list of its own that clearAllTabs does not clear, so the selection is made here.
     */
    public static void selectFirstLiveTab(HomeActivity activity) {
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Selects the tab whose tag is the id of the first live entry. The idle lets the
        // main-looper work caused by the tab change run.
        tabHost.setCurrentTabByTag(activity.getHome().getLive().get(0).getId());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in an account of the server as the app keeps it. */
    public static User login(ContentServer server) {
        User user = new User();
        // The id addAccount returns becomes the user's id, so the user matches the server's
        // account. Setting it on the application logs in without sending any request.
        user.setId(server.addAccount("Ann", "ann@example.com", "secret1"));
        user.setEmail("ann@example.com");
        user.setPassword("secret1");
        WOWTVApplication.getInstance().setUser(user);
        return user;
    }

    /** Taps the right-menu tab with the id and returns the page it opened. */
    public static Fragment openRightTab(HomeActivity home, int id) {
        // Each child holds an image whose tag is its MenuRight, and the one whose id string equals
        // id is clicked. The idle applies the fragment transaction so findFragmentById returns the
        // new page. If no tab matches, an AssertionError is thrown.
        LinearLayout tabs = home.findViewById(R.id.home_menu_right);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View image = tabs.getChildAt(i).findViewById(R.id.item_home_menu_right_img);
            if (((MenuRight) image.getTag()).getId().equals(String.valueOf(id))) {
                image.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return home.getSupportFragmentManager().findFragmentById(R.id.home_content);
            }
        }
        throw new AssertionError("No right-menu tab " + id);
    }

    /** Switches the device's network off. */
    public static void offline() {
        // With a null active network, the device reports no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    public static void online() {
        // Makes a connected Wi-Fi network the active one again.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Sends a touch down then up at the two heights, as a finger would. */
    public static void drag(View view, float fromY, float toY) {
        // Only a down and an up are sent, 50 ms apart, with no move events between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole, and empty TextViews add nothing. Children are walked depth first in index
        // order, which gives layout order.
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    public static List<String> screenTexts(Activity activity) {
        // Starts from the activity window's decor view, so dialogs shown in their own windows are
        // not included.
        return visibleTexts(activity.getWindow().getDecorView());
    }
}
