package com.pellemex.chuzhao.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.TableView;
import com.pellemex.chuzhao.main.fragment.ChatFragment;
import com.pellemex.chuzhao.main.fragment.CompanyMain;
import com.pellemex.chuzhao.main.fragment.CompanyPersonal;
import com.pellemex.chuzhao.main.fragment.CompanyTalents;
import com.pellemex.chuzhao.main.fragment.MainFragment;
import com.pellemex.chuzhao.main.fragment.PersonalFragment;
import com.pellemex.chuzhao.main.fragment.TalentsFragment;
import com.pellemex.chuzhao.personal.activity.IndexMore;
import com.pellemex.chuzhao.utils.OAuthUtils;
import com.pellemex.chuzhao.verify.HuanxinLogin;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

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
	/** The tabs' pages in the tabs' order, made for pagesVersion; a tab without one shows an empty page. */
	private Fragment[] fragments;
	private int pagesVersion;

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_main;
	}

	@Override
	protected void initValues() {
		// This order must match the fragments arrays in makePages: home, talents, messages, me.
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
		// The tapped view is looked up among the tabs; taps on other views do nothing here.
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
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Pages are rebuilt when none exist yet or when the saved versionType differs from the one
		// they were made for. The default 1 is the job seeker.
		if (fragments == null || pagesVersion != preferenceutils.getIntValue("versionType", 1)) {
			makePages(transaction);
		}
		// Only the chosen tab's page is shown. A page is added the first time it shows and only
		// hidden afterwards, so it keeps its state.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				continue;
			} else if (i == index && !fragments[i].isAdded()) {
				transaction.add(R.id.main_view_content, fragments[i]);
			} else if (i == index) {
				transaction.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}

	/** The saved version's pages (job seeker 1, recruiter 2) in place of the other version's. */
	private void makePages(FragmentTransaction transaction) {
		// The old version's added pages are removed in the same transaction that adds the new
		// ones, so they never show together.
		for (int i = 0; fragments != null && i < fragments.length; i++) {
			if (fragments[i] != null && fragments[i].isAdded()) {
				transaction.remove(fragments[i]);
			}
		}
		pagesVersion = preferenceutils.getIntValue("versionType", 1);
		if (pagesVersion == 2) {
			CompanyMain home = new CompanyMain();
			home.setLoadMore(this::showMore);
			fragments = new Fragment[] { home, new CompanyTalents(), new ChatFragment(), new CompanyPersonal() };
		} else {
			MainFragment home = new MainFragment();
			home.setLoadMore(this::showMore);
			fragments = new Fragment[] { home, new TalentsFragment(), new ChatFragment(), new PersonalFragment() };
		}
	}

	/** "More" on the home page: the list of all resumes. */
	private void showMore() {
		startActivity(new Intent(this, IndexMore.class));
	}

	// Settings comes back on request 6 (the "me" tabs start it): after a version switch the new version's tabs
	// show and the saved login runs again as that version, login_status telling when the session is back (then the
	// chat logs in as that version's chat id);
	// "exit" logs out and shows the tabs as a guest.
	private int versionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept apart from pagesVersion to tell, on return from settings, whether the version was
		// switched.
		versionType = preferenceutils.getIntValue("versionType", 1);
		// Registered for login_status for the activity's whole life.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 6) {
			return;
		}
		// Exit wins over a version change made in the same visit to settings.
		if (resultCode == RESULT_OK && data.getBooleanExtra("exit", false)) {
			GlobalApplication.getInstance().logout(null);
			preferenceutils.setIntValue("logintype", -1);
			showTab(0);
		} else if (versionType != preferenceutils.getIntValue("versionType", 1)) {
			versionType = preferenceutils.getIntValue("versionType", 1);
			showTab(0);
			new OAuthUtils(this).doLogin();
		}
	}

	@Subcriber(tag = "login_status")
	private void onLoginStatus(Boolean success) {
		// Only a successful login signs the chat in as the current versionType. The tabs are
		// redrawn either way.
		if (success) {
			new HuanxinLogin(this, null, httpUtils, versionType, null).login();
		}
		showTab(0);
	}
}
