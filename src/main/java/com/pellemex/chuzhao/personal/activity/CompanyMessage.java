/*
 * Lets a company account edit its profile. initData fills the form from the company bean held by
 * GlobalApplication. It then builds selectable tag chips in the flow layout from CompanyLabel rows
 * in the local database, first fetching and saving them from the server when the table is empty.
 * The field total counts selected chips: it caps picks at six and must be nonzero to save. Some
 * clicks open list dialogs and others open child screens whose results return through
 * onActivityResult. The save button confirms first, then doSubmit validates the fields and posts
 * them with every selected chip as a repeated tags parameter.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.personal.domain.CompanyLabel;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.personal.view.FlowLayout;
import com.pellemex.chuzhao.personal.view.LableView;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMessage extends BaseActivity {
	//企业标签
	private List<CompanyLabel> list_label;
	//缓存企业标签
	private List<CompanyLabel> list_label_temp;

	private DbUtils dbUtils;
	@ViewInject(R.id.company_flow_layout)
	FlowLayout flowLayout;
	@ViewInject(R.id.companymessage_item_position)
	private AddExperienceItem item_position;
	@ViewInject(R.id.companymessage_item_name)
	private AddExperienceItem item_name;
	@ViewInject(R.id.companymessage_item_phone)
	private TextView item_phone;
	@ViewInject(R.id.companymessage_item_email)
	private AddExperienceItem item_email;
	@ViewInject(R.id.companymessage_item_address)
	private AddExperienceItem item_address;
	@ViewInject(R.id.companymessage_item_scale)
	private AddExperienceItem item_scale;
	@ViewInject(R.id.companymessage_item_city)
	private AddExperienceItem item_city;
	@ViewInject(R.id.companymessage_item_vocation)
	private AddExperienceItem item_vocation;
	@ViewInject(R.id.companymessage_item_finance)
	private AddExperienceItem item_finance;
	@ViewInject(R.id.companymessage_item_weburl)
	private AddExperienceItem item_weburl;
	@ViewInject(R.id.companymessage_item_desc)
	private EditText item_desc;
	@ViewInject(R.id.companymessage_item_prief)
	private ImageView iv_prief;
	@ViewInject(R.id.companymessage_item_HRname)
	private AddExperienceItem item_HR;
	@ViewInject(R.id.companymessage_item_company_all_name)
	private AddExperienceItem item_company_all_name;
	private String[] array_finance;
	private String[] array_scale;
	private CompanyBean companyBean;
	/**
	 * Tags the company already has; a chip whose text equals one of these starts out selected.
	 */
	private String[] lables;
	//被选择的个数
	private int total;
	//公司创始人
	@ViewInject(R.id.company_message_founder)
	private LinearLayout ll;

	protected int getLayoutId() {
		return R.layout.personal_activity_companymessage;
	}

	@Override
	protected void initValues() {
		dbUtils = DbUtils.create(getApplicationContext(), "chuzhao.db");
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		loadData();// 加载数据
		array_finance = getResources().getStringArray(R.array.finance_array);
		array_scale = getResources().getStringArray(R.array.scale_array);
		// Every field below is read from this bean, so the company must already be set in
		// GlobalApplication before this screen opens.
		companyBean = GlobalApplication.getInstance().getCompany();
		item_finance.setEditContent(companyBean.getRongzi());
		item_city.setEditContent(companyBean.getCity());
		item_address.setEditContent(companyBean.getCompnayAddress());
		item_name.setEditContent(companyBean.getCompanyName());
		item_position.setEditContent(companyBean.getJob());
		item_email.setEditContent(companyBean.getCompanyEmail());
		item_weburl.setEditContent(companyBean.getComWebsite());
		item_scale.setEditContent(companyBean.getCompanySize());
		item_desc.setText(companyBean.getComDec());
		item_phone.setText(companyBean.getPhone());
		item_HR.setEditContent(companyBean.getName());
		item_company_all_name.setEditContent(companyBean.getCompanyLongName());

		// Only the first scope entry is shown; a null or empty array leaves the field as laid out.
		if (companyBean.getCompanyScope() != null && companyBean.getCompanyScope().length > 0) {
			item_vocation.setEditContent(companyBean.getCompanyScope()[0]);
		}
		//为已选标签赋值
		lables = companyBean.getTags();
		// A known phone also swaps the icon to the after_prief_base drawable.
		if (companyBean.getPhone() != null) {
			item_phone.setText(companyBean.getPhone());
			iv_prief.setImageDrawable(getResources().getDrawable(R.drawable.after_prief_base));
		}
		// Cached tags are used when present. An empty table, or a read error that leaves
		// list_label null, falls through to the network fetch instead.
		Selector selector = Selector.from(CompanyLabel.class);
		try {
			list_label = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list_label == null || list_label.size() == 0) {
			getlabel();
		} else {
			setDate();
		}
	}
	/**
	 * 设置数据
	 */
	private void setDate() {
		// Chips are appended to whatever the flow layout already holds. Each preselected match
		// raises total: if lables is {"A","B"} and both appear in list_label, total is 2 before
		// any click.
		for (int i = 0; i < list_label.size(); i++) {
			// 创建自定义LableView
			final LableView btn = new LableView(this);
			btn.setBackgroundResource(R.drawable.relative_tabel);
			// 设置填充距离
			btn.setPadding(10, 5, 10, 5);
			// 设置字体大小
			btn.setTextSize(14);
			btn.setGravity(Gravity.CENTER);
			// 设置字体颜色
			btn.setTextColor(getResources().getColor(R.color.black));
			// 赋值
			btn.setText(list_label.get(i).getTags());
			//设置选中item
			String tag = list_label.get(i).getTags();
			if (lables != null) {
				for (int j = 0; j < lables.length; j++) {
					// A match gets the red background, white text and selected flag, and counts
					// toward total.
					if (tag.equals(lables[j])) {
						btn.setBackgroundResource(R.drawable.common_btn_redbg_normal);
						btn.setSelect(true);
						btn.setTextColor(getResources().getColor(R.color.white));
						total++;
					}
				}
			}
			// A click on a selected chip clears it and lowers total. A click on an unselected chip
			// is refused with a toast while total is 6. Example: with 6 selected, tapping an
			// unselected chip only toasts; tapping a selected one drops total to 5, and then one
			// more can be picked.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LableView view = (LableView) v;
					boolean isSelect = view.getSelect();
					if (isSelect) {
						LogUtils.e("0-->" + total);
						total--;
						view.setSelect(false);
						view.setTextColor(getResources().getColor(R.color.black));
						view.setBackgroundResource(R.drawable.relative_tabel);
					} else {
						if (total == 6) {
							LogUtils.e("1-->" + total);
							Toast.makeText(getApplicationContext(),
									"最多选择6个标签", Toast.LENGTH_SHORT).show();
						} else {
							LogUtils.e("2--->" + total);
							total++;
							view.setSelect(true);
							view.setTextColor(getResources().getColor(R.color.white));
							view.setBackgroundResource(R.drawable.common_btn_redbg_normal);
						}
					}
				}
			});
			flowLayout.addView(btn);
		}
	}

	/**
	 * Created on the thread that builds this activity, so message 0 from the save thread in
	 * getlabel rereads the table and adds the chips on that thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Selector selector = Selector.from(CompanyLabel.class);
				try {
					list_label = dbUtils.findAll(selector);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (list_label != null) {
					setDate();
				}
				break;
			}
		}
	};

	/**
	 * 获取企业标签
	 */
	private void getlabel() {
		// Fetches tags and parses them into CompanyLabel objects, then saves them off the main
		// thread. The finally block always dismisses the dialog and signals the handler, so chips
		// are built from whatever the table holds even when saving threw.
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.recruit.example/queryTags.do",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadingDialog();
						LogUtils.e("fail-->" + arg1);
						ToastUtils.showToast(getApplicationContext(),
								"获取个人优势标签失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("success-->" + arg0.result);
						JSONObject json;
						try {
							// Expects a JSON object whose "data" string holds the tag array; bad
							// JSON or a missing key lands in the catch, and no chips are built.
							json = new JSONObject(arg0.result);
							// 获得数据
							list_label_temp = gson
									.fromJson(
											json.getString("data"),
											new TypeToken<List<CompanyLabel>>() {
											}.getType());
							// 保存到数据库
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										dbUtils.saveAll(list_label_temp);
									} catch (DbException e) {
										dismissLoadingDialog();
										ToastUtils.showToast(
												getApplicationContext(),
												"获取企业标签失败");
										e.printStackTrace();
									} finally {
										dismissLoadingDialog();
										mHandler.sendEmptyMessage(0);
									}

								}
							}).start();
						} catch (JSONException e) {
							dismissLoadingDialog();
							ToastUtils.showToast(getApplicationContext(),
									"json数据处理异常");
							e.printStackTrace();
						}

					}
				});

	}
	/**
	 * Multiplies by display density and truncates toward zero; 10 dp gives 15 px at density 1.5
	 * and 27 px at 2.75.
	 */
	public int dp2px(int dpValue) {
		return (int) (dpValue * getResources().getDisplayMetrics().density);
	}
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.company_message_founder:
			AnimationUtil.startActivity(this, new Intent(this, CompanyFounder.class));
			break;
		case R.id.companymessage_item_scale:
			// The dialog returns the chosen row index as an Integer, which indexes array_scale;
			// the finance dialog below works the same way with array_finance.
			myDialog.showListDlg("公司规模", array_scale, new MyDialog.DialogImpl() {

						@Override
						public void ensure(Object data) {
							item_scale.setEditContent(array_scale[(Integer) data]);
						}

						@Override
						public void cancel() {
						}
					});
			break;
			// The request codes 2000, 1000 and 1 choose the branch in onActivityResult that reads
			// the returned extra.
			case R.id.companymessage_item_city:
				AnimationUtil.startActivityForResult(this, new Intent(this,
						SelectCity.class), 2000);
				break;
			case R.id.companymessage_item_vocation:
				AnimationUtil.startActivityForResult(this, new Intent(this,
						Vocation.class), 1000);
				break;
			case R.id.companymessage_item_phone:
				AnimationUtil.startActivityForResult(this, new Intent(this,
						ChangePhone.class), 1);
				break;
			case R.id.companymessage_item_finance:
				myDialog.showListDlg("融资阶段", array_finance, new MyDialog.DialogImpl() {
						@Override
						public void ensure(Object data) {
							item_finance.setEditContent(array_finance[(Integer) data]);
						}
						@Override
						public void cancel() {
						}
					});
			break;
			case R.id.companymessage_btn_save:
				// Saving passes through a confirmation dialog; only its ensure callback runs
				// doSubmit.
				myDialog.showNormalDialog("提醒", "请确保您填写信息均属实，否则将会被系统清除！", new MyDialog.DialogImpl() {
					public void ensure(Object data) {
						doSubmit();
					}
					public void cancel() {
					}
				});
			break;
		}
	}

	/**
	 * Posts to the advantage endpoint and logs each element of the "_id" array in the reply; no
	 * form field is set from it.
	 */
	private void loadData() {
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.recruit.example/queryAdvantage.do",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.e("fail----" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONArray idlist = (new JSONObject(arg0.result))
									.getJSONArray("_id");
							for (int i = 0; i < idlist.length(); ++i) {
								LogUtils.e("-----"
										+ Integer.toString(i));
								JSONObject ob = idlist.getJSONObject(i);
								LogUtils.e("-----" + ob);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtils.e("success4----" + arg0.result);

					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent leaves the form unchanged; resultCode is not checked, so any returned
		// Intent is applied.
		if (data != null) {
			String vocation;
			String location;
			switch (requestCode) {
				case 1:
					String phone = data.getStringExtra("phone");
					String phoneCode=data.getStringExtra("phoneCode");
					// The new phone and its code are written into the shared company bean, so
					// later reads from GlobalApplication see them, not only this label.
					GlobalApplication.getInstance().getCompany().setPhone(phone);
					GlobalApplication.getInstance().getCompany().setPhoneCode(phoneCode);
					item_phone.setText(phone);
					break;
				case 1000:
					vocation = data.getStringExtra("vocation");
					item_vocation.setEditContent(vocation);
					break;
				case 2000:
					location = data.getStringExtra("selectCity");
					item_city.setEditContent(location);
			}
		}

	}

	/**
	 * The checks run top to bottom and stop at the first failure with a single toast, so the user
	 * sees one problem at a time. The financing stage is checked last, in the else branch.
	 */
	private void doSubmit() {
		String msg = "为必选项";
		String message = "为必填项";

		if (item_name.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "公司简称" + message);
			return;
		}
		// The short name must be 2 to 6 characters inclusive; a 7-character name is refused.
		if (item_name.getEditContent().length() < 2 || item_name.getEditContent().length() > 6) {
			ToastUtils.showToast(getApplicationContext(), "公司简称不能小于两个字或超过6个字");
			return;
		}
		if (item_company_all_name.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "公司全称" + message);
			return;
		}
		// The full name must be 4 to 20 characters inclusive.
		if (item_company_all_name.getEditContent().length() < 4 || item_company_all_name.getEditContent().length() > 20) {
			ToastUtils.showToast(getApplicationContext(), "公司全称不能小于4个字或者超过23个字");
			return;
		}
		if (item_HR.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "HR姓名" + message);
			return;
		}
		if (item_HR.getEditContent().length() < 2) {
			ToastUtils.showToast(getApplicationContext(), "HR姓名不能小于两个字符");
			return;
		}
		if (item_position.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "所任职务" + message);
			return;
		}
		if (item_email.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "办公邮箱" + message);
			return;
		}
		if (!item_email.getEditContent().matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
			ToastUtils.showToast(getApplicationContext(), "请填写正确的办公邮箱" + message);
			return;
		}
		if (item_scale.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "公司规模" + msg);
			return;
		}
		if (item_city.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "公司所在城市" + msg);
			return;
		}
		if (item_address.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "公司地址" + message);
			return;
		}
		if (item_vocation.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "行业领域" + msg);
			return;
		}
		if (item_desc.getText().toString().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "企业描述" + message);
			return;
		}
		if (total == 0) {
			ToastUtils.showToast(getApplicationContext(), "企业专属标签" + msg);
			return;
		}
		if (!item_finance.getEditContent().isEmpty()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
			params.addBodyParameter("companyName", item_name.getEditContent());
			params.addBodyParameter("job", item_position.getEditContent());
			params.addBodyParameter("companyEmail", item_email.getEditContent());
			params.addBodyParameter("compnayAddress", item_address.getEditContent());
			params.addBodyParameter("companySize", item_scale.getEditContent());
			params.addBodyParameter("city", item_city.getEditContent());
			params.addBodyParameter("comDec", item_desc.getText().toString());
			params.addBodyParameter("companyScope", item_vocation.getEditContent());
			params.addBodyParameter("comWebsite", item_weburl.getEditContent());
			params.addBodyParameter("rongzi", item_finance.getEditContent());
			params.addBodyParameter("name", item_HR.getEditContent());
			params.addBodyParameter("companyLongName", item_company_all_name.getEditContent());

			// Selected tags are read from the chip views rather than from total; each selected
			// chip adds its own "tags" body parameter.
			final int count = flowLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				LableView view = (LableView) flowLayout.getChildAt(i);
				if (view.getSelect()) {
					params.addBodyParameter("tags", view.getText().toString());
				}
			}
			showLoadingDialog();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.recruit.example/updateCompnayInfo.do",
					params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtils.e("updatecompnayinfo--fail-->" + arg1);
							dismissLoadingDialog();
							ToastUtils.showToast(getApplicationContext(), "请求失败");

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtils.e("updatecompnayinfo---success-->" + arg0.result);
							dismissLoadingDialog();
							MessageBean bean = gson.fromJson(arg0.result,
									MessageBean.class);
							// errorCode 0 means the save succeeded; RESULT_OK with update=true
							// lets the caller know to refresh.
							if (bean.getErrorCode() == 0) {
								ToastUtils.showToast(getApplicationContext(), "保存成功");
								setResult(RESULT_OK, new Intent().putExtra("update", true));
								finish();

							} else {
								ToastUtils.showToast(getApplicationContext(),
										bean.getErrormsg());
							}

						}

					});
		} else {
			ToastUtils.showToast(getApplicationContext(), "融资阶段" + msg);
		}
	}


}
