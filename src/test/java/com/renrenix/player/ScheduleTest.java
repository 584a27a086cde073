/*
 * Checks the schedule tab (position 6) of the home screen and ScheduleAdapter on its own. The test
 * recomputes the current slot from the wall clock as the last slot whose "HH:mm" start is not
 * after now. It compares starts as strings, which works because zero-padded 24-hour times sort the
 * same as text. The list shows one more row than there are slots, so list position i + 1 holds
 * slot i. The tests also cover a VOD whose schedule opens its detail directly, and a replaced
 * schedule request whose dialog must go away.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.adapter.ScheduleAdapter;
import com.renrenix.player.controller.fragment.menu.right.ScheduleDetailFragment;
import com.renrenix.player.controller.fragment.menu.right.ScheduleFragment;
import com.renrenix.player.controller.fragment.menu.right.ScheduleListFragment;
import com.renrenix.player.model.entity.Schedule;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.webservices.manager.ScheduleManager;
import com.renrenix.stub.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The playing channel's schedule, its detail, and the adapter's current-slot rule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Expected start times of the first channel's slots, in order, used to work out which row
     * should be marked. For example, at 13:05 the last start not after now is "12:00", so slot 2
     * (list row 3) is the current one.
     */
    private static final String[] STARTS = {"00:00", "06:00", "12:00", "18:00", "23:59"};

    private static boolean marked(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.schedule_list_img).getVisibility() == View.VISIBLE;
    }

    @Test
    public void channelScheduleMarksTheCurrentSlotAndOpensADetailWithBack() throws Exception {
        Harness.login(Harness.server());
        HomeActivity home = Harness.home();
        Harness.waitFor("the first channel to play", () -> home.getVideoPlaying() != null);
        assertTrue(Harness.openRightTab(home, 6) instanceof ScheduleFragment);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.schedule_list_listview)).getRefreshableView();
        Harness.waitFor("the schedule", () -> list.getCount() == 6);

        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int current = 0;
        // Advances while the next start is at or before now. At 05:59 it stops at 0 because
        // "06:00" sorts after "05:59", and at 23:59 it reaches 4.
        while (current + 1 < STARTS.length && STARTS[current + 1].compareTo(now) <= 0) {
            current++;
        }
        for (int i = 0; i < STARTS.length; i++) {
            assertEquals("row " + i + " at " + now, i == current, marked(list, i + 1));
        }

        // Position 2 is slot 1, the 06:00 entry, whose detail page must show "Morning News".
        list.performItemClick(null, 2, 2);
        ScheduleDetailFragment.getInstance(null, 2);
        Harness.settle();
        assertEquals("Morning News", ((TextView) home.findViewById(R.id.schedule_detail_textview_name)).getText().toString());
        // The back control swaps the detail for the list again, so the list view is shown once the
        // transaction has settled.
        home.findViewById(R.id.schedule_linearlayout_back).performClick();
        Harness.settle();
        assertTrue(home.findViewById(R.id.schedule_list_listview).isShown());
    }

    @Test
    public void aVodScheduleOpensItsFirstEntryDirectly() throws Exception {
        ContentServer server = Harness.server();
        Harness.login(server);
        HomeActivity home = Harness.home();
        // A VOD with schedule id 301 and mode "0" skips the list. Opening tab 6 goes straight to
        // its detail, so the test waits until the detail's name view exists.
        VideoPlaying vod = new VideoPlaying();
        vod.setId("3011");
        vod.setIdSchedule("301");
        vod.setModeSchedule("0");
        vod.setTypeSchedule(2);
        vod.setLink("http://media.example/video/mountain.mp4");
        home.playVideo(vod, true);
        Harness.openRightTab(home, 6);
        Harness.waitFor("the detail", () -> home.findViewById(R.id.schedule_detail_textview_name) != null);
        assertEquals("Mountain Trip", ((TextView) home.findViewById(R.id.schedule_detail_textview_name)).getText().toString());
        assertEquals("Movie program", ((TextView) home.findViewById(R.id.schedule_detail_textview_title)).getText().toString());

        // A new home screen plays its first channel again, and the schedule list loads there with
        // six rows, as on the first screen.
        home.finish();
        HomeActivity next = Harness.home();
        Harness.waitFor("the first channel to play", () -> next.getVideoPlaying() != null);
        Fragment page = Harness.openRightTab(next, 6);
        ListView list = ((PullToRefreshListView) next.findViewById(R.id.schedule_list_listview)).getRefreshableView();
        Harness.waitFor("the schedule on a new home screen", () -> list.getCount() == 6);

        VideoPlaying video = next.getVideoPlaying();
        ScheduleListFragment schedule = (ScheduleListFragment) page.getChildFragmentManager().findFragmentById(R.id.schedule_container);
        // Clears the request log so the wait below only sees requests sent after this point.
        server.reset();
        // Two requests go out back to back, the second one replacing the first. Once settled, no
        // fragment with ScheduleManager.TAG remains, so the first request's progress dialog is not
        // left on screen.
        ScheduleManager.getInstance().sendRequest(next, schedule, video.getIdSchedule(), 1, video.getModeSchedule(), true);
        ScheduleManager.getInstance().sendRequest(next, schedule, video.getIdSchedule(), 1, video.getModeSchedule(), false);
        Harness.waitFor("the request", () -> server.getRequests().toString().contains("SOAP infoJson"));
        Harness.settle();
        assertNull("the dialog of the replaced request is gone", next.getSupportFragmentManager().findFragmentByTag(ScheduleManager.TAG));
    }

    @Test
    public void theSlotHoldingNowOrTheLastStartedIsCurrentAndABlankSlotSaysNoProgram() {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // The slots are A at 00:00, B at the current time, C at 23:59 and a blank slot. B is
        // normally the current one. When now is 23:59, B and C share a start and none of the first
        // three is marked.
        Schedule[] slots = new Gson().fromJson("[{\"start\":\"00:00\",\"program\":\"A\"},{\"start\":\"" + now
                + "\",\"program\":\"B\"},{\"start\":\"23:59\",\"program\":\"C\"},{\"start\":\" \",\"program\":\" \"}]",
                Schedule[].class);
        ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), R.layout.item_schedule_list);
        adapter.setData(Arrays.asList(slots));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        boolean[] marked = new boolean[3];
        for (int i = 0; i < 3; i++) {
            marked[i] = adapter.getView(i, null, parent).findViewById(R.id.schedule_list_img).getVisibility() == View.VISIBLE;
        }
        assertEquals("23:59".equals(now) ? "[false, false, false]" : "[false, true, false]", Arrays.toString(marked));
        // Titles are spaced text with the program appended after " - ". A slot whose program is
        // blank shows "No program" after four spaces instead.
        assertEquals("  - B", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.schedule_list_textview_title)).getText().toString());
        assertEquals("    No program", ((TextView) adapter.getView(3, null, parent).findViewById(R.id.schedule_list_textview_title)).getText().toString());

        // With a single 00:00 slot, no later start can end it, so it is marked at any time of day.
        adapter.setData(Arrays.asList(slots[0]));
        assertEquals("a last slot is current from its start on", View.VISIBLE,
                adapter.getView(0, null, parent).findViewById(R.id.schedule_list_img).getVisibility());
    }
}
