/*
 * Animates a view's bottom margin between minus its height and 0, so that the content below it
 * slides. The height is read when the animation is built, so the view has to be measured before
 * then.
 */
package com.pellemex.chuzhao.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open (type 0) or shut (any other type) by its bottom margin; a shut view ends GONE.
 */
public class ExpandCollapseAnimation extends Animation {
	private View mView;
	private int mHeight;
	private int mType;
	private ViewGroup.MarginLayoutParams mParams;

	public ExpandCollapseAnimation(View view, int type) {
		mView = view;
		mType = type;
		mHeight = view.getMeasuredHeight();
		mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Sets the starting point: fully hidden for opening, fully shown for closing. The cast
		// requires MarginLayoutParams.
		mParams.bottomMargin = type == 0 ? -mHeight : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, with a height of 200 halfway through, opening shows 100 (margin -100), and
		// closing also shows 100.
		int shown = (int) (mHeight * (mType == 0 ? interpolatedTime : 1 - interpolatedTime));
		mParams.bottomMargin = shown - mHeight;
		if (mType != 0 && interpolatedTime >= 1) {
			mView.setVisibility(View.GONE);
		}
		mView.requestLayout();
	}
}
