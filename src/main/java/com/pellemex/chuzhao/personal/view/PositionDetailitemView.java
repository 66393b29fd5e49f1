/*
 * Inflates layout_view_positiondetailitem into a row with a title and a left image, both taken
 * from XML attributes at construction; setTitle can replace the title later.
 */
package com.pellemex.chuzhao.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

/**
 * 职位规则view
 */
public class PositionDetailitemView extends RelativeLayout {

	private TextView text;
	private ImageView img;

	/**
	 * attrs must not be null, because initValues reads both the title and the image from it.
	 */
	public PositionDetailitemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValues(context, attrs);

	}

	private void initValues(Context context, AttributeSet attrs) {

		inflate(context, R.layout.layout_view_positiondetailitem, this);
		text = (TextView) findViewById(R.id.positiondetailitem_text);
		img = (ImageView) findViewById(R.id.positiondetailitem_img);
		text.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
				"title"));
		// /设置左边的图片
		int imgid = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
				"itemleftimage", R.drawable.ic_launcher);
		img.setImageResource(imgid);
	}
    /**
     *设置title 
     * @param str
     */
	public void setTitle(String str) {
		// Replaces the title that was read from the XML attribute.
		text.setText(str);
	}
}
