/*
 * Loads the home page data with one POST request, converts its champion and jobs arrays into two
 * lists of IndexBean, and shows them in two grids whose taps open a resume detail screen. initData
 * starts the first load with a loading dialog, while a pull-to-refresh gesture calls getContent(1)
 * and reports its end to the refresh layout through mHandler messages 2 and 3. The lists listtop
 * and list are shared between the parsing code and the click listeners, which index them by grid
 * position. A host can register a LoadMoreClickListener to receive taps on the more row.
 */
package com.pellemex.chuzhao.main.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseFragment;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.HomeHeadBean;
import com.pellemex.chuzhao.common.domain.HomePageBean;
import com.pellemex.chuzhao.common.view.MyGridView;
import com.pellemex.chuzhao.common.view.PullToRefreshLayout;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.personal.domain.IndexBean;
import com.pellemex.chuzhao.talents.adapter.IndexAdapter;
import com.pellemex.chuzhao.talents.adapter.IndexAdapterTop;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMain extends BaseFragment {
	private IndexAdapter adapter;
	@ViewInject(R.id.main_fragment_gv)
	private MyGridView gv_top;
	@ViewInject(R.id.gv_new_stars)
	private MyGridView gv;
	@ViewInject(R.id.tv_more)
	private TextView tv_more;//更多
	@ViewInject(R.id.ll_more)
	private LinearLayout ll;
	@ViewInject(R.id.rl_show_vlue)
	private RelativeLayout rlShowValue;
	@ViewInject(R.id.mainfragment_view_refresh)
	private PullToRefreshLayout view_refresh;
	private IndexAdapterTop adaptertop;
	private List<IndexBean> list;
	private List<IndexBean> listtop;
	/**
	 * Set by setLoadMore; while it is null, taps on the more row do nothing.
	 */
	private LoadMoreClickListener clickListener;

	/**
	 * Created with no looper argument, so it runs messages on the thread that builds the fragment;
	 * what 1 carries the raw response body in obj, and what 2 and 3 end a pull-to-refresh as
	 * success or failure.
	 */
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						// Repeats on the same body the parse that onSuccess has just done,
						// replacing listtop, list and both adapters with new instances built from
						// it.
						JSONObject jobj=new JSONObject(msg.obj.toString());
						Object obj=jobj.get("data");
						Log.i("TAG","obj:+"+obj.toString());
						HomePageBean hb=gson.fromJson(obj.toString(), HomePageBean.class);
						//解析顶部数据
						List<HomeHeadBean> listhomehead=hb.getChampion();
						listtop=new ArrayList<IndexBean>();
						// Copies each champion entry field by field; the order of listtop is the
						// order of the top grid positions that its click listener reads back.
						for(HomeHeadBean bean :listhomehead){
							IndexBean huan =new IndexBean();
							huan.setResumeId(bean.get_id());
							huan.setName(bean.getName());
							huan.setJob(bean.getHopeJob());
							huan.setHeadUrl(bean.getHeadPhotoUrl());
							huan.setGender(bean.getGender());
							Log.i("TAG","头部url--》"+bean.getHeadPhotoUrl());
							listtop.add(huan);
						}
						adaptertop =new IndexAdapterTop(getActivity(), listtop);
						gv_top.setAdapter(adaptertop);
						//解析信息数据
						List<HomeHeadBean>listjobs=hb.getJobs();
						list=new ArrayList<IndexBean>();
						for(HomeHeadBean bean :listjobs){
							IndexBean bp =new IndexBean();
							bp.setResumeId(bean.get_id());
							bp.setName(bean.getName());
							bp.setJob(bean.getHopeJob());
							bp.setHeadUrl(bean.getHeadPhotoUrl());
							bp.setGender(bean.getGender());
							list.add(bp);
						}
						for (int i = 0; i < list.size(); i++) {
							Log.i("TAG","main>>url："+list.get(i).getHeadUrl()+"|id:"+list.get(i).getResumeId()+"|job:"+list.get(i).getJob()+"|name:"+list.get(i).getName());
						}
						adapter=new IndexAdapter(getActivity(), list);
						gv.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					view_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
					break;
				case 3:
					view_refresh.refreshFinish(PullToRefreshLayout.FAIL);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.main_fragment_main;
	}


	@Override
	protected void initValues() {

	}

	@Override
	protected void initListener() {
		// Only the refresh callback does work; it passes 1 so getContent skips the loading dialog
		// and ends the gesture through mHandler instead.
		view_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getContent(1);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
		gv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =null;
				// With no token the user is sent to login; otherwise, when the stored versionType
				// is 2 (default 1), a company with no name gets a toast and no screen is opened.
				if (GlobalApplication.getInstance().getToken()==null) {
					intent =new Intent(getActivity(), LoginActivity.class);
				}else {
					if(preferenceutils.getIntValue("versionType", 1)==2){
						if (GlobalApplication.getInstance().getCompany().getName()==null) {
							ToastUtils.showToast(getActivity(), "完善企业信息后才能查看");
							return;
						}
					}
					intent =new Intent(getActivity(), PersonResumeDetailsAcitvity.class);
					// position indexes listtop directly, which matches the grid because adaptertop
					// was built from this same list.
					int	resumeid =listtop.get(position).getResumeId();
					intent.putExtra("ResumeId", resumeid);
					intent.putExtra("ResumeName", listtop.get(position).getName());
				}
				AnimationUtil.startActivity(getActivity(),intent);
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent =null;
				if (GlobalApplication.getInstance().getToken()==null) {
					intent =new Intent(getActivity(), LoginActivity.class);
				}else {
					if(preferenceutils.getIntValue("versionType", 1)==2){
						if (GlobalApplication.getInstance().getCompany().getName()==null) {
							ToastUtils.showToast(getActivity(), "完善企业信息后才能查看");
							return;
						}
					}
					intent =new Intent(getActivity(), PersonResumeDetailsAcitvity.class);
					// Same checks as the top grid, but the position is looked up in list, the list
					// backing adapter.
					int resumeid=list.get(position).getResumeId();
					intent.putExtra("ResumeId", resumeid);
					intent.putExtra("ResumeName", list.get(position).getName());
				}
				AnimationUtil.startActivity(getActivity(),intent);

			}
		});

		//加载更多
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the tap to the host; the fragment itself loads nothing more.
				if(clickListener!=null){
					clickListener.loadmore();
				}
				
			}
		});
	}

	@Override
	protected void initData() {
		getContent(0);
	}

	/**
	 * classfy 0 means the first load, shown with a blocking loading dialog; any other value means
	 * a pull-to-refresh, whose end is reported with message 2 on success or 3 on failure. For
	 * example, getContent(1) that fails sends 3, so the layout finishes as FAIL, and then a toast
	 * shows the error.
	 */
	private void getContent(final int classfy) {
		if (classfy==0) {
			showLoadingDialog();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.hiring.example/homePage.do",
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (classfy==0) {
					dismissLoadingDialog();
				}else{
					mHandler.sendEmptyMessage(3);
				}
				ToastUtils.showToast(getActivity(), "网络请求失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (classfy==0) {
					dismissLoadingDialog();
				}else{
					// Sent before parsing, so the refresh ends as SUCCEED even if the body then
					// fails to parse.
					mHandler.sendEmptyMessage(2);
				}
				try {
					JSONObject jobj=new JSONObject(arg0.result);
					Object obj=jobj.get("data");
					// Gson maps the data object to HomePageBean; its champion list feeds the top
					// grid and its jobs list feeds the lower grid.
					HomePageBean hb=gson.fromJson(obj.toString(), HomePageBean.class);
					//解析顶部数据
					List<HomeHeadBean> listhomehead=hb.getChampion();
					listtop=new ArrayList<IndexBean>();
					for(HomeHeadBean bean :listhomehead){
						IndexBean huan =new IndexBean();
						huan.setResumeId(bean.get_id());
						huan.setName(bean.getName());
						huan.setJob(bean.getHopeJob());
						huan.setHeadUrl(bean.getHeadPhotoUrl());
						huan.setGender(bean.getGender());
						listtop.add(huan);
					}
					adaptertop =new IndexAdapterTop(getActivity(), listtop);
					gv_top.setAdapter(adaptertop);
					//解析信息数据
					List<HomeHeadBean>listjobs=hb.getJobs();
					list=new ArrayList<IndexBean>();
					for(HomeHeadBean bean :listjobs){
						IndexBean bp =new IndexBean();
						bp.setResumeId(bean.get_id());
						bp.setName(bean.getName());
						bp.setJob(bean.getHopeJob());
						bp.setHeadUrl(bean.getHeadPhotoUrl());
						bp.setGender(bean.getGender());
						list.add(bp);
					}
					adapter=new IndexAdapter(getActivity(), list);
					gv.setAdapter(adapter);
				} catch (JSONException e) {
					ToastUtils.showToast(getActivity(), "json数据处理异常");
					e.printStackTrace();
				}

				// After the grids are filled here, the raw body is also posted as message 1, so
				// the handler parses it again on its own thread.
				Message msg=mHandler.obtainMessage();
				msg.what=1;
				msg.obj=arg0.result;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Stores the host callback for the more row; passing null turns the taps off again.
	 */
	public void setLoadMore(LoadMoreClickListener clickListener){
		this.clickListener=clickListener;
	}

	//加载更多接口
	public interface LoadMoreClickListener{
		void loadmore();
	}

}
