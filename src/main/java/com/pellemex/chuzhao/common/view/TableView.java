/*
 * A tab item that shows an icon above or beside a label and switches between a normal and a
 * selected look. The XML constructor reads two drawable ids and the label text from custom
 * attributes in the app namespace. After that, select() and cancel() swap the icon and the text
 * colour between the two states.
 */
package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

public class TableView extends RelativeLayout{
	private Context mContext;
	private ImageView table_img;
	private TextView table_text;
	/**
	 * Set only by the two-argument constructor; when a TableView is built any other way, both ids
	 * keep their default of 0.
	 */
	private int imgid_normal,imgid_select;
	public TableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValues(context);
	}
	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValues(context);
		// A missing tableNormalImg or tableSelectImg attribute falls back to the launcher icon.
		imgid_normal = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "tableNormalImg", R.drawable.ic_launcher);
		imgid_select = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "tableSelectImg", R.drawable.ic_launcher);
		// The label comes from the raw tableName attribute value.
		table_text.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "tableName"));
		table_img.setImageResource(imgid_normal);
	}
	public TableView(Context context) {
		super(context);
		initValues(context);
	}
	
	/**
	 * Inflates the item layout into this view itself, so the icon and label lookups must come
	 * after the inflate call.
	 */
	private void initValues(Context context){
		mContext = context;
		View.inflate(context, R.layout.common_view_tableview, this);
		table_img = (ImageView) findViewById(R.id.tableview_img);
		table_text = (TextView) findViewById(R.id.tableview_text);
	}
	
	/**
	 * Shows the selected icon and the selected text colour; cancel() reverses both.
	 */
	public void select(){
		table_img.setImageResource(imgid_select);
		table_text.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_select));
	}
	
	public void cancel(){
		table_img.setImageResource(imgid_normal);
		table_text.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_normal));
	}

}
