/*
 * Shows a splash image and, when a network is available, loads a bitmap through a loader from
 * SlashManager while a progress dialog shows. When loading finishes the bitmap replaces the
 * default splash, and HomeActivity opens five seconds later while the splash finishes. Without a
 * network no loader starts, so this screen never opens HomeActivity itself.
 */
package com.renrenix.player.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ImageView;

import com.renrenix.player.R;
import com.renrenix.player.model.webservices.manager.SlashManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.SharePrefUtil;

import java.lang.ref.WeakReference;

public class SlashActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Bitmap> {

	public static final String TAG = SlashActivity.class.getSimpleName();

	private ImageView mImg;
	/**
	 * Static weak reference to the latest instance, read back in onLoadFinished so the delayed
	 * start uses that instance.
	 */
	private static WeakReference<SlashActivity> sWeak;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slash);
		sWeak = new WeakReference<SlashActivity>(this);

		createView();
		if (NetworkUtil.checkNetwork(this)) {
			DialogUtil.showProgressDialog(this, TAG);
			// Loader id 0 with no arguments; onCreateLoader builds the request, passing a flag
			// read from shared preferences.
			getSupportLoaderManager().initLoader(0, null, this);
		}
		mImg.setImageResource(R.drawable.splash);
	}

	@Override
	protected void onDestroy() {
		// A splash left or recreated during its wait opens no HomeActivity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void createView() {
		mImg = (ImageView) findViewById(R.id.slash_img);
	}

	private void setView(Bitmap bitmap) {
		// A null bitmap keeps the default splash image.
		if (bitmap != null) {
			mImg.setImageBitmap(bitmap);
		}
	}

	@Override
	public Loader<Bitmap> onCreateLoader(int id, Bundle bundle) {
		return SlashManager.getInstance().createRequest(getBaseContext(), SharePrefUtil.isBegin(getBaseContext()));
	}

	@Override
	public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
		final SlashActivity activity = sWeak.get();
		// Skips everything when the activity is gone or finishing, so no dialog dismiss or delayed
		// start runs on a dead screen.
		if (activity != null && !activity.isFinishing()) {
			DialogUtil.dismissProgressDialog(activity, TAG);
			activity.setView(bitmap);
			// HOLD THIS POINT TO 5s
			Handler handler = activity.mHandler;
			// HomeActivity opens 5 s after loading ends, unless the splash is destroyed first.
			// finish removes the splash from the back stack.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, HomeActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}, 5000L);
		}
	}

	@Override
	public void onLoaderReset(Loader<Bitmap> loader) {

	}

}
