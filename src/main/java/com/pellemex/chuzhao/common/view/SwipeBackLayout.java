package com.pellemex.chuzhao.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of every BaseActivity screen: a swipe to the right that starts at the left edge closes
 * the screen like the back key.
 */
public class SwipeBackLayout extends FrameLayout {
	private Activity activity;
	private int edgeSize;
	private int touchSlop;
	private float downX, downY;
	private boolean fromEdge;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 24dp in pixels. Only a down inside this strip at the left edge can start a swipe back.
		edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Puts this layout between the window's decor view and its content.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child is taken as the window's content. It is moved out before being
		// added here, since a view can have only one parent.
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			fromEdge = downX < edgeSize;
			break;
		case MotionEvent.ACTION_MOVE:
			// Taken over only once the finger has moved right by more than the touch slop, and
			// more right than up or down. Vertical drags stay with the child.
			return fromEdge && ev.getX() - downX > touchSlop && Math.abs(ev.getY() - downY) < ev.getX() - downX;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Closing needs the finger to lift more than a third of the width right of where it went
		// down, e.g. 360px on a 1080px wide view.
		if (ev.getAction() == MotionEvent.ACTION_UP && fromEdge && ev.getX() - downX > getWidth() / 3) {
			activity.onBackPressed();
		}
		return true;
	}
}
