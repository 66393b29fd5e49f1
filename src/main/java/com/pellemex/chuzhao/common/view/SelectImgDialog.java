/*
 * A bottom-style picker dialog with camera, album and cancel entries. A caller registers a
 * SelectImgDialogImpl to learn which entry was tapped. Each tap closes the dialog, and the cancel
 * entry closes it without calling back.
 */
package com.pellemex.chuzhao.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

public class SelectImgDialog extends Dialog{
	private TextView text_cancel;
	private View view_camera,view_album;
	private SelectImgDialogImpl impl;
	public SelectImgDialog(Context context) {
		super(context, R.style.dialog_selectimg);
		setContentView(R.layout.layout_dialog_selectimg);
		WindowManager.LayoutParams lp;
		// The context is cast to Activity to reach its window manager, so constructing this dialog
		// from any other kind of Context throws ClassCastException.
		WindowManager m = ((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay();
		lp = getWindow().getAttributes();
		// Stretches the dialog window to the full width of the default display.
		lp.width = d.getWidth(); 
		getWindow().setAttributes(lp);
		
		text_cancel = (TextView) findViewById(R.id.dialog_selectimg_text_cancel);
		view_camera = findViewById(R.id.dialog_selectimg_view_camera);
		view_album = findViewById(R.id.dialog_selectimg_view_album);
		initListener();
	}
	
	private void initListener(){
		text_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		view_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener registered, a tap on camera or album still closes the dialog
				// and does nothing else.
				if(impl!=null){
					impl.cameraItemClick();
				}
				cancel();
			}
		});
		view_album.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(impl!=null){
					impl.albumItemClick();
				}
				cancel();
			}
		});
	}
	
	public void setSelectImgDialogImpl(SelectImgDialogImpl impl){
		this.impl = impl;
	}
	
	/**
	 * Callback for the two choices; each method runs before the dialog is cancelled.
	 */
	public interface SelectImgDialogImpl{
		public void cameraItemClick();
		public void albumItemClick();
	}
}
