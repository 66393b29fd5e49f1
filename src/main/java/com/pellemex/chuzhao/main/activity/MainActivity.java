package com.pellemex.chuzhao.main.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.TableView;

/**
 * The main screen: the bottom tab bar (home, talents, messages, me) over the tab's page, chosen by
 * the version (versionType 1 job seeker, 2 recruiter).
 */
public class MainActivity extends BaseActivity {
	@ViewInject(R.id.main_table_home)
	private TableView table_home;
	@ViewInject(R.id.main_table_talents)
	private TableView table_talents;
	@ViewInject(R.id.main_table_message)
	private TableView table_message;
	@ViewInject(R.id.main_table_me)
	private TableView table_me;
	private TableView[] tables;

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_main;
	}

	@Override
	protected void initValues() {
		tables = new TableView[] { table_home, table_talents, table_message, table_me };
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		showTab(0);
	}

	@Override
	public void click(View v) {
		for (int i = 0; i < tables.length; i++) {
			if (tables[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		for (int i = 0; i < tables.length; i++) {
			if (i == index) {
				tables[i].select();
			} else {
				tables[i].cancel();
			}
		}
	}
}
