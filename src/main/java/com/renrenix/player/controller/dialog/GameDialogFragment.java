/*
 * Shows a web game full screen in a landscape dialog, loaded from a URL passed to newInstance. The
 * URL travels through the fragment arguments: newInstance stores it, onCreate reads it back, and
 * every later step checks it for null. When a URL is present, onCreateView inflates the game
 * layout, and onActivityCreated pauses the home screen video, wires the close button and loads the
 * page into the WebView. onDestroyView stops any load still in progress.
 */
package com.renrenix.player.controller.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.utils.LogUtil;

public class GameDialogFragment extends DialogFragment {

	/**
	 * Argument key shared by newInstance, which writes the URL, and onCreate, which reads it back.
	 */
	private static final String KEY = "GameDialogFragment";
	private static final String TAG = GameDialogFragment.class.getSimpleName();
	private Button mButtonClose;
	private WebView mWebView;
	private String mUrl;

	public static GameDialogFragment newInstance(String url) {
		GameDialogFragment frag = new GameDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY, url);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onActivityCreated requests it again.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// mUrl stays null when no arguments were set. onCreateView then falls back to the base
			// view, and onActivityCreated skips all setup.
			mUrl = bundle.getString(KEY);
		}
		LogUtil.out(TAG, "url = " + mUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mUrl != null ? inflater.inflate(R.layout.dialog_game, container,
				false) : super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (mUrl != null) {
			// The home screen video is paused before the game is shown, so both do not play at
			// once.
			HomeActivity.getInstance().pauseVideo();
			View view = getView();
			mButtonClose = (Button) view
					.findViewById(R.id.dialog_game_button_close);
			// Close ends the game: the dialog and the activity showing it.
			mButtonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss removes only the dialog, so finish is also needed to leave the
					// hosting activity.
					dismiss();
					getActivity().finish();
				}
			});
			mWebView = (WebView) view.findViewById(R.id.dialog_game_webview);
			load();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mWebView is null when the URL was null, because it is only assigned inside the URL
		// branch of onActivityCreated.
		if (mWebView != null) {
			mWebView.stopLoading();
		}
		LogUtil.out(TAG, "onDestroyView");
	}

	private void load() {
		// JavaScript is turned on because it is off by default in a WebView. The WebChromeClient
		// gives the page browser-side handling such as alerts and progress.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// trim drops leading and trailing whitespace, so a URL stored with a trailing space or
		// newline still loads.
		mWebView.loadUrl(mUrl.trim());
	}

}
