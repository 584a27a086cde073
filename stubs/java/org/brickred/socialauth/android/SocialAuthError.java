package org.brickred.socialauth.android;

/**
 * Stand-in for SocialAuth: an error of the sign-in or posting service.
 */
public class SocialAuthError extends Exception {
    public SocialAuthError(String message) {
        super(message);
    }
}
