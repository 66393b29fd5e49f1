/*
 * Shows one published job posting together with the signed-in company's profile, and lets the
 * company edit or delete it. initData reads the intent: for the default type 1 it takes the
 * company from the application singleton and the posting from a JSON extra, then setData fills the
 * views. Any other type only hides the edit and delete bar and fills nothing. Editing hands the
 * same JSON to PublishPosition and closes this screen. Deleting asks for confirmation in a dialog,
 * then posts the posting id and session token, and closes the screen when the response has
 * errorCode 0.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.personal.domain.OnlinePositionBean;
import com.pellemex.chuzhao.personal.view.DeleteOnlinePositionDialog;
import com.pellemex.chuzhao.personal.view.FlowLayout;
import com.pellemex.chuzhao.personal.view.LableView;
import com.pellemex.chuzhao.personal.view.PositionDetailitemView;
import com.pellemex.chuzhao.utils.DateUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;

public class PositionDetail extends BaseActivity {

	/**
	 * Posting being shown. It is set only on the type 1 path and is read by setData, the edit
	 * handler and doDelete, so those paths need it to be non-null.
	 */
	private OnlinePositionBean onlinePosition;
	@ViewInject(R.id.positiondetail_text_positionname)
	private TextView text_positionname;
	@ViewInject(R.id.positiondetail_text_positiontype)
	private TextView text_positiontype;
	@ViewInject(R.id.positiondetail_text_salary)
	private TextView text_salary;
	@ViewInject(R.id.positiondetail_text_location)
	private TextView text_location;
	@ViewInject(R.id.positiondetail_text_workducation)
	private TextView text_workducation;
	@ViewInject(R.id.positiondetail_text_edubg)
	private TextView text_edubg;
	@ViewInject(R.id.positiondetail_text_company_desc)
	private TextView company_desc;
	@ViewInject(R.id.positiondetail_text_company_message)
	private TextView company_message;
	@ViewInject(R.id.positiondetail_item_operator)
	private View item_operator;
	@ViewInject(R.id.positiondetail_text_delete)
	private TextView text_delete;
	@ViewInject(R.id.positiondetail_text_edit)
	private TextView text_edit;
	@ViewInject(R.id.positiondetail_text_company_hrname)
	private TextView company_hrname;
	@ViewInject(R.id.positiondetail_text_company_name)
	private PositionDetailitemView text_company_name;
	@ViewInject(R.id.positiondetail_text_company_location)
	private PositionDetailitemView text_company_location;
	@ViewInject(R.id.positiondetail_text_company_link)
	private PositionDetailitemView text_company_link;
	@ViewInject(R.id.positiondetail_text_company_peoplenum)
	private PositionDetailitemView text_company_peoplenum;
	@ViewInject(R.id.positiondetail_flowlayout)
	private FlowLayout flowLayout;
	@ViewInject(R.id.positiondetail_text_company_hrname)
	private TextView tv_HRname;
	@ViewInject(R.id.positiondetail_img_avatar)
	private ImageView img_avatar;
	@ViewInject(R.id.positiondetail_text_time)
	private TextView tv_time;
	@ViewInject(R.id.positiondetail_text_position_desc)
	private TextView position_desc;
	/**
	 * Confirmation dialog, created anew on each delete click; its callback is what triggers
	 * doDelete.
	 */
	private DeleteOnlinePositionDialog dialog;
	private CompanyBean company;
	/**
	 * Tag strings drawn as chips. setData replaces the defaults from initValues with the company's
	 * own tags.
	 */
	private String[] labels;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_positiondetail;
	}

	@Override
	protected void initValues() {
		labels = new String[] { "为人乐观", "做事认真", "服务热情", "乐于奉献", "手脚麻利" };
		
	}

	@Override
	protected void initListener() {
		

	}

	@Override
	protected void initData() {
		// A missing extra counts as 1, so callers that pass no type get the full editable view.
		int type = getIntent().getIntExtra("type",1);
		if(type == 1){
		
		company = GlobalApplication.getInstance().getCompany();
		onlinePosition = gson.fromJson(getIntent().getStringExtra("onlinePositionBean"), OnlinePositionBean.class);
		setData();
		}else{
			// Other types leave every field empty and only remove the edit and delete controls, so
			// onlinePosition and company stay null.
			item_operator.setVisibility(View.GONE);
		}

	}

	private void setData() {
		labels = company.getTags();
		// A null tag array skips the chips entirely; an empty array adds none.
		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				// One styled LableView per tag is appended to the FlowLayout, which arranges the
				// chips.
				LableView btn = new LableView(this);
				btn.setBackgroundResource(R.drawable.resume_label_bg);
				btn.setTextSize(14);
				btn.setPadding(10, 5, 10, 5);
				btn.setGravity(Gravity.CENTER);
				btn.setTextColor(getResources().getColor(R.color.textcolor_gray));
				btn.setText(labels[i]);
				flowLayout.addView(btn);
			}
		}
		// Both the title view and the type view show getJobType.
		text_positionname.setText(onlinePosition.getJobType());
		text_salary.setText(onlinePosition.getPayment());
		text_positiontype.setText(onlinePosition.getJobType());
		text_location.setText(onlinePosition.getCity());
		text_workducation.setText(onlinePosition.getRequireExp());
		text_edubg.setText(onlinePosition.getRequireEdu());
		company_message.setText(company.getJob());
		company_desc.setText(company.getComDec());
		position_desc.setText(onlinePosition.getDescript());
		text_company_peoplenum.setTitle(company.getCompanySize());
		text_company_link.setTitle(company.getComWebsite());
		text_company_name.setTitle(company.getCompanyName());

		text_company_location.setTitle(company.getCity());
		// The publish date is passed through DateUtil.timeToDurction before it is shown.
		tv_time.setText(DateUtil.timeToDurction(onlinePosition.getPublishDate()));
		// The company head photo is loaded into the avatar through the application's shared image
		// loader.
		GlobalApplication.getInstance().getImageLoader().disPlayImage(company.getHeadPhotoUrl(), img_avatar);
		tv_HRname.setText(company.getName());
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {

		case R.id.positiondetail_text_edit:
			// The posting travels back as JSON. PublishPosition sees the non-null extra and
			// switches to update mode, and number 6 makes it relabel its submit button.
			Intent intent = new Intent(getApplicationContext(), PublishPosition.class);
			intent.putExtra("onlinePositionBean", gson.toJson(onlinePosition));
			intent.putExtra("number", 6);
			intent.putExtra("num", 5);
			startActivity(intent);
			LogUtils.e("----fdsfs fds fs ");
			// Finishing here means that leaving the edit screen does not return to this detail
			// view with the old values.
			finish();
			break;
		case R.id.positiondetail_text_delete:
			LogUtils.e("----是是百村果 ");
			dialog = new DeleteOnlinePositionDialog(this);
			dialog.dialogShow();
			// The dialog reports a value through this listener; only 1 leads to deletion, and any
			// other value leaves the posting in place.
			dialog.setDialogMissListen(new DeleteOnlinePositionDialog.DialogDismiss() {

				@Override
				public void setDialog(int value) {

					// 1 means the user confirmed the deletion
					if (value == 1) {
						doDelete();

					}
				}

			});

			break;

		default:
			break;
		}

	}

	/**
	 * Sends the posting id and session token as a POST body. The loading dialog is dismissed in
	 * both callbacks.
	 */
	private void doDelete() {
		showLoadingDialog();
		RequestParams parmas = new RequestParams();
		parmas.addBodyParameter("id", onlinePosition.get_id() + "");
		parmas.addBodyParameter("token", GlobalApplication.getInstance().getToken());
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobsite.example/delPublishJob.do", parmas, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only hides the loading dialog; the screen stays open and no
				// message is shown.
				dismissLoadingDialog();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				// The response body is parsed into MessageBean. errorCode 0 means success and
				// closes the screen; any other code shows the server's errormsg and keeps the
				// screen open.
				MessageBean msg = gson.fromJson(responseInfo.result, MessageBean.class);
				if (msg.getErrorCode() == 0) {
					ToastUtils.showToast(getApplicationContext(), "删除成功");
					finish();
				} else {
					ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());

				}

			}
		});
	}

}
