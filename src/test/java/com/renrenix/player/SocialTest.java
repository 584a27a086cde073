/*
 * Drives the home screen's social tab against the ContentServer. After sign-in, and once the first
 * channel plays, it opens right-hand tab 4 and checks which social roots show, the like count and
 * the like button's image, and that each like click sends a SOAP Addlike request. It then checks
 * that leaving the tab and coming back shows the new count, and that the Facebook and Google+
 * buttons start the expected intents. The activity's Robolectric shadow catches those intents, so
 * the test never leaves the activity.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.menu.right.SocialFragment;
import com.renrenix.stub.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The social page's buttons, the Google+ share, the like count and the like button. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void buttonsFollowTheSocialIdsAndTheLikeCountAppears() throws Exception {
        ContentServer server = Harness.server();
        Harness.login(server);
        HomeActivity home = Harness.home();
        // The tab is opened only once a video plays, because the Checklike and Addlike requests
        // checked below must carry videoid=101.
        Harness.waitFor("the first channel to play", () -> home.getVideoPlaying() != null);
        assertTrue(Harness.openRightTab(home, 4) instanceof SocialFragment);

        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_facebook_root).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_google_plus_root).getVisibility());
        // Going by the test's name, each root shows only when its social id is served; the
        // messages name ids 49 and 50, whose roots must be GONE.
        assertEquals("no id 49", View.GONE, home.findViewById(R.id.fr_linked_in_root).getVisibility());
        assertEquals("no id 50", View.GONE, home.findViewById(R.id.fr_youtube_root).getVisibility());

        Harness.waitFor("the like count", () -> home.findViewById(R.id.fr_like_number_root).getVisibility() == View.VISIBLE);
        assertEquals("0", ((TextView) home.findViewById(R.id.fr_textview_like_number)).getText().toString());
        assertTrue(home.findViewById(R.id.fr_textview_like_number).isShown());
        // The expected text has no closing brace, so it matches the request's parameter map as a
        // prefix and any parameters after videoid still match; settle then lets the answer reach
        // the button.
        Harness.waitFor("the liked state", () -> server.getRequests().toString().contains("SOAP Checklike {regid=1, videoid=101"));
        Harness.settle();
        NetworkImageView like = home.findViewById(R.id.fr_button_like);
        assertTrue(like.isShown());
        assertEquals("not liked yet", "http://media.example/images/icon.png", like.getImageURL());
        like.performClick();
        Harness.waitFor("the like", () -> "http://media.example/images/icon_over.png".equals(like.getImageURL()));
        assertTrue(server.getRequests().toString().contains("SOAP Addlike {regid=1, videoid=101"));
        // A click on a video that is already liked still sends Addlike, so the filter below counts
        // 2 such requests, and the image stays on icon_over.
        like.performClick();
        Harness.waitFor("the second like", () -> server.getRequests().stream().filter(r -> r.startsWith("SOAP Addlike")).count() == 2);
        Harness.settle();
        assertEquals("http://media.example/images/icon_over.png", like.getImageURL());

        // The views are looked up afresh after switching to tab 1 and back, and the count reads 1
        // even though two Addlike requests went out.
        Harness.openRightTab(home, 1);
        Harness.openRightTab(home, 4);
        Harness.waitFor("the new count", () -> home.findViewById(R.id.fr_textview_like_number) != null
                && "1".equals(((TextView) home.findViewById(R.id.fr_textview_like_number)).getText().toString()));
        Harness.waitFor("the liked image", () -> "http://media.example/images/icon_over.png".equals(
                ((NetworkImageView) home.findViewById(R.id.fr_button_like)).getImageURL()));

        home.findViewById(R.id.fr_facebook_share).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the Google+ check
        // below sees only its own intent.
        assertEquals("https://m.facebook.com/home.php?_rdr", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.fr_watch_share_google_plus).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("World News\nWorld News \nNews around the clock", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
