/*
 * Shows and dismisses a progress dialog fragment that the user cannot cancel, kept under a tag,
 * and wraps toasts and alert dialogs. Both progress calls first run the activity's pending
 * fragment transactions through the shared helper. A dialog whose add is still queued therefore
 * counts as shown: a second show adds no duplicate, and a dismiss right after a show finds it.
 * Commits and dismissals allow state loss, so they do not throw after the activity has saved its
 * state.
 */
package com.renrenix.player.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.renrenix.player.R;
import com.renrenix.player.controller.dialog.IOnDialogListener;
import com.renrenix.player.controller.dialog.ProgressDialogFragment;

/**
 * A class show progress dialogs, toasts and message dialogs for app
 */
public class DialogUtil {
	/** Show the progress dialog under the tag, once*/
	public static void showProgressDialog(FragmentActivity activity, String tag) {
		FragmentManager manager = executePendingTransactions(activity);
		if (manager.findFragmentByTag(tag) == null) {
			ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(0);
			// Not cancelable, so back or an outside touch cannot remove it; only
			// dismissProgressDialog with the same tag does.
			dialog.setCancelable(false);
			manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		}
	}
	/** Dismiss the progress dialog shown under the tag*/
	public static void dismissProgressDialog(FragmentActivity activity, String tag) {
		Fragment fragment = executePendingTransactions(activity).findFragmentByTag(tag);
		// instanceof is also false when nothing is found under the tag, so dismissing with no
		// dialog shown does nothing.
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismissAllowingStateLoss();
		}
	}
	/** The activity's fragment manager, once a dialog whose show is still pending is added and can be found*/
	private static FragmentManager executePendingTransactions(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		try {
			// This can throw IllegalStateException while the manager is already running
			// transactions. The exception is logged and the manager is still returned, so the tag
			// lookup may then miss a queued dialog.
			manager.executePendingTransactions();
		} catch (IllegalStateException e) {
			LogUtil.out("DialogUtil", e.getMessage());
		}
		return manager;
	}
	/** Show a toast from a string resource*/
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	/** Show a toast*/
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	/** Show a message with an OK button*/
	public static void showDialogMessage(Context context, String title, String message) {
		showDialogMessage(context, title, message, null);
	}
	/** Show a message; with a listener it gets OK and Cancel buttons that call it*/
	public static void showDialogMessage(Context context, String title, String message, final IOnDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		// The OK button is always added; without a listener it only closes the dialog.
		builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClickButtonOK(dialog, which);
				}
			}
		});
		// Cancel exists only with a listener, so a plain message has a single button.
		if (listener != null) {
			builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onClickButtonCancel(dialog, which);
				}
			});
		}
		builder.create().show();
	}
}
