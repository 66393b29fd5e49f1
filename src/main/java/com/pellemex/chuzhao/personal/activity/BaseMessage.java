/*
 * Shows and edits the signed-in user's basic profile, then posts it to the server. initValues
 * opens the local database and takes the global user. initData fills the fields from that user and
 * copies its city and tag arrays into user_change, which the city, tag and submit steps then read
 * and update. Work-year and salary options come from a cached array, then the local database, then
 * the server; the server callbacks post a message to mHandler, which caches the rows, builds the
 * array and opens the picker. Other screens return choices through onActivityResult, and
 * sendPersonalMessage checks every field in a fixed order before posting.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.personal.domain.EduBgBean;
import com.pellemex.chuzhao.personal.domain.HopyPayBean;
import com.pellemex.chuzhao.personal.domain.LocationBean;
import com.pellemex.chuzhao.personal.domain.WorkYearBean;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.utils.DateUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.OperationInfo;
import com.pellemex.chuzhao.verify.domain.UserBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人信息：基本信息模块
 */
@SuppressLint({ "SimpleDateFormat", "ShowToast", "NewApi" })
public class BaseMessage extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.basemessage_item_schoolname)
	private AddExperienceItem name;		// 姓名
	@ViewInject(R.id.basemessage_item_gender_women)
	private ImageView iv_woman;		// 女性
	@ViewInject(R.id.basemessage_item_gender_man)
	private ImageView iv_man; 	 		// 男性
	@ViewInject(R.id.basemessage_item_birthday)
	private AddExperienceItem item_birthday;			// 生日
	// This uses the same view id as item_birthday, so both fields point at one view. The date
	// picker writes through this field, while initData and the validation read item_birthday.
	@ViewInject(R.id.basemessage_item_birthday)
	private AddExperienceItem bassmessage_item_birthday;			// 生日
	@ViewInject(R.id.basemessage_item_edu)
	private AddExperienceItem item_edu; 				// 学历
	@ViewInject(R.id.basemessage_item_worktime)
	private AddExperienceItem item_worktime; 			// 工作时间区间
	@ViewInject(R.id.basemessage_item_city)
	private AddExperienceItem item_city; 			// 渴望城市
	@ViewInject(R.id.basemessage_item_position)
	private AddExperienceItem item_position; 			// 期望职位
	// This uses the same view id as item_position, so the position result written in
	// onActivityResult is what item_job reads when the form is validated and sent.
	@ViewInject(R.id.basemessage_item_position)
	private AddExperienceItem item_job; 			// 期望职位
	@ViewInject(R.id.basemessage_item_salary)
	private AddExperienceItem item_salary; 	// 期望薪资

	@ViewInject(R.id.basemessage_item_weixin)
	private EditText et_weixin; 		// 微信
	@ViewInject(R.id.basemessage_item_QQ)
	private EditText et_QQ; 		// QQ
	
	@ViewInject(R.id.basemessage_item_advantage)
	private AddExperienceItem item_advantage; 	// 我的优势
	@ViewInject(R.id.basemessage_item_text_advantage)
	private AddExperienceItem item_myadvantage; 	// 个人优势
	@ViewInject(R.id.basemessage_item_email)
	private AddExperienceItem item_email; 			// 邮箱
	@ViewInject(R.id.addpersonmessage_btn_save)
	private Button bt_save;
	@ViewInject(R.id.personal_upload_picture_ll)
	private LinearLayout ll_picture;
	@ViewInject(R.id.personal_upload_picture)
	private ImageView iv_picture;
	@ViewInject(R.id.basemessage_item_prief)
	private ImageView item_prief;
	@ViewInject(R.id.basemessage_item_phone)
	private TextView tv_phone;
	
	// Both option arrays stay null until their first load. Once filled they are reused, and later
	// taps skip the database and the network.
	private String[] array_eduStrings;// 学历数组
	private String[] array_worktime;// 工作时间数组
	private String[] array_salary;// 期望薪资
	// These lists hold the rows behind the option arrays. Each server callback clears and fills
	// its list, and mHandler then saves that list to the database.
	private List<HopyPayBean> list_salary;
	private List<WorkYearBean> list_workyear;
	private List<EduBgBean> list_edu;
	private DbUtils dbUtils;
	// -1 means no gender is chosen, and sendPersonalMessage rejects it. onClick sets 0 for woman
	// and 1 for man, and initData overwrites the value with the stored gender.
	private int sex = -1;
	// user is the global user and is only read here. user_change starts empty and holds the city
	// and tag arrays that are chosen and later sent.
	private UserBean user,user_change;
	@Override
	protected int getLayoutId() {
		return R.layout.perosnal_activity_basemessage;
	}
	
	@Override
	protected void initValues() {
		// This is the same database that the work-year and salary rows are read from and saved to.
		dbUtils = DbUtils.create(getApplicationContext(), "chuzhao.db");
		array_eduStrings = getResources().getStringArray(R.array.edubackground_array);
		// The advantage text is kept to a single line, and setMaxEms(8) sets the field's maximum
		// width.
		item_myadvantage.getEdit().setSingleLine(true);
		item_myadvantage.getEdit().setMaxEms(8);
		user_change=new UserBean();
		// initData reads this object without a null check, so initValues must run before initData.
		user=GlobalApplication.getInstance().getUserBean();
	}

	@Override
	protected void initListener() {
		iv_woman.setOnClickListener(this);
		iv_man.setOnClickListener(this);
		item_prief.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		name.setEditContent(user.getName());
		item_birthday.setEditContent(user.getBirthday());
		item_edu.setEditContent(user.getEducation());
		item_worktime.setEditContent(user.getWorkyears());
		item_email.setEditContent(user.getEmail());
		item_job.setEditContent(user.getHopeJob());
		et_weixin.setText(user.getWechartAccount());
		et_QQ.setText(user.getQqAccount());
		item_salary.setEditContent(user.getHopePay());
		item_myadvantage.setEditContent(user.getAdvantageDesc());
		sex=user.getGender();
		// A gender of 0 highlights the woman icon. Any other value, including 1, highlights the
		// man icon, and the other icon keeps its layout drawable.
		if (sex == 0) {
			iv_woman.setImageDrawable(getResources().getDrawable(R.drawable.sex_women_show));
		} else {
			iv_man.setImageDrawable(getResources().getDrawable(R.drawable.sex_men_show));
		}
		// Copying the stored arrays lets an unchanged profile pass the city and tag checks without
		// reopening those screens. For example, three stored tags show "已选择3个标签".
		if(user.getAdvantage()!=null){
			user_change.setAdvantage(user.getAdvantage());
			if(user.getAdvantage().length>0){
				item_advantage.setEditContent("已选择" + user.getAdvantage().length + "个标签");
			}
		}
		if(user.getHopeCity()!=null){
			user_change.setHopeCity(user.getHopeCity());
			if(user.getHopeCity().length>0){
				item_city.setEditContent("已选择" + user.getHopeCity().length + "个城市");
			}
		}
		// When a phone number exists, it is shown and the icon is swapped. Tapping item_prief then
		// does nothing, because onClick only opens ChangePhone when the phone is null.
		if(user.getPhone()!=null){//手机号绑定过，设置进来。
			tv_phone.setText(user.getPhone());
			item_prief.setImageResource(R.drawable.after_prief_base);
		}
		
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
			case R.id.basemessage_item_birthday:
				// 出生年月日
				myDialog.showDatePickDialog(new MyDialog.DialogImpl() {
					@Override
					public void ensure(Object object) {
						// The picked date is stored only if birthdayChecked returns true.
						// Otherwise the under-18 toast is shown and the field keeps its old value.
						boolean flag = DateUtil.birthdayChecked((String) object);
						if (flag) {
							bassmessage_item_birthday.setEditContent((String) object);
						} else {
							ToastUtils.showToast(getApplicationContext(), "年龄小于18岁");
						}
					}
					@Override
					public void cancel() {
					}
				}, "出生年月");
				break;
	
			case R.id.basemessage_item_edu:// 学历
				myDialog.showListDlg("学历",array_eduStrings, new MyDialog.DialogImpl() {
					@Override
					public void ensure(Object object) {
						// The list dialog passes back the chosen row index as an Integer, which
						// picks the label from the same array that was shown.
						item_edu.setEditContent(array_eduStrings[((Integer) object).intValue()]);
					}

					@Override
					public void cancel() {
					}
				});
				break;
			case R.id.basemessage_item_worktime:
				// 工作年限
				if (array_worktime == null)
					LogUtils.e("array_worktime为空");
				// Options are looked up in three places in turn: the array in memory, then the
				// WorkYearBean table, then the server.
				if (array_worktime == null || array_worktime.length == 0) {
					Selector selector = Selector.from(WorkYearBean.class);
					try {
						// If findAll throws, list_workyear keeps its previous value (null on first
						// use), and the check below sends the request to the server.
						list_workyear = dbUtils.findAll(selector);
					} catch (DbException e) {
						showLoadingDialog();
						ToastUtils.showToast(getApplicationContext(), "获取工作年限失败");
						e.printStackTrace();
					}
					// An empty list is created before the request because the callback copies rows
					// only into a non-null list.
					if (list_workyear == null || list_workyear.size() <= 0) {
						list_workyear = new ArrayList<WorkYearBean>();
						getWorkYears();
					} else {
						// Each database row becomes one label in the same order, so three rows
						// give a three-entry array for the picker.
						array_worktime = new String[list_workyear.size()];
						for (int i = 0; i < array_worktime.length; i++) {
							array_worktime[i] = list_workyear.get(i).getWorkyear();
						}
						showSelectDialog(0);
					}
				} else {
					showSelectDialog(0);
				}
				break;
			case R.id.basemessage_item_city:// 渴望城市
				// The current cities are joined with a trailing comma, so {"A","B"} is sent as
				// "A,B,".
				Intent intent = new Intent(this, ExpectLocation.class);
				if (user_change.getHopeCity() != null) {
					String[] city = user_change.getHopeCity();
					StringBuffer citys = new StringBuffer();
					for (int i = 0; i < city.length; i++) {
						citys.append(city[i] + ",");
					}
					intent.putExtra("city", citys.toString());
				}
				// Request code 2 is matched in onActivityResult, where the returned JSON city list
				// replaces user_change's cities.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.open_next, R.anim.close_main);
				break;
			case R.id.basemessage_item_position:// 期望职位
				Intent intent2 = new Intent(this, SelectPosition.class);
				// Request code 0 returns the position name as "positionName".
				startActivityForResult(intent2, 0);
				overridePendingTransition(R.anim.open_next, R.anim.close_main);
				break;
			case R.id.basemessage_item_salary:// 期望薪资
				if (array_salary == null)
					LogUtils.e("array_salary为空");
				// The salary options follow the same memory, database, then server order as work
				// years, using picker type 1 and getHopePay.
				if (array_salary == null || array_salary.length == 0) {
					Selector selector = Selector.from(HopyPayBean.class);
					try {
						// If this throws, list_salary stays as it was, and a null or empty list
						// leads to the server request below.
						list_salary = dbUtils.findAll(selector);
					} catch (DbException e) {
						showLoadingDialog();
						ToastUtils.showToast(getApplicationContext(), "获取工作年限失败");
						e.printStackTrace();
					}
					if (list_salary == null || list_salary.size() <= 0) {
						list_salary = new ArrayList<HopyPayBean>();
						getHopePay();
					} else {
						array_salary = new String[list_salary.size()];
						for (int i = 0; i < array_salary.length; i++) {
							array_salary[i] = list_salary.get(i).getHopepay();
						}
						showSelectDialog(1);
					}
				} else {
					showSelectDialog(1);
				}
				break;
			case R.id.basemessage_item_advantage:// 我的优势
				// Tags are joined the same way as cities and sent under "advatage". Request code
				// 15 brings the new list back.
				Intent intent5 = new Intent(this, MyAdvantageActivity.class);
				if (user_change.getAdvantage() != null) {
					StringBuffer advatage = new StringBuffer();
					for (int i = 0; i < user_change.getAdvantage().length; i++) {
						advatage.append(user_change.getAdvantage()[i] + ",");
					}
					intent5.putExtra("advatage", advatage.toString());
				}
				startActivityForResult(intent5, 15);
				overridePendingTransition(R.anim.open_next, R.anim.close_main);
				break;
			case R.id.basemessage_item_text_advantage:// 我的优势
				Intent intent6 = new Intent(this, MyAdvantage.class);
				// The current text is sent as "backtag". Request code 16 returns the edited text
				// as "tag".
				intent6.putExtra("backtag", item_myadvantage.getEditContent());
				startActivityForResult(intent6, 16);
				overridePendingTransition(R.anim.open_next, R.anim.close_main);
				break;
			case R.id.addpersonmessage_btn_save:// 保存个人信息
				sendPersonalMessage();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode and a non-null data are checked. resultCode is ignored, so any returned
		// intent is applied.
		switch (requestCode) {
			case 0:// 期望职位
				if (data != null) {
					item_position.setEditContent(data.getStringExtra("positionName"));
				}
				break;
			case 2:// 渴望城市
				if (data != null) {
					Type type = new TypeToken<List<LocationBean>>() {
					}.getType();
					// The "city" extra is a JSON array of LocationBean. A null or empty list
					// leaves the earlier selection and label unchanged.
					List<LocationBean> list = gson.fromJson(data.getStringExtra("city"), type);
					if (list == null || list.size() == 0) {
					} else {
						item_city.setEditContent("已选择" + list.size() + "个期望城市");
						// Only the city names are kept, in list order. These become the repeated
						// hopeCity parameters when the form is sent.
						String[] citys = new String[list.size()];
						for (int i = 0; i < citys.length; i++) {
							citys[i] = list.get(i).getCityName();
						}
						user_change.setHopeCity(citys);
						// 测试
						for (LocationBean bean : list) {
							Log.i("TAG", bean.getCityName());
						}
					}
				}
				break;
			case 15:// ：我的优势
				if (data != null) {
					LogUtils.e("advatage-->" + data.getStringExtra("advatage"));
					// String.split drops trailing empty strings, so "a,b," from the tag screen
					// gives two tags, and the label shows 2.
					String[] advatage = data.getStringExtra("advatage").split(",");
					user_change.setAdvantage(advatage);
					item_advantage.setEditContent("已选择" + advatage.length + "个");
				}
				break;
			case 16:// ：个人优势
				if (data != null) {
					item_myadvantage.setEditContent(data.getStringExtra("tag"));
				}
				break;
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * @Title:onClick
	 * @Description:给控件添加点击事件
	 * @param view:
	 *            控件视图
	 */
	@Override
	public void onClick(View view) {
		// Only the two gender icons and the phone icon are registered with this listener in
		// initListener.
		int id = view.getId();
		switch (id) {
			case R.id.basemessage_item_gender_man:// 男
				iv_man.setImageDrawable(this.getResources().getDrawable(R.drawable.sex_men_show));
				iv_woman.setImageDrawable(this.getResources().getDrawable(R.drawable.sex_women_miss));
				// Each gender choice highlights its own icon and dims the other, so exactly one
				// icon is highlighted after any tap.
				sex = 1;
				break;
			case R.id.basemessage_item_gender_women:// 女
				iv_woman.setImageDrawable(this.getResources().getDrawable(R.drawable.sex_women_show));
				iv_man.setImageDrawable(this.getResources().getDrawable(R.drawable.sex_men_miss));
				sex = 0;
				break;
			case R.id.basemessage_item_prief://手机简介
				if( user.getPhone()==null){//手机号为空，跳转到修改手机号
					startActivity(new Intent(this,ChangePhone.class));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * @Title:sendPersonalMessage
	 * @Description:发送基本信息到服务器
	 * @return:void
	 */
	public void sendPersonalMessage() {
		// Each check runs only if every earlier one passed. The first failure shows its toast and
		// nothing is sent.
		String msg = "为必选项";
		if (name.getEditContent().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), 
					"姓名" + msg);
		} else {
			// Names of 2 to 6 characters are accepted. For example, 1 or 7 characters are
			// rejected.
			if (name.getEditContent().length()<2||name.getEditContent().length()>6) {
				ToastUtils.showToast(getApplicationContext(), 
						"姓名请输入大于两位或小于6位字符");
			}else {
			if (sex == -1) {
				ToastUtils.showToast(getApplicationContext(), 
						"请选择性别");
			} else {
				if (item_birthday.getEditContent().isEmpty()) {
					ToastUtils.showToast(getApplicationContext(), 
							"生日" + msg);
				} else {
					if (item_edu.getEditContent().isEmpty()) {
						ToastUtils.showToast(getApplicationContext(), 
								"学历" + msg);
					} else {
						if (item_worktime.getEditContent().isEmpty()) {
							ToastUtils.showToast(getApplicationContext(), 
									"工作时间" + msg);
						} else {
							// The city and tag checks read the user_change arrays rather than the
							// text labels, because those arrays are what gets sent.
							if (user_change.getHopeCity()==null||user_change.getHopeCity().length==0) {
								ToastUtils.showToast(getApplicationContext(), 
										"城市" + msg);
							} else {
								if (item_job.getEditContent()
										.isEmpty()) {
									ToastUtils.showToast(getApplicationContext(),
											"期望职位" + msg);
								} else {
									if (item_salary.getEditContent()
											.isEmpty()) {
										ToastUtils.showToast(getApplicationContext(),
												"期望薪资" + msg);
									} else {
										if (user_change.getAdvantage() == null||user_change.getAdvantage().length==0) {
											ToastUtils.showToast(getApplicationContext(),
													"标签选择" + msg);
										} else {
											if (item_myadvantage.getEditContent()
													.isEmpty()) {
												ToastUtils.showToast(getApplicationContext(),
														"请填写个人优势");
											} else {
												if (item_email.getEditContent()
														.isEmpty()) {
													ToastUtils.showToast(getApplicationContext(),
															"请填写邮箱");
												} else {
				if (item_email
						.getEditContent()
						.matches(
								"^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
					RequestParams params = new RequestParams();
					showLoadingDialog();
					params.addBodyParameter("wechartAccount", et_weixin.getText().toString());
					params.addBodyParameter("qqAccount", et_QQ.getText().toString());
					// The token is read from the global user at send time.
					params.addBodyParameter("token", GlobalApplication.getInstance().getUserBean().getToken());
					params.addBodyParameter("advantageDesc", item_myadvantage.getEditContent());
					params.addBodyParameter("name", name.getEditContent());
					params.addBodyParameter("birthday", item_birthday.getEditContent());
					params.addBodyParameter("gender",sex+"");
					params.addBodyParameter("education", item_edu.getEditContent());
					params.addBodyParameter("workyears", item_worktime.getEditContent());
					// One hopeCity parameter is added for each city, and one advantage parameter
					// for each tag, so the server receives repeated keys.
					for(int i=0;i<user_change.getHopeCity().length;i++){
						params.addBodyParameter("hopeCity", user_change.getHopeCity()[i]);
					}
					for(int i=0;i<user_change.getAdvantage().length;i++){
						params.addBodyParameter("advantage", user_change.getAdvantage()[i]);
					}
					params.addBodyParameter("hopeJob", item_job.getEditContent());
					params.addBodyParameter("hopePay", item_salary.getEditContent());
					params.addBodyParameter("email", item_email.getEditContent());
					//开始发送到网络
					showLoadingDialog();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://app.jobsite.example/updateUserInfoNoPhoto.do", params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									dismissLoadingDialog();
									LogUtils.e("Fail--->"+msg);
									Toast.makeText(BaseMessage.this, "保存失败，请检查网络", Toast.LENGTH_LONG).show();
								}
								
								@Override
								public void onSuccess(ResponseInfo<String> response) {
									LogUtils.e("success--->"+response.result);
									// errorCode is compared as the string "0". Any other code
									// shows the server's errormsg and keeps the screen open.
									OperationInfo  info=gson.fromJson(response.result, OperationInfo.class);
									dismissLoadingDialog();
									if(info.getErrorCode().equals("0")){
										Toast.makeText(BaseMessage.this, "保存成功", Toast.LENGTH_LONG).show();
										// The caller receives RESULT_OK with "update" set to true
										// before this screen closes.
										setResult(RESULT_OK, new Intent().putExtra("update", true));
										finish();
									}else{
										Toast.makeText(BaseMessage.this, info.getErrormsg(), Toast.LENGTH_LONG).show();
									}
								}
							});
					
				} else {
					ToastUtils.showToast(getApplicationContext(), 
							"请填写正确的邮箱地址");
				}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			}
		}
	}
	/**
	 * @Description 显示弹出框 type:0 工作年限 type:1 期望薪资
	 */
	private void showSelectDialog(int type) {
		// Type 0 opens the work-year list and type 1 the salary list. Any other value opens
		// nothing.
		switch (type) {
			case 0:
				myDialog.showListDlg("工作年限",array_worktime, new MyDialog.DialogImpl() {
					@Override
					public void ensure(Object object) {
						// The chosen index refers to the array as it is when the dialog is shown.
						item_worktime.setEditContent(array_worktime[((Integer) object).intValue()]);
					}
	
					@Override
					public void cancel() {
					}
				});
				break;
			case 1:
				myDialog.showListDlg("期望薪资", array_salary, new MyDialog.DialogImpl() {
					@Override
					public void ensure(Object object) {
						item_salary.setEditContent(array_salary[((Integer) object).intValue()]);
					}
	
					@Override
					public void cancel() {
					}
				});
				break;
		}
	}

	/**
	 * @Title:getHopePay
	 * @Description:网络请求期望薪资
	 * @return:void
	 */
	private void getHopePay() {
		// On success with errorCode 0, the rows are copied into list_salary and message 1 is
		// posted. A failed request, any other errorCode or a JSON error posts message 8.
		showLoadingDialog();
		 httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobsite.example/queryAllhopePay.do",
	    		    new RequestCallBack<String>(){
	    		    @Override
	    		    public void onFailure(HttpException arg0, String arg1) {
	    		      dismissLoadingDialog();
	    		      mHandler.sendEmptyMessage(8);
	    		    }
	    		    @Override
	    		    public void onSuccess(ResponseInfo<String> arg0) {
	    		      dismissLoadingDialog();
	    		      LogUtils.e("success-->"+arg0.result);
	    		      try {
			    			JSONObject json=new JSONObject(arg0.result);
			    			if(json.getInt("errorCode")==0){
			    				JSONObject data=json.getJSONObject("data");
			    				// The salary rows are a JSON string in the "hopePays" field of
			    				// "data", which Gson turns into HopyPayBean objects.
			    				List<HopyPayBean> list_temp=gson.fromJson(data.getString("hopePays"), new TypeToken<List<HopyPayBean>>(){}.getType());
			    				// The list is cleared before copying, so it holds only this
			    				// response's rows. If either list is null, nothing is copied, and
			    				// mHandler then reports bad data for an empty list.
			    				if(list_temp!=null&&list_salary!=null){
			    					list_salary.clear();
			    					for(int i=0;i<list_temp.size();i++){
			    						if(list_salary!=null)
			    						list_salary.add(list_temp.get(i));
			    					}
			    				}
			    				mHandler.sendEmptyMessage(1);
			    			}else{
			    				mHandler.sendEmptyMessage(8);
			    	    	}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(8);
							e.printStackTrace();
						}
	    		    }
	    		});
	}
	/**
	 * @Title:getWorkYears
	 * @Description:网络请求获取工作年限
	 * @return:void
	 */
	private void getWorkYears() {
		// This follows the same steps as getHopePay, but reads "workyears" into list_workyear and
		// posts message 0 on success.
		showLoadingDialog();
		 httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobsite.example/queryAllWorkYear.do",
	    		    new RequestCallBack<String>(){
	    		    @Override
	    		    public void onFailure(HttpException arg0, String arg1) {
	    		      dismissLoadingDialog();
	    		      mHandler.sendEmptyMessage(8);
	    		    }
	    		    @Override
	    		    public void onSuccess(ResponseInfo<String> arg0) {
	    		      dismissLoadingDialog();
	    		      LogUtils.e("success-->"+arg0.result);
	    		    	try {
			    			JSONObject json=new JSONObject(arg0.result);
			    			if(json.getInt("errorCode")==0){
			    				JSONObject data=json.getJSONObject("data");
			    				List<WorkYearBean> list_temp=gson.fromJson(data.getString("workyears"), new TypeToken<List<WorkYearBean>>(){}.getType());
			    				// list_workyear is set to an empty list in click before this
			    				// request, so a successful parse fills that same list object.
			    				if(list_temp!=null&&list_workyear!=null){
			    					list_workyear.clear();
			    					for(int i=0;i<list_temp.size();i++){
			    						if(list_workyear!=null)
			    						list_workyear.add(list_temp.get(i));
			    					}
			    				}
			    				mHandler.sendEmptyMessage(0);
			    			}else{
			    				mHandler.sendEmptyMessage(8);
			    	    	}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(8);
							e.printStackTrace();
						}
	    		    }
	    		});
	}
	
	// The Handler is created when the activity object is built. Its messages are handled on the
	// looper of that thread, where the lists are turned into arrays and the dialogs are opened.
	private Handler mHandler = new Handler() {
		@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0://显示工作年限
				dismissLoadingDialog();
				if(list_workyear!=null&&list_workyear.size()>0){
					try {
						// Saving the rows means the next tap finds them in the database. A save
						// failure is only printed, and the picker still opens.
						dbUtils.saveAll(list_workyear);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The labels are rebuilt from the whole list in order. For example, 4 rows
					// give a 4-entry array for picker type 0.
					array_worktime = new String[list_workyear.size()];
					for (int i = 0; i < array_worktime.length; i++) {
						LogUtils.e("Workyear-->"+list_workyear.get(i).getWorkyear());
						array_worktime[i] = list_workyear.get(i).getWorkyear();
					}
					showSelectDialog(0);
				}else{
					ToastUtils.showToast(getApplicationContext(), "获取数据异常");
				}
				break;
			case 1://显示期望薪资
				dismissLoadingDialog();
				if(list_salary!=null&&list_salary.size()>0){
					try {
						// The salary rows are saved the same way, so later taps find them in the
						// HopyPayBean table.
						dbUtils.saveAll(list_salary);
					} catch (DbException e) {
						e.printStackTrace();
					}
					array_salary = new String[list_salary.size()];
					for (int i = 0; i < array_salary.length; i++) {
						LogUtils.e("Hopepay-->"+list_salary.get(i).getHopepay());
						array_salary[i] = list_salary.get(i).getHopepay();
					}
					showSelectDialog(1);
				}else{
					ToastUtils.showToast(getApplicationContext(), "获取数据异常");
				}
				break;
			// Message 8 covers every failed or rejected option request: the loading dialog closes
			// and a failure toast is shown.
			case 8:
	    		  dismissLoadingDialog();
	    		  ToastUtils.showToast(getApplicationContext(), "获取数据失败");
	    		  break;
			}
    	}
    };
}
