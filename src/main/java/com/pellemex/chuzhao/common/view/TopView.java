/*
 * A custom top bar holding a back area, a title and an operation text. Every constructor inflates
 * the same layout and wires the back area. Only the XML constructor reads a title attribute;
 * otherwise setTitle fills it in later.
 */
package com.pellemex.chuzhao.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.utils.AnimationUtil;

/**
 * 自定义顶部栏控件
 */
public class TopView extends RelativeLayout {
	private LinearLayout view_back;
	private TextView text_title,text_operation;
	private Context mContext;

	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue(context);
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initValue(context);
		// The title text is the raw value of the custom title attribute in the app namespace.
		text_title.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "title"));
	}

	/**
	 * Built from code, the title stays empty until setTitle is called.
	 */
	public TopView(Context context) {
		super(context, null, 0);
		initValue(context);
	}

	private void initValue(Context context) {
		this.mContext = context;
		View.inflate(mContext, R.layout.layout_view_topview, this);
		view_back = (LinearLayout) findViewById(R.id.topview_view_back);
		text_title = (TextView) findViewById(R.id.topview_text_title);
		text_operation = (TextView) findViewById(R.id.topview_text_operation);

		view_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only acts when the hosting context is an Activity: it finishes the activity
				// and then plays the back transition animation.
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
					AnimationUtil.backActivity(mContext);
				}
			}
		});
	}
	
	/**
	 * 设置顶部栏标题
	 * @param title 标题
	 */
	public void setTitle(String title){
		text_title.setText(title);
	}
}
