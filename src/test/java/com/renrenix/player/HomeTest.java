/*
 * Builds HomeActivity against the content server and checks what the loaded home data produces:
 * the news ticker text, eight right-menu tabs, the login page as first content, the cube views and
 * the more button's image. Other tests cover a failed load's retry dialog, the offline toast with
 * no request sent, and the left menu button, which does nothing until data has come. They also
 * cover the visibility toggles of the more button, cube and video touch, and the full-screen flags
 * each orientation sets. setUp resets the server before every test, and most tests start the
 * screen through Harness.home, which waits for the data.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.menu.left.MenuLeftFragment;
import com.renrenix.player.controller.fragment.menu.right.LoginFragment;
import com.renrenix.player.model.entity.Cube;
import com.renrenix.player.model.volley.manager.HomeManager;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The home screen's load and its controls. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
    }

    @Test
    public void homeDataFillsTabsTickerCubeAndMenus() {
        HomeActivity home = Harness.home();
        // Each news item in the ticker is followed by six spaces, including the last one.
        assertEquals("Renrenix launches new live channels      Tonight: the season final at 20:00      ",
                ((TextView) home.findViewById(R.id.home_textview_news)).getText().toString());
        assertEquals(8, ((LinearLayout) home.findViewById(R.id.home_menu_right)).getChildCount());
        // With no user logged in, the first content page is the login page.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof LoginFragment);
        // The cube is a GIF here, so the GIF view shows and the plain image view is gone. The wait
        // below confirms the GIF file was fetched.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_gifview_cube).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_imageview_cube).getVisibility());
        Harness.waitFor("the GIF", () -> server.getRequests().contains("GET /images/cube.gif"));
        assertEquals("http://media.example/images/icon_over.png",
                ((NetworkImageView) home.findViewById(R.id.home_button_more)).getImageURL());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_root).getVisibility());
        // Selecting the first live tab leads to that tab's channel list being requested.
        Harness.waitFor("the channel list", () -> server.getRequests().contains("GET /Json/live/news.json"));

        // Replacing the first cube with an empty Cube and calling updateView again must switch to
        // the placeholder image view.
        home.getHome().getCube().set(0, new Cube());
        home.updateView(home.getHome());
        assertEquals("a cube without an image shows the placeholder", View.VISIBLE,
                home.findViewById(R.id.home_imageview_cube).getVisibility());
    }

    @Test
    public void failedLoadOffersARetry() {
        HomeActivity home = Harness.home();
        // Calling onErrorResponse directly makes the manager react as it would to a failed
        // request. After reset, the neutral button's retry is the only request in the log.
        HomeManager.getInstance().onErrorResponse(new VolleyError("down"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dialog_data_error_mess), shadowOf(dialog).getMessage().toString());
        server.reset();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The retry has finished once the group list has been fetched again and no fragment
        // remains under the "HomeManager" tag.
        Harness.waitFor("the retried load", () -> server.getRequests().contains("GET /Json/live/Grouplist.json")
                && home.getSupportFragmentManager().findFragmentByTag("HomeManager") == null);
    }

    @Test
    public void offlineShowsTheNoConnectionToast() {
        // Going offline before the activity is built means the load never starts: the toast shows
        // and the server records no request.
        Harness.offline();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void leftMenuButtonOpensTheMenuOnlyOnceDataCame() {
        // A home load still under way from an earlier test would reach the newest home screen.
        Harness.settle();
        // Offline, the screen receives no data, so both clicks must leave the left menu hidden.
        Harness.offline();
        HomeActivity noData = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickMenuButton(noData);
        assertTrue(menu(noData).isHidden());
        clickMenuButton(noData);
        assertTrue("no data, so it stays closed", menu(noData).isHidden());

        // Once data has loaded, the menu starts open. Each click toggles it and swaps the button
        // image: ic_tab_open while the menu is closed, ic_tab_close while it is open.
        Harness.online();
        HomeActivity home = Harness.home();
        assertFalse(menu(home).isHidden());
        ImageButton button = clickMenuButton(home);
        assertTrue(menu(home).isHidden());
        assertEquals(R.drawable.ic_tab_open, shadowOf(button.getDrawable()).getCreatedFromResId());
        clickMenuButton(home);
        assertFalse(menu(home).isHidden());
        assertEquals(R.drawable.ic_tab_close, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private static MenuLeftFragment menu(HomeActivity home) {
        return (MenuLeftFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_root_menuleft);
    }

    private static ImageButton clickMenuButton(HomeActivity home) {
        ImageButton button = home.findViewById(R.id.home_root_button_open);
        button.performClick();
        // Moving the main looper 300 ms forward runs delayed steps of the toggle before the caller
        // checks the menu.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return button;
    }

    @Test
    public void moreVideoTouchAndCubeToggleTheirParts() {
        HomeActivity home = Harness.home();
        View content = home.findViewById(R.id.home_linearlayout_content);
        // The more button makes the content INVISIBLE and the right-menu scroll GONE, and a second
        // click shows the content again.
        home.findViewById(R.id.home_button_more).performClick();
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_menu_right_scroll).getVisibility());
        home.findViewById(R.id.home_button_more).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());

        View news = home.findViewById(R.id.home_textview_news);
        // A click on the cube hides the ticker, and a second click shows it again.
        home.findViewById(R.id.home_linearlayout_cube).performClick();
        assertEquals(View.INVISIBLE, news.getVisibility());
        home.findViewById(R.id.home_linearlayout_cube).performClick();
        assertEquals(View.VISIBLE, news.getVisibility());

        View video = home.findViewById(R.id.home_videoview);
        // Each touch down on the video alone toggles the home root's visibility, so two downs
        // without an up hide it and then show it.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_root).getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_root).getVisibility());
    }

    @Test
    public void orientationSetsOrClearsFullScreen() {
        HomeActivity home = Harness.home();
        // A copy of the current configuration with only the orientation changed is passed straight
        // to onConfigurationChanged, so the activity is not restarted.
        Configuration config = new Configuration(home.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        home.onConfigurationChanged(config);
        int flags = home.getWindow().getAttributes().flags;
        // Portrait must clear FLAG_FULLSCREEN and set FLAG_FORCE_NOT_FULLSCREEN, and landscape the
        // opposite. Both bits are checked each time, so a flag left over from the other
        // orientation fails the test.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        home.onConfigurationChanged(config);
        flags = home.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
