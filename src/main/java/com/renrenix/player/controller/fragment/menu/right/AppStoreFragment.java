/*
 * Shows a pull-to-refresh list of app store categories fetched from a URL that arrives as a
 * MenuRight parcelable in the fragment arguments. onCreate reads the URL and keeps the host
 * activity in a static weak reference. onActivityCreated wires the list and adapter, then either
 * shows the cached mAppStore or calls refresh(true), which sends the request through
 * AppStoreManager with this fragment as both callbacks. Both callbacks pass through
 * dismissProgressDialog, which ends the pull animation or the dialog, and data is applied only
 * while the host activity is alive. Tapping a row launches the installed app, opens its store
 * link, or opens GameActivity with its URL.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.GameActivity;
import com.renrenix.player.controller.adapter.AppStoreAdapter;
import com.renrenix.player.model.entity.AppStore;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.model.volley.manager.AppStoreManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements both Volley callbacks so that refresh can pass this fragment as the success and the
 * error listener of one request.
 */
public class AppStoreFragment extends ContainerFragment implements
        Response.Listener<AppStore>, Response.ErrorListener {

    public final static String TAG = AppStoreFragment.class.getSimpleName();

    /**
     * Weak reference to the host activity
     */
    private static WeakReference<FragmentActivity> sWeak;

    /**
     * Url get data (Use get json data from server)
     */
    private String mUrl;

    /**
     * PullToRefreshListView in AppStoreFragment
     */
    private PullToRefreshListView mListView;

    /**
     * Check progress dialog
     */
    private boolean mIsProgress;

    /**
     * First time the view is created after onCreate
     */
    private boolean isFirst;

    /**
     * Object need cast data from server
     */
    private ArrayList<AppStore.AppStoreCategory> mAppStore;

    /**
     * AppStoreAdapter to present data to {@code mListView}
     */
    private AppStoreAdapter mAdapter;

    /**
     * Item click listener for {@code mListView}
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view,
                                int position, long id) {
            // Taps do nothing unless Utils.checkLogin(true) passes. Rows whose adapter item is
            // null are ignored.
            if (Utils.checkLogin(true)) {
                AppStore.AppStoreCategory
                appStoreDetail = (AppStore.AppStoreCategory) adapter.getItemAtPosition(position);
                if (appStoreDetail != null) {
                    handleClick(appStoreDetail);
                }
            }
        }
    };

    /**
     * Refresh listener for {@code mListView}
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull passes false, so no dialog is shown and dismissProgressDialog ends the pull
            // animation instead.
            refresh(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.out(TAG, "onCreate");
        Bundle bundle = getArguments();
        if (bundle != null) {
            MenuRight menu = bundle.getParcelable(KEY_VALUE);
            if (menu != null) {
                // The URL is trimmed once here and reused by every later refresh. With no
                // arguments or no menu, mUrl stays null and refresh never sends a request.
                mUrl = menu.getUrl().trim();
            }
        }
        // With isFirst set, the first onActivityCreated calls checkLogin(false), and later
        // recreations of the view call checkLogin(true).
        isFirst = true;
        // The reference is static, so it is shared by every instance, and the most recent onCreate
        // replaces it.
        sWeak = new WeakReference<FragmentActivity>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list layout is inflated only after a login check. Otherwise it falls back to
        // Fragment's default view, which is null, and onActivityCreated must not look up the list.
        if (Utils.checkLogin(false)) {
            return inflater.inflate(R.layout.fragment_game, null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Utils.checkLogin(!isFirst)) {
            mListView = (PullToRefreshListView) getView().findViewById(
                    R.id.fragment_game_listview);
            mListView.setOnRefreshListener(mRefreshListener);
            mListView.setOnItemClickListener(mItemClickListener);
            mAdapter = new AppStoreAdapter(getActivity(), R.layout.item_game);
            mListView.setAdapter(mAdapter);
            // Rows from an earlier response are shown again when the view is recreated, so no new
            // request is sent.
            if (mAppStore != null) {
                loadData(mAppStore);
            } else {
                refresh(true);
            }
        }
        isFirst = false;
    }

    private void refresh(boolean isProgress) {
        // Offline: a pull is completed at once and a toast is shown. No request goes out.
        if (NetworkUtil.isConnect(getActivity())) {
            if (mUrl != null && Utils.checkLogin(true)) {
                if (sWeak != null) {
                    FragmentActivity activity = sWeak.get();
                    if (activity != null && !activity.isFinishing()) {
                        // Records the mode of this request, so that dismissProgressDialog knows
                        // whether a pull animation is running.
                        mIsProgress = isProgress;
                        if (isProgress) {
                            DialogUtil.showProgressDialog(activity, TAG);
                        }
                        AppStoreManager.getInstance().sendRequest(
                                activity, this, this, mUrl);
                    }
                }
            } else {
                // No request is sent when there is no URL or the login check fails, so only a
                // running pull needs ending. With isProgress no dialog was opened.
                if (!isProgress) {
                    mListView.onRefreshComplete();
                }
            }
        } else {
            if (!isProgress) {
                mListView.onRefreshComplete();
            }
            DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
        }
    }

    public void loadData(ArrayList<AppStore.AppStoreCategory> appStores) {
        // A null or empty list leaves the adapter as it is.
        if (appStores != null && appStores.size() > 0) {
            mAdapter.setData(appStores);
        }
    }

    private void handleClick(AppStore.AppStoreCategory detail) {
        if (detail != null) {
            String bundleId = detail.getBundleId();
            String appStoreUrl = detail.getAppStoreUrl();
            String url = detail.getUrl();
            LogUtil.out(TAG, "bundleId = " + bundleId
                    + " \nappStoreUrl = " + appStoreUrl + " \nUrl = " + url);


            if (bundleId != null && !bundleId.isEmpty()) {
                boolean isCheck = Utils.isPackageExisted(getActivity(), bundleId.trim());
                if (isCheck) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    startActivity(packageManager.getLaunchIntentForPackage(bundleId.trim()));
                } else if (appStoreUrl != null && appStoreUrl.contains("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
                } else if (url != null && url.contains("http")) {
                    Intent intent = new Intent(getActivity(),
                            GameActivity.class);
                    // GameActivity receives the trimmed URL under the extra key
                    // "GameDialogFragment".
                    intent.putExtra("GameDialogFragment", url.trim());
                    startActivity(intent);
                }
            } else {
                // Without a bundle id the package check is skipped, and only the store link or the
                // game URL is tried.
                if (appStoreUrl != null && appStoreUrl.contains("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
                } else if (url != null && url.contains("http")) {
                    Intent intent = new Intent(getActivity(),
                            GameActivity.class);
                    intent.putExtra("GameDialogFragment", url.trim());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError response) {
        // On error only the dialog or pull is ended, and the list keeps its current rows.
        dismissProgressDialog();
    }

    @Override
    public void onResponse(AppStore response) {
        LogUtil.out(TAG, "onResponse : " + response);
        // The response is applied only when dismissProgressDialog reports that the host activity
        // is still alive and not finishing.
        if (dismissProgressDialog()) {
            if (response != null && response.getAppStores() != null) {
                // Kept so that a recreated view can show these rows without asking the server
                // again.
                mAppStore = response.getAppStores();
                loadData(mAppStore);
            }
        }
    }

    private boolean dismissProgressDialog() {
        // A pull request ends its animation here. A dialog request relies on the dialog dismissal
        // below.
        if (!mIsProgress) {
            mListView.onRefreshComplete();
        }
        FragmentActivity activity = null;
        if (sWeak != null) {
            activity = sWeak.get();
        }
        // The dialog is dismissed by TAG, the same tag used in showProgressDialog. Returning true
        // tells onResponse that the UI may be updated.
        if (activity != null && !activity.isFinishing()) {
            DialogUtil.dismissProgressDialog(activity, TAG);
            return true;
        }
        return false;
    }
}
