/*
 * Shows a title beside an arrow icon and turns the arrow half a turn to mark a condition selector
 * as opened or closed. The layout and both rotations are built once in the constructor; callers
 * then set the title and alternate arrowUp and arrowDown.
 */
package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

public class ConditionSelectView extends RelativeLayout {

	private TextView text_title;
	private ImageView img_arrow;

	private Animation anim_up;
	private Animation anim_down;

	public ConditionSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue(context);
	}

	private void initValue(Context context) {
		View.inflate(context, R.layout.layout_view_conditionselect, this);

		text_title = (TextView) findViewById(R.id.condition_text_title);
		img_arrow = (ImageView) findViewById(R.id.condition_img_arrow);
		
		/**
		 * 动画UP
		 */
		anim_up = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim_up.setDuration(250); // 动画的执行时间
		// setFillAfter keeps the arrow at its final angle when the rotation ends instead of
		// snapping back.
		anim_up.setFillAfter(true);

		/**
		 * 动画DOWN
		 */
		anim_down = new RotateAnimation(180, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Turns from 180 to 360 around the icon's centre, continuing from where arrowUp left it,
		// so the arrow comes back upright without a jump.
		anim_down.setDuration(250); // 动画的执行时间
		anim_down.setFillAfter(true);

	}

	public void setTitle(String title) {
		text_title.setText(title);
	}
	/**
	 * 上下移动
	 */
	public void arrowUp(){
		img_arrow.startAnimation(anim_up);
	}
	public void arrowDown(){
		img_arrow.startAnimation(anim_down);
	}

}
