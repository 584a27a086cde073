/*
 * Fetches the favourites result for one id from a SOAP web service through the support
 * LoaderManager and passes the raw string to a caller's loader callback. sendRequest stores the
 * activity, callback and progress flag in the shared instance, builds a name/value Bundle and
 * restarts the loader. onCreateLoader turns that Bundle into a WSManager with this object as
 * response listener, handlerResponse reduces the SOAP reply to its first property as text, and
 * onLoadFinished closes the progress dialog and forwards the string. The loader callbacks read
 * fields that only sendRequest sets, so every request starts there.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renrenix.player.R;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.Constants;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class FavouriteGetManager implements IWSResponseListener<String>, LoaderManager.LoaderCallbacks<String> {
    public static final String TAG = FavouriteGetManager.class.getSimpleName();
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_VALUE = "KEY_VALUE";

    /**
     * One instance shared by all callers, so a new sendRequest replaces the callback and progress
     * flag of any request still running.
     */
    private static FavouriteGetManager sFavouriteManager;
    /**
     * Held weakly so a closed activity can still be collected. The callbacks look it up again and
     * do nothing once it is gone or finishing.
     */
    private static WeakReference<FragmentActivity> sWeak;

    private LoaderManager.LoaderCallbacks<String> mCallback;
    private boolean mIsProgress;

    public static FavouriteGetManager getInstance() {
        if (sFavouriteManager == null) {
            sFavouriteManager = new FavouriteGetManager();
        }
        return sFavouriteManager;
    }

    public void sendRequest(FragmentActivity activity, String id, boolean isProgress, LoaderManager.LoaderCallbacks<String> callback) {
        sWeak = new WeakReference<FragmentActivity>(activity);
        mCallback = callback;
        mIsProgress = isProgress;
        Bundle bundle = createRequest(activity, id);

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // initLoader alone would reuse a live loader with this id and ignore the new Bundle, so
        // the old one is destroyed first to force a fresh call.
        loaderManager.destroyLoader(Constants.ID_FAVOURITE_GET);
        loaderManager.initLoader(Constants.ID_FAVOURITE_GET, bundle, this);
    }

    /**
     * A null id gives a null Bundle. Otherwise only the first name from favourite_pram_name gets
     * the id, and any further names are paired with null.
     */
    private Bundle createRequest(Context context, String id){
        if(id != null) {
            final String[] names = context.getResources().getStringArray(R.array.favourite_pram_name);
            final String[] values = new String[names.length];
            for (int i = 0; i < names.length; ++i) {
                switch (i) {
                    case 0:
                        values[i] = id;
                        break;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putStringArray(KEY_NAME, names);
            bundle.putStringArray(KEY_VALUE, values);
            return bundle;
        }

        return null;
    }

    @Override
    public String handlerResponse(SoapObject obj) {
        return obj != null ? obj.getProperty(0).toString() : null;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        WSManager<String> wsManager = null;
        FragmentActivity activity;
        if(sWeak != null) {
            activity = sWeak.get();
            if(activity != null && !activity.isFinishing()) {
                if (mIsProgress) {
                    DialogUtil.showProgressDialog(activity, TAG);
                }
                String[] names = null;
                String[] values = null;
                if (args != null) {
                    names = args.getStringArray(KEY_NAME);
                    values = args.getStringArray(KEY_VALUE);
                }
                wsManager = new WSManager<String>(activity, "UserfavouriteJson", "http://webservice.example/apiUserfavouriteJson", names, values, this);
            }
        }
        // Stays null when the activity is gone or finishing, so no web service call is made.
        return wsManager;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        FragmentActivity activity;
        if(sWeak != null) {
            activity = sWeak.get();
            if(activity != null && !activity.isFinishing()) {
                // Uses the same flag and tag as onCreateLoader, so the dialog is dismissed only
                // when it was shown.
                if (mIsProgress) {
                    DialogUtil.dismissProgressDialog(activity, TAG);
                }
                if(mCallback != null) {
                    mCallback.onLoadFinished(loader, data);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
