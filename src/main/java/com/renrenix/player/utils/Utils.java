/*
 * Static helpers that share no state. One checks whether any activity that can handle an intent
 * comes from a package whose name contains a given text. One maps a server message to display text
 * through two parallel string-array resources. One sends a screen view, and optionally an event,
 * to Google Analytics. The last two check for a logged-in user and for an installed package.
 */
package com.renrenix.player.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.User;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

/**
 * A class show function function for app
 */
public class Utils {
	/** Check button share fb, twitter, like ...*/
	public static boolean isButtonShare(Context context, Intent intent,
			String buttonName) {
		boolean buttonFound = false;
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo app : activityList) {
			// The match uses contains rather than equals, so a partial name such as "abc" also
			// matches "com.abc.app".
			if ((app.activityInfo.packageName).contains(buttonName)) {
				buttonFound = true;
				break;
			}
		}
		return buttonFound;
	}
	/** Catch message error in webservice and return message*/
	public static String getMessageResponse(Context context, int arrayId,
			int idArrayMess, String message) {
		String result = "";
		if (message != null) {
			// Get error message id Array from strings.xml file
			final String[] array = context.getResources().getStringArray(
					arrayId);
			// Get error message Array from strings.xml file
			final String[] arrayMess = context.getResources().getStringArray(
					idArrayMess);
			// The two arrays are read by the same index. If array[2] equals the message,
			// arrayMess[2] is returned, so idArrayMess needs at least as many entries as arrayId.
			// A null or unmatched message gives "".
			for (int i = 0; i < array.length; i++) {
				if (message.equals(array[i])) {
					result = arrayMess[i];
					break;
				}
			}
		}
		return result;
	}
	/** Report to Google Analytics*/
	public static void report(String screenName, boolean isEvent,
			String category, String action, String label) {
		EasyTracker easyTracker = EasyTracker
				.getInstance(WOWTVApplication.getInstance());
		// Sets the screen name on the tracker before the app view is sent, so the view and any
		// event after it carry that name.
		easyTracker
				.set("&cd",
						screenName);
		easyTracker.send(MapBuilder.createAppView().build());
		if (isEvent) {
			easyTracker.send(MapBuilder.createEvent(category, action, label,
					null).build());
		}
	}
	/** Check for login status*/
	public static boolean checkLogin(boolean isCheck) {
		User user = WOWTVApplication.getInstance().getCurrentUser();
		if (user == null) {
			HomeActivity activity = HomeActivity.getInstance();
			// The dialog is shown only when isCheck is true and the home activity exists. Without
			// a user, the result is false either way.
			if (activity != null && isCheck) {
				DialogUtil
						.showDialogMessage(
								activity,
								activity
										.getString(R.string.dialog_title),
								activity.getString(R.string.dialog_login_mess));
			}
			return false;
		}

		return true;
	}
	/** Check package installed in device*/
	public static boolean isPackageExisted(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Any lookup that throws NameNotFoundException counts as not installed.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
}
