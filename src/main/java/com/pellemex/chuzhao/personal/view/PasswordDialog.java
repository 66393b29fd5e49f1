/*
 * Shows a centered keypad dialog for entering a six-digit password, sized to four fifths of the
 * screen width. Each digit key fills two rows of six TextViews in parallel: list_pwd gets the
 * digit itself and reList_pwd gets an asterisk, each tracked by its own cursor, and delete clears
 * the last cell of both rows. When the sixth visible cell receives text, the watcher on num6 joins
 * all six cells, dismisses the dialog and passes the string to the DismissListener. showDialog
 * needs an Activity context, and setDismissListener must be called before six digits are entered.
 */
package com.pellemex.chuzhao.personal.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordDialog implements View.OnClickListener {

	private Dialog passwordDialog;
	private View v;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv0, tv_sure;// 数字键和确定键
	private ImageView tv_del;
	private TextView tv_time;
	private TextView num1, num2, num3, num4, num5, num6,n1,n2,n3,n4,n5,n6;// 显示6个密码的输入框
	/**
	 * Index of the next empty cell in list_pwd, from 0 to 6; 6 means all cells are filled.
	 */
	private int currNum = 0;
	/**
	 * Cursor for reList_pwd; it moves in step with currNum because each key press updates both.
	 */
	private int inCurrNum=0;
	private List<TextView> list_pwd, reList_pwd;
	private int clickTime = 4;
	private DismissListener listener;
	/**
	 * Never read.
	 */
	private String password = "123456";
	private Handler hander = new Handler();
	private Message msg;
/**
 * 显示设置支付密码的对话框
 * @param mContext
 */
	public void showDialog(Context mContext) {
		
		// Builds the dialog and binds views only when none is showing; each fresh open resets both
		// cursors to 0 through initView.
		if (passwordDialog == null || !passwordDialog.isShowing()) {
			passwordDialog = new Dialog(mContext, R.style.commondialogstyle);

			v = View.inflate(mContext, R.layout.layout_init_password, null);
			passwordDialog.setContentView(v);

			Window window = passwordDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();// 返回当前窗口的属性
			// Casts the context to Activity to read the display width; a 1080-pixel-wide display,
			// for example, gives an 864-pixel-wide dialog.
			lp.width = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth() * 4 / 5;// 修改对话框宽度
			window.setAttributes(lp);

			passwordDialog.setCanceledOnTouchOutside(true);
			passwordDialog.setCancelable(true);
			passwordDialog.show();
			// initView must run before initlistener, because initlistener registers handlers on
			// the views that initView looks up.
			initView();
			initlistener();
			// Cancelable is set to true before show and to false after, so once the dialog is
			// visible the back key no longer closes it.
			passwordDialog.setCancelable(false);
		}
	}

	private void initlistener() {
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
		tv7.setOnClickListener(this);
		tv8.setOnClickListener(this);
		tv9.setOnClickListener(this);
		tv0.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		// Only num6 is watched: cells fill strictly in order, so text in the last cell means all
		// six are filled.
		num6.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Delete clears num6 to empty text, which also fires this callback; this empty
				// branch ignores that case.
				if (s.toString().trim().equals("")) {
					
				} else {
					StringBuffer str = new StringBuffer();
					// Joins the cell texts in list order; pressing 3, 1, 4, 1, 5, 9, for example,
					// gives "314159".
					for (int i = 0; i < list_pwd.size(); i++) {
						str.append(list_pwd.get(i).getText().toString());

					}
					if (str.length() >= 6) {
						// Dismisses before notifying, so the listener runs with the dialog already
						// closed.
						passwordDialog.dismiss();
						listener.dismiss(str.toString());
						
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Creates fresh lists and zeroes both cursors, then collects the six visible cells and the six
	 * masked cells in display order; list order is the order in which digits fill.
	 */
	public void initView() {
		list_pwd = new ArrayList<TextView>();
		reList_pwd=new ArrayList<TextView>();
		currNum = 0;
		inCurrNum = 0;
		tv1 = (TextView) v.findViewById(R.id.password_tv1);
		tv2 = (TextView) v.findViewById(R.id.password_tv2);
		tv3 = (TextView) v.findViewById(R.id.password_tv3);
		tv4 = (TextView) v.findViewById(R.id.password_tv4);
		tv5 = (TextView) v.findViewById(R.id.password_tv5);
		tv6 = (TextView) v.findViewById(R.id.password_tv6);
		tv7 = (TextView) v.findViewById(R.id.password_tv7);
		tv8 = (TextView) v.findViewById(R.id.password_tv8);
		tv9 = (TextView) v.findViewById(R.id.password_tv9);
		tv0 = (TextView) v.findViewById(R.id.password_tv0);
		tv_sure = (TextView) v.findViewById(R.id.password_tv_sure);
		tv_time = (TextView) v.findViewById(R.id.password_time);
		tv_del = (ImageView) v.findViewById(R.id.password_tv_del);
		num1 = (TextView) v.findViewById(R.id.password_num1);
		num2 = (TextView) v.findViewById(R.id.password_num2);
		num3 = (TextView) v.findViewById(R.id.password_num3);
		num4 = (TextView) v.findViewById(R.id.password_num4);
		num5 = (TextView) v.findViewById(R.id.password_num5);
		num6 = (TextView) v.findViewById(R.id.password_num6);
		list_pwd.add(num1);
		list_pwd.add(num2);
		list_pwd.add(num3);
		list_pwd.add(num4);
		list_pwd.add(num5);
		list_pwd.add(num6);
		n1=(TextView) v.findViewById(R.id.inpassword_num1);
		n2=(TextView) v.findViewById(R.id.inpassword_num2);
		n3=(TextView) v.findViewById(R.id.inpassword_num3);
		n4=(TextView) v.findViewById(R.id.inpassword_num4);
		n5=(TextView) v.findViewById(R.id.inpassword_num5);
		n6=(TextView) v.findViewById(R.id.inpassword_num6);
		reList_pwd.add(n1);
		reList_pwd.add(n2);
		reList_pwd.add(n3);
		reList_pwd.add(n4);
		reList_pwd.add(n5);
		reList_pwd.add(n6);

	}

	private void setSelect(String str) {
		// Ignores presses once all six cells are filled, which keeps the index inside list_pwd.
		if (currNum!=6) {
			list_pwd.get(currNum).setText(str);
		    currNum++;
		}
	}

	/**
	 * 删除方法
	 */
	private void doDelete() {
		// Steps back and clears the last filled cell; at 0 it does nothing.
		if (currNum != 0) {
			currNum--;
			list_pwd.get(currNum).setText("");
		}
	}
	
	/**
	 * Writes an asterisk, not str, into the next masked cell, stopping after six.
	 */
	private void setInSelect(String str) {
		if (inCurrNum!=6) {
			reList_pwd.get(inCurrNum).setText("*");
			inCurrNum++;
		}
	}

	/**
	 * 删除方法
	 */
	private void doINDelete() {
		if (inCurrNum != 0) {
			inCurrNum--;
			reList_pwd.get(inCurrNum).setText("");
		}
	}
	

	public void setDismissListener(DismissListener m) {
		listener = m;
	}

	@Override
	public void onClick(View v) {
		// Each digit key passes its own label text to both rows. Sure only dismisses the dialog
		// and does not call the listener, and delete steps both cursors back.
		switch (v.getId()) {
		case R.id.password_tv1:
			setSelect(tv1.getText().toString());
			setInSelect(tv1.getText().toString());
			break;
		case R.id.password_tv2:
			setSelect(tv2.getText().toString());
			setInSelect(tv2.getText().toString());
			break;
		case R.id.password_tv3:
			setSelect(tv3.getText().toString());
			setInSelect(tv3.getText().toString());
			break;
		case R.id.password_tv4:
			setSelect(tv4.getText().toString());
			setInSelect(tv4.getText().toString());
			break;
		case R.id.password_tv5:
			setSelect(tv5.getText().toString());
			setInSelect(tv5.getText().toString());
			break;
		case R.id.password_tv6:
			setSelect(tv6.getText().toString());
			setInSelect(tv6.getText().toString());
			break;
		case R.id.password_tv7:
			setSelect(tv7.getText().toString());
			setInSelect(tv7.getText().toString());
			break;
		case R.id.password_tv8:
			setSelect(tv8.getText().toString());
			setInSelect(tv8.getText().toString());
			break;
		case R.id.password_tv9:
			setSelect(tv9.getText().toString());
			setInSelect(tv9.getText().toString());
			break;
		case R.id.password_tv_sure:
			passwordDialog.dismiss();
			break;
		case R.id.password_tv0:
			setSelect(tv0.getText().toString());
			setInSelect(tv0.getText().toString());
			break;
		case R.id.password_tv_del:
			doDelete();
			doINDelete();
			break;
		}

	}

	/**
	 * message is not called.
	 */
	public interface DismissListener {
		/**
		 * Receives the joined cell texts after the dialog has closed.
		 */
		void dismiss(String message);

		void message(int x);
	}
}
