/*
 * Reports video playback events to a SOAP tracking service through the support loader framework
 * and keeps the track id the service returns. sendRequest remembers the activity, resets the track
 * id when the mode is "Playing", builds the parameter Bundle and restarts the loader.
 * createRequest builds parameters only for a logged-in user with a real id, and sends the stored
 * mTrackId with them. The reply comes back as a string, and onLoadFinished stores it as the next
 * mTrackId, so each later report carries the id returned for the one before.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Constants;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class TrackVideoManager implements IWSResponseListener<String>,
		LoaderManager.LoaderCallbacks<String> {

	public static final String TAG = TrackVideoManager.class.getSimpleName();
	private static TrackVideoManager sTrackVideoManager = null;
	private static WeakReference<FragmentActivity> sWeak;
	private static final String KEY_NAME = "KEY_NAME";
	private static final String KEY_VALUE = "KEY_VALUE";
	/**
	 * Carries the id from one report's reply into the next report; it stays null until a "Playing"
	 * request or a reply sets it.
	 */
	private String mTrackId = null;

    public static TrackVideoManager getInstance() {
    	if (sTrackVideoManager == null) {
    		sTrackVideoManager = new TrackVideoManager();
        }
        return sTrackVideoManager;
    }

	public void sendRequest(FragmentActivity activity, String mode, String id) {
		if (activity != null) {
			sWeak = new WeakReference<FragmentActivity>(activity);
		}
		// if mode is Playing, set default mTrackId = 0
		if (mode != null && mode.equals("Playing")) {
			mTrackId = "0";
		}
		Bundle args = createRequest(activity, mode, id);
		LoaderManager lm = activity.getSupportLoaderManager();
		// Destroying first makes initLoader build a new loader with these args instead of reusing
		// the old one.
		lm.destroyLoader(Constants.ID_TRACKVIDEO);
		lm.initLoader(Constants.ID_TRACKVIDEO, args, this);
	}
	
	private Bundle createRequest(Context context, String mode, String id) {
		Bundle args = null;
		if (mode != null && id != null) {
			String regId = null;
			User user = WOWTVApplication.getInstance().getCurrentUser();
			// A user logged in through the login API has no id, and is tracked like no user.
			if (user != null && user.getId() != null) {
				regId = user.getId().trim();
			}
			// An empty id or "0" is treated like no user, and then null args are returned.
			if (regId != null && regId.length() != 0 && !regId.equals("0")) {
				try {
					String[] names = context.getResources().getStringArray(R.array.trackvideo_pram_name);
					// Values are matched by position: user id, mode, video id, country, a null
					// slot, "0", the track id and the IP address; any further names get null.
					String[] values = new String[names.length];
					for (int i = 0; i < names.length; i++) {
						switch (i) {
						case 0:
							values[i] = regId;
							break;
						case 1:
							values[i] = mode;
							break;
						case 2:
							values[i] = id;
							break;
						case 3:
							values[i] = NetworkUtil.getCountry(context);
							break;
						case 4:
							values[i] = null;
							break;
						case 5:
							values[i] = "0";
							break;
						case 6:
							values[i] = mTrackId;
							break;
						case 7:
							String value = "";
							try {
								value = NetworkUtil.getIpAddress(context);
							} catch (Exception e) {
								e.printStackTrace();
							}
							values[i] = value;
							break;

						default:
							break;
						}
					}
					// The log reads eight entries, so fewer than eight names throws here and the
					// catch returns null args.
					LogUtil.out(TAG, values[0] + " : " + values[1] + " : " + values[2] + " : " + values[3] + " : " + values[4]
							+ " : " + values[5] + " : " + values[6] + " : " + values[7]);
					args = new Bundle();
					args.putStringArray(KEY_NAME, names);
					args.putStringArray(KEY_VALUE, values);
				} catch (Exception e) {
					args = null;
				}
			}
		}
		return args;
	}
	
	@Override
	public String handlerResponse(SoapObject obj) {
		String json = null;
		if (obj != null) {
			json = obj.getProperty(0).toString();
		}
		return json;
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		WSManager<String> loader = null;
        if (sWeak != null) {
        	FragmentActivity activity = sWeak.get();
        	if (activity != null && !activity.isFinishing()) {
        		String[] names = null;
        		String[] values = null;
        		if (args != null) {
        			names = args.getStringArray(KEY_NAME);
        			values = args.getStringArray(KEY_VALUE);
        		}
        		loader = new WSManager<String>(activity, "Trackvideo", "http://webservice.example/apiTrackvideo", names, values, this);
			}
		}
        return loader;
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		LogUtil.out(TAG, "onLoadFinished : " + data);
		if (sWeak != null) {
        	FragmentActivity activity = sWeak.get();
        	// Replies that arrive after the activity is gone or finishing leave mTrackId
        	// untouched.
        	if (activity != null && !activity.isFinishing()) {
        		if (data != null && !data.isEmpty()) {
        			try {
        				// Example: " 42 " stores "42", "-1" stores "0", and "abc" fails to parse
        				// and stores "0"; null or empty data keeps the previous id.
        				int trackKey = Integer.valueOf(data.trim());
        				if (trackKey > 0) {
        					mTrackId = data.trim();
        				} else {
        					mTrackId = "0";
        				}
					} catch (Exception e) {
						mTrackId = "0";
					}
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

}
