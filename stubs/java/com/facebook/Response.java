package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK 3: the answer to a Graph request, an object or an error.
 */
public class Response {
    private final GraphUser mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphUser graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + mGraphObject + ", error: "
                + (mError == null ? null : mError.getErrorMessage()) + "}";
    }
}
