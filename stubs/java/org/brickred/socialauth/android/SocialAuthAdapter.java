package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SocialAuth's adapter (a sign-in and posting service; no network). enable() adds one
 * button per provider; a tap signs in to that provider at once and reports it to the
 * DialogListener. updateStatus keeps the message as posted for the signed-in provider and answers
 * 200, or reports an error when none is signed in.
 */
public class SocialAuthAdapter {

    public enum Provider {
        FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private static final List<String> POSTED = new ArrayList<String>();

    private final DialogListener mListener;
    private final List<Provider> mProviders = new ArrayList<Provider>();
    private final List<Integer> mImages = new ArrayList<Integer>();
    private Provider mSignedIn;

    public SocialAuthAdapter(DialogListener listener) {
        mListener = listener;
    }

    public void addProvider(Provider provider, int imageResource) {
        mProviders.add(provider);
        mImages.add(imageResource);
    }

    /**
     * The callback is ignored here; SocialAuth keeps it as the address the provider returns to
     * after sign-in.
     */
    public void addCallBack(Provider provider, String callBack) {
    }

    public void enable(LinearLayout layout) {
        Context context = layout.getContext();
        for (int i = 0; i < mProviders.size(); i++) {
            final Provider provider = mProviders.get(i);
            ImageButton button = new ImageButton(context);
            button.setImageResource(mImages.get(i));
            button.setContentDescription(provider.toString());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap signs in at once, with no dialog or network; SocialAuth opens the
                    // provider's sign-in page instead.
                    mSignedIn = provider;
                    Bundle values = new Bundle();
                    values.putString("provider", provider.toString());
                    mListener.onComplete(values);
                }
            });
            layout.addView(button);
        }
    }

    public boolean signOut(Context context, String providerName) {
        boolean wasSignedIn = mSignedIn != null && mSignedIn.toString().equals(providerName);
        if (wasSignedIn) {
            mSignedIn = null;
        }
        return wasSignedIn;
    }

    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
        if (mSignedIn == null) {
            listener.onError(new SocialAuthError("Not signed in"));
        } else {
            POSTED.add(mSignedIn + ": " + message);
            listener.onExecute(mSignedIn.toString(), 200);
        }
    }

    /** Every status posted through any adapter, as "provider: message". */
    public static List<String> getPostedStatuses() {
        return POSTED;
    }
}
