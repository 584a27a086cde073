/*
 * Shows a pull-to-refresh list of games fetched from the URL carried in the fragment's MenuRight
 * argument, and opens a game when a row is tapped. A load starts either from onActivityCreated,
 * with a progress dialog, or from the pull gesture, without one. mIsProgress remembers which kind
 * of load it was, so the shared Volley callbacks close the right indicator. Successful results are
 * cached in mGames, so a re-created view is filled from the cache instead of a new request. A tap
 * prefers the installed app, then the store link, then the in-app GameActivity.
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
import com.renrenix.player.controller.adapter.GameAdapter;
import com.renrenix.player.model.entity.Game;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.model.volley.manager.GameManager;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameFragment extends ContainerFragment implements
        Response.Listener<Game>, Response.ErrorListener {

    public static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Static and weak, so a pending request does not keep the activity alive; refresh and every
     * callback treat a cleared or finishing activity as gone.
     */
    private static WeakReference<FragmentActivity> sWeak;
    private String mUrl;
    private PullToRefreshListView mListView;
    private GameAdapter mAdapter;
    /**
     * True until the first onActivityCreated finishes; it decides the argument passed to
     * Utils.checkLogin there.
     */
    private boolean isFirst;
    /**
     * Set by refresh just before sending. True means the load was started with a progress dialog;
     * false means it came from the pull gesture, whose indicator must then be completed.
     */
    private boolean mIsProgress;
    /**
     * Last game list received; it stays null until a response carrying a list arrives.
     */
    private ArrayList<Game.GameDetail> mGames;

    /**
     * mUrl stays null when there is no argument bundle or no MenuRight in it, and refresh then
     * never sends a request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.out(TAG, "onCreate");

        Bundle bundle = getArguments();
        if (bundle != null) {
            MenuRight menu = bundle.getParcelable("KEY_VALUE");
            if (menu != null) mUrl = menu.getUrl().trim();
        }

        isFirst = true;
        sWeak = new WeakReference<>(getActivity());
    }

    /**
     * Only a logged-in user gets the game list layout; otherwise the parent's view is shown, and
     * onActivityCreated leaves mListView unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Utils.checkLogin(false)
                ? inflater.inflate(R.layout.fragment_game, null)
                : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first creation passes false to checkLogin; later re-creations of the view pass true.
        if (Utils.checkLogin(!isFirst)) {
            mListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_game_listview);
            mListView.setOnRefreshListener(mRefreshListener);
            mListView.setOnItemClickListener(mItemClickListener);
            mAdapter = new GameAdapter(getActivity(), R.layout.item_game);
            mListView.setAdapter(mAdapter);

            // Cached games from an earlier response are shown at once with no request; otherwise
            // the first load runs with the progress dialog.
            if (mGames != null) loadData(mGames);
            else refresh(true);
        }

        isFirst = false;
    }

    /**
     * The checks run in this order: network, then URL and login, then a live activity. Each early
     * return completes the pull indicator when the load came from the gesture (isProgress false),
     * since no callback will arrive to stop it.
     */
    private void refresh(boolean isProgress) {
        if (!NetworkUtil.isConnect(getActivity())) {
            if (!isProgress) mListView.onRefreshComplete();
            DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
            return;
        }

        if (mUrl == null || !Utils.checkLogin(true)) {
            if (!isProgress) mListView.onRefreshComplete();
            return;
        }

        if (sWeak != null) {
            FragmentActivity activity = sWeak.get();
            if (activity != null && !activity.isFinishing()) {
                mIsProgress = isProgress;
                if (isProgress) DialogUtil.showProgressDialog(activity, TAG);
                // This fragment is both the success and the error listener, so the load ends in
                // onResponse or onErrorResponse, and both of them go through
                // dismissProgressDialog.
                GameManager.getInstance().sendRequest(activity, this, this, mUrl);
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            refresh(false);
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            if (Utils.checkLogin(true)) {
                Game.GameDetail gameDetail = (Game.GameDetail) adapter.getItemAtPosition(position);
                if (gameDetail != null) handleClick(gameDetail);
            }
        }
    };

    /**
     * A null or empty list is ignored, so the adapter keeps whatever it showed before.
     */
    public void loadData(ArrayList<Game.GameDetail> games) {
        if (games != null && games.size() > 0) mAdapter.setData(games);
    }

    /**
     * Runs at most one action. An installed package named by bundleId is launched; otherwise a
     * store link containing "http" is opened with ACTION_VIEW; otherwise a web URL containing
     * "http" is opened in GameActivity. If none of these apply, nothing happens.
     */
    private void handleClick(Game.GameDetail detail) {
        if (detail != null) {
            String bundleId = detail.getBundleId();
            String appStoreUrl = detail.getAppStoreUrl();
            String url = detail.getUrl();
            Intent intent;

            LogUtil.out(TAG, "bundleId = " + bundleId + " \nappStoreUrl = " + appStoreUrl + " \nUrl = " + url);

            if (bundleId != null && !bundleId.isEmpty()) {
                boolean isCheck = Utils.isPackageExisted(getActivity(), bundleId.trim());
                if (isCheck) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage(bundleId.trim());
                    startActivity(intent);
                } else {
                    if (appStoreUrl != null && appStoreUrl.contains("http")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl));
                        startActivity(intent);
                    } else {
                        if (url != null && url.contains("http")) {
                            intent = new Intent(getActivity(), GameActivity.class);
                            intent.putExtra("GameDialogFragment", url.trim());
                            startActivity(intent);
                        }
                    }
                }
            } else {
                if (appStoreUrl != null && appStoreUrl.contains("http")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl));
                    startActivity(intent);
                } else {
                    if (url != null && url.contains("http")) {
                        intent = new Intent(getActivity(), GameActivity.class);
                        intent.putExtra("GameDialogFragment", url.trim());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * A failed load only closes the indicators; the list and mGames keep their previous contents.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.out(TAG, "onErrorResponse : " + error.getMessage());
        dismissProgressDialog();
    }

    @Override
    public void onResponse(Game data) {
        LogUtil.out(TAG, "onResponse : " + data);
        // Data is applied only while the activity is alive. A response with a null game list
        // leaves the cache and the adapter untouched.
        if (dismissProgressDialog() && data != null && data.getGames() != null) {
            mGames = data.getGames();
            loadData(mGames);
        }
    }

    /**
     * Returns true only when the activity is still alive and the dialog registered under TAG was
     * dismissed. The pull indicator is completed for gesture loads even when the activity is gone.
     */
    private boolean dismissProgressDialog() {
        if (!mIsProgress) mListView.onRefreshComplete();

        FragmentActivity activity = null;
        if (sWeak != null) activity = sWeak.get();
        if (activity != null && !activity.isFinishing()) {
            DialogUtil.dismissProgressDialog(activity, TAG);
            return true;
        }
        return false;
    }
}
