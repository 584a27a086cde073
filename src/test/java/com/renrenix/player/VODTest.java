/*
 * Follows a VOD category through to playback. After sign-in it opens right-hand tab 2, waits for
 * three categories and taps the second one, which shows the detail panel with that category's two
 * items and hides the left menu. A tap on the second item plays it in the PIP fragment, and the
 * PIP's full-screen button makes it the home's playing video and shows the VOD media controller.
 * Each step waits on or idles the main looper, because the data and the fragment changes arrive
 * through posted work.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.PIPFragment;
import com.renrenix.player.controller.fragment.menu.left.MenuLeftFragment;
import com.renrenix.player.controller.fragment.menu.right.VODDetailFragment;
import com.renrenix.player.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VOD categories, a category's items in the detail panel, and playing an item. */
@RunWith(RobolectricTestRunner.class)
public class VODTest {

    @Test
    public void categoryTapShowsItsItemsAndAnItemPlaysSmallThenFullScreen() throws Exception {
        Harness.login(Harness.server());
        HomeActivity home = Harness.home();
        Harness.openRightTab(home, 2);
        ListView categories = ((PullToRefreshListView) home.findViewById(R.id.fragment_vod_listview)).getRefreshableView();
        Harness.waitFor("the categories", () -> categories.getCount() == 3);
        VODDetailFragment detail = (VODDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_vod_detail);
        assertTrue(detail.isHidden());

        // Position 1 is the second category, and the title Movies checked below confirms which
        // category it is.
        categories.performItemClick(null, 1, 1);
        HorizontalListView items = home.findViewById(R.id.fragment_vod_detail_listview);
        Harness.waitFor("the items", () -> items.getAdapter().getCount() == 2);
        assertFalse(detail.isHidden());
        assertTrue(((MenuLeftFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_root_menuleft)).isHidden());
        assertEquals("Movies", ((TextView) home.findViewById(R.id.fragment_vod_detail_textview_title)).getText().toString());

        // The tap is sent by coordinates, so the items must be laid out first; a left edge above 0
        // shows that the second child sits after the first.
        Harness.waitFor("the laid out items", () -> items.getChildCount() == 2 && items.getChildAt(1).getLeft() > 0);
        View second = items.getChildAt(1);
        float x = second.getLeft() + 5;
        // A down and an up 10 ms apart at the same point, 5 px into the second item, make a tap;
        // HorizontalListView is sent raw touch events instead of performItemClick.
        items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        // Idling the main looper runs the work the tap posted before the PIP's title is read.
        shadowOf(Looper.getMainLooper()).idle();
        PIPFragment pip = (PIPFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_pip);
        assertEquals("Sea Story", ((TextView) pip.getView().findViewById(R.id.pip_textview_title)).getText().toString());

        pip.getView().findViewById(R.id.pip_button_full).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sea Story", home.getVideoPlaying().getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_media_controller_vod).getVisibility());
    }
}
