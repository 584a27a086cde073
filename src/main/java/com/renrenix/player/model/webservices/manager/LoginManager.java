/*
 * Logs a user in, or registers a Facebook user, through a SOAP web service run by the support
 * LoaderManager. On a successful reply it stores the user on the application and calls back a
 * click listener. The caller first builds the argument Bundle with createLoginRequest or
 * createFbUserRegisterRequest, which also remember the credentials, and then passes it to
 * sendRequest with isLogin matching the builder used, because only that flag picks the operation
 * in onCreateLoader. A null or empty reply shows an error dialog whose OK button sends the same
 * request again, using the kept Bundle.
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
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.controller.dialog.IOnDialogListener;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.Constants;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class LoginManager implements IWSResponseListener<String>, LoaderManager.LoaderCallbacks<String>, IOnDialogListener {
    public static final String TAG = LoginManager.class.getSimpleName();
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_VALUE = "KEY_VALUE";

    private static LoginManager sLoginManager;
    private static WeakReference<FragmentActivity> sWeak;

    private View.OnClickListener mCallbackListener;
    /**
     * Kept so onClickButtonOK can resend the identical request after an error dialog.
     */
    private Bundle mBundle;
    /**
     * Written by the two Bundle builders and copied into the stored User on success. The Facebook
     * builder sets it to the email and clears the password.
     */
    private String mUserName;
    private String mPassword;
    private boolean mIsLogin = true;

    public static LoginManager getInstance(){
        if(sLoginManager == null){
            sLoginManager = new LoginManager();
        }
        return sLoginManager;
    }

    /**
     * A null Bundle is ignored entirely: nothing is stored and no loader starts.
     */
    public void sendRequest(FragmentActivity activity, Bundle args, View.OnClickListener listener, boolean isLogin){
        if(args != null) {
            mIsLogin = isLogin;
            sWeak = new WeakReference<FragmentActivity>(activity);
            mCallbackListener = listener;
            mBundle = args;
            LoaderManager loaderManager = activity.getSupportLoaderManager();
            // Destroying first forces a new loader with the new Bundle rather than reusing an
            // existing one under ID_LOGIN.
            loaderManager.destroyLoader(Constants.ID_LOGIN);
            loaderManager.initLoader(Constants.ID_LOGIN, mBundle, this);
        }
    }

    /**
     * Returns null when either credential is null. Otherwise it stores both credentials as a side
     * effect, even if sendRequest is never called.
     */
    public Bundle createLoginRequest(Context context, String userName, String password){
        if(userName != null && password != null) {
            final String[] names = context.getResources().getStringArray(R.array.login_pram_name);
            final String[] values = new String[names.length];

            for (int i = 0; i < names.length; ++i) {
                switch (i) {
                    case 0:
                        values[i] = userName;
                        break;
                    case 1:
                        values[i] = password;
                        break;
                }
            }

            mUserName = userName;
            mPassword = password;

            Bundle bundle = new Bundle();
            bundle.putStringArray(KEY_NAME, names);
            bundle.putStringArray(KEY_VALUE, values);

            return bundle;
        }
        return null;

    }

    /**
     * user must not be null. Its name, location, email and ip fill the first four positions of
     * fb_register_pram_name in that order.
     */
    public Bundle createFbUserRegisterRequest(Context context, User user){
        final String[] names = context.getResources().getStringArray(R.array.fb_register_pram_name);
        final String[] values = new String[names.length];

        for (int i = 0; i < names.length; ++i) {
            switch (i) {
                case 0:
                    values[i] = user.getName();
                    break;
                case 1:
                    values[i] = user.getLocation();
                    break;
                case 2:
                    values[i] = user.getEmail();
                    break;
                case 3:
                    values[i] = user.getIp();
                    break;
            }
        }

        // The user stored on success is this account, not the one of an earlier login.
        mUserName = user.getEmail();
        mPassword = null;

        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_NAME, names);
        bundle.putStringArray(KEY_VALUE, values);

        return bundle;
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
            LogUtil.out(TAG, "activity: " + activity + " finish: " + (activity != null && activity.isFinishing()));
            if(activity != null && !activity.isFinishing()) {
                DialogUtil.showProgressDialog(activity, TAG);
                String[] names = null;
                String[] values = null;
                if (args != null) {
                    names = args.getStringArray(KEY_NAME);
                    values = args.getStringArray(KEY_VALUE);
                }

                // The same loader id serves both operations. Only mIsLogin tells them apart.
                if (mIsLogin) {
                    wsManager = new WSManager<String>(activity, "Userlogin", "http://webservice.example/apiUserlogin", names, values, this);
                } else {
                    wsManager = new WSManager<String>(activity, "FBUserRegisteration", "http://webservice.example/apiFBUserRegisteration", names, values, this);
                }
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
                if (data != null && !data.isEmpty()) {
                    if (!data.isEmpty()) {
                        // An empty message is taken as success, and any other message is shown in
                        // a dialog instead of logging the user in.
                        String message = Utils.getMessageResponse(activity, R.array.login_result_value, R.array.login_result_message, data);
                        if (!message.isEmpty()) {
                            DialogUtil.showDialogMessage(activity, activity.getResources().getString(R.string.dialog_title), message);
                        } else {
//                            save user info
                            User user = new User();
                            // The trimmed reply becomes the user id. For example, " 42 " gives id
                            // "42", with user name and email both set from mUserName.
                            user.setId(data.trim());
                            if(mUserName != null){
                                user.setUserName(mUserName);
                                user.setEmail(mUserName);
                            }
                            if(mPassword != null){
                                user.setPassword(mPassword);
                            }

                            WOWTVApplication.getInstance().setUser(user);
                            // Called with a null view, after the user has been stored on the
                            // application.
                            mCallbackListener.onClick(null);
                        }
                    }
                } else {
                    // Passing this as dialog listener wires the OK button to onClickButtonOK,
                    // which retries the request.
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
        // sWeak is already set here, since this dialog only appears from onLoadFinished after
        // sendRequest.
        FragmentActivity activity = sWeak.get();
        if(activity != null && !activity.isFinishing()) {
            // Resends with the kept Bundle, listener and mode, so the same credentials are sent
            // again.
            sendRequest(activity, mBundle, mCallbackListener, mIsLogin);
        }
    }

    @Override
    public void onClickButtonCancel(DialogInterface dialog, int which) {

    }


    @Override
    public void onClickView(View v) {

    }
}
