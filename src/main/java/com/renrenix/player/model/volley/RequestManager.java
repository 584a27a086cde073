/*
 * init builds a new queue each time it is called, replacing the old one; getRequestQueue returns
 * null until init has run once.
 */
package com.renrenix.player.model.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue, made by init when the application starts.
 */
public class RequestManager {

	private static RequestQueue sRequestQueue;

	public static void init(Context context) {
		sRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return sRequestQueue;
	}
}
