package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scrolling page for PullToRefreshLayout: pulled down at its top; it has no next page to pull up.
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// Only at scroll offset zero, so a drag down while scrolled moves the content instead of
		// starting a pull.
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
}
