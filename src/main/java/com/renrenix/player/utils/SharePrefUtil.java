package com.renrenix.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A class get/set shared preference for app
 */
public class SharePrefUtil {
	/** Name class*/
	public static final String TAG = SharePrefUtil.class.getSimpleName();
	/** get first run app status*/
	public static boolean isBegin(Context context) {
		// Uses its own preferences file, separate from the one in BaseServices, so keys here never
		// mix with those.
		SharedPreferences pref = context.getSharedPreferences(
				Constants.SHAREDPREF_NAME, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never set.
		return pref.getBoolean(Constants.KEY_BEGIN, false);
	}
	/** set first run app status*/
	public static void setBegin(Context context, boolean isBeginChecked) {
		SharedPreferences pref = context.getSharedPreferences(
				Constants.SHAREDPREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(Constants.KEY_BEGIN, isBeginChecked);
		editor.commit();
	}
}
