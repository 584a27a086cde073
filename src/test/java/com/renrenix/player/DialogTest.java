/*
 * Checks DialogUtil's progress and message dialogs, and a ProgressDialogFragment built from the
 * reload layout, on a bare FragmentActivity under Robolectric. Every dialog shares one listener,
 * which appends one word per callback to calls. The final assertion therefore checks both which
 * callbacks ran and their order. Fragment transactions only land after the main looper is idled,
 * so each show or dismiss is followed by an idle before the fragment manager is queried.
 */
package com.renrenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renrenix.player.controller.dialog.IOnDialogListener;
import com.renrenix.player.controller.dialog.ProgressDialogFragment;
import com.renrenix.player.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Progress dialogs by tag, messages with OK and Cancel, and the reload layout's click. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Callback names in arrival order. JUnit makes a new test instance per test method, so the
     * list always starts empty.
     */
    private final List<String> calls = new ArrayList<String>();

    private final IOnDialogListener listener = new IOnDialogListener() {
        @Override
        public void onClickView(View v) {
            calls.add("view");
        }

        @Override
        public void onClickButtonOK(DialogInterface dialog, int which) {
            calls.add("ok");
        }

        @Override
        public void onClickButtonCancel(DialogInterface dialog, int which) {
            calls.add("cancel");
        }
    };

    @Test
    public void dialogsShowByTagAndCallTheirListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogUtil.showProgressDialog(activity, "loading");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("loading") instanceof ProgressDialogFragment);
        DialogUtil.dismissProgressDialog(activity, "loading");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
        // Two shows under one tag followed by a single dismiss must leave nothing under that tag.
        // If the second show had added a second fragment, findFragmentByTag could still find it
        // after the one dismiss.
        DialogUtil.showProgressDialog(activity, "loading");
        DialogUtil.showProgressDialog(activity, "loading");
        DialogUtil.dismissProgressDialog(activity, "loading");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("one tag shows one dialog", activity.getSupportFragmentManager().findFragmentByTag("loading"));

        // The positive click must reach onClickButtonOK and the negative click
        // onClickButtonCancel, adding "ok" and then "cancel" to calls.
        DialogUtil.showDialogMessage(activity, "Title", "Sure?", listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogUtil.showDialogMessage(activity, "Title", "Sure?", listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The listener is set before the fragment is shown. Its view exists only after the looper
        // has idled the show transaction, so getView is called after the idle.
        ProgressDialogFragment reload = ProgressDialogFragment.newInstance(R.layout.dialog_reload);
        reload.setOnListener(listener);
        reload.show(activity.getSupportFragmentManager(), "reload");
        shadowOf(Looper.getMainLooper()).idle();
        reload.getView().findViewById(R.id.dialog_reload).performClick();
        // The expected order follows the clicks: OK, Cancel, then the reload view. Any extra or
        // missing callback changes the string.
        assertEquals("[ok, cancel, view]", calls.toString());
    }
}
