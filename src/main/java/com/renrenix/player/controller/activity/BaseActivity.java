/*
 * Every receiver registered through registerBroadcastListner is kept in a list. onDestroy
 * unregisters them all before the superclass runs, so subclasses need not track them. Broadcasts
 * go through LocalBroadcastManager and stay inside the app's process. Showing and dismissing the
 * progress dialog both pass the same fixed tag.
 */
package com.renrenix.player.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.renrenix.player.utils.DialogUtil;

import java.util.ArrayList;

/**
 * Base of the app's activities: in-app broadcasts, whose receivers are unregistered when the
 * activity is destroyed, a progress dialog and toasts.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Shared by showDialog and dismissDialog so both calls refer to the same dialog.
	 */
	private static final String TAG_PROGRESS = "BaseActivity_PROGRESS";

	private final ArrayList<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

	public static void sendBroadCast(Context context, String action) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
	}

	public void registerBroadcastListner(BroadcastReceiver receiver, String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		mReceivers.add(receiver);
	}

	public void showDialog() {
		DialogUtil.showProgressDialog(this, TAG_PROGRESS);
	}

	public void dismissDialog() {
		DialogUtil.dismissProgressDialog(this, TAG_PROGRESS);
	}

	public void showToast(String message) {
		DialogUtil.showToast(this, message);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, while the activity is still a valid context for
		// LocalBroadcastManager.
		for (BroadcastReceiver receiver : mReceivers) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		// Emptied so the list no longer holds receivers that have been unregistered.
		mReceivers.clear();
		super.onDestroy();
	}
}
