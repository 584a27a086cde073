/*
 * Robolectric tests that start HomeActivity against the stub content server from Harness and check
 * the live tab. They cover the channel list and its favourite flags, pull to refresh, the
 * favourites panel and the picture-in-picture player. They also check which channel plays after
 * one ends or fails. Loading is asynchronous, so tests poll with Harness.waitFor or idle the main
 * looper after each click before asserting.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrenix.player.controller.activity.BaseActivity;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.PIPFragment;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.services.RenrenixServices;
import com.renrenix.player.view.media.CustomVideoView;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/** A live tab's channel list, favourites, the picture-in-picture player and the next video. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets the server from Harness; calling reset before an action lets a later
        // getRequests check concern only that action.
        server = Harness.server();
    }

    private static ListView channels(HomeActivity home) {
        // The list is ready when its adapter holds three items; positions 1 and 2 are the two
        // channels, so position 0 is a leading row.
        Harness.waitFor("the channel rows", () -> {
            PullToRefreshListView list = home.findViewById(R.id.fragment_home_menu_left_listview);
            return list != null && list.getRefreshableView().getAdapter() != null
                    && list.getRefreshableView().getAdapter().getCount() == 3;
        });
        PullToRefreshListView list = home.findViewById(R.id.fragment_home_menu_left_listview);
        return list.getRefreshableView();
    }

    private static Channel channel(String title) {
        Channel channel = new Channel();
        channel.setTitle(title);
        return channel;
    }

    @Test
    public void firstTabListsChannelsWithFlagsAndAutoPlaysTheFirst() {
        // Saved before the activity starts, so the first load already marks this channel as a
        // favourite.
        RenrenixServices.saveFavouriteChannels(channel("City News"));
        HomeActivity home = Harness.home();
        ListView list = channels(home);
        // Flag 1 marks a saved favourite and 0 any other channel.
        assertEquals(0, ((Channel) list.getItemAtPosition(1)).getFlag());
        assertEquals(1, ((Channel) list.getItemAtPosition(2)).getFlag());
        assertEquals("World News", home.getVideoPlaying().getTitle());
        assertEquals("http://media.example/video/world.m3u8",
                shadowOf((android.widget.VideoView) home.findViewById(R.id.home_videoview)).getVideoURIString());
        // The first channel auto-plays in the main video view, so no picture-in-picture fragment
        // exists yet.
        assertNull("played full screen, not in the small player", home.getSupportFragmentManager().findFragmentById(R.id.home_pip));
    }

    @Test
    public void pullingTheListDownReloadsItOrToastsOffline() {
        HomeActivity home = Harness.home();
        ListView list = channels(home);
        server.reset();
        Harness.drag(list, 5, 200);
        // A drag on the list reloads the channel list from the server.
        Harness.waitFor("the reload", () -> server.getRequests().contains("GET /Json/live/news.json"));
        PullToRefreshListView pull = home.findViewById(R.id.fragment_home_menu_left_listview);
        Harness.waitFor("the refresh to end", () -> !pull.isRefreshing());

        Harness.offline();
        Harness.drag(list, 5, 200);
        // Offline, the pull only toasts and must not leave the list stuck refreshing.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void favouriteButtonSavesThenRemovesTheChannelByTitle() throws Exception {
        Harness.login(server);
        HomeActivity home = Harness.home();
        ListView list = channels(home);
        // The same row view is clicked twice, so its button toggles: the first click saves, the
        // second removes the channel matched by title.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.item_home_menu_left_content_favourite).performClick();
        assertTrue(RenrenixServices.getFavouriteChannels().contains("\"mTitle\":\"World News\""));
        // The list reloads after saving, and the second click is made only once the flag shows 1.
        Harness.waitFor("the reloaded flags", () -> ((Channel) list.getItemAtPosition(1)).getFlag() == 1);
        row.findViewById(R.id.item_home_menu_left_content_favourite).performClick();
        assertEquals("[]", RenrenixServices.getFavouriteChannels());
    }

    @Test
    public void favouritesPanelListsRemovesAndGoesBack() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        ListView list = channels(home);
        // Each unreadable stored value must show the error view rather than an empty list.
        for (String unreadable : new String[] {"", "{}"}) {
            RenrenixServices.OverrideSavedFavChannels(unreadable);
            home.findViewById(R.id.home_menu_left_favourite).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("none readable", View.VISIBLE, home.findViewById(R.id.fragment_favourite_error).getVisibility());
        }
        // Null means nothing saved yet, which shows the same error view.
        RenrenixServices.OverrideSavedFavChannels(null);
        home.findViewById(R.id.home_menu_left_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none saved yet", View.VISIBLE, home.findViewById(R.id.fragment_favourite_error).getVisibility());

        RenrenixServices.saveFavouriteChannels((Channel) list.getItemAtPosition(1));
        home.findViewById(R.id.home_menu_left_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.fragment_favourite_error).getVisibility());
        PullToRefreshListView favourites = home.findViewById(R.id.fragment_favourite_listview);
        ListView favouriteList = favourites.getRefreshableView();
        // Position 1 again, because the favourites list also has a leading row.
        assertEquals("World News", ((Channel) favouriteList.getItemAtPosition(1)).getTitle());
        Harness.drag(favouriteList, 5, 200);
        // The pull on the favourites list ends at once instead of staying in the refreshing state.
        assertFalse("the pull ended", favourites.isRefreshing());

        server.reset();
        View row = favouriteList.getAdapter().getView(1, null, favouriteList);
        // Removing the last favourite empties storage, shows the error view and makes the channel
        // list load again so its flags are recomputed.
        row.findViewById(R.id.item_favourite_button).performClick();
        assertEquals("[]", RenrenixServices.getFavouriteChannels());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_favourite_error).getVisibility());
        Harness.waitFor("the channel list to recompute", () -> server.getRequests().contains("GET /Json/live/news.json"));

        android.widget.TabHost tabHost = home.findViewById(android.R.id.tabhost);
        View indicator = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getIndicatorAsView();
        // An up event on the current tab's indicator closes the favourites panel and shows the tab
        // content again.
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, home.findViewById(R.id.home_menu_left_favourite_content).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.realtabcontent).getVisibility());
    }

    @Test
    public void aReloadReachingATabThatNeedsLoginLoadsNothing() {
        HomeActivity home = Harness.home();
        android.widget.TabHost tabHost = home.findViewById(android.R.id.tabhost);
        // Switches to the second live tab before the reload; this test never logs in.
        tabHost.setCurrentTabByTag(home.getHome().getLive().get(1).getId());
        Harness.settle();
        server.reset();
        BaseActivity.sendBroadCast(home, "broadcast_reload");
        Harness.settle();
        // The reload must not fetch that tab's channel list.
        assertFalse(server.getRequests().contains("GET /Json/live/sports.json"));
    }

    @Test
    public void aChannelPlaysOnTheMainThreadAfterOneEndedOrFailed() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        ListView list = channels(home);
        CustomVideoView video = home.findViewById(R.id.home_videoview);
        List<Throwable> crashes = new ArrayList<Throwable>();
        // Exceptions thrown on any thread are collected instead of ending the run, and the
        // previous handler is restored in finally. The test ends by asserting none were collected.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (int row = 1; row <= 2; row++) {
                boolean failed = row == 2;
                // The end or failure event is sent again on every poll until a bitmap banner
                // becomes the video view's background. Row 1 follows a completed video and row 2 a
                // failed one.
                Harness.waitFor("the banner", () -> {
                    if (failed) {
                        video.onError(null, 1, 0);
                    } else {
                        video.onCompletion(null);
                    }
                    return video.getBackground() instanceof BitmapDrawable;
                });
                // Tapping a row opens it in the picture-in-picture player, and its full-screen
                // button then moves it to the main video view.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                shadowOf(Looper.getMainLooper()).idle();
                ((PIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_pip)).getView()
                        .findViewById(R.id.pip_button_full).performClick();
                Harness.waitFor("the next channel", () -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
                Harness.settle();
                // Starting the next channel clears the banner.
                assertNull("banner cleared", video.getBackground());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void tappedChannelPlaysSmallThenFullScreenAndPowerCloses() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        ListView list = channels(home);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        PIPFragment pip = (PIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_pip);
        // The tapped row plays in the small player with its own title and stream.
        assertEquals("City News", ((TextView) pip.getView().findViewById(R.id.pip_textview_title)).getText().toString());
        assertEquals("http://media.example/video/city.m3u8",
                shadowOf((android.widget.VideoView) pip.getView().findViewById(R.id.pip_videoview)).getVideoURIString());
        View favourite = pip.getView().findViewById(R.id.pip_button_favourite);
        assertTrue(favourite.isShown());
        favourite.performClick();
        // The favourite button in the small player sends a favourite request to the server.
        Harness.waitFor("the server favourite", () -> server.getRequests().toString().contains("SOAP Addfavourite"));

        // Detaching and attaching makes the fragment's view again, and the new video view must
        // start playing by itself.
        home.getSupportFragmentManager().beginTransaction().detach(pip).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(pip).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("its view made again plays again", ShadowVideoView.START,
                shadowOf((android.widget.VideoView) pip.getView().findViewById(R.id.pip_videoview)).getCurrentVideoState());

        pip.getView().findViewById(R.id.pip_button_full).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("City News", home.getVideoPlaying().getTitle());
        // Going full screen plays the channel in the main view and removes the small player.
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.home_pip) instanceof PIPFragment);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        pip = (PIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_pip);
        // The power button closes the small player.
        pip.getView().findViewById(R.id.pip_button_power).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.home_pip) instanceof PIPFragment);
    }
}
