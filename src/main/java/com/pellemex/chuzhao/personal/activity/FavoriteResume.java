/*
 * Menu screen whose three items each open CollectResumeActivity with a different "viewresume"
 * value: 2 for the collect item, 1 for the has-contact-way item and 0 for the communicated item.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.company.activity.CollectResumeActivity;
import com.pellemex.chuzhao.personal.view.PersonalItemView;
import com.pellemex.chuzhao.utils.AnimationUtil;

/**
 * 个人中心 收藏简历
 * 
 */
public class FavoriteResume extends BaseActivity {

	@ViewInject(R.id.favoriteresume_view_hascontactway)
	private PersonalItemView view_hascontactway;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_favoriteresume;
	}

	@Override
	protected void initValues() {
		// The contact-way item's divider line is hidden when the screen is set up.
		view_hascontactway.hideLine();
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
		case R.id.favoriteresume_view_collect:
			AnimationUtil.startActivity(
					this,
					new Intent(this, CollectResumeActivity.class).putExtra(
							"viewresume", 2));
			break;
		case R.id.favoriteresume_view_hascontactway:
			AnimationUtil.startActivity(
					this,
					new Intent(this, CollectResumeActivity.class).putExtra(
							"viewresume", 1));
			break;
		case R.id.favoriteresume_view_communicated:
			AnimationUtil.startActivity(
					this,
					new Intent(this, CollectResumeActivity.class).putExtra(
							"viewresume", 0));
			break;
		}
	}

}
