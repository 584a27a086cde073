package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Stand-in for the library's PullToRefreshListView: a ListView whose header row is the refreshing
 * indicator, so list position 1 is the first item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private ProgressBar mIndicator;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        mIndicator = new ProgressBar(context);
        mIndicator.setVisibility(View.GONE);
        listView.addHeaderView(mIndicator, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected void showRefreshing(boolean refreshing) {
        // Only shows or hides a bare ProgressBar, where the library's header shows pull and
        // refreshing labels with an animated image.
        mIndicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
