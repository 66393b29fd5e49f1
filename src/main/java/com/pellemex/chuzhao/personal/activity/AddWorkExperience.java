/*
 * Lets the user add a new work-experience entry, or edit and delete an existing one, and posts the
 * result to the server. When the launching intent carries a JSON entry under "workexp", initValues
 * fills the form from it and switches to edit mode; otherwise the form starts empty. The date
 * pickers check the start and stop times against each other and against the current date before
 * they fill the fields. Save and delete each send a POST whose JSON reply either closes the screen
 * with an OK result or shows the server's error message.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.common.view.TopView;
import com.pellemex.chuzhao.personal.domain.AddExperienceBean;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.utils.DateUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWorkExperience extends BaseActivity {

	@ViewInject(R.id.addworkexp_topview)
	private TopView topView;
	@ViewInject(R.id.addworkexp_btn_save)
	private Button btn_save;
	@ViewInject(R.id.addworkexp_btn_del)
	private Button btn_delete;
	@ViewInject(R.id.addworkexp_item_projectname)
	private AddExperienceItem item_projectname;
	@ViewInject(R.id.addworkexp_item_position)
	private AddExperienceItem item_position;
	@ViewInject(R.id.addworkexp_item_projectlink)
	private AddExperienceItem item_projectlink;
	@ViewInject(R.id.addworkexp_edit_projectdesc)
	private EditText edit_projectdesc;
	@ViewInject(R.id.addworkexp_text_desclenght)
	private TextView text_desclenght;

	@ViewInject(R.id.addworkexp_item_starttime)
	private AddExperienceItem item_starttime;
	@ViewInject(R.id.addworkexp_item_stoptime)
	private AddExperienceItem item_stoptime;
	/**
	 * True only when an existing entry was passed in. It selects the update endpoint instead of
	 * the add endpoint and adds the entry's workId to the request.
	 */
	private boolean isChange;
	/**
	 * Holds the entry parsed from the intent extra and stays null in add mode. doSave reads it
	 * only when isChange is set, and doDelete relies on the delete button being shown only in edit
	 * mode.
	 */
	private AddExperienceBean workExperience;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_addworkexp;
	}

	@Override
	protected void initValues() {
		String workexp = getIntent().getStringExtra("workexp");
		if (workexp != null) {
			isChange = true;
			workExperience = gson.fromJson(workexp, AddExperienceBean.class);
			item_projectname.setEditContent(workExperience.getCompanyName());
			item_position.setEditContent(workExperience.getDepartment());
			// The projectlink item shows and submits the job name, which matches the jobName
			// parameter sent by doSave.
			item_projectlink.setEditContent(workExperience.getJobName());
			item_starttime.setEditContent(workExperience.getStartWork());
			item_stoptime.setEditContent(workExperience.getOverWork());
			edit_projectdesc.setText(workExperience.getJobDescript());
			btn_save.setText("修改");
			topView.setTitle("修改工作经历");
			btn_delete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		edit_projectdesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from 100 as text is entered; for example, 30 characters shows 70
				// remaining.
				text_desclenght.setText("还可以输入" + (100 - edit_projectdesc.getText().length()) + "个字");
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSave();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doDelete();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		// The dialog returns the picked date as a string through its ensure callback, and cancel
		// leaves the field unchanged.
		switch (v.getId()) {
		case R.id.addworkexp_item_starttime:
			myDialog.showSimpleDatePickDialog(new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object object) {
					// 所选时间不能大于当前时间，开始时间不能大于结束时间
					String startTime = (String) object;
					try {
						// When checkedIsSmall returns false against null, the start time is
						// rejected with a toast. Otherwise the start time is also checked against
						// any stop time already chosen.
						if (!DateUtil.checkedIsSmall(startTime, null)) {
							ToastUtils.showToast(getApplicationContext(), "所选时间不能大于当前时间");
						} else {
							// An empty stop field lets any start time that passed the first check
							// through. A ParseException from DateUtil shows a toast and leaves the
							// field unchanged.
							if (item_stoptime.getEditContent().isEmpty() || DateUtil.checkedIsSmall(startTime, item_stoptime.getEditContent())) {
								item_starttime.setEditContent(startTime);
							} else {
								ToastUtils.showToast(getApplicationContext(), "开始时间不能大于结束时间");
							}
						}
					} catch (ParseException e) {
						ToastUtils.showToast(getApplicationContext(), "日期校验异常");
						e.printStackTrace();
					}
				}

				@Override
				public void cancel() {

				}
			}, "开始时间");
			break;
		case R.id.addworkexp_item_stoptime:
			myDialog.showSimpleDatePickDialog(new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object object) {
					String stopTime = (String) object;
					try {
						// Here the same false result is not rejected; instead the stop field is
						// set to "至今" rather than the picked date.
						if (!DateUtil.checkedIsSmall(stopTime, null)) {
							item_stoptime.setEditContent("至今");
						} else {
							// Otherwise the stop date must pass checkedIsLarge against the chosen
							// start date, or the field stays as it was.
							if (item_starttime.getEditContent().isEmpty() || DateUtil.checkedIsLarge(stopTime, item_starttime.getEditContent())) {
								item_stoptime.setEditContent(stopTime);
							} else {
								ToastUtils.showToast(getApplicationContext(), "结束时间不能小于开始时间");
							}
						}
					} catch (ParseException e) {
						ToastUtils.showToast(getApplicationContext(), "日期校验异常");
						e.printStackTrace();
					}
				}

				@Override
				public void cancel() {

				}
			}, "结束时间");
			break;
		}
	}

	/**
	 * @Description 点击保存修改
	 */
	private void doSave() {
		// Every field except the stop time is required. An empty stop time is allowed and is sent
		// as "至今" further down.
		if (item_projectname.getEditContent().isEmpty() || item_position.getEditContent().isEmpty() || item_projectlink.getEditContent().isEmpty() || edit_projectdesc.getText().toString().isEmpty() || item_starttime.getEditContent().isEmpty()) {
			Toast.makeText(this.getApplicationContext(), "数据填写不完整，请检查", Toast.LENGTH_LONG).show();
			return;
		}
		// In edit mode, the request is blocked when all six form values still equal those of the
		// loaded entry, so an unchanged entry is never resubmitted.
		if (isChange && item_projectname.getEditContent().equals(workExperience.getCompanyName()) && item_position.getEditContent().equals(workExperience.getDepartment()) && item_projectlink.getEditContent().equals(workExperience.getJobName()) && item_starttime.getEditContent().equals(workExperience.getStartWork()) && item_stoptime.getEditContent().equals(workExperience.getOverWork()) && edit_projectdesc.getText().toString().equals(workExperience.getJobDescript())) {
			ToastUtils.showToast(getApplicationContext(), "你并未对简历做任何修改，请修改后提交");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("companyName", item_projectname.getEditContent());
		params.addBodyParameter("department", item_position.getEditContent());
		params.addBodyParameter("jobName", item_projectlink.getEditContent());
		params.addBodyParameter("startWork", item_starttime.getEditContent());
		String stopTime = item_stoptime.getEditContent();
		if (stopTime.isEmpty()) {
			stopTime = "至今";
		}
		params.addBodyParameter("overWork", stopTime);
		params.addBodyParameter("jobDescript", edit_projectdesc.getText().toString());
		// Save reads the token from getUserBean(), while delete reads it from
		// GlobalApplication.getToken().
		params.addBodyParameter("token", GlobalApplication.getInstance().getUserBean().getToken());
		// The endpoint name is appended according to the mode: updateWorkExp.do together with
		// workId when editing, and addWorkExp.do otherwise.
		String baseUrl = "https://api.example/";
		if (isChange) {
			params.addBodyParameter("workId", workExperience.get_id());
			baseUrl += "updateWorkExp.do";
		} else {
			baseUrl += "addWorkExp.do";
		}
		// The loading dialog is dismissed in both onFailure and onSuccess, before the JSON is
		// parsed, so it closes even when parsing fails.
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "提交信息失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("success-->" + responseInfo.result);
				dismissLoadingDialog();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// An errorCode of 0 means success: the result intent carries update=true and
					// the screen closes. Any other code keeps the form open and shows the server's
					// errormsg text.
					if (json.getInt("errorCode") == 0) {
						setResult(RESULT_OK, new Intent().putExtra("update", true));
						finish();
					} else {
						ToastUtils.showToast(getApplicationContext(), json.getString("errormsg"));
					}
				} catch (JSONException e) {
					ToastUtils.showToast(getApplicationContext(), "json数据处理异常");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @Description 点击删除
	 */
	private void doDelete() {
		// Uses the loaded entry's id, so this path expects edit mode, which is the only mode in
		// which initValues shows the delete button.
		RequestParams params = new RequestParams();
		params.addBodyParameter("workId", workExperience.get_id());
		params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
		// Reply handling mirrors doSave: errorCode 0 returns RESULT_OK with update=true and
		// finishes; any other code shows errormsg.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/" + "deleteWorkExp.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("success-->" + responseInfo.result);
				dismissLoadingDialog();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getInt("errorCode") == 0) {
						setResult(RESULT_OK, new Intent().putExtra("update", true));
						finish();
					} else {
						ToastUtils.showToast(getApplicationContext(), json.getString("errormsg"));
					}
				} catch (JSONException e) {
					ToastUtils.showToast(getApplicationContext(), "json数据处理异常");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "提交信息失败");
			}
		});

	}
}
