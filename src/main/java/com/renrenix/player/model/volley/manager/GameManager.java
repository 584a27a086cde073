/*
 * Fetches one Game object by GET through the shared Volley queue and hands the parsed result or
 * the error to the caller's listeners. The shared tag lets cancel() drop every game request still
 * pending.
 */
package com.renrenix.player.model.volley.manager;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renrenix.player.model.entity.Game;
import com.renrenix.player.model.volley.GsonRequest;
import com.renrenix.player.model.volley.RequestManager;

import java.lang.ref.WeakReference;

public class GameManager {
    private static final String TAG = GameManager.class.getSimpleName();

    private static GameManager sGameManager;

    /**
     * This is set only when it is still null, so it keeps the first activity passed in. It is
     * weak, so it does not extend that activity's lifetime.
     */
    private static WeakReference<FragmentActivity> sWeak;

    public static GameManager getInstance() {
        if (sGameManager == null) {
            sGameManager = new GameManager();
        }

        return sGameManager;
    }

    public void sendRequest(FragmentActivity activity, Response.Listener<Game> listener, Response.ErrorListener errorListener, final String url) {
        if (sWeak == null) {
            sWeak = new WeakReference<FragmentActivity>(activity);
        }

        // GsonRequest does the parsing, and the listener or errorListener receives the outcome.
        GsonRequest<Game> gsonRequest = new GsonRequest<Game>(Request.Method.GET, url, Game.class, listener, errorListener);

        gsonRequest.setTag(TAG);
        RequestManager.getRequestQueue().add(gsonRequest);
    }

    public void cancel() {
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

}
