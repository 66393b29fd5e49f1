/*
 * Shows one candidate's resume. loadData picks a resume id from the launching Intent and posts it
 * with the session token. It parses the returned data object into the shared resumeDetailBean, and
 * the update methods then fill the header, advantage, work and education sections from that bean.
 * Contact details sit behind a view that initListener inflates; buying them goes through a
 * pay-password dialog, a payment request and mHandler, which copies the returned contact fields
 * into the bean and has updateConnectInfoView swap in the contact panel. That panel's chat button
 * either returns to the calling chat or opens ChatActivity, first registering the candidate as a
 * chat friend when they are not in the cached contact list. A separate button adds or removes the
 * resume from favourites.
 */
package com.pellemex.chuzhao.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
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
import com.pellemex.chuzhao.chat.activity.ChatActivity;
import com.pellemex.chuzhao.chat.db.UserDao;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.common.adapter.EduExpAdapter;
import com.pellemex.chuzhao.common.adapter.WorkExpAdapter;
import com.pellemex.chuzhao.common.domain.EducationExperienceBean;
import com.pellemex.chuzhao.common.domain.ResumeCommonInfo;
import com.pellemex.chuzhao.common.domain.ResumeDetailBean;
import com.pellemex.chuzhao.common.domain.WorkExperienceBean;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.common.view.TopView;
import com.pellemex.chuzhao.common.view.XCRoundImageViewByXfermode;
import com.pellemex.chuzhao.personal.view.FlowLayout;
import com.pellemex.chuzhao.personal.view.LableView;
import com.pellemex.chuzhao.personal.view.PasswordDialog;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.DateUtil;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.FriendBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 人才简历详情页面
 */
public class PersonResumeDetailsAcitvity extends BaseActivity {

	@ViewInject(R.id.ll_all_resume)
	private LinearLayout llAllResume;

	@ViewInject(R.id.tv_describe)
	private TextView tvDiscribe;
	@ViewInject(R.id.sl_resume_detail)
	private ScrollView scrollView;

	@ViewInject(R.id.resume_detail_workExe)
	private View v;

	/**
	 * Tag for the error logs written by the four section update methods.
	 */
	final String TAG = "PersonResumeDetailsAcitvity";
	/**
	 * Null until the first successful resume query; every update method, the payment handler and
	 * the button handlers read the candidate from it.
	 */
	ResumeDetailBean resumeDetailBean = null;

	/**
	 * Taken from the "flag" extra in initData; the value 2000 hides the favourite button.
	 */
	private int flag = -1;

	// 收藏
	@ViewInject(R.id.tv_collect_detail)
	private ImageView tvCollect;
	/**
	 * Container that first holds lookConectView and later, for login type "2", onlineChatView in
	 * its place.
	 */
	private LinearLayout resumeDetailLayout;
	private ImageView lookLinkWayBtn;
	/**
	 * Favourite state as this screen assumes it; it starts false on every opening, so the first
	 * tap always sends an add request.
	 */
	private boolean isCollect = false;

	/**
	 * Purchase prompt shown until contacts are bought; inflated in initListener.
	 */
	View lookConectView = null;
	/**
	 * Contact panel with phone, WeChat, QQ, email and chat; inflated in initListener but attached
	 * only by updateConnectInfoView.
	 */
	View onlineChatView = null;

	/**
	 * Friends returned by the friend lookup after adding a chat friend; held in a field so the
	 * merge after the parsing try block can read it.
	 */
	List<FriendBean> friendBean = null;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_resume_detail;
	}

	@ViewInject(R.id.topview_resume_head)
	private TopView headTopView;

	/**
	 * Raw ids from the two possible Intent extras; -1 means the extra was absent.
	 */
	private int resumeFromTalentId;
	private int resumeFromChatId;
	private int resumeId;
	private String resumeName;

	@Override
	protected void initValues() {
	}

	/**
	 * Raw body of the last resume query, handed from the network callback to the UI runnable.
	 */
	String resumeResult;

	@SuppressWarnings("deprecation")
	void loadData() {

		// Overwrites the name initData set from the "resume" extra; when "ResumeName" is absent
		// this becomes null and the title is later taken from the candidate name in the response.
		resumeName = getIntent().getStringExtra("ResumeName");
		if (resumeName != null) {
			headTopView.setTitle(resumeName + "的简历");
		}
		showLoadingDialog();
		// "ResumeId" wins over "fromchat_resumeId": with ResumeId 42 and fromchat_resumeId 7 the
		// query uses 42. With neither, resumeId keeps its previous value, which is 0 on the first
		// load.
		resumeFromTalentId = getIntent().getIntExtra("ResumeId", -1);
		resumeFromChatId = getIntent().getIntExtra("fromchat_resumeId", -1);

		if (resumeFromTalentId != -1) {
			resumeId = resumeFromTalentId;
		} else if (resumeFromChatId != -1) {
			resumeId = resumeFromChatId;
		}

		Log.e("-------->PersonResume", resumeId + "");// 简历ID
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", GlobalApplication.getInstance()
				.getToken());
		// The chosen resume id is sent under the key userId.
		params.addBodyParameter("userId", resumeId + "");

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.jobboard.example/queryResumeByUser.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("fail-->" + msg);
						// On failure only the loading dialog is closed; the resume scroll view is
						// left as the layout set it.
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("success-->" + arg0.result);
						resumeResult = arg0.result;
						dismissLoadingDialog();

						// Parsing and every view update run inside runOnUiThread.
						PersonResumeDetailsAcitvity.this
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											JSONObject jo = new JSONObject(
													resumeResult);
											JSONObject data = jo
													.getJSONObject("data");

											resumeDetailBean = new ResumeDetailBean();

											// Each key is optional; without "user" the bean's user
											// stays null and the later calls that read it throw.
											if (data.has("user")) {
												resumeDetailBean.setUser(gson
														.fromJson(
																data.getString("user"),
																ResumeCommonInfo.class));
											}

											// Gson turns the JSON array text into a typed list;
											// the TypeToken carries the generic element type that
											// a plain Class cannot.
											if (data.has("workExps")
													&& data.getString(
															"workExps")
															.toString() != "") {
												resumeDetailBean
														.setWorkExps(gson
																.fromJson(
																		data.getString("workExps"),
																		new TypeToken<List<WorkExperienceBean>>() {
																		}.getType()));
											}
											if (data.has("eduExps")
													&& data.getString("eduExps")
															.toString() != "") {
												resumeDetailBean
														.setEduExps(gson
																.fromJson(
																		data.getString("eduExps"),
																		new TypeToken<List<EducationExperienceBean>>() {
																		}.getType()));
											}
											// With no name from the Intent the title comes from
											// the response; a missing user throws here, is caught
											// below, and skips every later step, including showing
											// the scroll view.
											if (resumeName == null) {

												String userName = resumeDetailBean
														.getUser().getName();
												headTopView
														.setTitle(userName
																+ "的简历");

											}
											// Each update method catches its own exceptions, so
											// one failing section does not stop the ones after it.
											updateCommonmInfo();
											updateAdvantage();
											updateWorkExp();
											updateEduExp();

											updateConnectInfo();

											// The contact panel replaces the purchase prompt right
											// away only when the user's ispay is 1 and the stored
											// versionType preference is 2; otherwise the purchase
											// prompt stays.
											if (resumeDetailBean.getUser()
													.isIspay() != null
													&& resumeDetailBean
															.getUser()
															.isIspay()
															.intValue() == 1
													&& SharedPreferencesUtils
															.getinstance(
																	getApplicationContext())
															.getIntValue(
																	"versionType",
																	-1) == 2) {
												updateConnectInfoView();
											}
											// Reached only when nothing outside the update
											// methods' own catches has thrown; otherwise the
											// resume stays hidden.
											findViewById(R.id.sl_resume_detail)
													.setVisibility(
															View.VISIBLE);
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
					}
				});

	}

	/**
	 * Fills the header (job, last update, name, gender, avatar), the four contact badges and the
	 * age, education, work years, pay and city fields from the candidate.
	 */
	@SuppressWarnings("deprecation")
	void updateCommonmInfo() {
		try {
			ResumeCommonInfo user = resumeDetailBean.getUser();
			XCRoundImageViewByXfermode headImage = (XCRoundImageViewByXfermode) findViewById(R.id.iv_resum_detail_head);

			TextView tv_detailJob = (TextView) findViewById(R.id.tv_detail_job);
			tv_detailJob.setText(user.getHopeJob());

			// 更新时间
			TextView tv_detail_login_time = (TextView) findViewById(R.id.tv_detail_login_time);
			// DateUtil formats the candidate's last update value for display.
			tv_detail_login_time.setText(DateUtil.timeLastLoginDurction(user
					.getPersonLastUpdate()));

			TextView tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
			tv_detail_name.setText(user.getName());

			String imgUrlString = user.getHeadPhotoUrl();
			LogUtils.e("简历详情页头像地址:>>> " + imgUrlString);

			ImageView img_gender = (ImageView) findViewById(R.id.iv_detail_name);
			int gender = user.getGender();

			// Gender 1 gets the male icons; every other value, including 0, gets the female ones.
			if (gender == 1) {
				img_gender.setImageResource(R.drawable.sex_men_show);
			} else {
				img_gender.setImageResource(R.drawable.sex_women_show);
			}

			// A non-null URL goes to the shared image loader; otherwise a default avatar chosen by
			// gender is shown.
			if (imgUrlString != null) {
				GlobalApplication.getInstance().getImageLoader()
						.disPlayImage(imgUrlString, headImage);
			} else {
				if (gender == 1) {
					headImage.setImageResource(R.drawable.icon_avatar_man);
				} else {

					headImage.setImageResource(R.drawable.icon_avatar_women);
				}
			}

			// 计算年龄
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM");
			// The pattern holds only year and month, so the parsed day is 1. A null or malformed
			// birthday throws here, and the catch skips the badges, age, education, work years,
			// pay and city; the header fields above are already set.
			Date birthDate = dataFormat.parse(user.getBirthday());

			Date nowDate = new Date();
			// Both getYear values are offsets from 1900, so the difference is whole years.
			// Example: birth month index 4, current month index 2, years 30 apart gives 30, then
			// the month check below lowers it to 29.
			int age = nowDate.getYear() - birthDate.getYear();

			if (nowDate.getMonth() < birthDate.getMonth()) {
				age--;
			} else if (nowDate.getMonth() == birthDate.getMonth()) {
				if (nowDate.getDate() < birthDate.getDate()) {
					age--;
				}
			}

			TextView tvPhoneVerfi = (TextView) findViewById(R.id.tv_phone_verfi);
			ImageView ivPhoneVerfi = (ImageView) findViewById(R.id.iv_phone_verfi);
			// Each badge switches to the filled style only when its field is non-null; otherwise
			// the layout's default text and icon stay. An empty string still counts as filled.
			if (user.getPhone() != null) {
				tvPhoneVerfi.setText("手机号码已验证");
				tvPhoneVerfi.setTextColor(getResources()
						.getColor(R.color.black));
				ivPhoneVerfi.setBackgroundResource(R.drawable.img_phone_verfi);
			}
			TextView tvEmailVerfi = (TextView) findViewById(R.id.tv_email_verfi);
			ImageView ivEmailVerfi = (ImageView) findViewById(R.id.iv_email_verfi);
			if (user.getEmail() != null) {
				tvEmailVerfi.setText("电子邮箱已填写");
				tvEmailVerfi.setTextColor(getResources()
						.getColor(R.color.black));
				ivEmailVerfi.setBackgroundResource(R.drawable.img_email_verfi);
			}

			TextView tvQQverfi = (TextView) findViewById(R.id.tv_qq_verfi);
			ImageView ivQQverfi = (ImageView) findViewById(R.id.iv_qq_verfi);
			if (user.getQqAccount() != null) {
				tvQQverfi.setText("QQ号码已填写");
				tvQQverfi.setTextColor(getResources().getColor(R.color.black));
				ivQQverfi.setBackgroundResource(R.drawable.img_qq_verfi);
			}

			TextView tvWechatVerfi = (TextView) findViewById(R.id.tv_wechat_verfi);
			ImageView ivWechatVerfi = (ImageView) findViewById(R.id.iv_wechat_verfi);
			if (user.getWechartAccount() != null) {
				tvWechatVerfi.setText("微信号已填写");
				tvWechatVerfi.setTextColor(getResources()
						.getColor(R.color.black));
				ivWechatVerfi.setBackgroundResource(R.drawable.img_wechat_verfi);
			}

			// 显示年龄
			TextView tv_detail_age = (TextView) findViewById(R.id.tv_detail_age);
			// Set only after the badges; it shares the birthday parse failure path described
			// above.
			tv_detail_age.setText(age + "岁");

			// 显示学历
			TextView tv_edu = (TextView) findViewById(R.id.tv_edu);
			tv_edu.setText(user.getEducation());

			// 显示工龄
			TextView tv_workduration = (TextView) findViewById(R.id.tv_workduration);
			tv_workduration.setText(user.getWorkyears());

			// 显示期望薪水
			TextView tv_salary = (TextView) findViewById(R.id.tv_salary);
			tv_salary.setText(user.getHopePay());

			// 显示工作地点
			TextView tv_location = (TextView) findViewById(R.id.tv_location);

			StringBuilder cityBuilder = new StringBuilder();
			// Each city is followed by a space, so ["A","B"] gives "A B ". A null list throws, and
			// the catch leaves the label unset.
			for (String city : user.getHopeCity()) {
				cityBuilder.append(city + " ");
			}
			tv_location.setText(cityBuilder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(this.TAG, ex.toString());
		}

	}

	/**
	 * Fills the advantage text, the price, the two view counters and the tag labels.
	 */
	@SuppressWarnings("deprecation")
	void updateAdvantage() {

		try {
			ResumeCommonInfo user = resumeDetailBean.getUser();

			// 个人优势
			TextView tv_describe = (TextView) findViewById(R.id.tv_describe);
			tv_describe.setText(user.getAdvantageDesc());

			// 购买简历
			TextView tv_resume_price = (TextView) findViewById(R.id.tv_resume_price);
			int price;
			// The raw price is divided by 100 and truncated: 250 shows 2 and 99 shows 0. A missing
			// price shows 1, which matches the raw default of 100 used by the purchase button.
			if (user.getPrice() == null) {
				price = 1;
			} else {
				price = (int) (user.getPrice() / 100.0);
			}
			tv_resume_price.setText(price + "");

			// 简历被浏览次数
			TextView tv_resume_times = (TextView) findViewById(R.id.tv_resume_times);
			// Null counters are shown as zero.
			if (user.getBereadCount() == null) {
				tv_resume_times.setText("0次");

			} else {
				tv_resume_times.setText(user.getBereadCount() + "次");
			}

			// 已购简历被查看联系方式次数
			TextView tv_resume_price_times = (TextView) findViewById(R.id.tv_resume_price_times);
			if (user.getBecheckCount() == null) {
				tv_resume_price_times.setText("0次");
			} else {
				tv_resume_price_times.setText(user.getBecheckCount() + "次");

			}

			// 个性标签
			FlowLayout flowLayout = (FlowLayout) findViewById(R.id.resume_detail_flowlayout);

			// One LableView per advantage string is appended to the FlowLayout. Existing children
			// are not cleared, so each call adds to what is already there.
			if (user.getAdvantage() != null) {
				for (int i = 0; i < user.getAdvantage().size(); i++) {
					LableView btn = new LableView(this);
					btn.setBackgroundResource(R.drawable.resume_label_bg);
					btn.setTextSize(14);
					btn.setPadding(10, 5, 10, 5);
					btn.setGravity(Gravity.CENTER);
					btn.setTextColor(getResources().getColor(
							R.color.textcolor_gray));

					btn.setText(user.getAdvantage().get(i));
					flowLayout.addView(btn);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(this.TAG, ex.toString());
		}

	}

	/*
	 * 工作经历
	 */
	void updateWorkExp() {
		// A null list leaves the list without an adapter; otherwise WorkExpAdapter renders each
		// entry.
		try {
			List<WorkExperienceBean> workList = resumeDetailBean.getWorkExps();
			if (workList != null) {
				MyListView myListView = (MyListView) findViewById(R.id.lv_detail_workexp);
				WorkExpAdapter adapter = new WorkExpAdapter(workList, this);
				myListView.setAdapter(adapter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(this.TAG, ex.toString());
		}

	}

	/*
	 * 教育经历
	 */
	void updateEduExp() {
		// Same as the work section, using EduExpAdapter for the education list.
		try {
			List<EducationExperienceBean> eduList = resumeDetailBean
					.getEduExps();
			if (eduList != null) {
				MyListView myListView = (MyListView) findViewById(R.id.lv_edubg);
				EduExpAdapter adapter = new EduExpAdapter(eduList, this);
				myListView.setAdapter(adapter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(this.TAG, ex.toString());
		}
	}

	void updateConnectInfo() {
	}

	/**
	 * price is the raw amount, so 100 when the resume has no price, not the divided value shown in
	 * the dialog.
	 */
	void goPay(final int price) {
		// 需要将支付密码上传服务器验证
		// 给输入支付密码的弹出窗添加点击事件
		PasswordDialog pd = new PasswordDialog();
		// Only dismiss acts; it receives the entered password and sends the payment request, while
		// the message callback does nothing.
		pd.setDismissListener(new PasswordDialog.DismissListener() {

			@Override
			public void message(int a) {

			}

			@Override
			public void dismiss(final String pwd) {
				// The company token and id identify the payer and personId the candidate. The
				// password goes with the request so the server can check it.
				RequestParams paras = new RequestParams();
				paras.addBodyParameter("compToken", GlobalApplication
						.getInstance().getToken());
				paras.addBodyParameter(
						"compUserId",
						GlobalApplication.getInstance().getCompany().get_id()
								+ "");
				paras.addBodyParameter("personId", resumeDetailBean.getUser()
						.get_id() + "");
				paras.addBodyParameter("payAmount", price + "");
				paras.addBodyParameter("payPwd", pwd);
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						"https://api.jobboard.example/checkResumePay.do", paras,
						new RequestCallBack<String>() {

							// A failed payment request is only logged; the user sees no message.
							@Override
							public void onFailure(HttpException e, String arg1) {
								LogUtils.e("fail--->" + arg1);

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								LogUtils.e("success--->" + arg0.result);

								String connectString = arg0.result;

								// The response text and the price travel to mHandler with what =
								// 1, so the handler can charge the same amount it paid.
								Message msg = mHandler.obtainMessage();
								msg.obj = connectString;
								msg.arg1 = price;
								msg.what = 1;

								mHandler.sendMessage(msg);

							}
						});
			}
		});
		pd.showDialog(this);
	}

	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that builds the
	 * activity, and handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:			
				try {
					int price = msg.arg1;
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int errCode = jsonObject.getInt("errorCode");
					// errorCode 0 means the payment went through; any other value shows the
					// server's errormsg.
					if(errCode == 0){
						JSONObject data = jsonObject.getJSONObject("data");
						// Only keys present in the response overwrite the bean; absent ones keep
						// the values from the first load.
						if(data.has("pensonChatId")){
							resumeDetailBean.getUser().setPensonChatId(data.getString("pensonChatId"));
						}
						
						if(data.has("wechartAccount")){						
							resumeDetailBean.getUser().setWechartAccount(data.getString("wechartAccount"));
						}
						
						if(data.has("qqAccount")){
							resumeDetailBean.getUser().setQqAccount(data.getString("qqAccount"));
						}
						
						if(data.has("email")){
							resumeDetailBean.getUser().setEmail(data.getString("email"));
						}
						
						if(data.has("phone")){
							resumeDetailBean.getUser().setPhone(data.getString("phone"));
						}					
						// Redraws the contact panel from the fields just copied in.
						updateConnectInfoView();
						
						// The cached company balance is lowered by the raw price, for example 500
						// - 100 = 400; the server balance is not read back.
						int balance = GlobalApplication.getInstance().getCompany().getBalance();
						GlobalApplication.getInstance().getCompany().setBalance(balance-price);
						
						Toast.makeText(PersonResumeDetailsAcitvity.this, "付费成功", 1).show();
					}else{
						String errormsg = jsonObject.getString("errormsg");
						Toast.makeText(PersonResumeDetailsAcitvity.this, errormsg, 1).show();
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}

				break;
			}
		};
	};

	/**
	 * Shows the contact panel in place of the purchase prompt only when the last login type is
	 * "2". Its fields are filled either way, but for other types the panel stays out of the
	 * layout.
	 */
	void updateConnectInfoView() {

		if (GlobalApplication.getInstance().getLastLoginType().equals("2")) {
			resumeDetailLayout.removeView(lookConectView);
			resumeDetailLayout.addView(onlineChatView);
		}
		RelativeLayout rlCall = (RelativeLayout) onlineChatView
				.findViewById(R.id.rl_call_resumer);

		final TextView tvPhoneNumber = (TextView) onlineChatView
				.findViewById(R.id.tv_phonenumber);
		// The number is read from the label when the user confirms, so a later update of that
		// label is used. ACTION_CALL dials directly and needs the CALL_PHONE permission.
		rlCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.showIsConnect(new MyDialog.DialogImpl() {
					@Override
					public void ensure(Object obj) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:"
								+ tvPhoneNumber.getText().toString().trim()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}

					@Override
					public void cancel() {
					}
				}, 1);
			}
		});

		TextView tv_weichat_id = (TextView) onlineChatView
				.findViewById(R.id.tv_weichat_id);
		tv_weichat_id.setText(resumeDetailBean.getUser().getWechartAccount());

		TextView tv_qq_id = (TextView) onlineChatView
				.findViewById(R.id.tv_qq_id);
		tv_qq_id.setText(resumeDetailBean.getUser().getQqAccount());

		TextView tv_email_id = (TextView) onlineChatView
				.findViewById(R.id.tv_email_id);
		tv_email_id.setText(resumeDetailBean.getUser().getEmail());

		TextView tv_phonenumber = (TextView) onlineChatView
				.findViewById(R.id.tv_phonenumber);
		tv_phonenumber.setText(resumeDetailBean.getUser().getPhone());

		ImageView iv_online_chat = (ImageView) onlineChatView
				.findViewById(R.id.iv_online_chat);

		// The extra is read again here; when it is present the screen was opened from a chat, and
		// the icon simply returns to it.
		resumeFromChatId = getIntent().getIntExtra("fromchat_resumeId", -1);	
		
		if (resumeFromChatId != -1) {
			iv_online_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnimationUtil.backActivity(PersonResumeDetailsAcitvity.this);
				}
			});
		} else {
			iv_online_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// chatId is read at click time, so a value filled in by mHandler after a
					// purchase is used.
					final String chatId = resumeDetailBean.getUser()
							.getPensonChatId();													
					
					// Reads only "ResumeId"; it is -1 when the screen was opened without it, which
					// leaves out the tochat_resumeId and isCompany extras.
					resumeId = getIntent().getIntExtra("ResumeId", -1);
					
					Map<String, User> friends = GlobalApplication
							.getInstance().getContactList();
					// A known contact opens the chat at once.
					if (friends != null && friends.containsKey(chatId)) {
						Intent intent = new Intent(
								PersonResumeDetailsAcitvity.this,
								ChatActivity.class);
						intent.putExtra("userId", chatId);
						intent.putExtra("operation", "申请邀请");
						if(resumeId != -1){
							intent.putExtra("tochat_resumeId", resumeId);	
							intent.putExtra("isCompany", false);
						}
						
						AnimationUtil.startActivity(PersonResumeDetailsAcitvity.this, intent);
					} else {

						// 没有联系过 需要添加好友
						RequestParams params = new RequestParams();
						params.addBodyParameter("chatId01", GlobalApplication
								.getInstance().getPersonChatId());

						params.addBodyParameter("chatId02", chatId);
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://api.jobboard.example/addchatFriend.do",
								params,
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException e,
											String arg1) {
									}

									@SuppressWarnings({ "deprecation" })
									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										RequestParams params = new RequestParams();
										params.addBodyParameter("token",
												GlobalApplication
														.getInstance()
														.getToken());
										params.addBodyParameter(
												"pensonChatIds", chatId);
										// Uses its own HttpUtils instance with a 10000 ms timeout
										// instead of the shared httpUtils.
										HttpUtils utils = new HttpUtils(10000);
										utils.send(
												HttpRequest.HttpMethod.POST,
												"https://api.jobboard.example/listFriendsByChatId.do",
												params,
												new RequestCallBack<String>() {

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
													}

													@Override
													public void onSuccess(
															ResponseInfo<String> arg0) {
														try {
															JSONObject data = new JSONObject(
																	arg0.result);
															JSONObject users = data
																	.getJSONObject("data");
															String json = users
																	.getString("users");
															Log.e("---->json",
																	json);
															Gson gson = new Gson();
															// If parsing fails, friendBean keeps its previous
															// value (null unless an earlier lookup filled it),
															// and the merge and save below still run.
															friendBean = gson
																	.fromJson(
																			json,
																			new TypeToken<List<FriendBean>>() {
																			}
																					.getType());
														} catch (Exception e) {
															e.printStackTrace();
														}

														// The map is copied, but the User objects are
														// shared, so updating an existing entry also changes
														// the object held in the old map.
														Map<String, User> userlist = new HashMap<String, User>(
																GlobalApplication.getInstance().getContactList());
														if (friendBean != null
																&& friendBean.size() > 0) {
															// A new friend gets a User built from its
															// FriendBean. An existing one has its id, username,
															// avatar and name refreshed, and the company name is
															// used as the name when present.
															for (FriendBean friend : friendBean) {
																String personChatId = friend
																		.getPensonChatId();
																if (!userlist
																		.containsKey(personChatId)) {
																	User user = new User(friend);
																	userlist.put(personChatId,
																			user);
																} else {// 如果内存中已经存在，则将详细信息设置进去
																	User user = userlist
																			.get(personChatId);

																	user.setEid(friend
																			.get_id());
																	user.setUsername(personChatId);
																	if (friend
																			.getCompanyName() != null) {
																		user.setName(friend
																				.getCompanyName());
																	} else {
																		user.setName(friend
																				.getName());
																	}

																	user.setAvatar(friend
																			.getHeadPhotoUrl());
																}

															}
														}

														// 存入内存
														GlobalApplication.getInstance()
																.setContactList(userlist);

														// 存入db
														UserDao dao = new UserDao(
																PersonResumeDetailsAcitvity.this);
														List<User> users = new ArrayList<User>(
																userlist.values());
														dao.saveContactList(users);

													}
												});
									}

								});

						// The chat opens without waiting for the friend requests, but only when a
						// ResumeId extra is present; otherwise the click only sends the requests.
						Intent intent = new Intent(
								PersonResumeDetailsAcitvity.this,
								ChatActivity.class);
						intent.putExtra("userId", chatId);
						intent.putExtra("operation", "申请邀请");
						if(resumeId != -1){
							intent.putExtra("tochat_resumeId", resumeId);
							intent.putExtra("isCompany", false);
							Log.e("------->chat_resumeId", resumeId + "");							
							AnimationUtil.startActivity(PersonResumeDetailsAcitvity.this, intent);
						}
						
					}
				}
			});
		}
	}

	@Override
	protected void initListener() {
		// Both child views are inflated here, but only the purchase prompt is attached;
		// updateConnectInfoView needs onlineChatView from this step.
		resumeDetailLayout = (LinearLayout) findViewById(R.id.ll_resume_detail);
		lookConectView = LayoutInflater.from(this).inflate(
				R.layout.layout_child_detail_1, null);
		onlineChatView = LayoutInflater.from(this).inflate(
				R.layout.layout_child_detail_2, null);

		resumeDetailLayout.addView(lookConectView);

		lookLinkWayBtn = (ImageView) lookConectView
				.findViewById(R.id.iv_look_link_way);
		lookLinkWayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login type "1" may not buy contact details and gets a message instead.
				if (GlobalApplication.getInstance().getLastLoginType()
						.equals("1")) {
					Toast.makeText(PersonResumeDetailsAcitvity.this,
							"请使用企业版进行简历查看", Toast.LENGTH_LONG).show();
				} else {
					final int price;
					// A missing price uses a raw value of 100. The dialog shows price / 100 (here
					// 1), while goPay receives the raw 100.
					if (resumeDetailBean.getUser().getPrice() == null) {
						price = 100;
					} else
						price = resumeDetailBean.getUser().getPrice();
					// 判断是否有支付密码
					if (!GlobalApplication.getInstance()
							.getContainspaypwd()) {
						Toast.makeText(PersonResumeDetailsAcitvity.this,
								"您还未设置支付密码，请先设置支付密码。", Toast.LENGTH_LONG)
								.show();
					} else {
						myDialog.showConnectWayDialog(
								new MyDialog.DialogImpl() {
									@Override
									public void ensure(Object obj) {
										goPay(price);
									}

									@Override
									public void cancel() {
									}
								}, price / 100);
					}
				}
			}
		});
		// 收藏
		tvCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips before the request is sent and is not changed by the result, so
				// it tracks taps, not the server's favourite state.
				if (isCollect) {
					isCollect = false;
					delCollect(""
							+ resumeDetailBean.getUser().get_id() + "",
							GlobalApplication.getInstance().getToken(),
							"https://api.jobboard.example/removeFromFavorites.do");
				} else {
					isCollect = true;
					RequestParams params = new RequestParams();

					params.addBodyParameter("token", GlobalApplication
							.getInstance().getToken());
					params.addBodyParameter(
							"storeUserId",
							resumeDetailBean.getUser().get_id() + "");
					LogUtils.e("-----"
							+ resumeDetailBean.getUser().get_id());

					showLoadingDialog();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://api.jobboard.example/addToFavorites.do", params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException e, String arg1) {
									dismissLoadingDialog();
									Toast.makeText(PersonResumeDetailsAcitvity.this,
											"收藏异常", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									LogUtils.e("success-->" + arg0.result);
									dismissLoadingDialog();

									try {
										JSONObject jsonObject = new JSONObject(
												arg0.result);
										int errorcode = jsonObject
												.getInt("errorCode");
										if (errorcode == 0) {
											Toast.makeText(PersonResumeDetailsAcitvity.this,
													"收藏成功", Toast.LENGTH_LONG)
													.show();
											// A successful add switches to the
											// icon_personal_collect_default image.
											tvCollect
											.setImageResource(R.drawable.icon_personal_collect_default);
										} else {
											String errormsg = jsonObject
													.getString("errormsg");
											Toast.makeText(PersonResumeDetailsAcitvity.this,
													errormsg, Toast.LENGTH_LONG)
													.show();
										}
									} catch (Exception e) {
										Toast.makeText(PersonResumeDetailsAcitvity.this,
												"收藏失败", Toast.LENGTH_LONG).show();
									}

								}
							});
				}
			}
		});

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void initData() {

		// Requires the Intent to carry extras. "resume" falls back to the default name, and
		// loadData may replace the title afterwards.
		resumeName = getIntent().getExtras().getString("resume", "求职者");
		if (resumeName != null) {
			headTopView.setTitle(resumeName + "的简历");
		}
		// getInt gives 0 when "flag" is absent, so only an explicit 2000 hides the favourite
		// button.
		flag = getIntent().getExtras().getInt("flag");
		if (flag == 2000) {
			tvCollect.setVisibility(View.GONE);
		}
		loadData();
	}

	@Override
	public void click(View v) {

	}

	/*
	 * 删除收藏栏数据
	 */
	private void delCollect(String userId, String token, String url) {
		RequestParams params = new RequestParams();
		showLoadingDialog();
		params.addBodyParameter("token", token);
		params.addBodyParameter("storeUserId", userId);
		Log.i("TAG", "del>>>" + userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String arg1) {
						LogUtils.e("fail删除收藏栏结果--->" + arg1);
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("删除收藏栏结果--->" + arg0.result);
						dismissLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// getString compares the code as text; org.json converts a numeric 0
							// to "0", so both forms match.
							if ("0".equals(jsonObject.getString("errorCode"))) {
								// A successful removal switches back to the icon_personal_collect
								// image.
								tvCollect
										.setImageResource(R.drawable.icon_personal_collect);
								ToastUtils.showToast(
										getApplicationContext(), "取消收藏成功");
							} else {
								ToastUtils.showToast(
										getApplicationContext(), "取消收藏失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(getApplicationContext(),
									"取消收藏失败，未知异常");
						}
					}
				});
	}

}
