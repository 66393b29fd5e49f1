/*
 * Reuses SetPayPwd's checks on the new password typed twice. This subclass shows the old-password
 * field, adds the old password to the request and posts to the update endpoint instead of the set
 * endpoint.
 */
package com.pellemex.chuzhao.personal.activity;

import android.view.View;

import com.lidroid.xutils.http.RequestParams;
import com.pellemex.chuzhao.utils.ToastUtils;

/**
 * 修改支付密码: the old six digits, then the new ones twice.
 */
public class ChangePayPwd extends SetPayPwd {

	@Override
	protected void initValues() {
		topView.setTitle("修改支付密码");
		edit_old.setVisibility(View.VISIBLE);
	}

	@Override
	protected void submit(RequestParams params) {
		String old = edit_old.getText().toString();
		// If the old password is not exactly six digits, the method stops before any request is
		// sent.
		if (!old.matches("\\d{6}")) {
			ToastUtils.showToast(this, "原支付密码格式不正确");
			return;
		}
		params.addBodyParameter("oldPayPwd", old);
		send("https://api.jobhunt.example/updatePayPwd.do", params, "支付密码修改成功");
	}
}
