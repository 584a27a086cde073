/*
 * Drives the home screen's right-hand menu under Robolectric against a stub content server, which
 * setUp assigns before every test. The tests tell which tab is selected from the image URL each
 * tab shows, where the selected tab carries the "over" image. They tell which page opened from the
 * fragment held in the content and picture-in-picture containers. Tab positions are fixed: 5
 * starts selected, 0 opens the intro, 1 the game page and 3 chat. Tests that expect logged-in
 * pages log in through Harness before they build the home screen.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.PIPFragment;
import com.renrenix.player.controller.fragment.menu.right.ChatFragment;
import com.renrenix.player.controller.fragment.menu.right.GameFragment;
import com.renrenix.player.controller.fragment.menu.right.LoginFragment;
import com.renrenix.player.controller.fragment.menu.right.MenuRightFragment;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The right menu's tabs, and the chat and intro pages. */
@RunWith(RobolectricTestRunner.class)
public class MenuRightTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
    }

    /**
     * Reads the image URL of the tab at index in the home_menu_right row. Right after start-up,
     * index 5 returns the over image and every other index returns the plain one.
     */
    private static String tabImage(HomeActivity home, int index) {
        LinearLayout tabs = home.findViewById(R.id.home_menu_right);
        return ((NetworkImageView) tabs.getChildAt(index).findViewById(R.id.item_home_menu_right_img)).getImageURL();
    }

    @Test
    public void selectedTabShowsOverImageTogglesAndSwitchingClosesThePip() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        assertEquals("http://media.example/images/menu_over.png", tabImage(home, 5));
        assertEquals("http://media.example/images/menu.png", tabImage(home, 1));
        View content = home.findViewById(R.id.home_content);

        // Opening the tab that is already selected toggles it. The first open hides the content
        // container (INVISIBLE) and gives tab 5 the plain image back, and the next open makes the
        // content VISIBLE again.
        Harness.openRightTab(home, 5);
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals("http://media.example/images/menu.png", tabImage(home, 5));
        Harness.openRightTab(home, 5);
        assertEquals(View.VISIBLE, content.getVisibility());

        // The intro tab does not play its video in the main view: the title and VideoView URI are
        // read from the PIPFragment in home_pip.
        Fragment intro = Harness.openRightTab(home, 0);
        PIPFragment pip = (PIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_pip);
        assertEquals("the intro plays in the small player", "renrenix",
                ((TextView) pip.getView().findViewById(R.id.pip_textview_title)).getText().toString());
        assertEquals("http://media.example/video/intro.m4v",
                shadowOf((android.widget.VideoView) pip.getView().findViewById(R.id.pip_videoview)).getVideoURIString());
        assertNotNull(intro);

        // After the switch, home_pip no longer holds a PIPFragment, so opening another tab closes
        // the small player. The over image also moves from tab 5 to tab 1.
        assertTrue(Harness.openRightTab(home, 1) instanceof GameFragment);
        assertTrue(!(home.getSupportFragmentManager().findFragmentById(R.id.home_pip) instanceof PIPFragment));
        assertEquals("http://media.example/images/menu_over.png", tabImage(home, 1));
        assertEquals("http://media.example/images/menu.png", tabImage(home, 5));
    }

    @Test
    public void loggedOutTapsShowTheLoginMessage() {
        // This test never logs in, so tab 1 gives a LoginFragment instead of the game page, and a
        // dialog shows dialog_login_mess.
        HomeActivity home = Harness.home();
        assertTrue(Harness.openRightTab(home, 1) instanceof LoginFragment);
        assertEquals(home.getString(R.string.dialog_login_mess), Harness.dialogMessage());
    }

    @Test
    public void chatShowsItsLayoutWhenLoggedIn() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        Fragment chat = Harness.openRightTab(home, 3);
        assertTrue(chat instanceof ChatFragment);
        assertNotNull(chat.getView());
    }

    @Test
    public void onlyIdsZeroToSevenGetTabsAndANonNumberCountsAsZero() {
        HomeActivity home = Harness.home();
        // The IDs work out as follows. "x" is not a number and counts as 0. "9" is outside 0..7
        // and gets no tab. " 5 " is accepted despite its spaces. That leaves two tabs, 0 and 5,
        // and because no one is logged in, the selected tab's page in home_content is a
        // LoginFragment.
        ArrayList<MenuRight> menu = new Gson().fromJson(
                "[{\"ID\":\"x\",\"url\":\"u\"},{\"ID\":\"9\",\"url\":\"u\"},{\"ID\":\" 5 \",\"url\":\"u\"}]",
                new TypeToken<ArrayList<MenuRight>>() { }.getType());
        MenuRightFragment.getInstance().addImage(menu);
        // Runs the main-looper work posted by addImage before the row's children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.home_menu_right)).getChildCount());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof LoginFragment);

        // A second call with only the "x" entry leaves one child, so addImage replaces the row
        // rather than appending to it. It also gets through a list that has no tab 5 to select.
        MenuRightFragment.getInstance().addImage(new ArrayList<MenuRight>(menu.subList(0, 1)));
        assertEquals("no tab 5 to select", 1, ((LinearLayout) home.findViewById(R.id.home_menu_right)).getChildCount());
    }
}
