/*
 * Shows a centred, cancelable dialog where the user fills in an interview invitation's title,
 * time, address, contact person and phone, then hands the result to a callback as one text block.
 * The constructor records the screen width once. showDialog builds the dialog at four fifths of
 * that width, then initView binds the input fields from the inflated view and initlistener wires
 * the send button. On send, the trimmed values are joined into labelled lines and passed to the
 * DismissListener given through setDismissListener, and then the dialog is dismissed. The listener
 * should be set before the user can press send, because the click handler calls it directly.
 */
package com.pellemex.chuzhao.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pellemex.chuzhao.R;

/**
 * describe: 面试邀请
 */
public class InterviewInviteDialog {
	/**
	 * Measured in the constructor and used by every showDialog call for the dialog width.
	 */
	private int screenWidth; // 屏幕宽度
	private Context context;
	private Dialog interviewInviteDialog;
	private DismissListener listener;
	private EditText et_title;
	private EditText et_time;
	private EditText et_address;
	private EditText et_phone;
	private EditText et_contactpeole;
	private Button bt_send;
	private View v;

	/**
	 * inviteSend receives the single formatted multi-line text, not the separate field values.
	 */
	public interface DismissListener {
		public void inviteSend(String info);
	}


	public InterviewInviteDialog(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		this.context = context;

	}
	/**
	 * 显示Dialog
	 */
	public void showDialog() {
		// A new Dialog and a new inflated view are created on every show, so field values typed
		// earlier are not kept between shows.
		if (interviewInviteDialog==null||!interviewInviteDialog.isShowing()){
			interviewInviteDialog = new Dialog(context, R.style.commondialogstyle);
			v = View.inflate(context, R.layout.interview_invite_dialog, null);
			interviewInviteDialog.setContentView(v);
			WindowManager.LayoutParams lp = interviewInviteDialog.getWindow().getAttributes();
			// The multiplication runs before the integer division, so a 1080-pixel screen gives
			// 1080 * 4 / 5 = 864 pixels.
			lp.width = screenWidth *4 / 5;
			interviewInviteDialog.getWindow().setAttributes(lp);
			interviewInviteDialog.getWindow().setGravity(Gravity.CENTER);
			interviewInviteDialog.setCanceledOnTouchOutside(true);
			interviewInviteDialog.setCancelable(true);
			interviewInviteDialog.show();
			// initView must run after v is inflated for this dialog, and initlistener must run
			// after initView, because it attaches to the bt_send found there.
			initView();
			initlistener();
		}

	}

	private void initlistener() {
		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 面试邀请函
				String title = et_title.getText().toString().trim();
				String time = et_time.getText().toString().trim();
				String address = et_address.getText().toString().trim();
				String contactPeople = et_contactpeole.getText().toString()
						.trim();
				String contactPhone = et_phone.getText().toString().trim();
				// There are five lines in the fixed order title, time, address, contact person,
				// phone, each with its label before the value.
				String info = "主     题    " + title + "\n" + "面试时间    " + time
						+ "\n" + "面试地址    " + address + "\n" + "联系人    "
						+ contactPeople + "\n" + "联系电话    " + contactPhone;
				// The callback runs before dismiss, so it sees the dialog still open.
				listener.inviteSend(info);
				interviewInviteDialog.dismiss();
			}

		});
	}

	private void initView() {
		et_title = (EditText) v.findViewById(R.id.invite_title);
		et_time = (EditText) v.findViewById(R.id.invite_time);
		et_address = (EditText) v.findViewById(R.id.invite_address);
		et_contactpeole = (EditText) v.findViewById(R.id.invite_contactpeople);
		et_phone = (EditText) v.findViewById(R.id.invite_phone);
		bt_send = (Button) v.findViewById(R.id.invite_send);

	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

}
