/*
 * Makes one child per adapter row only when the data has changed, then places all children left to
 * right, shifted left by the scroll offset. Dragging past the slop moves that offset within the
 * content width and requests a layout. A touch that never passed the slop becomes an item click on
 * the child under the finger.
 */
package com.renrenix.player.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays its adapter's rows out side by side, scrolls them by dragging and reports
 * a tap on a row to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Pixels the finger must move from its down point before the gesture is a drag.
	 */
	private static final int TOUCH_SLOP = 10;

	private ListAdapter mAdapter;
	/**
	 * How far the content is shifted left, kept between 0 and the content width minus the view
	 * width.
	 */
	private int mScrollX;
	private int mContentWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragged;
	private boolean mDataChanged;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Rows are made again only when the data changed, so a row that asks for a layout (an
		// image arriving) is only placed again.
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				// No convert view is passed, so each data change inflates every row again.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = bottom - top;
		int x = -mScrollX;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// With widths 100 and 150 and a scroll of 30, the children sit at -30..70 and 70..220,
			// and the content width is 250.
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
			mContentWidth += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once the slop is passed, the gesture stays a drag until the next down.
			mDragged |= Math.abs(event.getX() - mDownX) > TOUCH_SLOP;
			if (mDragged) {
				int max = Math.max(0, mContentWidth - getWidth());
				// With content 500 wide in a 300 view the limit is 200; at 190, a move of 20 to
				// the left gives 210, held at 200.
				mScrollX = Math.max(0, Math.min(max, mScrollX + (int) (mLastX - event.getX())));
				mLastX = event.getX();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragged) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds already include the scroll shift, so the raw touch x is
					// compared directly. The child index equals the adapter position because rows
					// are added in order.
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
