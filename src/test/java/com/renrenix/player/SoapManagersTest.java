/*
 * Exercises the singleton SOAP managers for favourites, login, registration and likes against the
 * stub server. Each test waits for the toasts, dialogs or callback lists the managers fill
 * asynchronously. Server replies are codes that Utils.getMessageResponse maps to text through a
 * pair of arrays, one of values and one of messages. The tests show that only a "0" reply calls
 * the caller back, while other codes only show their message. Some tests call onLoadFinished
 * directly to feed empty, blank or null replies without going through the network.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.PIPFragment;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.webservices.manager.FavouriteAddManager;
import com.renrenix.player.model.webservices.manager.FavouriteDeleteManager;
import com.renrenix.player.model.webservices.manager.FavouriteGetManager;
import com.renrenix.player.model.webservices.manager.LikeManager;
import com.renrenix.player.model.webservices.manager.LoginManager;
import com.renrenix.player.model.webservices.manager.RegisterManager;
import com.renrenix.player.utils.Utils;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Favourites, accounts and likes over SOAP, and how replies map to messages. */
@RunWith(RobolectricTestRunner.class)
public class SoapManagersTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
    }

    /** Collects what a LoaderManager hands on. */
    private static class Replies implements LoaderManager.LoaderCallbacks<String> {
        /**
         * Every value passed to onLoadFinished, in order; the tests use its size to count how many
         * callbacks arrived.
         */
        final List<String> data = new ArrayList<String>();

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String value) {
            data.add(value);
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    }

    /**
     * Only the latest toast is compared. A wait for the same text as the toast now showing would
     * pass at once, so each wait in a row here looks for a different message.
     */
    private static void waitForToast(String text) {
        Harness.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouritesAreAddedListedAndDeleted() {
        User user = Harness.login(server);
        HomeActivity home = Harness.home();
        Channel channel = new Channel();
        channel.setId("101");
        channel.setTitle("World News");
        List<Channel> refreshed = new ArrayList<Channel>();

        // The first add gets reply 0, which shows "Added to favourites." and passes the channel to
        // the callback. The second add of the same channel shows "already a favourite" and leaves
        // the list at one entry.
        FavouriteAddManager.getInstance().sendRequest(home, channel, refreshed::add);
        waitForToast("Added to favourites.");
        assertEquals(1, refreshed.size());
        FavouriteAddManager.getInstance().sendRequest(home, channel, refreshed::add);
        waitForToast("This channel is already a favourite.");
        assertEquals("only a 0 reply calls back", 1, refreshed.size());

        Replies replies = new Replies();
        // Fetches the user's favourites, which arrive as JSON text through Replies; the channel
        // just added must appear by its title.
        FavouriteGetManager.getInstance().sendRequest(home, user.getId(), false, replies);
        Harness.waitFor("the list", () -> !replies.data.isEmpty());
        assertTrue(replies.data.get(0).contains("\"title\":\"World News\""));

        // The delete calls back as well, which makes two entries, and the stub server's favourites
        // for the user are then empty.
        FavouriteDeleteManager.getInstance().sendRequest(home, channel, refreshed::add);
        waitForToast("Removed from favourites.");
        assertEquals(2, refreshed.size());
        assertTrue(server.getFavourites(user.getId()).isEmpty());

        ListView list = ((PullToRefreshListView) home.findViewById(R.id.fragment_home_menu_left_listview)).getRefreshableView();
        // The left menu list counts three rows. Clicking position 2 opens channel 102 in the small
        // player, and that player's favourite button adds it through the same manager.
        Harness.waitFor("the channel rows", () -> list.getCount() == 3);
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        PIPFragment pip = (PIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_pip);
        pip.getView().findViewById(R.id.pip_button_favourite).performClick();
        waitForToast("Added to favourites.");
        assertTrue(server.getFavourites(user.getId()).contains("102"));
    }

    @Test
    public void soapLoginAndRegisterStoreTheUserOrMapTheReply() {
        server.addAccount("Ann", "ann@example.com", "secret1");
        HomeActivity home = Harness.home();
        List<String> calledBack = new ArrayList<String>();
        LoginManager login = LoginManager.getInstance();

        // A wrong password shows the refusal message in a dialog and never calls back. The right
        // password calls back and makes the account with id "1" current.
        login.sendRequest(home, login.createLoginRequest(home, "ann@example.com", "bad"), v -> calledBack.add("login"), true);
        Harness.waitFor("the refusal", () -> "Wrong email or password.".equals(Harness.dialogMessage()));
        login.sendRequest(home, login.createLoginRequest(home, "ann@example.com", "secret1"), v -> calledBack.add("login"), true);
        Harness.waitFor("the login", () -> !calledBack.isEmpty());
        assertEquals("1", WOWTVApplication.getInstance().getCurrentUser().getId());

        User facebookUser = new User();
        facebookUser.setName("Cy");
        facebookUser.setEmail("cy@example.com");
        // A Facebook user is registered through the same LoginManager. The callback fires, and the
        // new account, with id "2", replaces the current user.
        login.sendRequest(home, login.createFbUserRegisterRequest(home, facebookUser), v -> calledBack.add("facebook"), false);
        Harness.waitFor("the facebook registration", () -> calledBack.size() == 2);
        assertEquals("2", WOWTVApplication.getInstance().getCurrentUser().getId());

        // An empty reply, fed in by hand, shows dialog_data_error_mess with a retry button. The
        // request log is cleared first, so the wait only passes if the retry sends the last
        // request again, the Facebook registration.
        login.onLoadFinished(null, "");
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dialog_data_error_mess), Harness.dialogMessage());
        server.reset();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor("the retry", () -> server.getRequests().toString().contains("SOAP FBUserRegisteration"));

        // The same email is registered twice. The first time succeeds, and the second gets the
        // "already registered" message.
        RegisterManager.getInstance().sendRequest(home, "Dee", "secret3", "dee@example.com");
        waitForToast("Registration successful.");
        RegisterManager.getInstance().sendRequest(home, "Dee", "secret3", "dee@example.com");
        waitForToast("This email is already registered.");
    }

    @Test
    public void addlikeCallsBackOnlyOnAZeroReply() {
        Harness.login(server);
        HomeActivity home = Harness.home();
        VideoPlaying video = new VideoPlaying();
        video.setId("101");
        Replies replies = new Replies();
        // The first like gets reply "0", which is handed to Replies. The second like of the same
        // video still reaches the server, shown by two Addlike requests in the log, but its reply
        // is not "0". The settle gives any late callback time to arrive before the size is
        // checked.
        LikeManager.getInstance().sendRequest(home, video, replies, 17);
        Harness.waitFor("the like", () -> replies.data.size() == 1);
        assertEquals("0", replies.data.get(0));
        LikeManager.getInstance().sendRequest(home, video, replies, 17);
        Harness.waitFor("the second reply", () -> server.getRequests().stream().filter(r -> r.startsWith("SOAP Addlike")).count() == 2);
        Harness.settle();
        assertEquals(1, replies.data.size());
    }

    @Test
    public void repliesMapToTheirMessagesAndANonNumberIsNoSuccess() {
        HomeActivity home = Harness.home();
        // In the favourite-delete arrays, "1" maps to "not a favourite". A code missing from the
        // login values, such as "7", and a null reply both map to an empty string.
        assertEquals("This channel is not a favourite.", Utils.getMessageResponse(home,
                R.array.favourite_delete_result_value, R.array.favourite_delete_result_message, "1"));
        assertEquals("", Utils.getMessageResponse(home, R.array.login_result_value, R.array.login_result_message, "7"));
        assertEquals("", Utils.getMessageResponse(home, R.array.login_result_value, R.array.login_result_message, null));

        List<Channel> refreshed = new ArrayList<Channel>();
        FavouriteAddManager manager = FavouriteAddManager.getInstance();
        manager.sendRequest(home, new Channel(), refreshed::add);
        // " abc " is not a number, so it counts as no success and the callback is not called. A
        // null reply shows the response_null toast instead.
        manager.onLoadFinished(null, " abc ");
        assertTrue(refreshed.isEmpty());
        manager.onLoadFinished(null, null);
        assertEquals(home.getString(R.string.response_null), ShadowToast.getTextOfLatestToast());
    }
}
