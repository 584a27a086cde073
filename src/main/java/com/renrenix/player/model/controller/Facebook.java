/*
 * Drives a shared Facebook session for three actions: fetching the user's profile, posting a like
 * of the current video's link, and opening a feed dialog to share it. request records the
 * activity, listener and action type, then either runs the action at once on an open session or
 * starts a login and marks a request as pending. When the activity result arrives,
 * onActivityResult passes it to the session and, if the request is still pending and the session
 * is open, runs the same action again. An action that lacks its permission asks for it and
 * returns, so the retry also arrives through onActivityResult. The pending flag can be saved to
 * and restored from a Bundle.
 */
package com.renrenix.player.model.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Facebook {
	private static final String PENDING_REQUEST_BUNDLE_KEY = "com.wowtv.player.model.controller:PendingRequest";
	private static final List<String> PERMISSIONS_PUBLIC = Arrays.asList("publish_actions");
	private static final List<String> PERMISSIONS_EMAIL = Arrays.asList("email");
	private static final String TAG = "LoginFacebook";
	public static final String TAG_PROGRESS = "TAG_LoginFacebookFragment_PROGRESS";
	/**
	 * Action codes for mType, used by request and onActivityResult to decide which action to run.
	 */
	public static final int TYPE_LOGIN = 10;
	public static final int TYPE_LIKE = 11;
	public static final int TYPE_SHARE = 12;
	private boolean mIsStart;
	private FragmentActivity mActivity;
	private Session mSession;
	private OnFacebookListener mListener;
	private int mType = TYPE_LOGIN;
	private static final Facebook INSTANCE = new Facebook();
	/**
	 * Set when a login starts and cleared only after a like is sent, so a profile fetch or share
	 * leaves it set and a later activity result can run the action again.
	 */
	private boolean pendingRequest;
	/**
	 * Must be set through setData before a like or share, since both read the link and other
	 * fields from it.
	 */
	private VideoPlaying mData;

	public Facebook() {
	}

	public static Facebook getInstance() {
		return INSTANCE;
	}

	public void clearFlag() {
		mIsStart = false;
	}

	public boolean isStarted() {
		return mIsStart;
	}

	public void setData(VideoPlaying data) {
		this.mData = data;
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// If the key is absent, the current value is kept as the default.
		pendingRequest = savedInstanceState.getBoolean(PENDING_REQUEST_BUNDLE_KEY, pendingRequest);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(PENDING_REQUEST_BUNDLE_KEY, pendingRequest);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The action runs again only when the session accepted the result as its own and the
		// request is still pending.
		if (mSession.onActivityResult(mActivity, requestCode, resultCode, data)) {
			if (pendingRequest && mSession.getState().isOpened()) {
				switch (mType) {
				case TYPE_LOGIN:
					getInfo();
					break;
				case TYPE_LIKE:
					like();
					break;
				case TYPE_SHARE:
					publishFeedDialog();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Opens the session for read access; if the status callback reports an exception, the field is
	 * replaced with a fresh or active session so a later request can try again.
	 */
	private void loginFacebook() {
		Session.StatusCallback callback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (exception != null) {
					mSession = createSession();
				}
			}
		};
		pendingRequest = true;
		try {
			mSession.openForRead(new Session.OpenRequest(mActivity).setCallback(callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the active session unless there is none or it is closed; otherwise it builds a new
	 * one with the application id from resources and makes it active.
	 */
	private Session createSession() {
		Session activeSession = Session.getActiveSession();
		if (activeSession == null || activeSession.getState().isClosed()) {
			activeSession = new Session.Builder(mActivity).setApplicationId(mActivity.getString(R.string.applicationId)).build();
			Session.setActiveSession(activeSession);
		}
		return activeSession;
	}

	public void request(FragmentActivity activity, OnFacebookListener listener, int type) {
		mActivity = activity;
		mListener = listener;
		mType = type;
		mIsStart = true;
		// The session is kept across calls, so only the first request, or one after a login
		// failure, creates it.
		if (mSession == null) {
			mSession = createSession();
		}
		if (mSession.isOpened()) {
			switch (mType) {
			case TYPE_LOGIN:
				getInfo();
				break;
			case TYPE_LIKE:
				like();
				break;
			case TYPE_SHARE:
				publishFeedDialog();
				break;
			default:
				break;
			}
		} else {
			loginFacebook();
		}
	}

	private void like() {
		// Without the publish permission, it asks for that permission and returns without posting;
		// the like is sent on a later pass through onActivityResult.
		List<String> permissions = Session.getActiveSession().getPermissions();
		if (!isSubsetOf(PERMISSIONS_PUBLIC, permissions)) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivity, PERMISSIONS_PUBLIC);
			mSession.requestNewPublishPermissions(newPermissionsRequest);
			return;
		}
		Bundle params = new Bundle();
		params.putString("object", mData.getLink());
		// A batch with a single Graph path, so the loop adds one POST request, whose callback only
		// logs the response and any error.
		String[] requestIds = new String[] { "me/og.likes" };
		RequestBatch requests = new RequestBatch();
		for (String requestId : requestIds) {
			LogUtil.out(TAG, "requestId : " + requestId);
			requests.add(new Request(mSession, requestId, params, HttpMethod.POST, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					LogUtil.out(TAG, response.toString());
					if (error != null) {
						LogUtil.out(TAG, "Error: " + error.getErrorMessage());
					}
				}
			}));
		}
		pendingRequest = false;
		requests.executeAsync();
	}

	private void getInfo() {
		LogUtil.out(TAG, "getInfo");
		List<String> permissions = Session.getActiveSession().getPermissions();
		for (String per : permissions) {
			LogUtil.out(TAG, "per: " + per);
		}
		// Without the email permission, it asks for it and returns; the profile is fetched on a
		// later pass.
		if (!isSubsetOf(PERMISSIONS_EMAIL, permissions)) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivity, PERMISSIONS_EMAIL);
			mSession.requestNewReadPermissions(newPermissionsRequest);
			return;
		}
		Request.newMeRequest(mSession, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					LogUtil.out("getInfo", user.toString());
					User info = new User();
					String url = "http://graph.facebook.com/" + user.getId() + "/picture";
					info.setId(user.getId());
					// If the profile map has no email entry, the call throws and the username is
					// used instead.
					try {
						info.setEmail(user.asMap().get("email").toString());
					} catch (Exception e) {
						try {
							info.setEmail(user.getUsername());
						} catch (Exception e2) {
						}
						LogUtil.out(TAG, "Email error: " + e.getMessage());
					}
					// The user name is the email unless that is null or blank; an email of "  ",
					// for example, makes it the Facebook username.
					info.setUserName((info.getEmail() == null || info.getEmail().trim().equals("")) ? user.getUsername() : info.getEmail());
					info.setName(user.getName());
					info.setUrl(url);
					info.setLocation(user.asMap().get("locale").toString());
					try {
						info.setIp(NetworkUtil.getIpAddress(mActivity));
					} catch (Exception e) {
						LogUtil.out(TAG, "Ip error: " + e.getMessage());
					}
					// The user is stored on the application even when the listener is skipped
					// because the activity is finishing.
					WOWTVApplication.getInstance().setUser(info);
					if (!mActivity.isFinishing()) {
						mListener.onResponseUser(info);
					}
				}
			}
		}).executeAsync();
	}

	private void publishFeedDialog() {
		// Every field of the feed story is taken from mData.
		Bundle params = new Bundle();
		params.putString("name", mData.getTitle());
		params.putString("caption", mData.getSubject());
		params.putString("description", mData.getContent());
		params.putString("link", mData.getLink());
		params.putString("picture", mData.getImg());

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity, Session.getActiveSession(), params))
		.setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// A missing post_id with no error means the dialog was closed through its cancel
				// button.
				if (error == null) {
					// When the story is posted, echo the success
					// and the post Id.
					final String postId = values.getString("post_id");
					if (postId != null) {
						Toast.makeText(mActivity, "Posted story, id: " + postId, Toast.LENGTH_SHORT).show();
					} else {
						// User clicked the Cancel button
						Toast.makeText(mActivity.getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
					}
				} else if (error instanceof FacebookOperationCanceledException) {
					// User clicked the "x" button
					Toast.makeText(mActivity.getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
				} else {
					// Generic, ex: network error
					Toast.makeText(mActivity.getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
				}
			}

		}).build();
		feedDialog.show();
	}

	/**
	 * Returns true when every item of subset is in superset, so an empty subset always counts as
	 * granted.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public interface OnFacebookListener {

		void onResponseUser(User data);
	}
}
