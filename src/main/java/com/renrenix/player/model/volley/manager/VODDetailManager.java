/*
 * Issues GET requests whose JSON array is parsed into VODDetail[] and delivered to the caller's
 * listeners through the shared Volley queue. All requests share the class-name tag, so cancel()
 * removes every pending VOD detail request at once.
 */
package com.renrenix.player.model.volley.manager;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renrenix.player.model.entity.VODDetail;
import com.renrenix.player.model.volley.GsonRequest;
import com.renrenix.player.model.volley.RequestManager;

import java.lang.ref.WeakReference;

public class VODDetailManager {
    private static final String TAG = VODDetailManager.class.getSimpleName();

    private static VODDetailManager sVODDetailManager;

    /**
     * This keeps the activity from the first sendRequest call only, held weakly so it is not kept
     * alive.
     */
    private static WeakReference<FragmentActivity> sWeak;

    public static VODDetailManager getInstance() {
        if (sVODDetailManager == null) {
            sVODDetailManager = new VODDetailManager();
        }

        return sVODDetailManager;
    }

    public void sendRequest(FragmentActivity activity, Response.Listener<VODDetail[]> listener, Response.ErrorListener errorListener, final String url) {
        if (sWeak == null) {
            sWeak = new WeakReference<FragmentActivity>(activity);
        }

        // Passing VODDetail[].class makes Gson expect a top-level JSON array.
        GsonRequest<VODDetail[]> gsonRequest = new GsonRequest<VODDetail[]>(Request.Method.GET, url, VODDetail[].class, listener, errorListener);

        gsonRequest.setTag(TAG);
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    public void cancel() {
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

}
