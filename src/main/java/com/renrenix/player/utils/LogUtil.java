/*
 * Writes debug-level log lines; a null message is logged as the text null.
 */
package com.renrenix.player.utils;

import android.util.Log;

/**
 * A class write debug log for app
 */
public class LogUtil {
	/** Write a debug line under the tag*/
	public static void out(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
