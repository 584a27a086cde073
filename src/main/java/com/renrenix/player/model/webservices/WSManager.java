/*
 * Caches the first result it delivers: onStartLoading then hands back the stored value instead of
 * loading again, so one loader makes the web service call only once however often it restarts.
 */
package com.renrenix.player.model.webservices;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that runs one SOAP call in the background and hands the reply to its listener, whose
 * result the LoaderManager delivers to onLoadFinished.
 */
public class WSManager<T> extends AsyncTaskLoader<T> {

	private final String mMethod;
	private final String mAction;
	private final String[] mNames;
	private final String[] mValues;
	private final IWSResponseListener<T> mListener;
	private T mResult;
	private boolean mLoaded;

	public WSManager(Context context, String method, String action, String[] names, String[] values,
			IWSResponseListener<T> listener) {
		super(context);
		mMethod = method;
		mAction = action;
		mNames = names;
		mValues = values;
		mListener = listener;
	}

	@Override
	protected void onStartLoading() {
		if (mLoaded) {
			deliverResult(mResult);
		} else {
			forceLoad();
		}
	}

	@Override
	public T loadInBackground() {
		WebServices webServices = new WebServices(mMethod);
		webServices.setRequest(mNames, mValues);
		// The listener turns the raw reply into T on the loader's background thread, so it must
		// not touch views.
		return mListener.handlerResponse(webServices.getObject(mAction));
	}

	@Override
	public void deliverResult(T data) {
		mResult = data;
		// Set even when data is null, so a null result is cached and returned like any other.
		mLoaded = true;
		super.deliverResult(data);
	}
}
