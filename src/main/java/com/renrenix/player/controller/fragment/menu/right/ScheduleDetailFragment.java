/*
 * Shows one schedule's image, type title, name and description. getInstance stores the schedule
 * and a type in the fragment's arguments, and onCreate reads them back. The layout is inflated
 * only when the login check passes. onActivityCreated then binds the views and, for the channel
 * type, makes the back area pop this fragment off the parent ScheduleFragment.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.model.entity.Schedule;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.Utils;

public class ScheduleDetailFragment extends Fragment {

    /** TAG */
    private static final String TAG = ScheduleDetailFragment.class
            .getSimpleName();

    /** KEY */
    private static final String KEY = "KEY";

    /** KEY_TYPE */
    private static final String KEY_TYPE = "KEY_TYPE";

    /** mType */
    private int mType;

    /**
     * Schedule shown
     */
    private Schedule mSchedule;

    /** mImageView */
    private NetworkImageView mImageView;

    /** mTextViewTitle */
    private TextView mTextViewTitle;

    /** mTextViewName */
    private TextView mTextViewName;

    /** mTextViewDescription */
    private TextView mTextViewDescription;

    /** mLinearLayoutBack */
    private LinearLayout mLinearLayoutBack;

    /**
     * getInstance ScheduleDetailFragment
     * 
     * @param schedule
     * @param type
     * @return
     */
    public static ScheduleDetailFragment getInstance(Schedule schedule,
            int type) {
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        // The type is kept in the arguments, so each instance keeps its own, also when recreated.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        // With a null schedule none is set, and the views keep their layout defaults.
        if (null != schedule) {
            bundle.putParcelable(KEY, schedule);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without getInstance, and then the
        // schedule stays null and the type stays 0.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mSchedule = bundle.getParcelable(KEY);
            mType = bundle.getInt(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // When the login check fails, the base implementation is used, which supplies no view.
        // onActivityCreated therefore checks login again before calling getView.
        return Utils.checkLogin(false) ? inflater.inflate(
                R.layout.fragment_schedule_detail, null) : super.onCreateView(
                inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!Utils.checkLogin(true)) {
            return;
        }

        View view = getView();
        mLinearLayoutBack = (LinearLayout) view
                .findViewById(R.id.schedule_linearlayout_back);
        // Only the channel type makes the back area clickable, and for other types it has no click
        // handler.
        if (mType == Constants.SCHEDULE_TYPE_CHANNEL) {
            mLinearLayoutBack.setOnClickListener(mBackListener);
        }

        mImageView = (NetworkImageView) view
                .findViewById(R.id.schedule_detail_imageview);

        mTextViewTitle = (TextView) view
                .findViewById(R.id.schedule_detail_textview_title);
        mTextViewName = (TextView) view
                .findViewById(R.id.schedule_detail_textview_name);
        mTextViewDescription = (TextView) view
                .findViewById(R.id.schedule_detail_textview_description);

        if (null != mSchedule) {
            BitmapUtils.setUrlImage(mImageView, mSchedule.getImage(),
                    R.drawable.ic_default_vod_placeholder);
            // The title is the schedule's type, a space, then the localized suffix. For example,
            // type "Movie" gives "Movie " followed by that string.
            mTextViewTitle.setText(mSchedule.getType() + " "
                    + getString(R.string.schedule_detail_textview_title));
            mTextViewName.setText(mSchedule.getTitle());
            mTextViewDescription.setText(mSchedule.getDescription());
        }
    }

    /**
     * Back Listener
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((ScheduleFragment) getParentFragment()).popFragment();
        }
    };
}
