/*
 * Shows a dialog whose layout is a resource id passed to newInstance, or the default progress
 * layout when that id is 0 or absent. For the reload layout, a click on its dialog_reload
 * container is forwarded to the listener registered with setOnListener.
 */
package com.renrenix.player.controller.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrenix.player.R;

public class ProgressDialogFragment extends DialogFragment {

	private static final String KEY = "ProgressDialogFragment";
	private int mResId;
	private IOnDialogListener mDialogListener;

	public static ProgressDialogFragment newInstance(int resId){
		ProgressDialogFragment frag = new ProgressDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY, resId);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * The listener is read at click time, so it can be set at any point before the user clicks.
	 */
	public void setOnListener(IOnDialogListener l){
		mDialogListener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			mResId = bundle.getInt(KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// getInt returns 0 for a missing key, so 0 means no layout was given.
		if(mResId != 0){
			view = inflater.inflate(mResId, container, false);
			if (mResId == R.layout.dialog_reload) {
				LinearLayout ln = (LinearLayout)view.findViewById(R.id.dialog_reload);
				ln.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// If setOnListener was never called, the click is ignored.
						if (mDialogListener != null) {
							mDialogListener.onClickView(v);
						}
					}
				});
			}

		}else {
			view = inflater.inflate(R.layout.dialog_progress, container, false);
		}
		
		return view;
	}
}
