/*
 * Lists the online job postings of a company passed in as JSON, and opens the detail screen for a
 * tapped one. initValues converts each JobBean of the company into an OnlinePositionBean for the
 * adapter. A tap sends a request recording the view, closes calActivity if it is set, closes this
 * activity, and starts ViewCompanyPositionDetail with the same company JSON and the job type as
 * the position name.
 */
package com.pellemex.chuzhao.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.adapter.OnlinePositionAdapter;
import com.pellemex.chuzhao.personal.domain.OnlinePositionBean;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.verify.domain.CompanyAndJobInfo;
import com.pellemex.chuzhao.verify.domain.JobBean;

import java.util.ArrayList;
import java.util.List;

public class QueryCompanyOnlinePosition extends BaseActivity {
	@ViewInject(R.id.onlineposition_lv)
	private ListView lv;
	private OnlinePositionAdapter adapter;
	private List<OnlinePositionBean> mList;
	/**
	 * Static slot for another activity to be finished when a position is opened; null means
	 * nothing extra is closed.
	 */
	public static Activity calActivity = null;
	
	CompanyAndJobInfo companyInfo = null;
	
	@Override
	protected int getLayoutId() {

		return R.layout.activity_view_company_onlineposition;
	}

	@Override
	protected void initValues() {
		
		// The companyInfo extra is required. Gson parses it into the company together with its
		// published jobs.
		companyInfo = gson.fromJson(getIntent().getStringExtra("companyInfo"), CompanyAndJobInfo.class);
		mList = new ArrayList<OnlinePositionBean>();
		// A company with no job list gets an empty list rather than null, so the adapter always
		// receives a list.
		if(companyInfo.getPublishJobs() != null){
			List<JobBean> jobBeans = companyInfo.getPublishJobs();
			for(JobBean jobBean : jobBeans){
				mList.add(jobBean.toOnlinePositionBean());
			}
		}
		adapter = new OnlinePositionAdapter(mList, this);
		lv.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position indexes mList, the list handed to the adapter.
				OnlinePositionBean bean = mList.get(position);
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
				params.addBodyParameter("comPubUser",companyInfo.getUser().get_id() + "");
				params.addBodyParameter("jobName", bean.getJobType());
				// Records the view for the company's publishing user. The response is only logged
				// and a failure is ignored, so navigation does not wait on it.
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobsite.example/addReadPublishJob.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					
						
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("------>查看在线职位", "查看在线职位");
						
						
					}
				});
				if(calActivity != null){
					calActivity.finish();
				}
				// This screen is finished before the detail starts, so going back from the detail
				// does not return to the list.
				finish();
				Intent intent = new Intent(QueryCompanyOnlinePosition.this, ViewCompanyPositionDetail.class);
				// The original JSON string is forwarded unchanged, rather than being re-serialized
				// from companyInfo.
				intent.putExtra("companyInfo", getIntent().getStringExtra("companyInfo"));
				intent.putExtra("positonName", bean.getJobType());
				AnimationUtil.startActivity(QueryCompanyOnlinePosition.this, intent);
				
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
