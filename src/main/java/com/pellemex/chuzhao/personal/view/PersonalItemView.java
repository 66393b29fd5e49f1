/*
 * Inflates layout_view_personalitem into a row with a title, content text and a divider line, and
 * lets callers replace the content or hide the divider.
 */
package com.pellemex.chuzhao.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

/**
 * Title and content row; only the two-argument constructor reads the title, content and color attributes.
 */
public class PersonalItemView extends RelativeLayout {

	private TextView text_title;// 每一项的title
	private TextView text_content;// 每一项的内容
	@SuppressWarnings("unused")
	private View view_line;

	public PersonalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue(context);
	}

	public PersonalItemView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initValue(context);
		text_title.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
				"title"));
		text_content.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
				"content"));
		// Reads the color attribute as a resource id, falling back to R.color.gray_darker when it
		// is absent, and resolves it through getResources.
		text_content.setTextColor(getResources().getColor(attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
				"color", R.color.gray_darker)));
	}

	public PersonalItemView(Context context) {
		super(context, null, 0);
		initValue(context);
	}

	private void initValue(Context context) {

		// Inflates into this view itself; the three lookups below need this to run first. Every
		// constructor calls it, so setContent and hideLine always find their views.
		inflate(context, R.layout.layout_view_personalitem, this);
		text_title = (TextView) findViewById(R.id.personalitem_text_title);
		text_content = (TextView) findViewById(R.id.personalitem_text_content);
		view_line=findViewById(R.id.personalitem_view_line);

	}
    /**
     * 设置内容
     * @param str
     */
	public void setContent(String str) {
		// Replaces any content that was set from the XML attribute.
		text_content.setText(str);
	}
	
	public void hideLine(){
		// GONE removes the line from layout as well as hiding it, so it takes up no space.
		view_line.setVisibility(View.GONE);
	}

}
