/*
 * Shows the cash_serviceargument layout in a centered, cancelable dialog whose service_yes button
 * just dismisses it. A new dialog is built only when none is showing, so repeated showDialog calls
 * while it is visible are ignored.
 */
package com.pellemex.chuzhao.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pellemex.chuzhao.R;

/**
 * 服务协议
 */
public class ServiceArgumentDialog {

	private Dialog mDialog;

	private View v;

	private Button bt;

	

	public void showDialog(Context context) {
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new Dialog(context, R.style.commondialogstyle);

			v = View.inflate(context, R.layout.cash_serviceargument, null);
			mDialog.setContentView(v);
			mDialog.getWindow().setGravity(Gravity.CENTER);

			mDialog.setCanceledOnTouchOutside(true);
			// Together with cancel-on-outside-touch, this lets the back key or an outside tap
			// close the dialog without pressing the button.
			mDialog.setCancelable(true);
			mDialog.show();
			
             bt=(Button)v.findViewById(R.id.service_yes);
             bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
           
		}
	}

	
}
