package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google Play services' PlusShare (no registry serves it): builds the share Intent.
 */
public class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

    public static class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);

        /**
         * The context is ignored, so the Intent names no target app, unlike the library's builder,
         * which points it at the Google+ app.
         */
        public Builder(Context context) {
        }

        public Builder setType(String type) {
            mIntent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mIntent.putExtra(EXTRA_CONTENT_URL, uri.toString());
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
