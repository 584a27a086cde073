package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh library (no registry serves it): wraps a refreshable view and
 * calls the listener when that view is pulled down past its top, refreshing until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far past the top the finger must travel, in pixels. */
    private static final int PULL_DISTANCE = 60;

    private final T mRefreshableView;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onPull(event);
                return false;
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the refreshable view shows its first row at its top edge. */
    protected abstract boolean isReadyForPull();

    /** Shows or hides the refreshing indicator. */
    protected abstract void showRefreshing(boolean refreshing);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        showRefreshing(false);
    }

    private void onPull(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = isReadyForPull() ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            // The library follows the pull while the finger moves and animates a header, but this
            // stub looks only at where the touch went down and where it went up.
            if (mDownY >= 0 && event.getY() - mDownY > PULL_DISTANCE && !mRefreshing) {
                mRefreshing = true;
                showRefreshing(true);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
            }
            mDownY = -1;
            break;
        case MotionEvent.ACTION_CANCEL:
            mDownY = -1;
            break;
        default:
            break;
        }
    }
}
