package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list for PullToRefreshLayout: pulled down at its first row, up at its last one (both when empty).
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// An empty list may be pulled both ways.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// Only when the first row is fully in view at the top; no laid-out child means no pull.
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		// Child views are indexed from the first visible row, not by adapter position.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight();
	}
}
