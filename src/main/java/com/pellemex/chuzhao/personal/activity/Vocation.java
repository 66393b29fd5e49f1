/*
 * List picker for the identity description, filled from the R.array.vocation string array. Tapping
 * an item returns that string to the caller in the "vocation" extra with RESULT_OK, then leaves
 * through AnimationUtil.backActivity.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.adapter.PersonalMessageAdapter;
import com.pellemex.chuzhao.utils.AnimationUtil;

/**
 *	身份描述项
 */
public class Vocation extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.vocation_lv)
	private ListView lv;

	private String[] vocation;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_company_vocation;
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListener() {
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		vocation = getResources().getStringArray(R.array.vocation);
		lv.setAdapter(new PersonalMessageAdapter(this, vocation));
	}

	@Override
	public void click(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes the same array that was given to the adapter, so the row tapped maps to
		// its string.
		intent.putExtra("vocation", vocation[position]);
		// The result is set before leaving so the caller receives it when this screen closes.
		this.setResult(RESULT_OK, intent);
		
		AnimationUtil.backActivity(this);
	}

}
