/*
 * Sends a delete-favourite SOAP call for one channel through a support-library loader and shows
 * the result as a toast. sendRequest copies the channel, builds a Bundle of user id, channel id
 * and mode, and destroys then re-initialises the loader. onCreateLoader opens a progress dialog
 * and creates a WSManager that reads replies via handlerResponse. onLoadFinished closes the
 * dialog, maps the returned code to a message, and on the success code passes the copied channel
 * to the listener's onRefresh. The weakly held activity, listener and channel are singleton state,
 * so each new request replaces the previous one's.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.controller.fragment.menu.left.IFavouriteListener;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.Constants;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class FavouriteDeleteManager implements IWSResponseListener<String>, LoaderManager.LoaderCallbacks<String> {
	public static final String TAG = FavouriteDeleteManager.class.getSimpleName();

	private static final String KEY_NAME = "KEY_NAME";
	private static final String KEY_VALUE = "KEY_VALUE";

	private static FavouriteDeleteManager sFavouriteManager;

	private static WeakReference<FragmentActivity> sWeak;

	/**
	 * This is overwritten by each sendRequest. The result is reported to whichever listener is
	 * current when it arrives.
	 */
	private IFavouriteListener mListener;

	private Channel mChannel;

	public static FavouriteDeleteManager getInstance() {
		if (sFavouriteManager == null) {
			sFavouriteManager = new FavouriteDeleteManager();
		}

		return sFavouriteManager;
	}

	public void sendRequest(FragmentActivity activity, Channel channel, IFavouriteListener listener) {
		sWeak = new WeakReference<FragmentActivity>(activity);
		mListener = listener;
		// A separate copy keeps the reported channel independent of later changes by the caller. A
		// null channel leaves it as an empty Channel.
		mChannel = new Channel();
		if (channel != null) {
			copy(channel);
		} else {
			LogUtil.out(TAG, "sendRequest : " + channel);
		}
		// A null channel produces a null bundle, and onCreateLoader then hands null name and value
		// arrays to WSManager.
		Bundle bundle = createRequest(activity, channel);
		LoaderManager loaderManager = activity.getSupportLoaderManager();
		// Destroying the loader first forces a new request. initLoader alone would reuse an
		// existing loader and ignore the new bundle.
		loaderManager.destroyLoader(Constants.ID_FAVOURITE_DELETE);
		loaderManager.initLoader(Constants.ID_FAVOURITE_DELETE, bundle, this);
	}

	private Bundle createRequest(Context context, Channel channel) {
		if (channel != null) {
			// The resource array defines the parameter order. Indexes 0 to 2 are filled below, and
			// extra names are left with null values.
			final String[] names = context.getResources().getStringArray(R.array.favourite_delete_pram_name);
			String[] values = new String[names.length];

			for (int i = 0; i < names.length; i++) {
				switch (i) {
				case 0:
					final User user = WOWTVApplication.getInstance().getCurrentUser();
					if ((user != null)) {
						values[i] = user.getId();
					} else {
						// When no user is logged in, an empty user id is sent.
						values[i] = "";
					}
					break;
				case 1:
					values[i] = channel.getId();
					break;

				case 2:
					// A null mode is sent as "0". For example, mode null becomes "0", and mode "3"
					// stays "3".
					values[i] = (channel.getMode() == null) ? "0" : channel.getMode();
					break;
				default:
					break;
				}
				LogUtil.out(TAG, "name : " + names[i] + " value: " + values[i]);
			}

			Bundle bundle = new Bundle();
			bundle.putStringArray(KEY_NAME, names);
			bundle.putStringArray(KEY_VALUE, values);

			return bundle;
		}

		return null;
	}

	@Override
	public String handlerResponse(SoapObject object) {
		// Returns the first response property as a string. A null response becomes null, which
		// onLoadFinished reports as response_null.
		return (object != null) ? object.getProperty(0).toString() : null;
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle bundle) {
		WSManager<String> wsManager = null;
		if (sWeak != null) {
			final FragmentActivity activity = sWeak.get();
			// When the activity is missing or finishing, no progress dialog is opened and null is
			// returned in place of a loader.
			if ((activity != null) && !activity.isFinishing()) {
				DialogUtil.showProgressDialog(activity, TAG);

				String[] names = null;
				String[] values = null;
				if (bundle != null) {
					names = bundle.getStringArray(KEY_NAME);
					values = bundle.getStringArray(KEY_VALUE);
				}

				wsManager = new WSManager<String>(activity, "Deletefavourite", "http://media.example/apiDeletefavourite", names, values, this);
			}
		}

		return wsManager;
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		LogUtil.out(TAG, "data : " + data);
		if (sWeak != null) {
			final FragmentActivity activity = sWeak.get();
			if ((activity != null) && !activity.isFinishing()) {
				DialogUtil.dismissProgressDialog(activity, TAG);
				String mess = null;
				if (data != null) {
					// The trimmed reply is matched against paired value and message arrays to
					// choose the toast text.
					mess = Utils.getMessageResponse(activity, R.array.favourite_delete_result_value, R.array.favourite_delete_result_message, data
							.trim());
					DialogUtil.showToast(activity, mess);
					// -100 stays when the reply does not parse as an integer, so the success test
					// fails. For example, "0\n" trims and parses to 0, while "error" keeps -100.
					int result = -100;
					try {
						result = Integer.parseInt(data.trim());
					} catch (NumberFormatException nfe) {
						// non-numeric response keeps the default status
					}
					// Only the success code leads to onRefresh with the copied channel.
					if ((result == Constants.TYPE_FAVOURITE_SUCCESS) && (mListener != null) && (mChannel != null)) {
						mListener.onRefresh(mChannel);
					}
				} else {
					mess = activity.getResources().getString(R.string.response_null);
					DialogUtil.showToast(activity, mess);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

	/**
	 * Copies seven fields individually, so any other Channel fields keep their defaults.
	 */
	private void copy(Channel channel) {
		mChannel.setDescription(channel.getDescription());
		mChannel.setFlag(channel.getFlag());
		mChannel.setId(channel.getId());
		mChannel.setImage(channel.getImage());
		mChannel.setMode(channel.getMode());
		mChannel.setTitle(channel.getTitle());
		mChannel.setUrl(channel.getUrl());
	}

}
