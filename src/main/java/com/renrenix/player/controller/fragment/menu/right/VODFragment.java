/*
 * Shows a pull-to-refresh list of video-on-demand categories beside a detail pane, fetching them
 * from the URL carried in the fragment arguments. The list and the detail pane are set up once the
 * activity exists, and only when the login check passes. The first load shows a progress dialog,
 * while a pull shows only the list's spinner. The same fragment receives both the success and the
 * error callbacks, which close whichever indicator was used. A tapped category is passed to the
 * detail fragment, which is hidden when the list appears and removed when this view is destroyed.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.adapter.VODAdapter;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.model.entity.VOD;
import com.renrenix.player.model.volley.manager.VODManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VODFragment extends ContainerFragment implements Response.Listener<VOD>, Response.ErrorListener {

	public static final String TAG = VODFragment.class.getSimpleName();
	private VODDetailFragment mVODDetailFragment;
	private PullToRefreshListView mListView;
	private VODAdapter mAdapter;
	/**
	 * Cached categories from the last successful response, so a recreated view refills its list
	 * without sending a new request.
	 */
	private ArrayList<VOD.VODCategory> mVODs;
	private String mUrl;
	/**
	 * Records which indicator the pending request used, so that dismissProgressDialog knows
	 * whether a pull spinner must be ended.
	 */
	private boolean mIsProgress;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it; it is weak so the
	 * activity can still be collected, which is why each user checks get() for null and
	 * isFinishing().
	 */
	private static WeakReference<FragmentActivity> sWeak;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.out(TAG, "onCreate");
		Bundle bundle = getArguments();
		if (bundle != null) {
			MenuRight menu = bundle.getParcelable("KEY_VALUE");
			if (menu != null) {
				// mUrl stays null when there are no arguments or no menu entry, and refresh then
				// sends no request.
				mUrl = menu.getUrl().trim();
			}
		}
		sWeak = new WeakReference<FragmentActivity>(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View entityView = null;
		if (Utils.checkLogin(false)) {
			entityView = inflater.inflate(R.layout.fragment_vod, null);
		} else {
			entityView = super.onCreateView(inflater, container, savedInstanceState);
		}
		return entityView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Utils.checkLogin(true)) {
			View view = getView();
			// Looked up in the activity's fragment manager rather than a child manager, which is
			// why onDestroyView removes it explicitly.
			mVODDetailFragment = (VODDetailFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_vod_detail);
			mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_vod_listview);
			mListView.setOnRefreshListener(mRefreshListener);
			mListView.setOnItemClickListener(mItemClickListener);
			mAdapter = new VODAdapter(getActivity(), R.layout.item_vod);
			mListView.setAdapter(mAdapter);
			// When the view is rebuilt with categories already cached, the list is refilled from
			// them and no request is sent; otherwise the first load runs with the progress dialog.
			if (mVODs != null) {
				loadData(mVODs);
			} else {
				// send request
				refresh(true);
			}
			// hide vod detail
			showHideVODDetail(false);
		}
	}

	@Override
	public void onDestroyView() {
		FragmentActivity activity = null;
		if (sWeak != null) {
			activity = sWeak.get();
		}
		// commitAllowingStateLoss lets the removal go through even if the activity's state has
		// already been saved, and the check skips it while the activity is finishing.
		if (activity != null && !activity.isFinishing() && mVODDetailFragment != null) {
			activity.getSupportFragmentManager().beginTransaction().remove(mVODDetailFragment).commitAllowingStateLoss();
		}
		super.onDestroyView();
	}

	/**
	 * The fade animation is added only when showing. The pane is shown only if it is hidden and
	 * hidden only if it is visible, so a repeated call adds no operation, although the transaction
	 * is still committed.
	 */
	private void showHideVODDetail(boolean isShow) {
		if (mVODDetailFragment != null) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			if (isShow) {
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			if (isShow && mVODDetailFragment.isHidden()) {
				ft.show(mVODDetailFragment);
			} else if (!isShow && mVODDetailFragment.isVisible()) {
				ft.hide(mVODDetailFragment);
			}
			ft.commit();
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			refresh(false);
		}
	};

	/**
	 * isProgress is true for the first load, which shows a dialog, and false for a pull, which
	 * already has a spinner. On any path that sends no request, a pull's spinner is ended at once;
	 * with no network, for example, a pull ends its spinner and shows a toast.
	 */
	private void refresh(boolean isProgress) {
		if (NetworkUtil.isConnect(getActivity())) {
			if (mUrl != null && Utils.checkLogin(true) && sWeak != null) {
				FragmentActivity activity = sWeak.get();
				if (activity != null && !activity.isFinishing()) {
					mIsProgress = isProgress;
					if (isProgress) {
						DialogUtil.showProgressDialog(activity, TAG);
					}
					VODManager.getInstance().sendRequest(activity, this, this, mUrl);
				} else if (!isProgress) {
					mListView.onRefreshComplete();
				}
			} else if (!isProgress) {
				// No request is sent, so a running pull spinner is ended here.
				mListView.onRefreshComplete();
			}
		} else {
			mListView.onRefreshComplete();
			DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			if (Utils.checkLogin(true)) {
				VOD.VODCategory vod = (VOD.VODCategory) adapter.getItemAtPosition(position);
				if (vod != null) {
					// hide menu left
					HomeActivity.getInstance().hideMenuLeft();
					// show detail
					showHideVODDetail(true);
					// The pane is shown first, and the detail fragment then loads the chosen
					// category itself.
					mVODDetailFragment.sendRequest(vod);
				}
			}
		}
	};

	/**
	 * A null or empty list leaves the adapter's current data in place rather than clearing it.
	 */
	public void loadData(ArrayList<VOD.VODCategory> vods) {
		if (vods != null && vods.size() > 0) {
			mAdapter.setData(vods);
		}
	}

	// FOR VOLLEY REQUEST

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.out(TAG, "onErrorResponse : " + error.getMessage());
		dismissProgressDialog();
	}

	@Override
	public void onResponse(VOD data) {
		LogUtil.out(TAG, "onResponse : " + data);
		// dismissProgressDialog runs first even when data is null, so the indicator always closes;
		// the data is stored and shown only while the activity is still alive.
		if (dismissProgressDialog() && data != null) {
			mVODs = data.getVODs();
			loadData(mVODs);
		}
	}

	/**
	 * Ends the pull spinner if no dialog was used, then dismisses the dialog tagged with TAG.
	 * Returns true only when the activity is still alive and not finishing, and callers use this
	 * as the signal that the UI may still be updated.
	 */
	private boolean dismissProgressDialog() {
		if (!mIsProgress) {
			mListView.onRefreshComplete();
		}
		FragmentActivity activity = null;
		if (sWeak != null) {
			activity = sWeak.get();
		}
		boolean isFinish = false;
		if (activity != null && !activity.isFinishing()) {
			DialogUtil.dismissProgressDialog(activity, TAG);
			isFinish = true;
		}
		return isFinish;
	}
}
