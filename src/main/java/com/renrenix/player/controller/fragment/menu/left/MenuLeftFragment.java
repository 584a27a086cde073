package com.renrenix.player.controller.fragment.menu.left;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.General;
import com.renrenix.player.model.entity.Live;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Left side menu: a FragmentTabHost with one image tab per Live, plus a favourite container that
 * replaces the tab content while see-all mode is on.
 */
public class MenuLeftFragment extends Fragment {

    private final static String TAG = MenuLeftFragment.class.getSimpleName();

    private final static String TAB_1_TAG = "tab_1";

    private FragmentTabHost mFragmentTabHost;

    /**
     * Container for {@link FavouriteFragment}
     */
    private FrameLayout mFrameLayoutFavourite;

    /**
     * Container for Add all fragment if need
     */
    private FrameLayout mFrameLayoutContent;

    /**
     * Button for see all or hide all
     */
    private NetworkImageView mButtonFavourite;

    /**
     * Left image
     */
    private ImageView mImageViewLeft;

    /**
     * Right image
     */
    private ImageView mImageViewRight;

    /**
     * Layout Inflater when add tab
     */
    private LayoutInflater mInflater;

    /**
     * View of fragment
     */
    private View mView;

    /**
     * Current instance of fragment
     */
    private static MenuLeftFragment sInstance;

    /**
     * List Live
     */
    private ArrayList<Live> mLives;

    /**
     * Setting button favourite
     */
    private General mGeneral;

    private FavouriteFragment mFragmentFavourite;

    /**
     * Checked go to see all mode
     */
    private boolean mIsFavourite;

    /**
     * The current tab
     */
    private int mCurrentTab;

    /**
     * Action change tab
     */
    private TabHost.OnTabChangeListener mTabListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // Assumes tab widget child i was built from mLives.get(i): the selected tab gets its
            // over image and every other tab its normal image.
            int current = mFragmentTabHost.getCurrentTab();
            NetworkImageView img;
            for (int i = 0; i < mFragmentTabHost.getTabWidget().getChildCount(); i++) {
                img = ((NetworkImageView) mFragmentTabHost.getTabWidget().getChildAt(i));
                if (current == i) {
                    BitmapUtils.setUrlImage(img, mLives.get(i).getImageover(), R.drawable.ic_default_group_placeholder);
                } else {
                    BitmapUtils.setUrlImage(img, mLives.get(i).getImage(), R.drawable.ic_default_group_placeholder);
                }
            }
        }
    };

    /**
     * Click see all or hide all
     */
    private final View.OnClickListener mFavouriteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.checkLogin(true)) {
                // The tab open when favourites were shown is saved, so a later touch on that same
                // tab can restore it.
                mIsFavourite = true;
                // Get current tab
                mCurrentTab = mFragmentTabHost.getCurrentTab();
                // Load background images
                mFrameLayoutContent.setVisibility(View.GONE);
                mFrameLayoutFavourite.setVisibility(View.VISIBLE);
                // Load button normal
                NetworkImageView img = null;
                // Every tab is reset to its normal image so none looks selected while favourites
                // are shown. Before the lives arrive only the placeholder tab is there.
                for (int i = 0; mLives != null && i < mFragmentTabHost.getTabWidget().getChildCount(); i++) {
                    img = ((NetworkImageView) mFragmentTabHost.getTabWidget().getChildAt(i));
                    BitmapUtils.setUrlImage(img, mLives.get(i).getImage(), R.drawable.ic_default_group_placeholder);
                }
                setImage(true);
                // Load Favourite Fragment
                mFrameLayoutFavourite.removeAllViews();
                // A new FavouriteFragment is created on every click, and its old views are cleared
                // first, so the list always starts fresh.
                mFragmentFavourite = new FavouriteFragment();
                replaceFragment(mFragmentFavourite, false);
            }
        }
    };

    /**
     * Action touch tab
     */
    private final View.OnTouchListener mTabWidgetListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on the finger lifting while see-all mode is on; any other touch passes
            // through untouched.
            if (event.getAction() == MotionEvent.ACTION_UP && mIsFavourite) {
                // Clear checked mode see all
                mIsFavourite = false;
                // If current tab gone not change
                int i = mFragmentTabHost.getCurrentTab();
                // TabHost fires no change event when the already current tab is picked again, so
                // for that case content, button and highlight are restored here by hand.
                if (mCurrentTab == i) {
                    // Remove Favourite Fragment
                    mFrameLayoutFavourite.removeAllViews();
                    mFragmentFavourite = null;
                    // Load background images
                    mFrameLayoutContent.setVisibility(View.VISIBLE);
                    mFrameLayoutFavourite.setVisibility(View.GONE);
                    // Load button normal
                    setImage(false);
                    NetworkImageView img = ((NetworkImageView) mFragmentTabHost.getTabWidget().getChildAt(mCurrentTab));
                    BitmapUtils.setUrlImage(img, mLives.get(mCurrentTab).getImageover(),
                            R.drawable.ic_default_group_placeholder);
                }
            }
            // Not consumed, so the tab host still handles the touch and selects the tab.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // getInstance returns null until the first view is created, and afterwards the most
        // recently created instance.
        sInstance = this;
        return inflater.inflate(R.layout.fragment_home_menu_left, null);
    }

    /**
     * Get current instance of fragment
     *
     * @return {@link MenuLeftFragment}
     */
    public static MenuLeftFragment getInstance() {
        return sInstance;
    }

    /**
     * Automatically Check see all
     */
    public void clickFavouriteTab() {
        // Goes through the click listener, so the login check still applies. Valid only after
        // onActivityCreated has set the button.
        mButtonFavourite.performClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mView = getView();
        if (mView != null) {
            // Get view from xml
            mImageViewLeft = (ImageView) mView
                    .findViewById(R.id.home_menu_left_image_left);
            mImageViewRight = (ImageView) mView
                    .findViewById(R.id.home_menu_left_image_right);

            // Add default tab in here
            mFragmentTabHost = (FragmentTabHost) mView
                    .findViewById(android.R.id.tabhost);
            // Must run before any addTab. Tab fragments live in the child fragment manager inside
            // realtabcontent.
            mFragmentTabHost.setup(getActivity(), getChildFragmentManager(),
                    R.id.realtabcontent);

            // Add tab width custom xml
            View v = mInflater.inflate(R.layout.item_home_menu_left_tab, null);
            ((NetworkImageView) v.findViewById(R.id.item_menuleft_tab_img))
                    .setDefaultImageResId(
                            R.drawable.ic_default_group_placeholder);
            // A placeholder tab lets the host have a tab before data arrives. loadData removes it
            // with clearAllTabs.
            TabHost.TabSpec spec = mFragmentTabHost.newTabSpec(TAB_1_TAG);
            spec.setIndicator(v);
            mFragmentTabHost.addTab(spec, MenuLeftContentFragment.class, null);
            mFragmentTabHost.setOnTabChangedListener(mTabListener);
            mFragmentTabHost.setCurrentTab(0);

            // Get container for fragment
            mFrameLayoutContent = (FrameLayout) mView
                    .findViewById(R.id.realtabcontent);
            mFrameLayoutFavourite = (FrameLayout) mView
                    .findViewById(R.id.home_menu_left_favourite_content);

            // Init see all button
            mButtonFavourite = (NetworkImageView) mView
                    .findViewById(R.id.home_menu_left_favourite);
            mButtonFavourite.setOnClickListener(mFavouriteListener);
        }
    }

    /**
     * Load data to side bar menu left
     *
     * @param lives List all data live play
     */
    public void loadData(ArrayList<Live> lives) {
        // Check data
        if (lives == null || lives.size() <= 0 || mFragmentTabHost == null) {
            // With a null or empty list only the arrows are hidden, and before onActivityCreated
            // has found them nothing is. Existing tabs and mLives stay unchanged.
            if (mImageViewLeft != null) {
                // Hide left and right image
                mImageViewLeft.setVisibility(View.GONE);
                mImageViewRight.setVisibility(View.GONE);
            }
        } else {
            // Get setting button favourite
            HashMap<String, General> general = HomeActivity.getInstance()
                    .getGeneral();
            if (general != null) {
                // A null map keeps the previous mGeneral. A missing key sets it to null, and
                // setImage then leaves the button image as it is.
                mGeneral = general.get(Constants.ID_IC_FAV);
            }
            setImage(false);

            // Clear all tab for tab host
            mFragmentTabHost.clearAllTabs();

            // Add tab from lives
            mLives = lives;
            Live live;
            LogUtil.out(TAG, "size: " + lives.size());
            // Tabs are added in list order, so tab index equals list index for the tab and touch
            // handlers.
            for (int i = 0; i < lives.size(); i++) {
                live = lives.get(i);
                addTab(live, i);
            }

            // Hide left and right images
            if (lives.size() <= 3) {
                // Three or fewer tabs hide the arrows. With more, they keep their current
                // visibility and are never shown from here.
                mImageViewLeft.setVisibility(View.GONE);
                mImageViewRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Add tab for mFragmentTabHost
     *
     * @param live Contains data for class {@link MenuLeftContentFragment}
     * @param id   id tab
     */
    private void addTab(Live live, int id) {
        // A null Live adds no tab.
        if (live != null) {
            // Add tab from xml
            NetworkImageView view = (NetworkImageView) mInflater.inflate(
                    R.layout.item_home_menu_left_tab,
                    (ViewGroup) mView.findViewById(android.R.id.tabs), false);
            NetworkImageView img = (NetworkImageView) view.findViewById(R.id.item_menuleft_tab_img);
            BitmapUtils.setUrlImage(img, live.getImage(), R.drawable.ic_default_group_placeholder);
            // Set action click to add data
            img.setOnTouchListener(mTabWidgetListener);
            // Some information tag
            TabHost.TabSpec spec = mFragmentTabHost.newTabSpec(live.getId());
            spec.setIndicator(view);
            // Some data for children and start loading data
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ID", id);
            bundle.putString("KEY_URL",
                    live.getNextpage());
            // Only the first tab gets KEY_START set to true. Others leave it absent.
            if (id == 0) {
                bundle.putBoolean("KEY_START", true);
            }
            mFragmentTabHost.addTab(spec, MenuLeftContentFragment.class, bundle);
        }
    }

    /**
     * Set default images for button favourite (See All)
     *
     * @param isOn Using for image over or normal
     */
    private void setImage(boolean isOn) {
        // Without mGeneral the button keeps whatever image it already has.
        if (mGeneral != null) {
            if (isOn) {
                BitmapUtils.setUrlImage(mButtonFavourite, mGeneral.getImageover(),
                        R.drawable.ic_default_group_placeholder);
            } else {
                BitmapUtils.setUrlImage(mButtonFavourite, mGeneral.getImage(), R.drawable.ic_default_group_placeholder);
            }
        }
    }

    /**
     * Action replace fragment for custom {@code mFrameLayoutFavourite}
     */
    public void replaceFragment(final Fragment fragment,
                                final boolean addToBackStack) {

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.replace(R.id.home_menu_left_favourite_content, fragment);

        transaction.commit();
        // Runs the replace immediately instead of on a later loop, so the favourite fragment is
        // attached when this returns.
        getChildFragmentManager().executePendingTransactions();
    }

}
