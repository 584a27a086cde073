/*
 * Fetches a single VOD object by GET, parsed by GsonRequest, and reports the result to the
 * caller's listeners via the shared Volley queue. The common tag lets cancel() drop all pending
 * VOD requests together.
 */
package com.renrenix.player.model.volley.manager;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renrenix.player.model.entity.VOD;
import com.renrenix.player.model.volley.GsonRequest;
import com.renrenix.player.model.volley.RequestManager;

import java.lang.ref.WeakReference;

public class VODManager {
    private static final String TAG = VODManager.class.getSimpleName();

    private static VODManager sVODManager;

    /**
     * This is assigned only while it is still null, so it keeps the first activity passed in. It
     * is held weakly.
     */
    private static WeakReference<FragmentActivity> sWeak;

    public static VODManager getInstance() {
        if (sVODManager == null) {
            sVODManager = new VODManager();
        }

        return sVODManager;
    }

    public void sendRequest(FragmentActivity activity, Response.Listener<VOD> listener, Response.ErrorListener errorListener, final String url) {
        if (sWeak == null) {
            sWeak = new WeakReference<FragmentActivity>(activity);
        }

        // GsonRequest parses the body into VOD.class, and errors go to errorListener.
        GsonRequest<VOD> gsonRequest = new GsonRequest<VOD>(Request.Method.GET, url, VOD.class, listener, errorListener);

        gsonRequest.setTag(TAG);
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    public void cancel() {
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

}
