/*
 * Wraps children left to right into rows. onMeasure and onLayout walk the children the same way,
 * so the row breaks they compute must stay identical. The measured height is the last row's bottom
 * plus the vertical padding.
 */
package com.pellemex.chuzhao.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the labels) out in rows, starting a new row when one is full.
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Pixels left between children in a row and between rows. Both passes use it.
	 */
	private static final int GAP = 10;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The room inside the padding. A row breaks when the next child would pass it.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test puts a child wider than the row on a row of its own instead of
			// leaving an empty row. For example, with width 100 and children 60 and 50 wide: x
			// becomes 70, and 70 + 50 > 100, so the second child starts row two at the first
			// child's height plus 10.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + GAP;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + GAP;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the widths set by onMeasure, so it depends on a measure pass having run first.
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + GAP;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x, top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + GAP;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
