/*
 * Exercises the login page on HomeActivity with one server account created in setUp. Client-side
 * validation is checked message by message through the latest alert dialog, with no POST reaching
 * the server. Real logins and registrations are awaited through their toasts, and logout goes
 * through its confirm dialog. One test recreates the activity while a login is in flight, to check
 * that the answer still sets the user and leaves no progress dialog on the new activity.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register and logout on the login page, and its validation messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ContentServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        // The account exists before the home screen starts, so every test can log in with these
        // credentials.
        server.addAccount("Ann", "ann@example.com", "secret1");
        home = Harness.home();
    }

    /**
     * Replaces the whole text of the EditText with the given id.
     */
    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest alert dialog's message, so it only reflects this click when the click
     * shows a dialog.
     */
    private String messageAfterClicking(int id) {
        home.findViewById(id).performClick();
        return Harness.dialogMessage();
    }

    @Test
    public void eachHarmlessMistakeGetsItsMessage() {
        // An empty form gives the fill message, and with only the email typed the password message
        // follows.
        assertEquals(home.getString(R.string.login_error_fill), messageAfterClicking(R.id.login_login_button));
        type(R.id.login_login_edittext_email, "ann@example.com");
        assertEquals(home.getString(R.string.login_error_password), messageAfterClicking(R.id.login_login_button));

        // On the register panel each step fixes one mistake and meets the next: empty form, email
        // without "@", then the five-character "short" failing the minimum that the
        // seven-character "secret2" passes, then the unchecked terms box.
        home.findViewById(R.id.login_header_button_register).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_register_root).getVisibility());
        assertEquals(home.getString(R.string.register_error_fill), messageAfterClicking(R.id.login_register_button));
        type(R.id.login_register_edittext_email, "bob.example.com");
        type(R.id.login_register_edittext_password, "secret2");
        assertEquals(home.getString(R.string.register_error_email_error), messageAfterClicking(R.id.login_register_button));
        type(R.id.login_register_edittext_email, "bob@example.com");
        type(R.id.login_register_edittext_password, "short");
        assertEquals(home.getString(R.string.register_error_password_minimum), messageAfterClicking(R.id.login_register_button));
        type(R.id.login_register_edittext_password, "secret2");
        assertEquals(home.getString(R.string.register_error_check), messageAfterClicking(R.id.login_register_button));
        // No POST in the log means every mistake was caught in the app before any request.
        assertEquals("nothing was sent", 0, server.getRequests().stream().filter(r -> r.startsWith("POST")).count());
    }

    @Test
    public void rightCredentialsLogInAndWrongOnesShowTheServersResult() {
        type(R.id.login_login_edittext_email, "ann@example.com");
        type(R.id.login_login_edittext_password, "wrong");
        home.findViewById(R.id.login_login_button).performClick();
        // The server refuses the wrong password, the app toasts its message, and no user is set.
        Harness.waitFor("the refusal", () -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(WOWTVApplication.getInstance().getCurrentUser());

        type(R.id.login_login_edittext_password, "secret1");
        home.findViewById(R.id.login_login_button).performClick();
        // Success sets the current user and swaps the login panel for the logout panel.
        Harness.waitFor("the login", () -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@example.com", WOWTVApplication.getInstance().getCurrentUser().getEmail());
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_logout_root).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.login_login_root).getVisibility());
    }

    @Test
    public void aLoginAnsweredAfterTheHomeScreenWasMadeAgainStillLogsIn() {
        // A controller is used so this activity can be recreated later, and the wait lets its
        // login page appear before typing.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        Harness.waitFor("the login page", () -> home.findViewById(R.id.login_login_button) != null);
        type(R.id.login_login_edittext_email, "ann@example.com");
        type(R.id.login_login_edittext_password, "secret1");
        home.findViewById(R.id.login_login_button).performClick();
        // Recreating right after the click means the answer arrives once the first activity is
        // gone. The user must still be set, and after settle the new activity must hold no
        // fragment under "BaseActivity_PROGRESS".
        controller.recreate();
        Harness.waitFor("the login", () -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@example.com", WOWTVApplication.getInstance().getCurrentUser().getEmail());
        Harness.settle();
        assertNull("no progress dialog left", controller.get().getSupportFragmentManager().findFragmentByTag("BaseActivity_PROGRESS"));
    }

    @Test
    public void registeringToastsTheServersMessageAndClearsTheFields() {
        home.findViewById(R.id.login_header_button_register).performClick();
        type(R.id.login_register_edittext_email, "bob@example.com");
        type(R.id.login_register_edittext_password, "secret2");
        CheckBox terms = home.findViewById(R.id.login_register_checkbox);
        terms.setChecked(true);
        home.findViewById(R.id.login_register_button).performClick();
        // After a successful registration the email field is emptied and the terms box unchecked.
        Harness.waitFor("the registration", () -> "Registration successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) home.findViewById(R.id.login_register_edittext_email)).getText().toString());
        assertFalse(terms.isChecked());

        // Registering an email that is already in use toasts the server's refusal and keeps the
        // typed email.
        type(R.id.login_register_edittext_email, "ann@example.com");
        type(R.id.login_register_edittext_password, "secret2");
        terms.setChecked(true);
        home.findViewById(R.id.login_register_button).performClick();
        Harness.waitFor("the refusal", () -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@example.com", ((EditText) home.findViewById(R.id.login_register_edittext_email)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheUser() {
        type(R.id.login_login_edittext_email, "ann@example.com");
        type(R.id.login_login_edittext_password, "secret1");
        home.findViewById(R.id.login_login_button).performClick();
        Harness.waitFor("the login", () -> WOWTVApplication.getInstance().getCurrentUser() != null);
        // Logout first asks through a dialog, and only its positive button clears the user and
        // brings back the login panel.
        home.findViewById(R.id.login_logout_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.logout_dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main thread before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(WOWTVApplication.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_login_root).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.login_logout_root).getVisibility());
    }
}
