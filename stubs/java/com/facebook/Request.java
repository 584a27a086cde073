package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3's Graph request, with no network: executing a request records
 * it in the sent list and answers on the main thread. "me" answers with the user handed to
 * setSignedInUser, or with an error when none was; a request on a session that is not open fails.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final List<Request> SENT = new ArrayList<Request>();
    private static GraphUser sSignedInUser;

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(response.getError() == null ? sSignedInUser : null, response);
            }
        });
    }

    /** The account the sign-in service reports for "me"; set by the caller's own test. */
    public static void setSignedInUser(GraphUser user) {
        sSignedInUser = user;
    }

    public static List<Request> getSentRequests() {
        return SENT;
    }

    public String getGraphPath() {
        return mGraphPath;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    /**
     * Unlike the SDK, whose executeAsync sends the request over HTTP and returns a
     * RequestAsyncTask, this stub returns nothing, keeps the request in a static list and posts a
     * made-up answer to the main looper.
     */
    public void executeAsync() {
        SENT.add(this);
        final Response response;
        if (mSession == null || !mSession.isOpened()) {
            response = new Response(null, new FacebookRequestError("Session is not open"));
        } else if ("me".equals(mGraphPath)) {
            response = sSignedInUser == null ? new Response(null, new FacebookRequestError("No signed-in user"))
                    : new Response(sSignedInUser, null);
        } else {
            response = new Response(null, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }
}
