/*
 * Sends GET requests through the shared Volley queue and has GsonRequest parse each JSON response
 * into an AppStore object. The result goes to the listeners the caller supplies. Every request is
 * tagged with the class name, so cancel() drops all of this manager's pending requests together.
 */
package com.renrenix.player.model.volley.manager;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renrenix.player.model.entity.AppStore;
import com.renrenix.player.model.volley.GsonRequest;
import com.renrenix.player.model.volley.RequestManager;

import java.lang.ref.WeakReference;

public class AppStoreManager {

    private static final String TAG = AppStoreManager.class.getSimpleName();

    /**
     * The single instance is created on the first getInstance call and reused after that.
     */
    private static AppStoreManager sAppStoreManager;

    /**
     * This holds only the activity from the first sendRequest call, and later calls leave it
     * unchanged. The reference is weak, so it does not keep that activity alive.
     */
    private static WeakReference<FragmentActivity> sWeak;

    public static AppStoreManager getInstance() {
        if (sAppStoreManager == null) {
            sAppStoreManager = new AppStoreManager();
        }

        return sAppStoreManager;
    }

    public void sendRequest(FragmentActivity activity, Response.Listener<AppStore> listener, Response.ErrorListener errorListener, final String url) {
        if (sWeak == null) {
            sWeak = new WeakReference<FragmentActivity>(activity);
        }

        GsonRequest<AppStore> gsonRequest = new GsonRequest<AppStore>(Request.Method.GET, url, AppStore.class, listener, errorListener);

        gsonRequest.setTag(TAG);
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    public void cancel() {
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

}
