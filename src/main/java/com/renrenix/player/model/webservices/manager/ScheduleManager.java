/*
 * Fetches a list of schedules from a SOAP web service through the support loader framework and
 * hands it to a caller's loader callbacks. sendRequest stores the caller's activity, callbacks and
 * progress flag in the shared instance, packs id, type and channel mode into a Bundle with
 * createRequest, and then restarts the loader with that Bundle. onCreateLoader builds a WSManager
 * with this object as its response listener, and handlerResponse turns the reply's first property,
 * a JSON array, into Schedule objects. onLoadFinished passes the list on to the stored callbacks
 * only while the activity is still alive.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renrenix.player.R;
import com.renrenix.player.model.entity.Schedule;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Constants;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ScheduleManager implements IWSResponseListener<List<Schedule>>,
		LoaderManager.LoaderCallbacks<List<Schedule>> {

	public static final String TAG = ScheduleManager.class.getSimpleName();
	/**
	 * Bundle keys under which createRequest stores the parameter names and values that
	 * onCreateLoader reads back.
	 */
	private static final String KEY_NAME = "KEY_NAME";
	private static final String KEY_VALUE = "KEY_VALUE";
	private static ScheduleManager sScheduleManager = null;
	/**
	 * Static, so it outlives any one caller, and weak, so a finished activity can still be
	 * collected; once it is gone, onCreateLoader and onLoadFinished do nothing.
	 */
	private static WeakReference<FragmentActivity> sWeak;
	/**
	 * Every sendRequest overwrites this, so only the latest caller gets the result of the running
	 * load.
	 */
	private LoaderManager.LoaderCallbacks<List<Schedule>> mCallbacks;
	private boolean mIsProgress;

    /**
     * Created lazily on first use; all callers share this one instance and with it mCallbacks and
     * mIsProgress.
     */
    public static ScheduleManager getInstance() {
    	if (sScheduleManager == null) {
    		sScheduleManager = new ScheduleManager();
        }
        return sScheduleManager;
    }

	public void sendRequest(FragmentActivity activity, LoaderManager.LoaderCallbacks<List<Schedule>> callback, String id, int type, String channelMode, boolean isProgress) {
		LogUtil.out(TAG, "id = " + id + " type = " + type + " mode = " + channelMode);
		// The activity of the latest call with a non-null activity is kept.
		if (activity != null) {
			sWeak = new WeakReference<FragmentActivity>(activity);
		}
		
		// The loader destroyed below takes a dialog shown for it along.
		DialogUtil.dismissProgressDialog(activity, TAG);
		mCallbacks = callback;
		mIsProgress = isProgress;
		Bundle args = createRequest(activity, id, type, channelMode);
		LoaderManager lm = activity.getSupportLoaderManager();
		// Destroying first forces a new loader with the new args. On its own, initLoader would
		// reuse an existing loader with that id and its old arguments.
		lm.destroyLoader(Constants.ID_SCHEDULE);
		lm.initLoader(Constants.ID_SCHEDULE, args, this);
	}
	
	/**
	 * Values are matched to the resource names by position: 0 is id, 1 is type, 2 is channel mode.
	 * Any further names get null values. Returns null when id is null.
	 */
	public Bundle createRequest(Context context, String id, int type, String channelMode) {
		if (id != null) {
			// Example: with four names, id "7", type 3 and mode "live", the values become {"7",
			// "3", "live", null}; with only two names the mode is dropped.
			String[] names = context.getResources().getStringArray(R.array.info_pram_name);
			String[] values = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				switch (i) {
				case 0:
					values[i] = id;
					break;
				case 1:
					values[i] = String.valueOf(type);
					break;
				case 2:
					values[i] = channelMode;
					break;

				default:
					break;
				}
			}
			Bundle args = new Bundle();
			args.putStringArray(KEY_NAME, names);
			args.putStringArray(KEY_VALUE, values);
			return args;
		}
		return null;
	}
	
	@Override
	public List<Schedule> handlerResponse(SoapObject obj) {
		List<Schedule> listSchedule = null;
		if (obj != null) {
			// The first property holds the JSON text; a null obj gives a null list rather than an
			// empty one.
			String data = obj.getProperty(0).toString();
			listSchedule = parseData(data);
		}
		return listSchedule;
	}
	
	private List<Schedule> parseData(String data) {
		LogUtil.out(TAG, "Data : " + data);
		List<Schedule> listSchedule = null;
		if (data != null) {
			Gson gson = new Gson();
			// The reply must be a JSON array; Arrays.asList gives a fixed-size list over that
			// array, so callers can't add or remove items.
			Schedule[] schedules = gson.fromJson(data, Schedule[].class);
			if (schedules != null) {
				listSchedule = Arrays.asList(schedules);
			}
		}
		return listSchedule;
	}
	
	@Override
	public Loader<List<Schedule>> onCreateLoader(int id, Bundle args) {
		LogUtil.out(TAG,"onCreateLoader");
        WSManager<List<Schedule>> loader = null;
        if (sWeak != null) {
        	FragmentActivity activity = sWeak.get();
        	LogUtil.out(TAG,"onCreateLoader : " + activity);
        	// Without a live activity no WSManager is built and null is returned.
        	if (activity != null && !activity.isFinishing()) {
        		LogUtil.out(TAG,"onCreateLoader : " + activity.isFinishing());
        		// The dialog is keyed by TAG, the same key that sendRequest and onLoadFinished use
        		// to dismiss it.
        		if (mIsProgress) {
        			DialogUtil.showProgressDialog(activity, TAG);
        		}
        		String[] names = null;
        		String[] values = null;
        		if (args != null) {
        			names = args.getStringArray(KEY_NAME);
        			values = args.getStringArray(KEY_VALUE);
        		}
        		loader = new  WSManager<List<Schedule>>(activity, "infoJson", "http://webservice.example/apiinfoJson", names, values, this);
			}
		}
        return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<Schedule>> loader, List<Schedule> data) {
		if (sWeak != null) {
        	FragmentActivity activity = sWeak.get();
        	if (activity != null && !activity.isFinishing()) {
        		// mIsProgress is shared by the instance; a later sendRequest has already dismissed
        		// a dialog of an earlier one.
        		if (mIsProgress) {
        			DialogUtil.dismissProgressDialog(activity, TAG);
        		}
        		// The list may be null when the reply or its JSON was empty, and it is passed on
        		// unchanged.
        		mCallbacks.onLoadFinished(loader, data);
			}
		}		
	}

	@Override
	public void onLoaderReset(Loader<List<Schedule>> loader) {
		
	}

}
