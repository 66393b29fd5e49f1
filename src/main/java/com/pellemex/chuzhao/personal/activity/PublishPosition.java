/*
 * Form for creating a job posting or updating an existing one. initData loads the salary,
 * experience and education choices from resources. When an onlinePositionBean JSON extra is
 * present, it switches to update mode and pre-fills every field. Job type and city come back from
 * SelectPosition and SelectCity through onActivityResult with request codes 0 and 2000; the other
 * three choices come from list dialogs. Submitting checks the six fields in order and stops at the
 * first empty one with a toast. Otherwise it posts the fields with the token, plus jobId when
 * updating, and on errorCode 0 refreshes the company data and closes.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pellemex.chuzhao.personal.domain.OnlinePositionBean;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.NetUtils;
import com.pellemex.chuzhao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPosition extends BaseActivity {

	@ViewInject(R.id.publishposition_item_positiontype)
	private AddExperienceItem item_positiontype;
	@ViewInject(R.id.publishposition_item_salary)
	private AddExperienceItem item_salary;
	@ViewInject(R.id.publishposition_item_workduration)
	private AddExperienceItem item_workduration;
	@ViewInject(R.id.publishposition_btn_submit)
	private Button bt;
	@ViewInject(R.id.publishposition_item_workcity)
	private AddExperienceItem item_city;
	@ViewInject(R.id.publishposition_item_desc)
	private EditText item_desc;
	@ViewInject(R.id.publishposition_item_edubg)
	private AddExperienceItem item_edubg;
	/**
	 * Set only in update mode; its _id becomes the jobId parameter.
	 */
	private OnlinePositionBean onlinePosition;
	/**
	 * Choice arrays filled in initData. The list dialogs return a row position that indexes the
	 * array they were shown with, so each dialog must be paired with its own array.
	 */
	private String[] array_salary;
	private String[] array_worktime;
	private String[] array_eduStrings;
	// 0：新增职位。1：更改职位
	private int type;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_publishposition;
	}

	@Override
	protected void initValues() {
		int number = getIntent().getIntExtra("number", 0);
		// PositionDetail passes number 6 when opening the form for editing, which relabels the
		// submit button. The same label text is reused as the prefix of the result toasts.
		if (number == 6) {
			bt.setText("保存");
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		array_worktime = getResources().getStringArray(R.array.worktime_array);
		array_salary = getResources().getStringArray(R.array.salary_array);
		array_eduStrings = getResources().getStringArray(R.array.edubackground_array);
		String bean = getIntent().getStringExtra("onlinePositionBean");
		// The presence of the extra, not its content, decides update mode.
		if (bean != null) {
			type = 1;
			onlinePosition = gson.fromJson(bean, OnlinePositionBean.class);
			item_city.setEditContent(onlinePosition.getCity());
			item_desc.setText(onlinePosition.getDescript());
			item_edubg.setEditContent(onlinePosition.getRequireEdu());
			item_positiontype.setEditContent(onlinePosition.getJobType());
			item_salary.setEditContent(onlinePosition.getPayment());
			item_workduration.setEditContent(onlinePosition.getRequireExp());
		}

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {

		case R.id.publishposition_item_positiontype:
			// Request code 0 matches the case in onActivityResult that reads positionName.
			AnimationUtil.startActivityForResult(this, new Intent(this, SelectPosition.class), 0);
			break;
		case R.id.publishposition_item_salary:
			myDialog.showListDlg("期望薪资", array_salary, new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					// The dialog hands back the chosen row as an Integer, which is used as the
					// index into array_salary.
					item_salary.setEditContent(array_salary[(Integer) obj]);

				}

				@Override
				public void cancel() {

				}
			});
			break;
		case R.id.publishposition_item_workduration:
			myDialog.showListDlg("工作年限", array_worktime, new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					item_workduration.setEditContent(array_worktime[(Integer) obj]);

				}

				@Override
				public void cancel() {

				}
			});
			break;
		case R.id.publishposition_item_edubg:
			myDialog.showListDlg("学历", array_eduStrings, new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					item_edubg.setEditContent(array_eduStrings[(Integer) obj]);

				}

				@Override
				public void cancel() {

				}
			});
			break;

		case R.id.publishposition_item_workcity:
			// Request code 2000 is routed back to the city field.
			AnimationUtil.startActivityForResult(this, new Intent(this, SelectCity.class), 2000);
			break;
		case R.id.publishposition_btn_submit:
			doPublish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data leaves the fields unchanged. resultCode itself is not checked, so any result
		// that carries data is applied.
		if (data != null) {
			switch (requestCode) {
			case 0:
				item_positiontype.setEditContent(data.getStringExtra("positionName"));
				break;
			case 2000:

				String location = data.getStringExtra("selectCity");
				item_city.setEditContent(location);
				break;

			default:
				break;
			}
		}
	}

	private void doPublish() {
		String msg = "必选项";
		String str = "必填项";
		// With no company in the application singleton, the method returns without any message or
		// request.
		if (GlobalApplication.getInstance().getCompany() != null) {
			// Checks run in form order and stop at the first empty field, so only one toast shows
			// per tap. For example, an empty salary together with an empty city reports only the
			// salary.
			if (item_positiontype.getEditContent().isEmpty()) {
				Toast.makeText(this, "职位类型为" + msg, Toast.LENGTH_LONG).show();
			} else if (item_salary.getEditContent().isEmpty()) {
				Toast.makeText(this, "薪资范围为" + msg, Toast.LENGTH_LONG).show();
			} else if (item_workduration.getEditContent().isEmpty()) {
				Toast.makeText(this, "经验要求为" + msg, Toast.LENGTH_LONG).show();
			}

			else if (item_edubg.getEditContent().isEmpty()) {
				Toast.makeText(this, "学历要求为" + msg, Toast.LENGTH_LONG).show();
			} else if (item_city.getEditContent().isEmpty()) {
				Toast.makeText(this, "工作城市为" + msg, Toast.LENGTH_LONG).show();
			}

			else if (item_desc.getText().toString().isEmpty()) {
				Toast.makeText(this, "职位描述为" + str, Toast.LENGTH_LONG).show();
			} else {
				RequestParams params = new RequestParams();
				showLoadingDialog();
				// In update mode the posting id is sent as jobId; new postings send no jobId.
				if (type == 1) {
					params.addBodyParameter("jobId", onlinePosition.get_id() + "");
					LogUtils.e("jobId--->" + onlinePosition.getUserId());

				}
				params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
				params.addBodyParameter("jobType", item_positiontype.getEditContent());
				params.addBodyParameter("payment", item_salary.getEditContent());
				params.addBodyParameter("requireExp", item_workduration.getEditContent());
				params.addBodyParameter("city", item_city.getEditContent());
				params.addBodyParameter("descript", item_desc.getText().toString());
				params.addBodyParameter("requireEdu", item_edubg.getEditContent());

				showLoadingDialog();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobsite.example/publishJob.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("fail-->" + msg);
						dismissLoadingDialog();

						// The failure toast reuses the button's label, so the message matches
						// publish or save mode.
						ToastUtils.showToast(PublishPosition.this, bt.getText().toString() + "失败，请检查网络");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("Success-->" + responseInfo.result);
					
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// A non-zero errorCode shows the server's errormsg and leaves the form
							// open for another try.
							if (object.getInt("errorCode") != 0) {
								dismissLoadingDialog();
								ToastUtils.showToast(PublishPosition.this, object.getString("errormsg"));
								return;
							}
							JSONObject object2 = object.getJSONObject("data");
							LogUtils.e("Success-->" + object2);
						} catch (JSONException e) {
							e.printStackTrace();
							dismissLoadingDialog();
							ToastUtils.showToast(PublishPosition.this, bt.getText().toString() + "失败");
							return;
						}

						LogUtils.e("Success-->" + getIntent().getIntExtra("num", 0));
						dismissLoadingDialog();
						ToastUtils.showToast(PublishPosition.this, bt.getText().toString() + "成功");
						// After a successful save, NetUtils is asked to update the company data
						// with the current token before the screen closes.
						NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getToken());
						finish();
					}
				});

			}

		}
	}
}
