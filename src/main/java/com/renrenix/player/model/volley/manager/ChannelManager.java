/*
 * Queues GET requests whose JSON array is parsed into Channel[] and delivered to caller-supplied
 * listeners. Each request carries the class-name tag, so cancel() removes pending channel requests
 * without touching requests tagged by other managers.
 */
package com.renrenix.player.model.volley.manager;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.volley.GsonRequest;
import com.renrenix.player.model.volley.RequestManager;

public class ChannelManager {
    private static final String TAG = ChannelManager.class.getSimpleName();

    private static ChannelManager sChannelManager;

    public static ChannelManager getInstance() {
        if (sChannelManager == null) {
            sChannelManager = new ChannelManager();
        }

        return sChannelManager;
    }

    public void sendRequest(FragmentActivity activity, Response.Listener<Channel[]> listener, Response.ErrorListener errorListener, final String url) {
        GsonRequest<Channel[]> gsonRequest = new GsonRequest<Channel[]>(Request.Method.GET, url, Channel[].class, listener, errorListener);

        // cancelAll in cancel() matches on this tag.
        gsonRequest.setTag(TAG);
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    public void cancel() {
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

}
