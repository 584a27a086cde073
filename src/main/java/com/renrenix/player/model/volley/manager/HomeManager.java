/*
 * Loads the home group list from a fixed JSON URL and passes the parsed Home to
 * HomeActivity.updateView. The class acts as both the Volley success listener and the error
 * listener. sendRequest checks connectivity, shows a tagged progress dialog and queues the
 * request. Each callback then looks up the activity through the static weak reference and skips UI
 * work if the activity is gone or finishing. On error the view is updated with null, and a dialog
 * offers a retry that runs sendRequest again.
 */
package com.renrenix.player.model.volley.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.Home;
import com.renrenix.player.model.volley.GsonRequest;
import com.renrenix.player.model.volley.RequestManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;

import java.lang.ref.WeakReference;

public class HomeManager implements Response.Listener<Home>, Response.ErrorListener {

    private static final String TAG = HomeManager.class.getSimpleName();

    private static HomeManager sHomeManager;

    /**
     * This is replaced on every sendRequest, so callbacks reach the latest caller. It is weak so
     * that a pending request does not hold a destroyed activity.
     */
    private static WeakReference<HomeActivity> sWeak;

    public static HomeManager getInstance() {
        if (sHomeManager == null) {
            sHomeManager = new HomeManager();
        }

        return sHomeManager;
    }

    public void sendRequest(HomeActivity activity) {
        sWeak = new WeakReference<HomeActivity>(activity);

        // With no connection nothing is queued and only a toast appears. Neither callback will
        // run, and no progress dialog is opened.
        if (NetworkUtil.isConnect(activity)) {
            final String url = "http://media.example/Json/live/Grouplist.json";
            DialogUtil.showProgressDialog(activity, TAG);
            GsonRequest<Home> gsonRequest = new GsonRequest<Home>(Request.Method.GET, url, Home.class, this, this);

            gsonRequest.setTag(TAG);
            RequestManager.getRequestQueue().add(gsonRequest);
        } else {
            DialogUtil.showToast(activity, R.string.toast_no_connect);
        }
    }

    public void cancel() {
        // Volley delivers no callback for cancelled requests, so this is the only place the dialog
        // gets closed in that case.
        dismissProgressDialog();
        RequestManager.getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.out(TAG, "onErrorResponse error: " + error.getMessage());
        HomeActivity activity = null;
        if (sWeak != null) {
            activity = sWeak.get();
        }

        if ((activity != null) && !activity.isFinishing()) {
            // updateView receives null on failure, so it must accept a null argument.
            activity.updateView(null);

            DialogUtil.dismissProgressDialog(activity, TAG);
            showDialogError(activity);
        }
    }

    @Override
    public void onResponse(Home data) {
        LogUtil.out(TAG, "onResponse data: " + data);
        HomeActivity activity = null;
        if (sWeak != null) {
            activity = sWeak.get();
        }

        LogUtil.out(TAG, sWeak + " : " + activity + ": " + ((activity != null) && activity.isFinishing()));
        // A null body is not forwarded, but the progress dialog is still dismissed below.
        if ((activity != null) && !activity.isFinishing() && (data != null)) {
            activity.updateView(data);
        }

        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        HomeActivity activity = null;
        if (sWeak != null) {
            activity = sWeak.get();
        }

        LogUtil.out(TAG, "dismissProgressDialog " + sWeak + " : " + activity + ": " + ((activity != null) && activity.isFinishing()));
        if ((activity != null) && !activity.isFinishing()) {
            DialogUtil.dismissProgressDialog(activity, TAG);
        }
    }

    private void showDialogError(HomeActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.dialog_data_error_title));
        builder.setMessage(activity.getString(R.string.dialog_data_error_mess));
        builder.setNeutralButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry runs sendRequest again with the activity held at click time. That call
                // checks connectivity again and opens a new progress dialog.
                sendRequest(sWeak.get());
            }
        });
        builder.setPositiveButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel label sits on the positive button, and it only closes the dialog
                // without resending.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
