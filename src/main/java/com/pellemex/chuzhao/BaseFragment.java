/*
 * Abstract base for fragments, with setup split across two lifecycle callbacks. onCreateView
 * inflates the subclass layout, injects views into it and creates the dialog and preferences
 * helper. onActivityCreated, which the framework calls later, creates the HTTP client and Gson and
 * then calls initValues, initListener and initData. The hooks can therefore rely on rootView, the
 * injected views and all of these helpers.
 */
package com.pellemex.chuzhao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;

public abstract class BaseFragment extends Fragment {
	/** 异步http请求 */
	protected HttpUtils httpUtils;
	protected MyDialog myDialog;
	protected SharedPreferencesUtils preferenceutils;
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Injection targets rootView because the fragment has no content view of its own to
		// search.
		ViewUtils.inject(this, rootView);
		myDialog = new MyDialog(getActivity());
		preferenceutils = SharedPreferencesUtils.getinstance(getActivity());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		httpUtils = new HttpUtils();
		// Sets a 5000 ms socket read timeout for this fragment's requests.
		httpUtils.configSoTimeout(5000);
		httpUtils.configSoTimeout(5000);
		gson = new Gson();
		initValues();
		initListener();
		initData();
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
	 * These wrappers need onCreateView to have run first, or myDialog is still null.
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
