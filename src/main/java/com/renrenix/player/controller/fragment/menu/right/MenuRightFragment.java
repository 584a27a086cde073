/*
 * Builds a row of tab images from a list of MenuRight entries and shows the selected tab's content
 * in a frame by swapping the fragment inside it. The object is a lazily created shared instance,
 * not an Android Fragment. setLayout must supply both views before addImage or hideContent can
 * act. The shared state is mCurrentId, the image map keyed by parsed menu id, and the content
 * frame's visibility. Clicks and hideContent change that state, and refreshImage then redraws
 * every tab from it, using the "over" image for the selected tab while its content is visible.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.VideoUtils;

import java.util.ArrayList;

public class MenuRightFragment {
    /** TAG */
    private static final String TAG = MenuRightFragment.class.getSimpleName();

    /**
     * Singleton
     */
    private static MenuRightFragment sMenuRight;

    /** Container of the menu content */
    private FrameLayout mFrContent;

    /** Id of the selected menu */
    private int mCurrentId;

    /** Layout holding the menu tabs */
    private LinearLayout mLnRoot;

    /** mImgList */
    private SparseArray<NetworkImageView> mImgList;

    /** mIsClick */
    private boolean mIsClick;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MenuRightFragment getInstance() {
        if (null == sMenuRight) {
            sMenuRight = new MenuRightFragment();
        }

        return sMenuRight;
    }

    /**
     * 
     * Set
     *
     * @param layoutMenu
     * @param frameContent
     */
    public void setLayout(LinearLayout layoutMenu, FrameLayout frameContent) {
        // addImage returns early while mLnRoot is null, and hideContent does nothing while
        // mFrContent is null.
        mLnRoot = layoutMenu;
        mFrContent = frameContent;
    }

    /**
     * addImage
     *
     * @param menuRight
     */
    public void addImage(ArrayList<MenuRight> menuRight) {
        // A null or empty list, or a missing root layout, leaves the existing tabs as they are.
        if (null == menuRight || menuRight.size() <= 0 || null == mLnRoot) {
            return;
        }

        // Rebuilds from scratch by removing the old tab views and emptying the map, so a second
        // call does not duplicate tabs.
        mLnRoot.removeAllViews();
        if (null != mImgList) {
            mImgList.clear();
        } else {
            mImgList = new SparseArray<NetworkImageView>();
        }

        int id;
        View view;
        NetworkImageView image;
        for (MenuRight menu : menuRight) {
            id = 0;
            try {
                // A non-numeric id falls back to 0 and is then checked against the accepted ids
                // like any other value.
                id = Integer.parseInt(menu.getId().trim());
            } catch (NumberFormatException e) {
            }

            // Only entries whose id is one of these eight constants get a tab, and the tabs appear
            // in list order.
            if (id == Constants.MENU_RIGHT_CHAT_ID || id == Constants.MENU_RIGHT_GAME_ID
                    || id == Constants.MENU_RIGHT_LOGIN_ID || id == Constants.MENU_RIGHT_SOCIAL_ID
                    || id == Constants.MENU_RIGHT_SCHEDULE_ID || id == Constants.MENU_RIGHT_VOD_ID
                    || id == Constants.MENU_RIGHT_APP_ID || id == Constants.MENU_RIGHT_RENRENIX) {

                view = HomeActivity.getInstance().getLayoutInflater()
                        .inflate(R.layout.item_home_menu_right_tab, null);
                image = (NetworkImageView) view
                        .findViewById(R.id.item_home_menu_right_img);

                // The MenuRight is kept as the view's tag, and both the click listener and
                // refreshImage read it back from there.
                image.setTag(menu);
                image.setOnClickListener(mOnClickListener);
                // The map is keyed by menu id, so a repeated id replaces the earlier map entry
                // while both views stay in the layout.
                mImgList.append(id, image);
                mLnRoot.addView(view);

            }
        }

        // Tab 5 is the initial selection, and its content is opened and shown right away. Without
        // a tab 5 nothing is selected.
        if (null != mImgList) {
            image = mImgList.get(Constants.MENU_RIGHT_LOGIN_ID);
            MenuRight menu = null != image ? (MenuRight) image.getTag() : null;
            if (null != menu) {
                mCurrentId = Constants.MENU_RIGHT_LOGIN_ID;
                mFrContent.setVisibility(View.VISIBLE);
                // mCurrentId is set and the frame made visible before refreshImage, so this tab is
                // drawn with its "over" image.
                replaceFragment(mCurrentId, menu);
                refreshImage();
            }
        }
    }

    /**
     * Refresh Image for Selected
     *
     */
    private void refreshImage() {
        if (null == mImgList || null == mFrContent) {
            return;
        }

        NetworkImageView image;
        MenuRight menu;
        int id;
        // For example, with tab A selected and its content visible, A shows its imageover URL and
        // every other tab its normal image. Once the content is hidden, A also shows its normal
        // image.
        for (int i = 0; i < mImgList.size(); i++) {
            image = mImgList.valueAt(i);
            if (null != image) {
                menu = (MenuRight) image.getTag();
                id = 0;
                try {
                    id = Integer.parseInt(menu.getId().trim());
                } catch (NumberFormatException e) {
                }

                if (id == mCurrentId) {
                    if (mFrContent.getVisibility() == View.VISIBLE) {
                        BitmapUtils.setUrlImage(image, menu.getImageover(),
                                R.drawable.ic_default_group_placeholder);
                    } else {
                        BitmapUtils.setUrlImage(image, menu.getImage(),
                                R.drawable.ic_default_group_placeholder);
                    }
                } else {
                    BitmapUtils.setUrlImage(image, menu.getImage(),
                            R.drawable.ic_default_group_placeholder);
                }
            }
        }
    }

    /** mOnClickListener */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // mIsClick blocks nested handling while a click is processed and is cleared at the end
            // or when the login check fails.
            if (!mIsClick) {
                mIsClick = true;
                if (!Utils.checkLogin(true)) {
                    mIsClick = false;
                    return;
                }

                MenuRight menu = (MenuRight) v.getTag();
                if (null == menu) {
                    return;
                }

                int id = 0;
                try {
                    id = Integer.parseInt(menu.getId().trim());
                } catch (NumberFormatException e) {
                }

                // The tab is looked up again by its parsed id. If it is absent, no visibility
                // change happens, but mCurrentId is still updated below.
                NetworkImageView image = mImgList.get(id);
                if (null != image) {
                    // Clicking the selected tab toggles its content. Visible content is hidden.
                    // Hidden content is shown again after the picture-in-picture view is removed,
                    // and only the schedule tab gets a freshly built fragment first.
                    if (mCurrentId == id) {
                        if (mFrContent.getVisibility() == View.VISIBLE) {
                            mFrContent.setVisibility(View.INVISIBLE);
                        } else {
                            VideoUtils.getInstance().removePIP();
                            if (mCurrentId == Constants.MENU_RIGHT_SCHEDULE_ID) {
                                replaceFragment(mCurrentId, menu);
                            }

                            mFrContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Switching to another tab removes the picture-in-picture view, puts the
                        // new tab's fragment in the frame and shows it.
                        VideoUtils.getInstance().removePIP();

                        replaceFragment(id, menu);
                        mFrContent.setVisibility(View.VISIBLE);
                    }
                }

                // Example: with A selected and visible, a click on A hides the content and A
                // reverts to its normal image. A second click shows it again with the over image.
                mCurrentId = id;
                refreshImage();

                mIsClick = false;
            }
        }
    };

    /**
     * replaceFragment
     *
     * @param id
     * @param menuRight
     */
    public void replaceFragment(int id, MenuRight menuRight) {
        if (null != mFrContent || null == menuRight) {

            // height stays 0 for every tab except the social one, which passes its image's
            // vertical position on screen in pixels.
            int height = 0;
            if (id == Constants.MENU_RIGHT_SOCIAL_ID) {
                NetworkImageView image = mImgList.get(id);
                int top = image.getTop();
                int[] screenLocation = new int[2];
                int[] windowLocation = new int[2];
                image.getLocationOnScreen(screenLocation);
                image.getLocationInWindow(windowLocation);
                height = screenLocation[1];
                // The logged values are used only for output and play no part in the fragment that
                // is built.
                LogUtil.out(TAG, "TOP = " + top + " : " + top * height + " : "
                        + screenLocation[1] + " : " + windowLocation[1]);
            }

            // The content fragment is chosen from the tab id, the menu entry and the computed
            // height.
            Fragment fragment = ContainerFragment.getFragment(id, menuRight,
                    height);

            FragmentManager manager = HomeActivity.getInstance()
                    .getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The fragment is swapped for whatever occupies the content frame. commit only
            // schedules the transaction, which runs later on the main thread.
            transaction.replace(mFrContent.getId(), fragment);
            transaction.commit();

        }
    }

    /**
     * Hides the content without changing mCurrentId, so a later click on the same tab shows it
     * again. The refresh always runs so the selected tab drops its over image.
     */
    public void hideContent() {
        if (null != mFrContent) {
            if (mFrContent.getVisibility() == View.VISIBLE) {
                mFrContent.setVisibility(View.INVISIBLE);
            }

            refreshImage();
        }
    }
}
