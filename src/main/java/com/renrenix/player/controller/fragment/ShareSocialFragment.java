/*
 * Provides one share button for a social network, chosen by a label attribute in the layout XML,
 * and posts details of the playing video once the user signs in. onInflate reads the label.
 * onCreateView builds a LinearLayout, and the SocialAuthAdapter enables it with the provider whose
 * button string matches the label. When authorization completes, ResponseListener joins the title,
 * subject, link and content into a status update, and MessageListener toasts whether the post
 * succeeded. setData must be called before sign-in completes, or nothing is posted.
 */
package com.renrenix.player.controller.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrenix.player.R;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.utils.LogUtil;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ShareSocialFragment extends Fragment {
	public static final String TAG = "ShareSocialFragment";
	private SocialAuthAdapter adapter;
	private CharSequence mLabel;
	private VideoPlaying mData;

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		TypedArray a = activity.obtainStyledAttributes(attrs,
				R.styleable.FragmentArguments);
		// Index 0 of the FragmentArguments styleable. getText gives null when the attribute is
		// absent, and then no provider is added.
		mLabel = a.getText(0);
		a.recycle();
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(VideoPlaying data) {
		this.mData = data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LinearLayout ln = new LinearLayout(getActivity());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		ln.setLayoutParams(layoutParams);

		adapter = new SocialAuthAdapter(new ResponseListener());
		if (mLabel != null) {
			// If the label matches none of the four button strings, the adapter gets no provider.
			if (mLabel.equals(getString(R.string.share_button_facebook))) {
				adapter.addProvider(Provider.FACEBOOK, R.drawable.facebook);
			} else if (mLabel.equals(getString(R.string.share_button_twitter))) {
				adapter.addProvider(Provider.TWITTER, R.drawable.twitter);
			} else if (mLabel.equals(getString(R.string.share_button_googleplus))) {
				adapter.addProvider(Provider.GOOGLEPLUS,
						R.drawable.ic_button_google_plus_off);
			} else if (mLabel.equals(getString(R.string.share_button_linkedin))) {
				adapter.addProvider(Provider.LINKEDIN, R.drawable.linkedin);
			}
		}

		// Callback URLs for Twitter and Google+ are registered whether or not that provider was
		// added.
		adapter.addCallBack(Provider.TWITTER,
				"http://www.media-callback.example/demo/callback.do");
		adapter.addCallBack(Provider.GOOGLEPLUS,
				"https://www.media-callback.example/oauth2callback");
		adapter.enable(ln);
		return ln;
	}

	public void signOut() {
		// Any exception, including one raised while adapter is still null before onCreateView, is
		// swallowed, so signOut does not propagate it.
		try {
			if (mLabel != null) {
				// The provider name passed to signOut is chosen by the same label comparison used
				// in onCreateView.
				if (mLabel.equals(getString(R.string.share_button_facebook))) {
					adapter.signOut(getActivity(), "facebook");
				} else if (mLabel.equals(getString(R.string.share_button_twitter))) {
					adapter.signOut(getActivity(), "twitter");
				} else if (mLabel.equals(getString(R.string.share_button_googleplus)))  {
					adapter.signOut(getActivity(), "googleplus");
				} else if (mLabel.equals(getString(R.string.share_button_linkedin))) {
					adapter.signOut(getActivity(), "linkedin");
				}
			}
		} catch (Exception e) {

		}
	}

	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			if (mData != null) {
				// String.valueOf turns a null title into "null", and append does the same for the
				// other null parts. For example, title "Match", subject "Sports", link L and
				// content C become "Match\nSports\nL\nC".
				StringBuilder sb = new StringBuilder(String.valueOf(mData.getTitle())).append("\n").append(mData.getSubject()).append("\n").append(mData.getLink()).append("\n").append(mData.getContent());
				String sbShare = sb.toString();
				LogUtil.out(TAG, "message Post: " + sbShare);
				adapter.updateStatus(sbShare, new MessageListener(), false);
				// The provider name comes from the bundle the adapter passes on completion.
				String message = values.getString("provider");
				Toast.makeText(getActivity(), message + " connected",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(SocialAuthError error) {
			error.printStackTrace();
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onBack() {

		}
	}

	private final class MessageListener implements
			SocialAuthListener<Integer>
	{

		@Override
		public void onExecute(String provider, Integer status) {
			// 200, 201 and 204 count as success; any other status, such as 403, shows the failure
			// toast.
			if (status == 200 || status == 201 || status == 204)
				Toast.makeText(getActivity(), "Message posted on " + provider,
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(),
						"Message not posted on " + provider, Toast.LENGTH_LONG)
						.show();
		}

		@Override
		public void onError(SocialAuthError e) {

		}

	}
}
