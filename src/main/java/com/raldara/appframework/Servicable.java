/*
 * Each runAsync call makes one round trip. A worker thread runs the prepared request live through
 * a new DataProcessor. It then posts to a main-looper Handler, which stores the reply, lets the
 * subclass parse it in onPostRun, and only then calls the listener. _response is set before
 * onPostRun runs, so subclasses can read it there. Subclasses fill _request in their constructor
 * and setters, which must happen before runAsync. The self-type T lets the listener receive the
 * concrete subclass.
 */
package com.raldara.appframework;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of a web service call: subclasses fill _request, runAsync sends it through DataProcessor
 * off the main thread, then onPostRun and the listener run on the main thread with _response set.
 */
public abstract class Servicable<T extends Servicable<T>> {

	// Kept from the last non-null activity, so IsNetworkOn can ask the connectivity service.
	private static Context _appContext;

	/**
	 * Created at field initialisation, so subclass constructors can add to it right after super().
	 */
	protected Request _request = new Request();
	/**
	 * Null until the first runAsync completes; it is only assigned on the main thread.
	 */
	protected Response _response;

	public Servicable(Activity context) {
		if (context != null) {
			// The application context is stored rather than the activity, so the static field does
			// not keep a finished activity alive.
			_appContext = context.getApplicationContext();
		}
	}

	/**
	 * True while the device has a connected network; true as well before any activity was given.
	 */
	public static boolean IsNetworkOn() {
		if (_appContext == null) {
			return true;
		}
		ConnectivityManager manager = (ConnectivityManager) _appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public abstract void onPostRun();

	public Response getResponce() {
		return _response;
	}

	@SuppressWarnings("unchecked")
	public void runAsync(final ServiceListener<T> listener) {
		// Bound to the main looper whatever thread calls runAsync, so the posted block always runs
		// on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response result = new DataProcessor().execute(_request, DataProcessor.DataPolicy.LiveOnly);
				// A call that left no response is reported as invalid.
				final Response response = result != null ? result : new Response(0, false, ICommonMessages.FatalError);
				handler.post(new Runnable() {
					@Override
					public void run() {
						_response = response;
						onPostRun();
						if (listener != null) {
							// The cast holds as long as each subclass names itself as T, e.g.
							// LoginApi extends Servicable<LoginApi>.
							listener.onComplete((T) Servicable.this);
						}
					}
				});
			}
		}).start();
	}
}
