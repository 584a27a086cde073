package org.brickred.socialauth.android;

import android.os.Bundle;

/**
 * Stand-in for SocialAuth (a sign-in and posting service; no registry serves it): the outcome of
 * signing in to a provider.
 */
public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
