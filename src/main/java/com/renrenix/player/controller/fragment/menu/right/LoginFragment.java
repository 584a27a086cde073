/*
 * Runs the account panel of the right menu: one inflated view holds a login form, a registration
 * form and a logout screen, and showLogin decides which is visible. Email login goes through
 * LoginApi and registration through RegisterApi. Both run asynchronously behind the HomeActivity
 * progress dialog, and their replies come back through the ServiceListener fields. Facebook login
 * first fetches the user through the Facebook helper, then sends a register request built from
 * that user through LoginManager. A successful login stores a User on the application object,
 * which showLogin later reads. All view fields are looked up in onActivityCreated and must be set
 * before any listener or showLogin runs.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.raldara.appframework.ServiceListener;
import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.api.LoginApi;
import com.renrenix.player.api.RegisterApi;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.dialog.IOnDialogListener;
import com.renrenix.player.controller.fragment.menu.left.MenuLeftFragment;
import com.renrenix.player.model.controller.Facebook;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.webservices.manager.LoginManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Utils;

public class LoginFragment extends ContainerFragment {

    // Log.
    private static final String TAG = LoginFragment.class.getSimpleName();

    // ROOT.
    private RelativeLayout mRlLogoutRoot;

    /**
     * The login and register forms sit in separate scroll views; showLogin keeps at most one of
     * them visible.
     */
    private ScrollView mScrollViewLogin;
    private ScrollView mScrollViewRegister;

    // LOGIN.
    private EditText mEdLoginEmail;
    private EditText mEdLoginPassword;

    // REGISTER.
    private EditText mEdRegisterEmail;
    private EditText mEdRegisterPassword;

    // CHECKBOX.
    private CheckBox mCheckBox;

    // BUTTON.
    private Button mBtnLogin;
    private Button mBtnLoginFacebook;
    private Button mBtnLogout;
    private Button mBtnRegister;

    // BUTTON HEADER.
    private Button mBtnHeaderLogin;
    private Button mBtnHeaderRegister;

    // Screen types for showLogin.
    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_LOGIN = 2;
    private static final int TYPE_LOGOUT = 3;

    /**
     * Called with the user returned by the Facebook request. That user becomes a register request,
     * and mCallbackListener is handed over as its callback.
     */
    private final Facebook.OnFacebookListener mFacebookListener = new Facebook.OnFacebookListener() {
        @Override
        public void onResponseUser(User user) {
            LoginManager.getInstance().sendRequest(getActivity(),
                    LoginManager.getInstance().createFbUserRegisterRequest(getActivity(), user), mCallbackListener, false);
        }
    };

    private final View.OnClickListener mHeaderLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a user is logged in, so the header cannot replace the logout screen
            // with the login form.
            if (!Utils.checkLogin(false))
                showLogin(TYPE_LOGIN);
        }
    };
    private final View.OnClickListener mHeaderRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No login check is needed here, because the logout screen hides this header button.
            showLogin(TYPE_REGISTER);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every view must be found before showLogin runs at the end, since each of its branches
        // touches these fields.
        View view = getView();

        mRlLogoutRoot = (RelativeLayout) view.findViewById(R.id.login_logout_root);

        mScrollViewLogin = (ScrollView) view.findViewById(R.id.login_login_root);
        mScrollViewRegister = (ScrollView) view.findViewById(R.id.login_register_root);

        mCheckBox = (CheckBox) view.findViewById(R.id.login_register_checkbox);

        mEdLoginEmail = (EditText) view.findViewById(R.id.login_login_edittext_email);
        mEdLoginPassword = (EditText) view.findViewById(R.id.login_login_edittext_password);

        mEdRegisterEmail = (EditText) view.findViewById(R.id.login_register_edittext_email);
        mEdRegisterPassword = (EditText) view.findViewById(R.id.login_register_edittext_password);

        mBtnLogin = (Button) view.findViewById(R.id.login_login_button);
        mBtnLogin.setOnClickListener(mLoginListener);

        mBtnLoginFacebook = (Button) view.findViewById(R.id.login_facebook_button);
        mBtnLoginFacebook.setOnClickListener(mLoginFacebookListener);

        mBtnLogout = (Button) view.findViewById(R.id.login_logout_button);
        mBtnLogout.setOnClickListener(mLogOutListener);

        mBtnRegister = (Button) view.findViewById(R.id.login_register_button);
        mBtnRegister.setOnClickListener(mRegisterListener);

        mBtnHeaderLogin = (Button) view.findViewById(R.id.login_header_button_login);
        mBtnHeaderLogin.setOnClickListener(mHeaderLoginListener);

        mBtnHeaderRegister = (Button) view.findViewById(R.id.login_header_button_register);
        mBtnHeaderRegister.setOnClickListener(mHeaderRegisterListener);

        // Logged-in users start on the logout screen; everyone else starts on the login form.
        if (Utils.checkLogin(false)) showLogin(TYPE_LOGOUT);
        else showLogin(TYPE_LOGIN);
    }

    private final View.OnClickListener mLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent unless both fields hold text. Email and password go out exactly as
            // typed, without the trimming that registration applies.
            if (isCheckLoginValue()) {
                ((HomeActivity) getActivity()).showDialog();

                LoginApi login = new LoginApi(getActivity());
                login.setEmailId(mEdLoginEmail.getText().toString()).setPassword(mEdLoginPassword.getText().toString()).runAsync(loginDetailListener);
            }
        }
    };


    // The replies go to the current home screen, as this page may have been left or made again
    // while the request ran; only an attached page is updated.
    private ServiceListener<LoginApi> loginDetailListener = new ServiceListener<LoginApi>() {

        @Override
        public void onComplete(LoginApi response) {
            // The dialog is closed for every reply; an invalid reply shows nothing else.
            HomeActivity.getInstance().dismissDialog();

            if (response.getResponce().isValid()) {

                // Code 1 is a successful login, and code 3 carries a server message to show as a
                // toast. Any other code only closes the dialog.
                if (response.getLoginDetail().getCode() == 1) {

                    User user = new User();
                    user.setUserName(response.getLoginDetail().getName());
                    user.setEmail(response.getLoginDetail().getEmail());
                    user.setPassword(response.getLoginDetail().getPassword());
                    // This stored user is what showLogin later reads to refill the password field.
                    WOWTVApplication.getInstance().setUser(user);

                    HomeActivity.getInstance().showToast("Login Successful");

                    mEdLoginEmail.setText("");
                    mEdLoginPassword.setText("");
                    // The fields are cleared in every case, but the screen switch needs the
                    // fragment to be attached because showLogin reads resources.
                    if (isAdded()) showLogin(TYPE_LOGOUT);
                }
                else if (response.getLoginDetail().getCode() == 3)
                    HomeActivity.getInstance().showToast(response.getLoginDetail().getResult());
            }

        }
    };

    private final View.OnClickListener mLoginFacebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Facebook.getInstance().request(getActivity(), mFacebookListener, Facebook.TYPE_LOGIN);
        }
    };

    private final View.OnClickListener mLogOutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logout takes effect only after the user confirms in the dialog; cancel and view
            // clicks do nothing.
            DialogUtil.showDialogMessage(getActivity(),
                    getString(R.string.dialog_title),
                    getString(R.string.logout_dialog_message),
                    new IOnDialogListener() {
                        @Override
                        public void onClickView(View view) {
                        }

                        @Override
                        public void onClickButtonOK(DialogInterface dialog, int which) {
                            // showLogin runs before the user is cleared, so it still finds the
                            // stored user and refills the login password field from it.
                            showLogin(TYPE_LOGIN);
                            WOWTVApplication.getInstance().setUser(null);
                        }

                        @Override
                        public void onClickButtonCancel(DialogInterface dialog, int which) {
                        }
                    });
        }
    };

    /**
     * Passed to LoginManager with the Facebook register request. It moves the panel to the logout
     * screen and selects the favourites tab in the left menu.
     */
    private final View.OnClickListener mCallbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLogin(TYPE_LOGOUT);

            MenuLeftFragment.getInstance().clickFavouriteTab();
        }
    };

    private final View.OnClickListener mRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The form rules are checked first, then the terms checkbox must be ticked. Only then
            // is the request sent, with trimmed email and password and the fixed name "firstname".
            if (isCheckRegisterValue()) {
                if (!mCheckBox.isChecked()) {
                    DialogUtil.showDialogMessage(getActivity(),
                            getString(R.string.dialog_title),
                            getString(R.string.register_error_check));
                } else {
                    ((HomeActivity) getActivity()).showDialog();

                    RegisterApi register = new RegisterApi(getActivity());
                    register.setEmailId(mEdRegisterEmail.getText().toString().trim()).setPassword(mEdRegisterPassword.getText().toString().trim()).setName("firstname").runAsync(registerListener);
                }
            }
        }
    };

    private ServiceListener<RegisterApi> registerListener = new ServiceListener<RegisterApi>() {

        @Override
        public void onComplete(RegisterApi response) {
            // The register screen stays open whatever the code returned; any valid reply shows the
            // server message as a toast.
            HomeActivity.getInstance().dismissDialog();
            if (response.getResponce().isValid()) {

                // Code 1 also clears both fields and unticks the checkbox, so a second sign-up
                // needs fresh input and a fresh tick.
                if (response.getRegisterValues().getCode() == 1) {
                    DialogUtil.showToast(HomeActivity.getInstance(), response.getRegisterValues().getMessage());
                    mEdRegisterEmail.setText("");
                    mEdRegisterPassword.setText("");
                    mCheckBox.setChecked(false);
                } else {
                    DialogUtil.showToast(HomeActivity.getInstance(), response.getRegisterValues().getMessage());
                }
            }
        }
    };

    private boolean isCheckLoginValue() {
        boolean isCheck = true;

        if (mEdLoginEmail.getText().toString().length() <= 0 && mEdLoginPassword.getText().toString().length() <= 0) {
            isCheck = false;
            DialogUtil.showDialogMessage(getActivity(), getString(R.string.dialog_title), getString(R.string.login_error_fill));
        } else if (mEdLoginEmail.getText().toString().length() <= 0) {
            isCheck = false;
            DialogUtil.showDialogMessage(getActivity(), getString(R.string.dialog_title), getString(R.string.login_error_email));
        } else if (mEdLoginPassword.getText().toString().length() <= 0) {
            isCheck = false;
            DialogUtil.showDialogMessage(getActivity(), getString(R.string.dialog_title), getString(R.string.login_error_password));
        }

        return isCheck;
    }

    private boolean isCheckRegisterValue() {
        boolean isCheck = true;

        // Both fields empty gets its own message; otherwise the first failing rule below picks the
        // message, and a single dialog is shown.
        if (mEdRegisterEmail.getText().toString().length() <= 0 && mEdRegisterPassword.getText().toString().length() <= 0) {
            isCheck = false;
            DialogUtil.showDialogMessage(getActivity(), getString(R.string.dialog_title), getString(R.string.register_error_fill));
        } else {
            String message = "";

            if (mEdRegisterEmail.getText().toString().length() <= 0) {
                isCheck = false;
                message = getString(R.string.register_error_email);
            } else if (!mEdRegisterEmail.getText().toString().contains("@")) {
                isCheck = false;
                message = getString(R.string.register_error_email_error);
            } else if (mEdRegisterPassword.getText().toString().length() <= 0) {
                isCheck = false;
                message = getString(R.string.register_error_password);
            } else if (mEdRegisterPassword.getText().toString().trim().length() < 6) {
                isCheck = false;
                message = getString(R.string.register_error_password_minimum);
            }

            if (!isCheck)
                DialogUtil.showDialogMessage(getActivity(), getString(R.string.dialog_title), message);
        }

        return isCheck;
    }

    /**
     * The header marks the active tab: the active button gets the gray_transparent background with
     * green text, and the other gets the tab background with gray text. A type other than the
     * three constants changes nothing.
     */
    private void showLogin(int type) {
        LogUtil.out(TAG, "type = " + type);

        User user;
        switch (type) {
            case TYPE_LOGIN:
                user = WOWTVApplication.getInstance().getCurrentUser();
                if (user != null) mEdLoginPassword.setText(user.getPassword());

                mBtnHeaderLogin.setClickable(true);
                mBtnHeaderLogin.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                mBtnHeaderLogin.setTextAppearance(getActivity(), R.style.st_text_green_light_4);
                mBtnHeaderRegister.setBackgroundColor(getResources().getColor(R.color.color_bg_tab));
                mBtnHeaderRegister.setTextAppearance(getActivity(), R.style.st_text_gray_4);
                mBtnHeaderRegister.setVisibility(View.VISIBLE);

                mScrollViewLogin.setVisibility(View.VISIBLE);
                mScrollViewRegister.setVisibility(View.GONE);

                mRlLogoutRoot.setVisibility(View.GONE);
                break;
            case TYPE_REGISTER:
                mBtnHeaderLogin.setClickable(true);
                mBtnHeaderLogin.setBackgroundColor(getResources().getColor(R.color.color_bg_tab));
                mBtnHeaderLogin.setTextAppearance(getActivity(), R.style.st_text_gray_4);
                mBtnHeaderRegister.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                mBtnHeaderRegister.setTextAppearance(getActivity(), R.style.st_text_green_light_4);
                mBtnHeaderRegister.setVisibility(View.VISIBLE);

                mScrollViewLogin.setVisibility(View.GONE);
                mScrollViewRegister.setVisibility(View.VISIBLE);

                mRlLogoutRoot.setVisibility(View.GONE);
                break;
            // The logout screen hides both forms, makes the login header unclickable and removes
            // the register header. The hidden login password field is still refilled from the
            // stored user.
            case TYPE_LOGOUT:
                user = WOWTVApplication.getInstance().getCurrentUser();
                if (user != null) mEdLoginPassword.setText(user.getPassword());

                mRlLogoutRoot.setVisibility(View.VISIBLE);

                mBtnHeaderLogin.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                mBtnHeaderLogin.setTextAppearance(getActivity(), R.style.st_text_green_light_4);
                mBtnHeaderLogin.setClickable(false);
                mBtnHeaderRegister.setVisibility(View.GONE);

                mScrollViewLogin.setVisibility(View.GONE);
                mScrollViewRegister.setVisibility(View.GONE);

                break;
        }
    }
}
