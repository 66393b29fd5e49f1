/*
 * Shows the user agreement by loading a page bundled in the app's assets into a WebView; the other
 * hooks and the click handler do nothing.
 */
package com.pellemex.chuzhao.verify;

import android.view.View;
import android.webkit.WebView;

import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;

public class UserProtcolActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.layout_user_protocol;
	}

	@Override
	protected void initValues() {
		WebView wvProtcol = (WebView) findViewById(R.id.wb_protocol);
		wvProtcol.loadUrl("file:///android_asset/porweb.html");
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void click(View v) {
		
	}
}
