/*
 * Singleton that manages the picture-in-picture fragment in the home_pip container of the home
 * activity. playVideoPIP builds a new PIP fragment, attaches the three click listeners and swaps
 * it into the container. removePIP puts an empty Fragment there, and showHidePIP toggles the video
 * view. The last two find the fragment through PIPFragment.getInstance() rather than the mPIP
 * field.
 */
package com.renrenix.player.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.PIPFragment;
import com.renrenix.player.controller.fragment.menu.right.MenuRightFragment;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.VODDetail;

/**
 * A class show PIP for app
 */
public class VideoUtils {

    private static final VideoUtils INSTANCE = new VideoUtils();
    private PIPFragment mPIP;

    public static VideoUtils getInstance() {
        return INSTANCE;
    }

    public void playVideoPIP(View.OnClickListener fullListener,
                             View.OnClickListener favourListener, View.OnClickListener powerListener,
                             Channel channel, VODDetail video, boolean isFavourite, boolean hideContent) {
        FragmentTransaction transaction = HomeActivity.getInstance()
                .getSupportFragmentManager().beginTransaction();
        mPIP = PIPFragment.getInstance(channel, video, isFavourite);
        // The listeners are set before the transaction is committed, and the commit runs later, so
        // the fragment already has them when it is attached.
        mPIP.setFullListener(fullListener);
        mPIP.setFavouriteListener(favourListener);
        mPIP.setPowerListener(powerListener);
        transaction.replace(R.id.home_pip, mPIP);
        transaction.commit();
        if (hideContent) {
            MenuRightFragment.getInstance().hideContent();
        }
    }

    // Remove the PIP;
    public void removePIP() {
        FragmentTransaction transaction = HomeActivity.getInstance()
                .getSupportFragmentManager().beginTransaction();
        PIPFragment pip = PIPFragment.getInstance();
        if (pip != null) {
            // A hidden PIP is left in place, but the now-empty transaction is still committed.
            // commitAllowingStateLoss does not throw after the activity state is saved.
            if (!pip.isHidden()) {
                transaction.replace(R.id.home_pip, new Fragment());
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void showHidePIP(boolean isShow) {
        PIPFragment pip = PIPFragment.getInstance();

        // Does nothing when no PIP exists or it is hidden.
        if (pip != null && !pip.isHidden()) {
            if (isShow) {
                pip.showHideVideoView(true);
            } else {
                pip.showHideVideoView(false);
            }
        }
    }
}
