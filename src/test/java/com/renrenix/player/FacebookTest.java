/*
 * Drives the Facebook login button on HomeActivity against the content server, answering each
 * sign-in screen the session starts with a result intent. A cancelled sign-in must leave no user.
 * An approved one is asked twice, the second time for the email permission, after which the
 * server's registration reply sets the current user and the logged-in panels show. The test then
 * logs out and signs in again to check that every sign-in registers again. It ends with a like,
 * which posts to me/og.likes with the video link, and a share, which opens a feed WebDialog whose
 * button toasts the posted story id.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.controller.Facebook;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.webservices.manager.LoginManager;
import com.renrenix.stub.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Facebook login registered with the server, like and share, with results coming back through HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /** Answers the sign-in screen the session started, as the user would. */
    private static Intent approve(HomeActivity home) {
        // Takes the next activity started for result, which must carry the Session login action,
        // and answers it with RESULT_OK and an empty intent. settle then gives the session
        // callback time to run, and the started intent is returned so callers can read what it
        // asked for.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Session.ACTION_LOGIN, started.intent.getAction());
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Harness.settle();
        return started.intent;
    }

    @Test
    public void loginRegistersTheReportedUserThenLikePostsAndShareOpensTheFeedDialog() throws Exception {
        ContentServer server = Harness.server();
        HomeActivity home = Harness.home();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("id", "fb1");
        fields.put("name", "Fay");
        fields.put("username", "fay");
        fields.put("email", "fay@example.com");
        fields.put("locale", "en_US");
        // These fields are the ones the registration request is later expected to carry: the name,
        // the locale as location, and the email.
        Request.setSignedInUser(new GraphUser(fields));

        home.findViewById(R.id.login_facebook_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        // Cancelling the first sign-in screen must leave the current user null and the login panel
        // visible.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        Harness.settle();
        assertNull("cancelled", WOWTVApplication.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_login_root).getVisibility());

        // An email login is started first, so an earlier user may exist when the Facebook result
        // arrives. The email assertion below checks that the Facebook account replaces it.
        LoginManager.getInstance().createLoginRequest(home, "ann@example.com", "secret1");
        home.findViewById(R.id.login_facebook_button).performClick();
        approve(home);
        // The second approval is the request for more permissions, and its intent must list
        // "email".
        Intent emailRequest = approve(home);
        assertTrue(emailRequest.getStringArrayListExtra(Session.EXTRA_PERMISSIONS).contains("email"));
        // The expected id "1" differs from the Facebook id "fb1", so waiting for it waits for the
        // server's registration reply.
        Harness.waitFor("the server's id", () -> "1".equals(WOWTVApplication.getInstance().getCurrentUser().getId()));
        assertEquals("not an earlier login's account", "fay@example.com", WOWTVApplication.getInstance().getCurrentUser().getEmail());
        // A user signed in through Facebook holds no password.
        assertNull(WOWTVApplication.getInstance().getCurrentUser().getPassword());
        assertTrue(server.getRequests().toString().contains("SOAP FBUserRegisteration {name=Fay, location=en_US, email=fay@example.com"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_logout_root).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_menu_left_favourite_content).getVisibility());

        // Logging out through the confirm dialog and signing in again must send a second
        // FBUserRegisteration, which is why exactly two are counted below.
        home.findViewById(R.id.login_logout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        home.findViewById(R.id.login_facebook_button).performClick();
        Harness.waitFor("the second sign-in", () -> WOWTVApplication.getInstance().getCurrentUser() != null
                && "1".equals(WOWTVApplication.getInstance().getCurrentUser().getId()));
        assertEquals(2, server.getRequests().stream().filter(r -> r.startsWith("SOAP FBUserRegisteration")).count());

        // setData supplies the video whose link becomes the like request's "object" parameter. The
        // like needs one more approval before it is sent, and the last sent request is the one
        // checked.
        VideoPlaying video = new VideoPlaying();
        video.setTitle("World News");
        video.setLink("http://media.example/video/world.m3u8");
        Facebook.getInstance().setData(video);
        Facebook.getInstance().request(home, null, Facebook.TYPE_LIKE);
        approve(home);
        List<Request> sent = Request.getSentRequests();
        Request like = sent.get(sent.size() - 1);
        assertEquals("me/og.likes", like.getGraphPath());
        assertEquals(HttpMethod.POST, like.getHttpMethod());
        assertEquals("http://media.example/video/world.m3u8", like.getParameters().getString("object"));

        // Share opens the feed dialog. The second child of the content view's first child is the
        // button clicked, and the toast then reports the id of the post.
        Facebook.getInstance().request(home, null, Facebook.TYPE_SHARE);
        Dialog feed = ShadowDialog.getLatestDialog();
        assertTrue(feed instanceof WebDialog);
        ViewGroup buttons = (ViewGroup) feed.findViewById(android.R.id.content);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Posted story, id: post_"));
    }
}
