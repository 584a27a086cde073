package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3's feed dialog (no network): shows the story's name with Share
 * and Cancel. Share reports a new post id; Cancel or Back reports a cancellation.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static int sPostCount;

    WebDialog(Context context, Bundle params, final OnCompleteListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(params.getString("name"));
        root.addView(name);
        Button share = new Button(context);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                // The post id is made up from a counter (post_1, post_2 and so on), not one the
                // service would return for a published story.
                values.putString("post_id", "post_" + (++sPostCount));
                setOnCancelListener(null);
                dismiss();
                listener.onComplete(values, null);
            }
        });
        root.addView(share);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        root.addView(cancel);
        setContentView(root);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onComplete(null, new FacebookOperationCanceledException("User canceled"));
            }
        });
    }

    public static class FeedDialogBuilder {
        private final Context mContext;
        private final Bundle mParams;
        private OnCompleteListener mListener;

        /**
         * The session is ignored here, whereas the SDK's builder takes the application id and
         * token from it and rejects a session that is not open.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            mContext = context;
            mParams = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mContext, mParams, mListener);
        }
    }
}
