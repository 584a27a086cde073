/*
 * Exercises the right menu's game tab (id 1) and app store tab (id 7) on a logged-in home screen,
 * waiting for each list to hold four entries before tapping. A tap launches the package if its
 * launcher activity is installed; otherwise it opens the store page with ACTION_VIEW; otherwise it
 * opens GameActivity with the game page in the "GameDialogFragment" extra. The GameActivity test
 * checks that this page loads in its WebView and that close finishes the activity. The app store
 * test pulls to refresh online and offline, then points its menu entry at a missing file to check
 * that a failed load ends the progress dialog and leaves no fragment under AppStoreFragment.TAG.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrenix.player.controller.activity.GameActivity;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.menu.right.AppStoreFragment;
import com.renrenix.player.controller.fragment.menu.right.GameFragment;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The games and app store lists, their loads, and what a tap on an entry opens. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ContentServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Login comes before the home screen starts, so the screen is built with a current user.
        server = Harness.server();
        Harness.login(server);
        home = Harness.home();
    }

    /**
     * Opens the tab through Harness, then takes the inner ListView of the pull-to-refresh list.
     * Both tabs are expected to show four entries, so the wait also ensures the load has finished
     * before any tap.
     */
    private ListView openList(int tab) {
        Harness.openRightTab(home, tab);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.fragment_game_listview)).getRefreshableView();
        Harness.waitFor("the entries", () -> list.getCount() == 4);
        return list;
    }

    /**
     * Clicks the item with a null view and its position as id. Each call takes one started intent
     * from the shadow, so a tap that started nothing would return null.
     */
    private Intent tap(ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void gamesLaunchTheInstalledAppElseTheStoreElseTheirPage() throws Exception {
        // Installs a package with a MAIN/LAUNCHER activity so the package manager can resolve a
        // launch intent for it. The entry at position 1 is expected to name this package.
        PackageManager packages = home.getPackageManager();
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        shadowOf(packages).installPackage(racer);
        ComponentName main = new ComponentName("com.example.racer", "com.example.racer.Main");
        shadowOf(packages).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packages).addIntentFilterForActivity(main, launcher);

        ListView list = openList(1);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof GameFragment);
        // Position 1 is the installed game and position 2 a game that is not installed, so it
        // opens its store page. Position 3 opens its page in GameActivity.
        assertEquals("com.example.racer", tap(list, 1).getComponent().getPackageName());
        Intent store = tap(list, 2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://media.example/store/puzzle.html", store.getDataString());
        Intent page = tap(list, 3);
        assertEquals(GameActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://media.example/games/quiz.html", page.getStringExtra("GameDialogFragment"));
    }

    @Test
    public void gamePageShowsTheUrlAndCloseEndsIt() {
        Intent page = new Intent(home, GameActivity.class).putExtra("GameDialogFragment", "http://media.example/games/quiz.html");
        // Builds GameActivity directly with the extra a game tap would set, so the page check does
        // not depend on the list.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = game.getSupportFragmentManager().findFragmentByTag("GameDialogFragment").getView()
                .findViewById(R.id.dialog_game_webview);
        assertEquals("http://media.example/games/quiz.html", shadowOf(web).getLastLoadedUrl());
        // The close button is found through the root view because it is not a child of the
        // WebView.
        web.getRootView().findViewById(R.id.dialog_game_button_close).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void appStorePullReloadsAndAFailedLoadEndsTheProgressDialog() throws Exception {
        ListView list = openList(7);
        PullToRefreshListView pull = home.findViewById(R.id.fragment_game_listview);
        // Clears the server's request log, so the reload check below only sees requests made by
        // the pull.
        server.reset();
        // Dragging from y 5 to y 200 pulls the list down by 195 pixels, which must start a
        // refresh.
        Harness.drag(list, 5, 200);
        Harness.waitFor("the reload", () -> server.getRequests().contains("GET /Json/appstore.json"));
        Harness.waitFor("the refresh to end", () -> !pull.isRefreshing());
        // Offline, the pull must toast the no-connection message and leave the list not refreshing
        // instead of waiting on a load that cannot start.
        Harness.offline();
        Harness.drag(list, 5, 200);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
        Harness.online();

        // Reflection sets the private mUrl of the menu entry with id 7 to a missing file.
        // Switching to tab 1 and back makes the app store page load again from that url.
        Field url = MenuRight.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        for (MenuRight menu : home.getHome().getRightmenu()) {
            if ("7".equals(menu.getId())) {
                url.set(menu, "http://media.example/Json/missing.json");
            }
        }
        Harness.openRightTab(home, 1);
        Harness.openRightTab(home, 7);
        // All three must hold: the missing file was requested, the latest dialog is no longer
        // showing, and no fragment remains under AppStoreFragment.TAG.
        Harness.waitFor("the failed load to end the dialog", () -> server.getRequests().contains("GET /Json/missing.json")
                && !ShadowDialog.getLatestDialog().isShowing()
                && home.getSupportFragmentManager().findFragmentByTag(AppStoreFragment.TAG) == null);
    }

    @Test
    public void appStoreFollowsTheSameRules() {
        // The same order holds here: position 1 opens a store page because that app is not
        // installed, and position 3 opens GameActivity.
        ListView list = openList(7);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof AppStoreFragment);
        assertEquals("not installed", "http://media.example/store/player.html", tap(list, 1).getDataString());
        assertEquals(GameActivity.class.getName(), tap(list, 3).getComponent().getClassName());
    }
}
