/*
 * Shows a paged, filterable list of resumes fetched by POST, with pull-to-refresh and load-more.
 * Three condition views share one dropdown popup, whose list and click handler are swapped each
 * time it opens. A second popup offers a province list and, for some rows, a city list read from a
 * local database through xUtils DbUtils. Every filter change resets to page one through
 * getContent, which builds the request from the condition fields and ends the pull indicators
 * through the Handler. initValues must run before initData, and provinces come from the database
 * or, when it is empty, from a download that is saved and then read back.
 */
package com.pellemex.chuzhao.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseFragment;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.utils.CommonUtils;
import com.pellemex.chuzhao.common.view.ConditionSelectView;
import com.pellemex.chuzhao.common.view.PullToRefreshLayout;
import com.pellemex.chuzhao.common.view.PullToRefreshLayout.OnRefreshListener;
import com.pellemex.chuzhao.common.view.PullableListView;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.personal.domain.LocationBean;
import com.pellemex.chuzhao.talents.activity.PositionScreen;
import com.pellemex.chuzhao.talents.adapter.RecommendTalentsAdapter;
import com.pellemex.chuzhao.talents.adapter.SelectProvinceAdapter;
import com.pellemex.chuzhao.talents.domian.RecommendtalentsBean;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找人fragment
 * 
 */
public class TalentsFragment extends BaseFragment {

	/**
	 * These views are injected from the layout by xUtils, so they are null until injection has
	 * run; titles and listeners are set on them only in the init methods.
	 */
	@ViewInject(R.id.companytalents_view_selectduration)
	private ConditionSelectView view_selectduration;
	@ViewInject(R.id.companytalents_view_selectposition)
	private ConditionSelectView view_selectedubg;
	@ViewInject(R.id.companytalents_view_selectsalary)
	private ConditionSelectView view_selectsalary;
	@ViewInject(R.id.companytalents_view_selectcity)
	private ConditionSelectView view_selectcity;
	@ViewInject(R.id.companytalents_view_lv)
	private PullableListView lv;
	@ViewInject(R.id.companytalents_view_refresh)
	private PullToRefreshLayout view_refresh;
	@ViewInject(R.id.companytalents_img_positionsearch)
	private ImageView img_positionsearch;
	/**
	 * This is the backing list shared with adapter_resume: getContent replaces or appends to it,
	 * and resume clicks index into it by position.
	 */
	private List<RecommendtalentsBean> list_resume;// 简历数据
	private RecommendTalentsAdapter adapter_resume;// 简历适配器
	private View pop_view;//选择window布局视图
	private PopupWindow pop;
	private ListView pop_view_lv;
	private View pop_view_selectcity;
	private PopupWindow pop_selectcity;
	private ListView lv_province;
	private ListView lv_city;
	private List<LocationBean> list_province;
	private List<LocationBean> list_city;
	private DbUtils dbUtils;
	private SelectProvinceAdapter adapter_province;
	private List<ConditionSelectView> list_selectview;
	public static final String PAGESIZE = "10";
	/**
	 * pageNum is 1-based, counts is the total reported by the last successful response, and
	 * classfy records which condition view opened pop (0 duration, 1 education, 2 salary).
	 */
	private int pageNum = 1;
	private int counts = 0;
	private int classfy = 0;
	/**
	 * Index 0 is the no-filter sentinel: choosing it restores the label "经验" and getContent then
	 * omits workyears.
	 */
	private String[] array_duration = {
			"不限",
			"实习生",
			"应届毕业生",
			"1年以内",
			"1~3年",
			"3~5年",
			"5~10年",
			"10年以上",
	};
	private String[] array_edubg = {
			"不限",
			"初中及以下",
			"中专|技校",
			"高中",
			"大专",
			"本科",
			"硕士及以上"
	};
	/**
	 * Here index 0, "面议", is the sentinel: getContent sends hopePay only for other entries, and
	 * the title shows the text itself rather than a label.
	 */
	private String[] array_salary = {
			"面议",
			"2K以下",
			"2K~5K",
			"5K~8K",
			"8K~10K",
			"10K~15K",
			"15K~20K",
			"20K以上"
	};
	/**
	 * Each filter starts at its sentinel, so the first request carries only paging parameters;
	 * condition_position changes only in onActivityResult.
	 */
	private String condition_salary = "面议";
	private String condition_edubg = "不限";
	private String condition_duration = "不限";
	private String condition_city = "不限";
	private String condition_position = "不限";
	private boolean showTestDialog;//选择城市的dialog标记

	
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the fragment, so
	 * message 3, sent from the background save thread, does its database read and adapter update
	 * back on that thread. Codes 1 and 4 end a pull-refresh with success or failure, 2 and 5 end a
	 * load-more, and 3 reloads provinces.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				view_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 2:
				view_refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 3:
				//查询province表,加载列表
				Selector selector_province = Selector.from(LocationBean.class);
				// Provinces are the rows whose fatherId is 0, the same query initCity runs.
				selector_province.where("fatherId", "=", 0);
				List<LocationBean> list_temp=null;
				try {
					list_temp = dbUtils.findAll(selector_province);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Rows are appended after the "不限" entry that initData puts at index 0, so that
				// entry stays first.
				if (list_temp!=null&&list_temp.size()>0) {
					for (int i = 0; i < list_temp.size(); i++) {
						list_province.add(list_temp.get(i));
					}
					adapter_province.notifyDataSetChanged();
					lv_province.setSelection(0);
				}
				break;
			case 4:
				view_refresh.refreshFinish(PullToRefreshLayout.FAIL);
				break;
			case 5:
				view_refresh.loadmoreFinish(PullToRefreshLayout.FAIL);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected int getLayoutId() {
		
		return R.layout.main_fragment_companytalents;
	}
	@Override
	protected void initValues() {
		list_resume = new ArrayList<RecommendtalentsBean>();
		adapter_resume = new RecommendTalentsAdapter(getActivity(), list_resume);
		lv.setAdapter(adapter_resume);
		list_selectview = new ArrayList<ConditionSelectView>();
		//初始化选择popupwindow布局
		pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_selectcondition, null);
		pop_view_lv = (ListView)pop_view.findViewById(R.id.selctcondition_pop_select_lv);
		WindowManager window = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);	
		@SuppressWarnings("deprecation")
		int screenWidth = window.getDefaultDisplay().getWidth();
		// Example: a 1080 px wide screen gives a 360 px dropdown and a 1080/3*2 = 720 px city
		// popup; the division is done first in integers, so 1000 px gives 333*2 = 666 px.
		pop = new PopupWindow(pop_view, screenWidth/3, LayoutParams.WRAP_CONTENT,true);
		pop.setAnimationStyle(R.style.popwin_anim_style);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		//初始化选择城市popupwindow布局
		pop_view_selectcity = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_selectcity, null);
		lv_province = (ListView) pop_view_selectcity.findViewById(R.id.pop_selectcity_lv_province);
		lv_city = (ListView) pop_view_selectcity.findViewById(R.id.pop_selectcity_lv_city);
		pop_selectcity = new  PopupWindow(pop_view_selectcity, screenWidth/3*2, LayoutParams.WRAP_CONTENT,true);
		pop_selectcity.setAnimationStyle(R.style.popwin_anim_style);
		pop_selectcity.setTouchable(true);
		pop_selectcity.setOutsideTouchable(true);
		pop_selectcity.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		list_province = new ArrayList<LocationBean>();
		adapter_province = new SelectProvinceAdapter(list_province, getActivity());
		lv_province.setAdapter(adapter_province);
		
	}

	@Override
	protected void initListener() {
		view_refresh.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Type 1 reloads page one and replaces the list; onLoadMore below uses type 2 to
				// append the next page.
				getContent(1);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getContent(2);
			}
		});
		view_selectduration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// classfy is set before the popup shows, so the shared dismiss listener knows
				// which arrow to lower.
				classfy = 0;
				// The adapter and item listener are replaced on every open because the one
				// pop_view_lv serves all three conditions.
				pop_view_lv.setAdapter(new ArrayAdapter(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, array_duration));
				pop_view_lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						if(position ==0){
							view_selectduration.setTitle("经验");
						}else{
							view_selectduration.setTitle(array_duration[position]);
						}
						// Dismissing fires pop's dismiss listener, which lowers the arrow chosen
						// by classfy.
						pop.dismiss();
						condition_duration = array_duration[position];
						// Type 0 resets to page one, replaces the list and shows the loading
						// dialog.
						getContent(0);
						
					}
				});
				view_selectduration.arrowUp();
				pop.showAsDropDown(view_selectduration);
			}
		});
		view_selectedubg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				classfy = 1;
				pop_view_lv.setAdapter(new ArrayAdapter(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, array_edubg));
				pop_view_lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 0) {
							view_selectedubg.setTitle("学历");
						} else {
							view_selectedubg.setTitle(array_edubg[position]);
						}
						pop.dismiss();
						condition_edubg = array_edubg[position];
						getContent(0);
					}
				});
				view_selectedubg.arrowUp();
				pop.showAsDropDown(view_selectedubg);
			}
		});
		view_selectsalary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				classfy = 2;
				pop_view_lv.setAdapter(new ArrayAdapter(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, array_salary));
				pop_view_lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// No sentinel branch here, so index 0 puts "面议" itself in the title.
						view_selectsalary.setTitle(array_salary[position]);
						pop.dismiss();
						condition_salary = array_salary[position];
						getContent(0);
						
					}
				});
				view_selectsalary.arrowUp();
				pop.showAsDropDown(view_selectsalary);
			}
		});
		view_selectcity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city popup is not rebuilt per open; its province list is filled once, by
				// initCity or message 3.
				pop_selectcity.showAsDropDown(view_selectcity);
				view_selectcity.arrowUp();
			}
		});
		img_positionsearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(),PositionScreen.class),0);
				getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
		});
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				switch (classfy) {
				case 0:
					view_selectduration.arrowDown();
					break;
				case 1:
					view_selectedubg.arrowDown();
					break;
				case 2:
					view_selectsalary.arrowDown();
					break;
				default:
					break;
				}
				
			}
		});
		lv_province.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked province is marked in the adapter before either branch runs.
				adapter_province.setSelect(position);
				// Rows at position 5 or later whose id is at most 31 open a second list of the
				// rows whose fatherId equals that id; every other row, including "不限" at position
				// 0, becomes the city filter at once. Example: position 2 is chosen directly,
				// while position 6 with id 20 loads the children of 20.
				if (position >=5&&list_province.get(position).get_id()<= 31) {
					Selector selector_city = Selector.from(LocationBean.class);
					selector_city.where("fatherId", "=", list_province.get(position).get_id());
					try {
						list_city = dbUtils.findAll(selector_city);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The city list is made visible the first time it is needed and stays visible
					// afterwards.
					if (lv_city.getVisibility() == View.INVISIBLE) {
						lv_city.setVisibility(View.VISIBLE);
					}
					// When the query fails or finds nothing, an empty adapter is still set,
					// clearing the previous province's cities.
					List<String> list_temp = new ArrayList<String>();
					if (list_city != null && list_city.size() > 0) {
						for (int i = 0; i < list_city.size(); i++) {
							list_temp.add(list_city.get(i).getCityName());
						}
					}
					lv_city.setAdapter(new ArrayAdapter(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, list_temp));
				}else{
					if (position==0) {
						view_selectcity.setTitle("城市");
					} else {
						view_selectcity.setTitle(list_province.get(position).getCityName());
					}
					// Position 0 stores "不限", so getContent then sends no hopeCity.
					condition_city = list_province.get(position).getCityName();
					pop_selectcity.dismiss();
					showTestDialog = true;
					getContent(0);
				}
			}
		});
		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list_city holds the cities last loaded for the clicked province, so positions
				// line up with the adapter built from it.
				view_selectcity.setTitle(list_city.get(position)
						.getCityName());
				condition_city = list_city.get(position).getCityName();
				pop_selectcity.dismiss();
				showTestDialog = true;
				getContent(0);
				
			}
		});
		pop_selectcity.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				view_selectcity.arrowDown();
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.e("position--->"+position);
				Intent intent;
				// Without a token the click opens the login screen instead of the resume.
				if (GlobalApplication.getInstance().getToken() == null) {
					intent = new Intent(getActivity(),LoginActivity.class);
				} else {
					// versionType is read from preferences with default 1; when it is 2 and the
					// company has no name yet, a toast is shown and nothing opens.
					if (preferenceutils.getIntValue("versionType", 1) == 2 && GlobalApplication.getInstance().getCompany()
							.getName() == null) {
						ToastUtils.showToast(getActivity(), "完善企业信息后才能查看");
						return;
					}else{
						intent = new Intent(getActivity(),PersonResumeDetailsAcitvity.class);
						int resumeId = list_resume.get(position).get_id();
						intent.putExtra("ResumeId", resumeId);
						intent.putExtra("ResumeName", list_resume.get(position).getName());
						LogUtils.e("-----"+list_resume.get(position).getName());
					}
				}
				AnimationUtil.startActivity(getActivity(), intent);
			}
		});
	
	}
	@Override
	protected void initData() {
		// The "不限" placeholder row with id 0 sits at index 0, where the province listener treats
		// it as clearing the city filter.
		LocationBean bean_normal = new LocationBean();
		bean_normal.setId(0);
		bean_normal.setCityName("不限");
		list_province.add(bean_normal);
		list_selectview.add(view_selectduration);
		list_selectview.add(view_selectedubg);
		list_selectview.add(view_selectsalary);
		list_selectview.add(view_selectcity);
		// Titles are reset and the first page is requested with the loading dialog before
		// provinces are loaded.
		doClear();
		getContent(0);
		initCity();
	}

	/**
	 * 从本地数据库加载省份列表,没有数据时从网络获取
	 */
	private void initCity(){
		// dbUtils is first assigned here; province clicks and message 3 use it.
		dbUtils = DbUtils.create(getActivity(),"chuzhao.db");
		//查询province表,加载列表
		Selector selector_province = Selector.from(LocationBean.class);
		selector_province.where("fatherId", "=", 0);
		List<LocationBean> list_temp=null;
		try {
			list_temp= dbUtils.findAll(selector_province);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// An empty or failed query falls back to the network; otherwise the rows fill the province
		// adapter at once.
		if (list_temp ==null||list_temp.size() == 0) {
			getCity();
		} else {
			for (int i = 0; i < list_temp.size(); i++) {
				list_province.add(list_temp.get(i));
			}
			adapter_province.notifyDataSetChanged();
			lv_province.setSelection(0);
		}
	}
	private void getCity(){
			// Without a network connection nothing is fetched, and the province list keeps only
			// the "不限" row.
			if (!CommonUtils.isNetWorkConnected(getActivity())) {
				return;
			}
			String url = "http://app.talents.example/queryAllCity.do";
			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String message) {
					LogUtils.e("fail-->"+message);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e("success-->"+responseInfo.result);
					try {
						JSONObject dataObject = new JSONObject(responseInfo.result)
								.getJSONObject("data");
						// The parsed list is saved on a worker thread, so the database write does
						// not run on the thread that handles the response.
						list_city = gson.fromJson(dataObject.getString("citys"), new TypeToken<List<LocationBean>>(){}.getType());
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									dbUtils.saveAll(list_city);
								} catch (DbException e) {
									e.printStackTrace();
								}finally{
									// The finally block sends message 3 even when saving fails,
									// and the handler then re-reads whatever rows were stored.
									mHandler.sendEmptyMessage(3);
								}
							}
						}).start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
			};
			httpUtils.send(HttpMethod.POST, url, callBack);
	}
	/**
	 * type is 0 for a filter change (loading dialog), 1 for pull-refresh and 2 for load-more;
	 * types 0 and 1 fetch page one and replace the list, while type 2 appends the next page.
	 */
	private void getContent(int type){
		LogUtils.e("counts-->" + counts + "  list_resume.size()--->" + list_resume.size());
		if (type == 2) {
			// Example: with counts 25 and 20 resumes loaded, pageNum goes from 2 to 3 and a
			// request is sent; once 25 are loaded the sizes match, so a toast is shown and
			// load-more ends as a success without a request.
			if (counts == list_resume.size()) {
				LogUtils.e("已无更多");
				ToastUtils.showToast(getActivity(), "已无更多");
				mHandler.sendEmptyMessage(2);
				return;
			} else {
				// pageNum is only advanced here, before the request. A failed load-more steps it
				// back, so the next load-more asks for the same page again.
				pageNum++;
			}
		} else {
			pageNum = 1;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", PAGESIZE);
		params.addBodyParameter("pageNum", pageNum + "");
		// Each filter becomes a body parameter only when it differs from its sentinel.
		if(!condition_city.equals("不限")){
			params.addBodyParameter("hopeCity", condition_city);
		}
		if(!condition_duration.equals("不限")){
			params.addBodyParameter("workyears", condition_duration);
		}
		if(!condition_edubg.equals("不限")){
			params.addBodyParameter("education", condition_edubg);
		}
		if(!condition_salary.equals("面议")){
			params.addBodyParameter("hopePay", condition_salary);
		}
		if (!condition_position.equals("不限")) {
			params.addBodyParameter("hopeJob", condition_position);
		}
		String url = "http://app.talents.example/queryResumeByTypes.do";
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils.showToast(getActivity(), "获取数据失败");
				LogUtils.e(message);
				// On failure, type 0 closes the dialog, type 2 rolls the page back and reports a
				// failed load-more, and type 1 reports a failed refresh.
				switch (type) {
				case 0:
					dismissLoadingDialog();
					break;
				case 2:
					pageNum--;
					mHandler.sendEmptyMessage(5);
					break;
				case 1:
					mHandler.sendEmptyMessage(4);
					break;
				default:
					break;
				}				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The indicator is ended before parsing, so a JSON error still stops the dialog or
				// spinner.
				switch (type) {
				case 0:
					dismissLoadingDialog();
					break;
				case 2:
					mHandler.sendEmptyMessage(2);
					break;
				case 1:
					mHandler.sendEmptyMessage(1);
					break;
				default:
					break;
				}
				
				LogUtils.e(responseInfo.result);
				try {
					JSONObject dataObject = new JSONObject(responseInfo.result)
							.getJSONObject("data");
					// counts is the server's total and is what the next load-more compares
					// against.
					counts = dataObject.getInt("counts");
					List<RecommendtalentsBean> list_temp = gson.fromJson(
							dataObject.getString("user"),
							new TypeToken<List<RecommendtalentsBean>>() {
							}.getType());
					// Page-one requests replace the list; load-more appends, for example page 3 of
					// size 10 adds items 21 to 30.
					if (type !=2) {
						list_resume.clear();
					}
					for (int i = 0; i < list_temp.size(); i++) {
						list_resume.add(list_temp.get(i));
					}
					// The adapter is given the chosen city, or null when no city filter is set.
					if(!condition_city.equals("不限")){
						adapter_resume.updateCity(condition_city);
					}else {
						adapter_resume.updateCity(null);
					}
					adapter_resume.notifyDataSetChanged();
				} catch (JSONException e) {
					ToastUtils.showToast(getActivity(), "json数据处理异常");
					e.printStackTrace();
				}
			}
		};
		
		// Only type 0 shows the dialog; the other types already show the pull indicator.
		if (type == 0) {
			showLoadingDialog();
		}
		httpUtils.send(HttpMethod.POST, url, params, callBack);
	}
	/**
	 * 重置条件选择的标题
	 */
	private void doClear(){
		// These labels stand for "no filter" and are the same ones the listeners restore when
		// index 0 is chosen.
		view_selectduration.setTitle("经验");
		view_selectedubg.setTitle("学历");
		view_selectsalary.setTitle("薪资");
		view_selectcity.setTitle("城市");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the search icon's startActivityForResult; when data is null the
		// position filter stays unchanged and nothing is reloaded.
		if (data != null) {
			switch (requestCode) {
			case 0:
				condition_position = data.getStringExtra("position");
				getContent(0);
				break;
			default:
				break;
			}
		}
	}
}
