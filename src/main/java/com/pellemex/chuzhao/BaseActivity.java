/*
 * Abstract base for the app's activities. onCreate hides the title bar, attaches a swipe-back
 * layout, sets the subclass layout and injects its views. It then builds an HTTP client, Gson, a
 * loading dialog and a preferences helper. Only after that does it call the subclass hooks
 * initValues, initListener and initData, in that order, so those hooks can use these fields.
 * Forward and back navigation each get a paired slide animation.
 */
package com.pellemex.chuzhao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.common.view.SwipeBackLayout;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;

public abstract class BaseActivity extends FragmentActivity {
	/** 异步http请求 */
	protected HttpUtils httpUtils;
	protected MyDialog myDialog;
	protected DbUtils dbUtils;
	protected SharedPreferencesUtils preferenceutils;
	protected SwipeBackLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.main_activity_base, null);
		layout.attachToActivity(this); 
		setContentView(getLayoutId());
		// Runs after setContentView so that annotated view fields can be resolved against the
		// layout just set.
		ViewUtils.inject(this);
		httpUtils = new HttpUtils();
		// 15 * 1000 gives 15000 ms for both the connect and the socket timeouts; a cache expiry of
		// 0 treats cached responses as already expired.
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configSoTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		gson = new Gson();
		myDialog = new MyDialog(this);
		preferenceutils = SharedPreferencesUtils.getinstance(this);
		// The hooks run last so that each one sees the client, Gson, dialog and preferences
		// already set up.
		initValues();
		initListener();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after super has finished the activity, reversing the
		// open_next/close_main pair used in startActivity.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}

	protected Gson gson;

	/**
	 * 获取布局文件
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化变量
	 */
	protected abstract void initValues();

	/**
	 * 设置监听
	 */
	protected abstract void initListener();

	/**
	 * 加载初始数据
	 */
	protected abstract void initData();

	/**
	 * 加载控件点击事件
	 */
	public abstract void click(View v);
	
	/**
	 * These wrappers need onCreate to have run first, because myDialog is null before then.
	 */
	protected  void showLoadingDialog(){
		myDialog.showLoadingDialog();
	}
	protected  void showNoBackgroundLoadingDialog(){
		myDialog.showNoBackgroundLoadingDialog();
	}
	protected  void dismissLoadingDialog(){
		myDialog.dismissLoadingDialog();
	}

 
	
}
