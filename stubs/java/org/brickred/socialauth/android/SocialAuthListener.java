package org.brickred.socialauth.android;

/**
 * Stand-in for SocialAuth: the outcome of a call made for a provider.
 */
public interface SocialAuthListener<T> {
    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}
