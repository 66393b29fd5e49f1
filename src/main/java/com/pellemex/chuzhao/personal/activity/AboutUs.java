/*
 * Shows the installed package's versionName after the label "版本" when the screen loads its data.
 * Nothing on this screen reacts to clicks.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;

/**
 * 关于我们: the app's name and its version from the manifest.
 */
public class AboutUs extends BaseActivity {
	@ViewInject(R.id.aboutus_text_version)
	private TextView text_version;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_aboutus;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		try {
			// Looks up the app's own package to read its versionName.
			text_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the stack trace is printed and the text keeps whatever the
			// layout gave it.
			e.printStackTrace();
		}
	}

	@Override
	public void click(View v) {
	}
}
