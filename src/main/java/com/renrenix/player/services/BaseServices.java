package com.renrenix.player.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.renrenix.player.WOWTVApplication;

/**
 * A class show general service for app (shared preferences and device id)
 */
public class BaseServices implements ICommonIntent {
	/** Name prefrence for app */
	private static final String SHARED_PREFS = "preferences";
	/** App's prefrence */
	protected static SharedPreferences prefrences = WOWTVApplication
			.getInstance().getSharedPreferences(SHARED_PREFS,
					Context.MODE_PRIVATE);
	/** Id device */
	private static String DeviceId = Settings.Secure.getString(WOWTVApplication
			.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

	/**
	 * Id device
	 *
	 * @return the device id
	 */
	public static String getDeviceId() {
		// Read once when the class loads, like the preferences above, so the application instance
		// must already exist before anything touches this class.
		return DeviceId;
	}

	/**
	 * Save boolean
	 *
	 * @param id
	 *            the id
	 * @param status
	 *            the status
	 */
	public static void saveBoolean(String id, boolean status) {
		SharedPreferences.Editor editor = prefrences.edit();
		editor.putBoolean(id, status);
		// commit writes to storage synchronously on the calling thread; the other save methods do
		// the same.
		editor.commit();
	}

	/**
	 * Return boolean
	 *
	 * @param id
	 *            the id
	 * @return the boolean
	 */
	public static boolean returnBoolean(String id) {
		// Returns false when the key was never saved, so unset and saved false look alike.
		return prefrences.getBoolean(id, false);
	}

	/**
	 * Save int
	 *
	 * @param type
	 *            the type
	 * @param value
	 *            the value
	 */
	public static void saveInt(String type, int value) {
		SharedPreferences.Editor editor = prefrences.edit();
		editor.putInt(type, value);
		editor.commit();
	}

	/**
	 * Save string
	 *
	 * @param type
	 *            the type
	 * @param message
	 *            the message
	 */
	public static void saveString(String type, String message) {
		SharedPreferences.Editor editor = prefrences.edit();
		editor.putString(type, message);
		editor.commit();
	}

	/**
	 * Return int
	 *
	 * @param id
	 *            the id
	 * @return the int
	 */
	public static int returnInt(String id) {
		// Returns 0 when the key was never saved, so unset and saved 0 look alike.
		return prefrences.getInt(id, 0);
	}
}
