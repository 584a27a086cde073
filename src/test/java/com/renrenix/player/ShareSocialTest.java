/*
 * Builds a ShareSocialFragment by hand and feeds onInflate an attribute set whose label is the
 * twitter share string. The fragment then holds one button for that provider. It is attached to
 * home_content with commitNow so its view exists at once. Clicking the button connects through
 * SocialAuthAdapter and posts "twitter: " followed by the video's title, subject, link and
 * content, joined by newlines. The test reads the post back from the adapter's posted statuses and
 * checks both the connect toast and the posted toast.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.ShareSocialFragment;
import com.renrenix.player.model.entity.VideoPlaying;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A share fragment labelled with a share string adds that provider and posts the video. */
@RunWith(RobolectricTestRunner.class)
public class ShareSocialTest {

    @Test
    public void labelledFragmentSignsInAndPostsTheVideosText() throws Exception {
        Harness.server();
        HomeActivity home = Harness.home();
        ShareSocialFragment fragment = new ShareSocialFragment();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.label, "@string/share_button_twitter").build();
        fragment.onInflate(home, attrs, null);
        VideoPlaying video = new VideoPlaying();
        video.setTitle("News");
        video.setSubject("Daily");
        video.setLink("L");
        video.setContent("C");
        // The video is set before the fragment is added, so the text to post is in place by the
        // time its button is clicked.
        fragment.setData(video);
        home.getSupportFragmentManager().beginTransaction().add(R.id.home_content, fragment).commitNow();

        LinearLayout buttons = (LinearLayout) fragment.getView();
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        List<String> posted = SocialAuthAdapter.getPostedStatuses();
        // Only the latest post is checked, because the posted list may still hold entries from
        // earlier calls.
        assertEquals("twitter: News\nDaily\nL\nC", posted.get(posted.size() - 1));
        assertEquals("twitter connected", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("Message posted on twitter"));
    }
}
