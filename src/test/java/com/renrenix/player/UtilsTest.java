/*
 * Checks Utils.report against the sent-hit list of the EasyTracker stub, and the fixed lists in
 * DataTemp. The hit list lives in the tracker singleton and is shared, so the test counts from the
 * size it finds first, not from zero.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;

import com.google.analytics.tracking.android.EasyTracker;
import com.renrenix.player.model.entity.DataTemp;
import com.renrenix.player.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Analytics reports and the sample data. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void reportSendsAScreenViewAndTheEventWhenAsked() {
        List<Map<String, String>> hits = EasyTracker.getInstance(WOWTVApplication.getInstance()).getSentHits();
        int before = hits.size();
        Utils.report("Home", false, "video", "play", "World News");
        Utils.report("Player", true, "video", "play", "World News");
        // Two calls give three hits: each call sends a screen view, and only the second, with
        // true, adds an event. That puts the event at before + 2, and it still carries the screen
        // name Player.
        assertEquals(before + 3, hits.size());
        assertEquals("appview", hits.get(before).get("&t"));
        assertEquals("Home", hits.get(before).get("&cd"));
        Map<String, String> event = hits.get(before + 2);
        assertEquals("event", event.get("&t"));
        assertEquals("Player", event.get("&cd"));
        assertEquals("play", event.get("&ea"));
    }

    @Test
    public void sampleDataHasThreeListsOfMovies() {
        DataTemp data = new DataTemp();
        // load() is called anew for each check, so these asserts hold only if it gives the same
        // contents on every call.
        assertEquals(6, data.loadAutoTV().size());
        assertEquals(11, data.loadWorldcup().size());
        assertEquals(4, data.load().size());
        assertEquals("Title 4", data.load().get(3).getTitle());
        assertEquals(R.drawable.temp_ic_img2, data.load().get(3).getIdRes());
        assertEquals("http://cdn.streaming.example/media/m/spl413115_440.mp4", data.load().get(3).getUrl());
    }
}
