/*
 * Password settings menu that shows only the entries that fit the current account. On each resume
 * it reads the login password and pay-password flag from either the user or the company held by
 * the application singleton, chosen by the stored versionType, and toggles the three items. Clicks
 * open the matching set or change screen.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.view.PersonalItemView;
import com.pellemex.chuzhao.utils.AnimationUtil;

public class PwdManager extends BaseActivity {
	@ViewInject(R.id.setting_changeloginpwd)
	private PersonalItemView item_changeloginpwd;
	@ViewInject(R.id.setting_setpaypwd)
	private PersonalItemView item_setpaypwd;
	@ViewInject(R.id.setting_changepaypwd)
	private PersonalItemView item_changepaypwd;

	@Override
	protected int getLayoutId() {

		return R.layout.personal_setting_pwdmanager;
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
	protected void onResume() {
		super.onResume();
		String pwd;
		int containspaypwd;
		// versionType defaults to 1, which selects the user-account branch. Any other value reads
		// from the company, which must then be present.
		if (preferenceutils.getIntValue("versionType", 1) == 1) {
			pwd = GlobalApplication.getInstance().getUserBean().getPwd();
			containspaypwd = GlobalApplication.getInstance().getUserBean().getContainspaypwd();
		} else {
			pwd = GlobalApplication.getInstance().getCompany().getPwd();
			containspaypwd = GlobalApplication.getInstance().getCompany().getContainspaypwd();

		}

		// A null login password hides the change-login item. This method never shows it again.
		if (pwd == null) {
			item_changeloginpwd.setVisibility(View.GONE);
		}
		// Flag 0 hides the change item; any other value shows the change item and hides the set
		// item. Running in onResume picks up changes to the cached flag made while another screen
		// was on top.
		if (containspaypwd == 0) {
			item_changepaypwd.setVisibility(View.GONE);

		} else {
			item_changepaypwd.setVisibility(View.VISIBLE);
			item_setpaypwd.setVisibility(View.GONE);
		}
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.setting_setpaypwd:
			AnimationUtil.startActivity(this, new Intent(this, SetPayPwd.class));
			break;
		case R.id.setting_changepaypwd:
			AnimationUtil.startActivity(this, new Intent(this, ChangePayPwd.class));
			break;
		case R.id.setting_changeloginpwd:
			AnimationUtil.startActivity(this, new Intent(this, ChangeLoginPwd.class));
			break;
		default:
			break;
		}
	}
}
