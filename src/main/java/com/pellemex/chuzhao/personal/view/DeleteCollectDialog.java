/*
 * Shows a centered confirmation dialog from company_collect_delete. The cancel button only
 * dismisses it, while confirm reports value 1 to a DismissListener and then dismisses.
 * setDismissListen must be called before confirm is pressed, because that handler calls the
 * listener directly.
 */
package com.pellemex.chuzhao.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellemex.chuzhao.R;

public class DeleteCollectDialog {

	private Dialog dialog;
	private View v;
	private Context context;
	private DismissListener listener;

	public DeleteCollectDialog(Context context) {
		super();
		this.context = context;
	}

	public void dialogShow() {
		// A new Dialog is built only when none exists or the previous one is no longer showing, so
		// calls made while it is visible do nothing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.commondialogstyle);
			v = LayoutInflater.from(context).inflate(
					R.layout.company_collect_delete, null);
			dialog.setContentView(v);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// Applied after show, this stops the back key from cancelling the visible dialog.
			dialog.setCancelable(false);
			RelativeLayout rl_sure = (RelativeLayout) v
					.findViewById(R.id.company_collect_del_true);
			RelativeLayout tv = (RelativeLayout) v
					.findViewById(R.id.company_collect_del_false);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			rl_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Notifies the listener before dismissing; the value passed is always 1.
					listener.dismiss(1);
					dialog.dismiss();
				}
			});
		}
	}

	public void setDismissListen(DismissListener listener) {
		this.listener = listener;
	}

	public interface DismissListener {
		void dismiss(int value);
	};
}
