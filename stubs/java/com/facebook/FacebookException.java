package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service; no registry serves it): an SDK error.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
