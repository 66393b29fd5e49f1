/*
 * Screen that adds a new education entry, or edits or deletes an existing one, by POSTing form
 * fields to the server. initListener picks the mode: when the launching intent carries an "eduexp"
 * JSON extra, it is parsed into expbean, the fields are filled from it and isChange is set. That
 * flag later sends doSave to the update endpoint, and this mode is the only one that shows the
 * delete button. click sends taps on the degree and date items to dialogs that check the choice
 * before writing it back, and the save button to doSave. Both network calls close the screen with
 * RESULT_OK and an "update" flag when the server answers errorCode 0, so the caller can reload.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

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
import com.pellemex.chuzhao.personal.domain.EduExpBean;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.utils.DateUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 添加教育经历
 */
public class AddEducationExperience extends BaseActivity {
	@ViewInject(R.id.addeduexp_topview)
	private TopView topView;// 顶部标题
	@ViewInject(R.id.addeduexp_item_schoolname)
	private AddExperienceItem item_schoolname;// 学校
	@ViewInject(R.id.addeduexp_item_project)
	private AddExperienceItem item_project;// 专业
	@ViewInject(R.id.addeduexp_item_educationbackground)
	private AddExperienceItem item_eduBackground;// 学历
	@ViewInject(R.id.addeduexp_item_starttime)
	private AddExperienceItem item_starttime;// 开始时间
	@ViewInject(R.id.addeduexp_item_stoptime)
	private AddExperienceItem item_stoptime;  //结束时间
	@ViewInject(R.id.addeduexp_btn_save)
	private Button btn_save;// 保存
	@ViewInject(R.id.addeduexp_btn_del)
	private Button btn_delButton;// 删除
	/**
	 * Set only in initListener when an existing entry was passed in. doSave relies on it both to
	 * detect unchanged input and to choose the update endpoint.
	 */
	private boolean isChange = false; // 是否是用于修改
	/**
	 * Null in add mode. doDelete and the edit-mode branches of doSave read its _id and field
	 * values.
	 */
	private EduExpBean expbean; // 原有教育经历信息
	/**
	 * Degree labels loaded from resources. The list dialog hands back an index into this array, so
	 * it must be filled in initValues before any tap.
	 */
	private String[] array_edubg;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_addeduexp;
	}

	@Override
	protected void initValues() {
		array_edubg = getResources().getStringArray(R.array.edubackground_array);
	}

	@Override
	protected void initListener() {
		// The extra is expected to hold EduExpBean JSON, and its mere presence selects edit mode.
		String eduexp = getIntent().getStringExtra("eduexp");
		if (eduexp != null) { // 修改操作
			isChange = true;
			expbean = gson.fromJson(eduexp, EduExpBean.class);
			item_schoolname.setEditContent(expbean.getSchoolName());
			item_project.setEditContent(expbean.getMajorName());
			item_eduBackground.setEditContent(expbean.getEducation());
			item_starttime.setEditContent(expbean.getStartTime());
			item_stoptime.setEditContent(expbean.getOverTime());
			// Delete is offered only here, because doDelete needs the id held in expbean.
			btn_delButton.setVisibility(View.VISIBLE);
			btn_save.setText("修改");
			topView.setTitle("修改教育经历");
		}
	}

	@Override
	protected void initData() {
		// Delete has its own listener while the other taps go through click. It posts at once,
		// with no confirmation step.
		btn_delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doDelete();
			}
		});
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.addeduexp_item_educationbackground:
			myDialog.showListDlg("选择学历", array_edubg,
					new MyDialog.DialogImpl() {

						@Override
						public void ensure(Object obj) {
							// obj is the picked row index, cast to Integer to look up the label
							// text.
							item_eduBackground
									.setEditContent(array_edubg[(Integer) obj]);
						}

						@Override
						public void cancel() {
						}
					});
			break;
		case R.id.addeduexp_item_starttime:
			myDialog.showSimpleDatePickDialog(new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					String time = (String) obj;
					try {
						// A start date is written only if it is not after today and, when a stop
						// date is already set, not after that either. Otherwise the field keeps
						// its old value and a toast explains why.
						if (!DateUtil.checkedIsSmall(time, null)) { // 所选时间大于当前时间
							ToastUtils.showToast(getApplicationContext(), "所选时间不能大于当前时间");
						} else if (!item_stoptime.getEditContent().isEmpty()
								&& !DateUtil.checkedIsSmall(time,
										item_stoptime.getEditContent())) {
							ToastUtils
									.showToast(getApplicationContext(), "开始时间不能大于结束时间");
						} else {
							item_starttime.setEditContent(time);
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
		case R.id.addeduexp_item_stoptime:
			myDialog.showSimpleDatePickDialog(new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					String time = (String) obj;
					try {
						// Unlike the start date, a stop date later than today is not rejected but
						// stored as 至今 (still ongoing). The comparison with the start date runs
						// only when a start date is set.
						if (!DateUtil.checkedIsSmall(time, null)) { // 判断结束时间大于当前时间
							item_stoptime.setEditContent("至今"); // 设置结束时间为至今
						} else if (!item_starttime.getEditContent().isEmpty()
								&& !DateUtil.checkedIsLarge(time,
										item_starttime.getEditContent())) {
							ToastUtils
									.showToast(getApplicationContext(), "结束时间不能小于开始时间");
						} else {
							item_stoptime.setEditContent(time);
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
		case R.id.addeduexp_btn_save:
			doSave();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存信息
	 */
	private void doSave() {
		// Stop time is optional; the other four fields must be non-empty.
		if (item_schoolname.getEditContent().isEmpty()
				|| item_project.getEditContent().isEmpty()
				|| item_eduBackground.getEditContent().isEmpty()
				|| item_starttime.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "请检查数据是否填写完整");
			return;
		}
		// In edit mode all five fields are compared with the loaded entry, including the raw stop
		// field. A save with nothing altered is therefore stopped before any request is made.
		if (isChange
				&& item_schoolname.getEditContent().equals(
						expbean.getSchoolName())
				&& item_project.getEditContent().equals(
						expbean.getMajorName())
				&& item_eduBackground.getEditContent().equals(
						expbean.getEducation())
				&& item_starttime.getEditContent().equals(
						expbean.getStartTime())
				&& item_stoptime.getEditContent().equals(
						expbean.getOverTime())) {
			ToastUtils.showToast(getApplicationContext(), "您未对教育经历做任何修改，请修改后再保存");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolName", item_schoolname.getEditContent());
		params.addBodyParameter("majorName", item_project.getEditContent());
		params.addBodyParameter("education", item_eduBackground.getEditContent());
		params.addBodyParameter("startTime", item_starttime.getEditContent());
		String stopTime = item_stoptime.getEditContent();
		// An empty stop field is sent as 至今, marking the entry as ongoing.
		if (stopTime.isEmpty()) {
			stopTime = "至今";
		}
		params.addBodyParameter("overTime", stopTime);
		params.addBodyParameter("token", GlobalApplication.getInstance()
				.getToken());
		LogUtils.e("schoolName  " + item_schoolname.getEditContent()
				+ " majorName  " + item_project.getEditContent()
				+ " education  " + item_eduBackground.getEditContent()
				+ " startTime  " + item_starttime.getEditContent()
				+ "  overTime " + item_stoptime.getEditContent());
		String url = "https://service.example/";
		// Edit mode adds the entry id and posts to the update endpoint. Add mode posts the same
		// fields to the add endpoint under the same base address.
		if (isChange) {
			params.addBodyParameter("eduId", expbean.get_id());
			LogUtils.e("eduId-->" + expbean.get_id());
			url += "updateEduExp.do";
		} else {
			url += "addEduExp.do";
		}
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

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
							// errorCode 0 means success. Any other code shows the server's
							// errormsg and keeps the screen open so the user can retry.
							if (json.getInt("errorCode") == 0) { // 成功
								// The update flag in the result tells the caller that its list
								// changed.
								setResult(RESULT_OK, new Intent().putExtra(
										"update", true));
								finish();
							} else { // 失败
								ToastUtils.showToast(getApplicationContext(),
										json.getString("errormsg"));
							}
						} catch (JSONException e) {
							ToastUtils.showToast(getApplicationContext(),
									"json数据处理异常");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 删除信息
	 */
	private void doDelete() {
		RequestParams params = new RequestParams();
		// expbean is set only in edit mode, which is also the only mode that shows the delete
		// button.
		params.addBodyParameter("eduId", expbean.get_id());
		params.addBodyParameter("token", GlobalApplication.getInstance()
				.getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/deleteEduExp.do",
				params, new RequestCallBack<String>() {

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
							// Reply handling matches doSave: success closes the screen with the
							// update flag, and failure shows errormsg.
							if (json.getInt("errorCode") == 0) { // 成功
								setResult(RESULT_OK, new Intent().putExtra(
										"update", true));
								finish();
							} else { // 失败
								ToastUtils.showToast(getApplicationContext(),
										json.getString("errormsg"));
							}
						} catch (JSONException e) {
							ToastUtils.showToast(getApplicationContext(),
									"json数据处理异常");
							e.printStackTrace();
						}
					}
				});
	}
}
