package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellemex.chuzhao.R;

/**
 * Page indicator of the guide: one dot per page, the current one follows the swipe.
 */
public class GuideView extends View {
	/** The guide has three pages. */
	private static final int PAGES = 3;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float position;

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refresh(int position, float positionOffset) {
		// The page plus the swipe fraction: halfway from page 1 to page 2 gives 1.5, so the
		// current dot sits midway between the second and third dots.
		this.position = position + positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots are half the view's height across, centres two diameters apart. Height 20, width
		// 100: radius 5, gap 20, left (100 - 40) / 2 = 30, dots at 30, 50 and 70.
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		float left = (getWidth() - gap * (PAGES - 1)) / 2;
		float y = getHeight() / 2f;
		paint.setColor(getResources().getColor(R.color.guide_point_normal));
		for (int i = 0; i < PAGES; i++) {
			canvas.drawCircle(left + gap * i, y, radius, paint);
		}
		paint.setColor(getResources().getColor(R.color.guide_point_select));
		// Drawn last, so it covers the plain dots.
		canvas.drawCircle(left + gap * position, y, radius, paint);
	}
}
