/*
 * Company-side screen that holds a MyListView and a CompanyCollectAdapter field. Of its lifecycle
 * hooks, only initData does any work: it builds body parameters that carry the logged-in company's
 * token.
 */
package com.pellemex.chuzhao.personal.activity;

import android.view.View;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.talents.adapter.CompanyCollectAdapter;

public class BigOfCommunicating extends BaseActivity {
	@ViewInject(R.id.company_collect_talk)
	private MyListView lv;
	private  CompanyCollectAdapter adapter;
	@Override
	protected int getLayoutId() {
		return R.layout.company_personal_collect_talk;
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		// The token comes from the company object held by GlobalApplication, not from a user bean.
		RequestParams params = new RequestParams();
		params.addBodyParameter(
				"token",
				GlobalApplication.getInstance().getCompany()
						.getToken());
		
	}

	@Override
	public void click(View v) {
		
	}
}
