package com.facebook;

/**
 * Stand-in for the Facebook SDK 3: why a Graph request failed.
 */
public class FacebookRequestError {
    private final String mErrorMessage;

    public FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
