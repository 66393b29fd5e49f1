package com.pellemex.chuzhao.chat.activity;

import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.utils.ToastUtils;

/**
 * Adds a chat contact by its chat id.
 */
public class AddContactActivity extends BaseActivity {
	@ViewInject(R.id.addcontact_edit_chatid)
	private EditText edit_chatid;

	@Override
	protected int getLayoutId() {
		return R.layout.chat_activity_addcontact;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.addcontact_btn_add:
			// Surrounding spaces are dropped first, so an id of only spaces counts as empty and no
			// request is made.
			String chatId = edit_chatid.getText().toString().trim();
			if (chatId.isEmpty()) {
				ToastUtils.showToast(getApplicationContext(), "请输入对方的聊天账号");
				break;
			}
			try {
				// The screen closes only when addContact returns; on EaseMobException it stays
				// open and shows the exception's message.
				EMContactManager.getInstance().addContact(chatId, "");
				ToastUtils.showToast(getApplicationContext(), "已添加");
				finish();
			} catch (EaseMobException e) {
				ToastUtils.showToast(getApplicationContext(), "添加失败：" + e.getMessage());
			}
			break;
		}
	}
}
