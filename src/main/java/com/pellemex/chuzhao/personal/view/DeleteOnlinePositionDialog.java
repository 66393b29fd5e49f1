/*
 * Shows a centered, non-cancelable dialog from personal_company_del_onlineposition with no and yes
 * buttons. No only dismisses it. Yes calls setDialog(1) on the DialogDismiss registered through
 * setDialogMissListen and then dismisses, so a listener must be set before yes is pressed.
 */
package com.pellemex.chuzhao.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

public class DeleteOnlinePositionDialog {

	private Dialog dialog;
	private View v;
	private Context context;
	/**
	 * Public, so callers can also assign it directly instead of going through setDialogMissListen.
	 */
	public DialogDismiss dismiss;

	public DeleteOnlinePositionDialog(Context context) {
		super();
		this.context = context;
	}

	public void dialogShow() {
		// Avoids building a second dialog while one is still showing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.commondialogstyle);
			v = LayoutInflater.from(context).inflate(
					R.layout.personal_company_del_onlineposition, null);
			dialog.setContentView(v);
			dialog.getWindow().setGravity(Gravity.CENTER);
			// Set before show, so the back key does not close the dialog.
			dialog.setCancelable(false);
			dialog.show();
			TextView tv_no = (TextView) v
					.findViewById(R.id.positiondetail_text_del_no);
			TextView tv_yes = (TextView) v
					.findViewById(R.id.positiondetail_text_del_yes);
			tv_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss.setDialog(1);
					dialog.dismiss();
				}
			});
		}
	}

	public void setDialogMissListen(DialogDismiss dismiss) {
		this.dismiss = dismiss;
	}

	public interface DialogDismiss {
		void setDialog(int x);
	}

}
