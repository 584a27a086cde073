/*
 * Shows the videos of one VOD category in a horizontal list and plays a tapped one in a
 * picture-in-picture window, which can be expanded to full screen. A caller hands in a category
 * through sendRequest; after login and connectivity checks, this shows a progress dialog and
 * fetches the category's details, with this fragment as both success and error listener. The reply
 * is cached in mVods and bound to the adapter, and onActivityCreated rebinds the cache when the
 * view is rebuilt. The activity is reached through a static weak reference, so a reply that
 * arrives after the activity has finished is dropped.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.adapter.VODDetailAdapter;
import com.renrenix.player.model.entity.VOD;
import com.renrenix.player.model.entity.VODDetail;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.volley.manager.VODDetailManager;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.VideoUtils;
import com.renrenix.player.view.HorizontalListView;

import java.lang.ref.WeakReference;

public class VODDetailFragment extends ContainerFragment implements Response.Listener<VODDetail[]>,
        Response.ErrorListener {
    public static final String TAG = VODDetailFragment.class.getSimpleName();

    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_URL = "KEY_URL";

    private TextView mTextViewTitle;
    private LinearLayout mLinearLayoutRoot;
    private HorizontalListView mListView;
    private View mViewLine;
    private VODDetailAdapter mAdapter;

    private VOD.VODCategory mVodCategory;

    /**
     * Last successful reply; it survives view recreation and errors leave it unchanged.
     */
    private VODDetail[] mVods;

    /**
     * Video most recently started in the picture-in-picture window; the full-screen button opens
     * this one.
     */
    private VODDetail mVodClicked;

    /**
     * Static, so every instance shares it and each onCreate replaces it. It holds the activity
     * weakly so a finished activity can be collected while a request is pending.
     */
    private static WeakReference<FragmentActivity> sWeak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.out(TAG, "onCreate");
        sWeak = new WeakReference<FragmentActivity>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity_home declares this fragment, and a declared fragment must create its view, so
        // the view is made logged in or not; requests and taps still check the login.
        return inflater.inflate(R.layout.fragment_vod_detail, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        mTextViewTitle = (TextView) v.findViewById(R.id.fragment_vod_detail_textview_title);
        mLinearLayoutRoot = (LinearLayout) v.findViewById(R.id.fragment_vod_detail);
        mViewLine = v.findViewById(R.id.vod_detail_line);
        mListView = (HorizontalListView) v.findViewById(R.id.fragment_vod_detail_listview);
        mListView.setOnItemClickListener(mItemClickListener);
        mAdapter = new VODDetailAdapter(getActivity(), R.layout.item_vod_detail);
        mListView.setAdapter(mAdapter);
        // Rebinds a reply that arrived earlier, for example one received before the view was
        // recreated.
        if (mVods != null) {
            loadData(mVods);
        }
    }

    public void sendRequest(VOD.VODCategory vod) {
        // The category must be stored before refresh reads its URL; loadData and
        // createVideoPlaying later read its title and id.
        mVodCategory = vod;
        refresh();
    }

    private void refresh() {
        if (Utils.checkLogin(true)) {
            if (NetworkUtil.isConnect(getActivity())) {
                if (mVodCategory != null && sWeak != null) {
                    FragmentActivity activity = sWeak.get();
                    if (activity != null && !activity.isFinishing()) {
                        // The dialog is tagged with TAG so that dismissProgressDialog closes the
                        // same one.
                        DialogUtil.showProgressDialog(activity, TAG);
                        VODDetailManager.getInstance().sendRequest(activity, this, this,
                                mVodCategory.getUrl());
                    }
                }
            }
            else {
                // Without a connection only a toast is shown; the category stays stored.
                DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
            }
        }
    }

    private final android.widget.AdapterView.OnItemClickListener mItemClickListener =
            new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
                    LogUtil.out(TAG, "VOD 0: "+index);
                    if (Utils.checkLogin(true)) {
                        VODDetail detail = (VODDetail) adapter.getItemAtPosition(index);
                        LogUtil.out(TAG, "VOD 1: "+detail);
                        if (detail != null && detail.getVideoPath() != null) {
                            LogUtil.out(TAG, "VOD 2: "+detail.getVideoPath());
                            // Starts the tapped item in the PIP window, with mFullListener as its
                            // expand handler and mPowerListener as its close handler.
                            VideoUtils.getInstance().playVideoPIP(mFullListener, null, mPowerListener, null,
                                    detail, false, false);
                            // Remembered so that mFullListener can rebuild the same video for
                            // full-screen playback.
                            mVodClicked = detail;
                        }
                    }
                }
            };

    private final View.OnClickListener mPowerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            VideoUtils.getInstance().removePIP();
        }
    };

    private final View.OnClickListener mFullListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (Utils.checkLogin(true) && mVodClicked != null) {
                VideoPlaying video = createVideoPlaying(mVodClicked);
                if (video != null) {
                    // Full-screen playback starts first, and then the PIP window is closed.
                    HomeActivity.getInstance().playVideo(video, true);
                    VideoUtils.getInstance().removePIP();
                }
            }
        }
    };

    public void loadData(VODDetail[] vods) {
        // The title comes from the stored category, not from the reply.
        if (mVodCategory != null) {
            mTextViewTitle.setText(mVodCategory.getTitle());
        }
        if (mLinearLayoutRoot != null) {
            mLinearLayoutRoot.setBackgroundColor(getResources().getColor(R.color.color_bg_content));
            mViewLine.setVisibility(View.VISIBLE);
        }
        // A null or empty array leaves the adapter's previous items in place.
        if (vods != null && vods.length > 0) {
            mAdapter.setData(vods);
        }
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        LogUtil.out(TAG, "onErrorResponse : "+err.getMessage());
        // Only the dialog is closed; mVods keeps the previous reply.
        dismissProgressDialog();
    }

    @Override
    public void onResponse(VODDetail[] data) {
        LogUtil.out(TAG, "onResponse : "+data);
        // Data is stored only while the activity is alive; a reply that arrives after it finished
        // is dropped and mVods is not updated.
        if (dismissProgressDialog()) {
            if (data != null) {
                LogUtil.out(TAG, "onResponse : "+data.length);
                mVods = data;
                loadData(mVods);
            }
        }
    }

    /**
     * Closes the TAG dialog and returns true when the activity behind sWeak still exists and is
     * not finishing. Returns false, without touching any dialog, when the reference is missing or
     * cleared.
     */
    private boolean dismissProgressDialog() {
        FragmentActivity activity = null;
        if (sWeak != null) {
            activity = sWeak.get();
        }
        boolean result = false;
        if (activity != null && !activity.isFinishing()) {
            DialogUtil.dismissProgressDialog(activity, TAG);
            result = true;
        }
        return result;
    }

    /**
     * Maps a detail to the player's VideoPlaying. The schedule id comes from the stored category,
     * the mode is fixed at "0" and the type at VOD. The subject joins run time and category with a
     * bar, so run time "90" and category "Drama" give "90|Drama".
     */
    private VideoPlaying createVideoPlaying(VODDetail vod) {
        VideoPlaying vp = null;
        if (vod != null) {
            vp = new VideoPlaying();
            vp.setId(vod.getId());
            vp.setIdSchedule(mVodCategory.getId());
            vp.setImg(vod.getImage());
            vp.setLink(vod.getVideoPath());
            vp.setModeSchedule("0");
            vp.setSubject(vod.getRunTime()+"|" + vod.getCategory());
            vp.setTitle(vod.getTitle());
            vp.setTypeSchedule(Constants.SCHEDULE_TYPE_VOD);
            vp.setContent(vod.getDescription());
        }
        return vp;
    }
}
