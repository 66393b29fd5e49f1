/*
 * Job-search status picker backed by the workstatus_array resource. Tapping an item posts the
 * login token and chosen status to the server asynchronously. On a reply whose errorCode is "0",
 * the status is cached in preferences under "workStatus" and returned as a RESULT_OK extra. Any
 * reply that parses closes the screen. A network failure shows a toast and leaves the screen open.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.pellemex.chuzhao.personal.adapter.PersonalMessageAdapter;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.verify.domain.OperationInfo;

/**
 * 求职状态选择
 */
public class WorkStatus extends BaseActivity {

	@ViewInject(R.id.workstatus_lv)
	private ListView lv;
	
	private String[] array_workstatus;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_workstatus;
	}
	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
	   lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
				// Final so the callback can fill it; it only receives the extra on a successful
				// reply.
				final Intent intent=new Intent();
			
				RequestParams params =new RequestParams();
				params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
				params.addBodyParameter("status", array_workstatus[position]);
				// The request runs asynchronously; onStart shows the loading dialog before it is
				// sent.
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/changeStatus.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the screen stays open so another status can be picked.
						LogUtils.e(arg1);
						dismissLoadingDialog();
						Toast.makeText(WorkStatus.this, "修改不成功，请检查网络", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e(arg0.result);
						OperationInfo info = gson.fromJson(arg0.result, OperationInfo.class);
						// Constant-first comparison means a null errorCode counts as failure
						// instead of throwing.
						if("0".equals(info.getErrorCode())) {
							intent.putExtra("workStatus", array_workstatus[position]);
							// Stored locally as well as returned, so it is kept beyond this
							// result.
							preferenceutils.setStringValue("workStatus", array_workstatus[position]);
							setResult(RESULT_OK, intent);
							dismissLoadingDialog();
							Toast.makeText(WorkStatus.this, "成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(WorkStatus.this, "失败", Toast.LENGTH_LONG).show();
						}
						// Runs for both branches, so a rejected change also closes the screen;
						// with no setResult call the caller gets the default RESULT_CANCELED.
						AnimationUtil.backActivity(WorkStatus.this);//跳转返回到上一个activity相当于finish一个
					}

					@Override
					public void onStart() {
						showLoadingDialog();
					}
					
				});
			
		}
	});
	}

	@Override
	protected void initData() {
		
		array_workstatus=getResources().getStringArray(R.array.workstatus_array);
		lv.setAdapter(new PersonalMessageAdapter(this, array_workstatus));		
	}
	@Override
	public void click(View v) {
		
	}
 
}
