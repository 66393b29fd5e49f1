/*
 * Shows a paged list of resumes loaded from the server by POST, with pull-to-refresh, load-more
 * and filters. Experience, education and salary are picked from one shared popup list, city from a
 * two-column popup, and position from a screen started for a result; each choice stores a
 * condition string and reloads page 1 through getContent(0). Province and city rows come from a
 * local LocationBean table linked by fatherId, downloaded and saved on first use. Network
 * callbacks and the saving thread report back through mHandler. Tapping a resume opens its
 * details, or the login screen when there is no token.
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
 * Fragment 企业主页 人才库
 *
 */
public class CompanyTalents extends BaseFragment{

	/**
	 * Tapping it opens PositionScreen with request code 0, whose result onActivityResult turns
	 * into condition_position.
	 */
	@ViewInject(R.id.companytalents_img_positionsearch)
	private ImageView img_positionsearch;

	@ViewInject(R.id.companytalents_view_refresh)
	private PullToRefreshLayout view_refresh;
	
	@ViewInject(R.id.companytalents_view_lv)
	private PullableListView lv;
	
	@ViewInject(R.id.companytalents_view_selectduration)
	private ConditionSelectView view_selectduration;
	
	@ViewInject(R.id.companytalents_view_selectposition)
	private ConditionSelectView view_selectedubg;
	
	@ViewInject(R.id.companytalents_view_selectsalary)
	private ConditionSelectView view_selectsalary;
	
	@ViewInject(R.id.companytalents_view_selectcity)
	private ConditionSelectView view_selectcity;
	
	/**
	 * Content of the shared popup `pop`; its list gets a new adapter and click listener each time
	 * a condition view opens it.
	 */
	private View pop_view;
	
	private ListView pop_view_lv;
	
	private PopupWindow pop;
	
	private View pop_view_selectcity;
	
	/**
	 * City popup holding the province list on the left and the child city list on the right.
	 */
	private PopupWindow pop_selectcity;
	
	/**
	 * Created in initCity; mHandler's message 3 and the province click both query through it, so
	 * they rely on initCity having run.
	 */
	private DbUtils dbUtils;
	
	/**一页请求多少条*/
	public static final String PAGESIZE = "10";
	
	/**页码*/
	private int pageNum = 1;
	
	/**总条数*/
	private int counts = 0;
	
	/**筛选条件*/
	private List<ConditionSelectView> list_selectview;
	
	/**经验 展示内容列表*/
	private String[] array_duration = {"不限","实习生","应届毕业生","1年以内","1~3年","3~5年","5~10年","10年以上"};
	/**学历 展示内容列表*/
	private String[] array_edubg = {"不限","初中及以下","中专|技校","高中","大专","本科","硕士及以上"};
	/**薪资 展示内容列表*/
	private String[] array_salary = {"面议","2K以下","2K~5K","5K~8K","8K~10K","10K~15K","15K~20K","20K以上"};
	
	/**简历数据列表*/
	private List<RecommendtalentsBean> list_resume;
	
	/**筛选用 薪水条件*/
	private String condition_salary = "面议";
	
	/**筛选用 学历条件*/
	private String condition_edubg = "不限";
	
	/**筛选用 经验条件*/
	private String condition_duration = "不限";
	
	/**筛选用 城市条件*/
	private String condition_city = "不限";
	
	/**选择的城市控件左侧省份列表*/
	private ListView lv_province;
	
	/**制定条件 省市哪一个被选中*/
	private SelectProvinceAdapter adapter_province;
	
	/**制定条件 城市选中列表*/
	private ListView lv_city;
	
	/**省份列表*/
	private List<LocationBean> list_province;
	
	/**选择的城市选中列表*/
	private List<LocationBean> list_city;
	
	/**筛选用 职位条件*/
	private String condition_position = "不限";
	
	/**
	 * Renders list_resume; getContent passes it the active city filter through updateCity before
	 * each refresh.
	 */
	private RecommendTalentsAdapter adapter_resume;
	
	private boolean showTestDialog;
	
	/**
	 * Records which condition view opened the shared `pop` (0 experience, 1 education, 2 salary)
	 * so the dismiss listener turns back the arrow on that view only.
	 */
	private int classfy = 0;
	
	/**
	 * Message codes: 1 and 4 end pull-to-refresh with success or failure, 2 and 5 end load-more
	 * with success or failure, and 3 reloads the top-level location rows after the background
	 * save. Built without a Looper, so it handles messages on the thread that creates the
	 * fragment.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				view_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 2:
				view_refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 3:
				// Rows with fatherId 0 are the top level; they are appended after the "不限" row
				// that initData put at index 0.
				Selector selector = Selector.from(LocationBean.class);
				selector.where("fatherId", "=", 0);
				List<LocationBean> list_temp = null;
				try {
					list_temp = dbUtils.findAll(selector);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if(list_temp!=null&&list_temp.size()>0){
					for(int i=0;i<list_temp.size();i++){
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
			}
		};
	};
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.main_fragment_companytalents;
	}

	@Override
	protected void initValues() {
		// The lists and adapters are built here because initData adds the default province row and
		// getContent fills list_resume through them.
		list_resume = new ArrayList<RecommendtalentsBean>();
		adapter_resume = new RecommendTalentsAdapter(getActivity(), list_resume);
		lv.setAdapter(adapter_resume);
		
		list_selectview = new ArrayList<ConditionSelectView>();
		
		pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_selectcondition, null);
		pop_view_lv = (ListView) pop_view.findViewById(R.id.selctcondition_pop_select_lv);

		WindowManager window = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = window.getDefaultDisplay().getWidth();
		// One third of the screen width, e.g. 1080 px gives 360 px; the final true makes the popup
		// focusable.
		pop = new PopupWindow(pop_view,screenWidth/3,LayoutParams.WRAP_CONTENT,true);
		pop.setAnimationStyle(R.style.popwin_anim_style);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// A non-null background drawable, even one wrapping a null bitmap, is what lets outside
		// touches dismiss a PopupWindow on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		
		pop_view_selectcity = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_selectcity, null);
		lv_province = (ListView) pop_view_selectcity.findViewById(R.id.pop_selectcity_lv_province);
		lv_city = (ListView) pop_view_selectcity.findViewById(R.id.pop_selectcity_lv_city);
		
		// Integer division runs before the multiply: a 1080 px screen gives 360*2 = 720, a 1000 px
		// screen gives 333*2 = 666.
		pop_selectcity = new PopupWindow(pop_view_selectcity, screenWidth/3*2, LayoutParams.WRAP_CONTENT,true);
		pop_selectcity.setAnimationStyle(R.style.popwin_anim_style);
		pop_selectcity.setTouchable(true);
		pop_selectcity.setOutsideTouchable(true);
		pop_selectcity.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		
		list_province = new ArrayList<LocationBean>();
		adapter_province = new SelectProvinceAdapter(list_province, getActivity());
		lv_province.setAdapter(adapter_province);
	}

	@Override
	protected void initListener() {
		view_refresh.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Type 1 resets to page 1 and replaces the list; type 2 below asks for the next
				// page and appends.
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
				// Set before the popup shows so the shared dismiss listener knows which arrow to
				// reset.
				classfy = 0;
				pop_view_lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, array_duration));
				pop_view_lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Index 0 is "不限": the title goes back to its label while the stored
						// condition becomes "不限", which getContent leaves out of the request.
						if(position==0){
							view_selectduration.setTitle("经验");
						}else{
							view_selectduration.setTitle(array_duration[position]);
						}
						pop.dismiss();
						condition_duration = array_duration[position];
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
				pop_view_lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, array_edubg));
				pop_view_lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						if(position==0){
							view_selectedubg.setTitle("学历");
						}else{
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
				pop_view_lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, array_salary));
				pop_view_lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// No reset branch here: index 0 "面议" is both the shown title and the value
						// getContent treats as no salary filter.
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
				// The city popup has its own dismiss listener, so classfy is not touched here.
				pop_selectcity.showAsDropDown(view_selectcity);
				view_selectcity.arrowUp();
			}
		});
		
		img_positionsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), PositionScreen.class), 0);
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
				}
			}
		});
		
		// Marks the row in the adapter first so the highlight follows the tap whichever branch
		// runs.
		lv_province.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter_province.setSelect(position);
				// Rows at index 5 or later whose id is at most 31 open a child list read from the
				// table where fatherId equals the row id; any other row, including "不限" at index 0
				// and indexes 1 to 4, becomes the chosen city directly. Example: index 2 is chosen
				// at once, while index 7 with id 12 lists the rows whose fatherId is 12.
				if(position >= 5 && list_province.get(position).get_id()<=31){
					Selector selector = Selector.from(LocationBean.class);
					selector.where("fatherId", "=", list_province.get(position).get_id());
					try {
						list_city = dbUtils.findAll(selector);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The child list is shown only once a row with children has been tapped.
					if(lv_city.getVisibility() == View.INVISIBLE){
						lv_city.setVisibility(View.VISIBLE);
					}
					// The adapter gets the names only, built in the same order as list_city so a
					// tapped position maps back to list_city.
					List<String> list_temp = new ArrayList<String>();
					if(list_city!=null&&list_city.size()>0){
						for(int i=0;i<list_city.size();i++){
							list_temp.add(list_city.get(i).getCityName());
						}
					}
					lv_city.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_pop_selectcondition_item, R.id.pop_select_item_text, list_temp));
				}else{
					if(position==0){
						view_selectcity.setTitle("城市");
					}else{
						view_selectcity.setTitle(list_province.get(position).getCityName());
					}
					// Stores the row name; for index 0 that is "不限", so the city filter is dropped
					// from the next request.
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
				
				// Position indexes list_city, the list loaded by the last province tap that had
				// children.
				view_selectcity.setTitle(list_city.get(position).getCityName());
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
		
		//点击某个人才，跳转到人才详情
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("position--->"+position);
				Intent intent = null;
				// Without a token the tap leads to the login screen instead of the resume.
				if(GlobalApplication.getInstance().getToken() == null){
					intent = new Intent(getActivity(), LoginActivity.class);
				}else{
					// versionType is read from preferences with default 1; only value 2 requires a
					// company name before showing resume details.
					int versionType = preferenceutils.getIntValue("versionType", 1);
					if(versionType == 2){
						String name = GlobalApplication.getInstance().getCompany().getName();
						if(name == null){
							ToastUtils.showToast(getActivity(), "完善企业信息后才能查看");
							return;
						}
					}
					intent = new Intent(getActivity(), PersonResumeDetailsAcitvity.class);
					// The list position indexes list_resume directly, and the resume id and name
					// travel as extras to the details screen.
					intent.putExtra("ResumeId", list_resume.get(position).get_id());
					intent.putExtra("ResumeName", list_resume.get(position).getName());
					LogUtils.e("-----"+list_resume.get(position).getName());
				}
				AnimationUtil.startActivity(getActivity(),intent);
			}
		});
	}

	@Override
	protected void initData() {
		// This "不限" row with id 0 is added before initCity so it stays at index 0 and the database
		// rows follow from index 1.
		LocationBean bean_normal = new LocationBean();
		bean_normal.setId(0);
		bean_normal.setCityName("不限");
		list_province.add(bean_normal);
		list_selectview.add(view_selectduration);
		list_selectview.add(view_selectedubg);
		list_selectview.add(view_selectsalary);
		list_selectview.add(view_selectcity);
		// Resets only the four titles; the condition strings keep their field defaults.
		doClear();
		// The first load uses type 0, so it shows the loading dialog rather than a pull indicator.
		getContent(0);
		initCity();
	}
	
	/**
	 * 获取城市信息，先看数据库有没有，没有则请求网络
	 */
	private void initCity() {
		// Must be assigned before any location query; mHandler and the province click use this
		// same instance.
		dbUtils = DbUtils.create(getActivity(), "chuzhao.db");
		Selector selector = Selector.from(LocationBean.class);
		selector.where("fatherId", "=", 0);
		List<LocationBean> list_temp = null;
		try {
			list_temp = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// An empty or unreadable top-level set means the table was never filled, so the full list
		// is fetched; otherwise the stored rows fill the province list straight away.
		if(list_temp==null || list_temp.size()==0){
			getCity();
		}else{
			for(int i=0;i<list_temp.size();i++){
				list_province.add(list_temp.get(i));
			}
			adapter_province.notifyDataSetChanged();
			lv_province.setSelection(0);
		}
	}
	
	/**
	 * 请求网络获得城市信息
	 */
	private void getCity() {
		// With no network nothing is requested, and the province list keeps only the "不限" row.
		if(CommonUtils.isNetWorkConnected(getActivity())){
			httpUtils.send(HttpMethod.POST, "http://api.talentapp.example/queryAllCity.do", new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String message) {
					LogUtils.e("fail-->"+message);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e("success-->"+responseInfo.result);
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						JSONObject data = object.getJSONObject("data");
						// The "citys" array holds every location row, top level and children,
						// parsed into LocationBean objects.
						list_city = gson.fromJson(data.getString("citys"), new TypeToken<List<LocationBean>>() {
						}.getType());
						// Saving runs off the main thread; message 3 is sent from finally, so the
						// province list is reread from the table whether the save succeeds or
						// fails.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									dbUtils.saveAll(list_city);
								} catch (DbException e) {
									e.printStackTrace();
								}finally{
									mHandler.sendEmptyMessage(3);
								}
							}
						}).start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 获得内容
	 * @param type 0 筛选加载，1 下拉刷新，2 上拉加载更多
	 */
	private void getContent(final int type) {
		LogUtils.e("counts-->"+counts+"  list_resume.size()--->"+list_resume.size());
		// Load-more stops when the server total equals the rows already held, and sends 2 so the
		// load-more indicator closes. Example: counts 23 with 20 loaded moves pageNum from 2 to 3;
		// counts 20 with 20 loaded sends no request.
		if(type==2){
			if(counts==list_resume.size()){
				LogUtils.e("已无更多");
				ToastUtils.showToast(getActivity(), "已无更多");
				mHandler.sendEmptyMessage(2);
				return;
			}else{
				pageNum++;
			}
		}else{
			// Filter loads and pull-to-refresh always restart at page 1.
			pageNum = 1;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", PAGESIZE);
		params.addBodyParameter("pageNum", String.valueOf(pageNum));
		// A condition is sent only when it differs from its default ("不限", or "面议" for salary), so
		// the server gets no key for an unset filter.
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
		if(!condition_position.equals("不限")){
			params.addBodyParameter("hopeJob", condition_position);
		}
		// Only filter loads show the dialog; refresh and load-more show their own indicators.
		if(type == 0){
			showLoadingDialog();
		}
		httpUtils.send(HttpMethod.POST, "http://api.talentapp.example/queryResumeByTypes.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils.showToast(getActivity(), "获取数据失败");
				LogUtils.e(message);
				switch (type) {
				case 0:
					dismissLoadingDialog();
					break;
				case 1:
					mHandler.sendEmptyMessage(4);
					break;
				case 2:
					// Undoes the increment made before the request, so the next load-more asks for
					// the same page again.
					pageNum--;
					mHandler.sendEmptyMessage(5);
					break;
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog or indicator is closed before parsing, so it closes even when the
				// JSON below fails to parse.
				switch (type) {
				case 0:
					dismissLoadingDialog();
					break;
				case 1:
					mHandler.sendEmptyMessage(1);
					break;
				case 2:
					mHandler.sendEmptyMessage(2);
					break;
				}
				LogUtils.e(responseInfo.result);
				//成功后对数据进行处理
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					JSONObject data = object.getJSONObject("data");
					// Server-side total across all pages, compared with list_resume.size() by the
					// next load-more.
					counts = data.getInt("counts");
					List<RecommendtalentsBean> list_temp = gson.fromJson(data.getString("user"), new TypeToken<List<RecommendtalentsBean>>(){}.getType());
					// Load-more appends to the current rows; filter loads and refreshes replace
					// them.
					if(type!=2){
						list_resume.clear();
					}
					for(int i=0;i<list_temp.size();i++){
						list_resume.add(list_temp.get(i));
					}
					// The adapter gets the city name when a city filter is active and null when it
					// is "不限".
					if(!condition_city.equals("不限")){
						adapter_resume.updateCity(condition_city);
					}else{
						adapter_resume.updateCity(null);
					}
					adapter_resume.notifyDataSetChanged();
				} catch (JSONException e) {
					// On a parse failure list_resume keeps whatever it held before, and counts may
					// already have been updated.
					ToastUtils.showToast(getActivity(), "json数据处理异常");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 重置筛选条件
	 */
	private void doClear() {
		// Shows the placeholder label on each of the four condition views.
		view_selectduration.setTitle("经验");
		view_selectedubg.setTitle("学历");
		view_selectsalary.setTitle("薪资");
		view_selectcity.setTitle("城市");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the screen closes without setting a result, leaves the filters
		// unchanged.
		if(data!=null){
			switch (requestCode) {
			case 0:
				// Request code 0 belongs to PositionScreen; its "position" extra becomes the
				// hopeJob filter and the list reloads from page 1.
				condition_position = data.getStringExtra("position");
				getContent(0);
				break;
			default:
				break;
			}
		}
	}

	

}
