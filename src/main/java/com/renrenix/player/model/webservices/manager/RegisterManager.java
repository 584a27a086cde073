/*
 * Registers a new user account through a SOAP web service run by the support LoaderManager, and
 * reports the outcome as toasts. sendRequest remembers the name, password and email, builds a
 * name/value Bundle that also carries the device ip and country, and restarts the loader.
 * onCreateLoader wraps that Bundle in a WSManager with this object as listener, and
 * handlerResponse reduces the reply to the text of its first property. A null or empty reply shows
 * an error dialog whose OK button calls sendRequest again with the remembered fields.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.dialog.IOnDialogListener;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.Constants;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class RegisterManager implements IWSResponseListener<String>, LoaderManager.LoaderCallbacks<String>, IOnDialogListener {
    public static final String TAG = RegisterManager.class.getSimpleName();
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_VALUE = "KEY_VALUE";

    private static RegisterManager sRegisterManager;
    private static WeakReference<FragmentActivity> sWeak;

    /**
     * Kept only so onClickButtonOK can rebuild and resend the same registration.
     */
    private String mName;
    private String mPassword;
    private String mEmail;

    public static RegisterManager getInstance(){
        if(sRegisterManager == null){
            sRegisterManager = new RegisterManager();
        }
        return sRegisterManager;
    }

    public void sendRequest(FragmentActivity activity, String name, String password, String email){
        sWeak = new WeakReference<FragmentActivity>(activity);
        mName = name;
        mPassword = password;
        mEmail = email;
        Bundle bundle = createRequest(activity, name, password, email);

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // Destroying first forces a new loader with the new Bundle rather than reusing one under
        // ID_REGISTER.
        loaderManager.destroyLoader(Constants.ID_REGISTER);
        loaderManager.initLoader(Constants.ID_REGISTER, bundle, this);
    }

    /**
     * Returns null if any of the three fields is null. sendRequest still starts the loader then,
     * and the WSManager gets null names and values.
     */
    public Bundle createRequest(Context context, String userName, String password, String email){
        if(userName != null && password != null && email != null) {
            final String[] names = context.getResources().getStringArray(R.array.register_pram_name);
            final String[] values = new String[names.length];
            String ip = "";
            String country = "";

            // Both lookups share one try, so if getCountry throws, ip keeps its looked-up value
            // and country stays "". Any failure is swallowed and the request is still built.
            try {
                ip = NetworkUtil.getIpAddress(context);
                country = NetworkUtil.getCountry(context);
            } catch (Exception e) {

            }

            // Order follows register_pram_name: user name, password, email, country, ip. Any
            // further names get null.
            for (int i = 0; i < names.length; ++i) {
                switch (i) {
                    case 0:
                        values[i] = userName;
                        break;
                    case 1:
                        values[i] = password;
                        break;
                    case 2:
                        values[i] = email;
                        break;
                    case 3:
                        values[i] = country;
                        break;
                    case 4:
                        values[i] = ip;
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
                DialogUtil.showProgressDialog(activity, TAG);

                String[] names = null;
                String[] values = null;
                if (args != null) {
                    names = args.getStringArray(KEY_NAME);
                    values = args.getStringArray(KEY_VALUE);
                }
                wsManager = new WSManager<String>(activity, "UserRegisteration", "http://webservice.example/apiUserRegisteration", names, values, this);
            }
        }
        return wsManager;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        LogUtil.out(TAG, "data: "+data);
        FragmentActivity activity;
        if(sWeak != null) {
            activity = sWeak.get();
            if(activity != null && !activity.isFinishing()) {
                DialogUtil.dismissProgressDialog(activity, TAG);
                ((HomeActivity)sWeak.get()).showToast(""+data);
                if (data != null && !data.isEmpty()) {
                    if (!data.isEmpty()) {
                        // A second toast shows the message that Utils.getMessageResponse gives for
                        // the trimmed reply, using the register_result_value and
                        // register_result_message arrays.
                        DialogUtil.showToast(activity, Utils.getMessageResponse(activity, R.array.register_result_value, R.array.register_result_message, data.trim()));
                    }
                } else {
                    // Passing this as dialog listener wires the OK button to onClickButtonOK for a
                    // retry.
                    DialogUtil.showDialogMessage(activity, activity.getString(R.string.dialog_title), activity.getString(R.string.dialog_data_error_mess), this);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onClickButtonOK(DialogInterface dialog, int which) {
        // sWeak is already set here, because the error dialog is only shown after sendRequest has
        // stored the activity.
        FragmentActivity activity = sWeak.get();
        if(activity != null && !activity.isFinishing()) {
            sendRequest(activity, mName, mPassword, mEmail);
        }
    }

    @Override
    public void onClickButtonCancel(DialogInterface dialog, int which) {

    }

    @Override
    public void onClickView(View v) {

    }
}
