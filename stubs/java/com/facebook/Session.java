package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3's Session (a sign-in service; no network). Opening it, or asking
 * for more permissions, starts the sign-in screen for a result; the activity hands that result back
 * through onActivityResult, which opens the session with what was asked for when the result is OK.
 */
public class Session {
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
    /** Action of the Intent the sign-in screen is started with. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session sActiveSession;

    private SessionState mState = SessionState.CREATED;
    private final List<String> mPermissions = new ArrayList<String>();
    private List<String> mRequested = new ArrayList<String>();
    private StatusCallback mCallback;

    Session(String applicationId) {
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(mPermissions);
    }

    public void openForRead(OpenRequest request) {
        mState = SessionState.OPENING;
        mCallback = request.mCallback;
        authorize(request.mActivity, new ArrayList<String>());
    }

    /**
     * The SDK throws when new permissions are asked for on a session that is not open; this stub,
     * in both methods, starts the sign-in screen in any state.
     */
    public void requestNewReadPermissions(NewPermissionsRequest request) {
        authorize(request.mActivity, request.mPermissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        authorize(request.mActivity, request.mPermissions);
    }

    private void authorize(Activity activity, List<String> permissions) {
        mRequested = permissions;
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            return false;
        }
        Exception exception = null;
        if (resultCode == Activity.RESULT_OK) {
            mPermissions.addAll(mRequested);
            mState = mState.isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED;
        } else {
            exception = new FacebookOperationCanceledException("Login was cancelled");
            if (!mState.isOpened()) {
                mState = SessionState.CLOSED_LOGIN_FAILED;
            }
        }
        if (mCallback != null) {
            mCallback.call(this, mState, exception);
        }
        return true;
    }

    /**
     * The SDK reports the close to the status callback, but this stub only clears the permissions
     * and sets CLOSED, without calling anything.
     */
    public void closeAndClearTokenInformation() {
        mPermissions.clear();
        mState = SessionState.CLOSED;
    }

    public static class Builder {
        private String mApplicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(mApplicationId);
        }
    }

    public static class OpenRequest {
        private final Activity mActivity;
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
            mActivity = activity;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final Activity mActivity;
        private final List<String> mPermissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mActivity = activity;
            mPermissions = permissions;
        }
    }
}
