/*
 * Watches the phone for an incoming call ringing and for a new outgoing call, shows a long toast
 * with the number, and pauses video playback in the home activity if one exists. start obtains the
 * telephony service, subscribes the call-state listener and registers the outgoing-call receiver
 * on the given context. stop undoes both registrations, so it relies on start having run first,
 * since tm is assigned only there.
 */
package com.renrenix.player.controller.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.renrenix.player.controller.activity.HomeActivity;

public class CallHelper {
	private Context ctx;
	private TelephonyManager tm;
	private CallStateListener callStateListener;
	private OutgoingReceiver outgoingReceiver;

	public CallHelper(Context ctx) {
		this.ctx = ctx;
		callStateListener = new CallStateListener();
		outgoingReceiver = new OutgoingReceiver();
	}

	public void start() {
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		ctx.registerReceiver(outgoingReceiver, intentFilter);
	}

	public void stop() {
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		ctx.unregisterReceiver(outgoingReceiver);
	}

	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only the ringing state is handled; the off-hook and idle states fall through the
			// switch with no effect.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Toast.makeText(ctx, "Incoming: " + incomingNumber, Toast.LENGTH_LONG).show();
				HomeActivity activity = HomeActivity.getInstance();
				if (activity != null) {
					activity.pauseVideo();
				}
				break;
			}
		}
	}

	public class OutgoingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The number comes from the broadcast's phone-number extra; the toast uses the
			// helper's own context rather than the receiver's.
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Toast.makeText(ctx, "Outgoing: " + number, Toast.LENGTH_LONG).show();
			HomeActivity activity = HomeActivity.getInstance();
			if (activity != null) {
				activity.pauseVideo();
			}
		}
	}
}
