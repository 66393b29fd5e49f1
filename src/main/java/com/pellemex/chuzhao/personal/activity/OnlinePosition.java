/*
 * Lists the positions published by the current account and opens either one position's detail or
 * the publish screen. On every onResume, if the application holds a company, it re-runs the POST
 * with the session token, replaces the shared list's contents and notifies the adapter. With no
 * company nothing is requested, and the list stays as it was. Tapping a row serializes that bean
 * to JSON and passes it to the detail screen with type "1".
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.adapter.OnlinePositionAdapter;
import com.pellemex.chuzhao.personal.domain.OnlinePositionBean;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePosition extends BaseActivity{
	@ViewInject(R.id.onlineposition_lv)private ListView lv;
	/**
	 * Backing list given to the adapter; it is cleared and refilled in place, not replaced, so the
	 * adapter keeps seeing the same object.
	 */
	private List<OnlinePositionBean> mList;
	private OnlinePositionAdapter adapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_onlineposition;
	}

	@Override
	protected void initValues() {
		mList=new ArrayList<OnlinePositionBean>();
		// The adapter is created over the still-empty list; rows appear only after the first
		// successful load.
		adapter=new OnlinePositionAdapter(mList, this);
		lv.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent=new Intent(getApplicationContext(),PositionDetail.class);
			// The bean travels as a JSON string of its fields rather than as an object.
			intent.putExtra("onlinePositionBean", gson.toJson(mList.get(position)));
			intent.putExtra("type", "1");
			startActivity(intent);
			}
		});
		
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading here also refreshes the list after returning from the publish or detail
		// screen.
		getContent();
	}

	private void getContent() {
		if(GlobalApplication.getInstance().getCompany()!=null)
		{
		    RequestParams params=new RequestParams();
			params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
			showLoadingDialog();
			httpUtils.send(HttpRequest.HttpMethod.POST,"https://app.jobsite.example/queryPublishJobByUserId.do",params,new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtils.e("fail--->"+msg);
					dismissLoadingDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoadingDialog();
					LogUtils.e("success--->"+responseInfo);
					JSONObject object;
					try {
						object = new JSONObject(responseInfo.result);
						// Expects {"data":{"publishJobs":[...]}}; a missing key throws
						// JSONException and shows the failure toast.
						JSONObject data=object.getJSONObject("data");
						List<OnlinePositionBean> list=gson.fromJson(data.getString("publishJobs"), new TypeToken<List<OnlinePositionBean>>() {
						}.getType());
						// A null parse result keeps the old rows; an empty array clears them.
						if(list!=null)
						{
							mList.clear();
							for(int i=0;i<list.size();i++)
							{
								mList.add(list.get(i));
							}
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast(OnlinePosition.this, "获取数据失败");
					}
				}
				
			});
		}
		
	}

	@Override
	public void click(View v) {
		switch(v.getId())
		{
		case R.id.onlineposition_view_bottom:
			Intent intent=new Intent(getApplicationContext(),PublishPosition.class);
			// Request code 0 triggers no action in onActivityResult; the list is refreshed by
			// onResume instead.
			AnimationUtil.startActivityForResult(this, intent, 0);
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	    // Results that carry no data are ignored.
	    if(data != null)
	    {
	    	switch (requestCode) {
			case 0:
				break;

	    	}
	    }
	}

}
