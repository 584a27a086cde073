/*
 * Requests the schedule list for the video currently playing in HomeActivity through
 * ScheduleManager and takes the result in onLoadFinished. For the channel type the list fills a
 * pull-to-refresh view, and a tapped item opens its detail in the parent ScheduleFragment. For any
 * other type the first schedule's detail is opened at once in place of the list. An isProgress
 * flag passed through refresh records whether a pull gesture started the request, so the pull
 * indicator is ended only in that case.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.adapter.ScheduleAdapter;
import com.renrenix.player.model.entity.Schedule;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.webservices.manager.ScheduleManager;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScheduleListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<Schedule>> {

    /** TAG */
    public static final String TAG = ScheduleListFragment.class
            .getSimpleName();

    /** KEY_ID */
    public static final String KEY_ID = "KEY_ID";

    /** KEY_URL */
    public static final String KEY_URL = "KEY_URL";

    /**
     * mListView
     */
    private PullToRefreshListView mListView;

    /**
     * ScheduleAdapter
     */
    private ScheduleAdapter mAdapter;

    /**
     * list Schedule
     */
    private List<Schedule> mSchedules;

    /**
     * mType
     */
    private int mType;

    /** sWeak */
    private static WeakReference<FragmentActivity> sWeak;

    /** mIsProgress */
    private boolean mIsProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.out(TAG, "onCreate : " + mListView);
        // The reference is static, so all instances share the activity of the most recently
        // created one. Because it is weak, it does not keep that activity alive.
        sWeak = new WeakReference<FragmentActivity>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.out(TAG, "onCreateView");
        // A view is inflated only when the login check passes and a video is playing.
        // onActivityCreated tests the same condition and returns before calling getView.
        return Utils.checkLogin(false)
                && HomeActivity.getInstance().getVideoPlaying() != null ? inflater
                .inflate(R.layout.fragment_schedule_list, null) : super
                .onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.out(TAG, "onActivityCreated");
        if (!Utils.checkLogin(true)
                || HomeActivity.getInstance().getVideoPlaying() == null) {
            return;
        }

        // Config ListView.
        mListView = (PullToRefreshListView) getView().findViewById(
                R.id.schedule_list_listview);

        mListView.setOnRefreshListener(mRefreshListener);
        mListView.setOnItemClickListener(mItemClickListener);

        mAdapter = new ScheduleAdapter(getActivity(),
                R.layout.item_schedule_list);
        mListView.setAdapter(mAdapter);

        VideoPlaying video = HomeActivity.getInstance().getVideoPlaying();
        if (video != null) {
            // mType decides in loadData whether results fill the list or open a detail, and it is
            // passed on to each detail fragment.
            mType = video.getTypeSchedule();
        }

        // The first load passes true, so neither the early exits nor onLoadFinished call
        // onRefreshComplete, since no pull is in progress.
        refresh(true);
    }

    /**
     * Only the cached list is cleared, and the adapter keeps whatever it already shows.
     */
    public void resetData() {
        mSchedules = null;
    }

    /**
     * Refresh Schedule
     * 
     * @param isProgress
     */
    private void refresh(boolean isProgress) {
        // Each exit path taken with isProgress false calls onRefreshComplete, so a pull started by
        // the user never stays spinning.
        if (NetworkUtil.isConnect(getActivity())) {
            VideoPlaying video = HomeActivity.getInstance().getVideoPlaying();
            if (!Utils.checkLogin(true) || video == null) {
                if (!isProgress) {
                    mListView.onRefreshComplete();
                }

                return;
            }

            LogUtil.out(TAG, "refresh 0: " + sWeak);
            if (sWeak != null) {
                FragmentActivity activity = sWeak.get();
                LogUtil.out(TAG, "refresh 1: " + activity);
                if (activity != null && !activity.isFinishing()) {
                    LogUtil.out(TAG, "refresh 2: " + activity);
                    // The flag is stored so onLoadFinished knows whether to end the
                    // pull-to-refresh animation.
                    mIsProgress = isProgress;
                    // The request carries this fragment and the playing video's schedule id, type
                    // and mode.
                    ScheduleManager.getInstance().sendRequest(
                            activity,
                            ScheduleListFragment.this,
                            video.getIdSchedule(),
                            video.getTypeSchedule(),
                            video.getModeSchedule(), isProgress);
                } else if (!isProgress) {
                    // A finished or collected activity skips the request, and only the pull
                    // indicator is ended.
                    mListView.onRefreshComplete();
                }
            } else {
                if (!isProgress) {
                    mListView.onRefreshComplete();
                }
            }
        } else {
            if (!isProgress) {
                mListView.onRefreshComplete();
            }

            // Without a connection no request is sent, and the user gets a toast.
            DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
        }
    }

    /**
     * loadData
     */
    public void loadData(List<Schedule> schedules) {
        // A null or empty result leaves the current list and view unchanged.
        if (schedules != null && schedules.size() > 0) {
            // For example, with a non-channel type and three schedules, only the first one is
            // shown, as a detail page. With the channel type, the adapter receives all three.
            if (mType != Constants.SCHEDULE_TYPE_CHANNEL) {
                replaceFragment(schedules.get(0));
            } else {
                mAdapter.setData(schedules);
            }
        }
    }

    /** mRefreshListener */
    private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.out(TAG, "OnRefreshListener");
            // A pull gesture refreshes with isProgress false, so completion is signalled to the
            // list view.
            refresh(false);
        }
    };

    /**
     * Listen event click on item
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (!Utils.checkLogin(true)) {
                return;
            }

            Schedule schedule = (Schedule) parent
                    .getItemAtPosition(position);
            if (null != schedule) {
                replaceFragment(schedule);
            }
        }
    };

    private void replaceFragment(Schedule schedule) {
        if (null != schedule) {

            ((ScheduleFragment) getParentFragment()).replaceFragment(
                    ScheduleDetailFragment.getInstance(schedule, mType), true);
        }
    }

    @Override
    public Loader<List<Schedule>> onCreateLoader(int id, Bundle args) {
        // No loader is created here, so the interface serves only to receive results through
        // onLoadFinished.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<Schedule>> loader,
            List<Schedule> schedule) {
        // The pull animation is ended only for a refresh started by a pull. The list is then
        // cached and passed to loadData.
        if (!mIsProgress) {
            mListView.onRefreshComplete();
        }

        mSchedules = schedule;

        loadData(mSchedules);

    }

    /**
     * No loader data is held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<List<Schedule>> loader) {

    }
}
