/*
 * Shows a list of candidate resumes whose source depends on the viewresume intent extra. The
 * sources are people the company has chatted with, people whose contact details it checked, or its
 * favourites. initValues picks a URL and parameters and then calls init2Net, which parses the JSON
 * reply into collectBeans and binds a fresh adapter. Tapping an item opens the resume details. A
 * long press offers deletion, but only for favourites, and a successful delete reloads the list by
 * calling initValues again.
 */
package com.pellemex.chuzhao.company.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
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
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.common.view.TopView;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.personal.view.DeleteCollectDialog;
import com.pellemex.chuzhao.talents.adapter.CompanyCollectAdapter;
import com.pellemex.chuzhao.talents.domian.RecommendtalentsBean;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectResumeActivity extends BaseActivity {
	@ViewInject(R.id.collect_topview)
	private TopView topView;
	@ViewInject(R.id.lv_collect)
	private MyListView myListView;
	private List<RecommendtalentsBean> collectBeans;
	CompanyCollectAdapter adapter;
	private DeleteCollectDialog dialog;
	/**
	 * Stays empty unless the favourites source is chosen, and the long-press handler uses that
	 * emptiness to decide whether deletion is offered.
	 */
	private String sourceDelUrl = "";
	private String sourceString = "";
	/**
	 * The list source read from the intent: 0 for chat partners, 1 for checked contacts, 2 for
	 * favourites.
	 */
	private int sourceNum = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_collect;
	}

	@Override
	protected void initValues() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", GlobalApplication.getInstance().getCompany().getToken());
		// Defaults to 1, the checked-contacts list, when the extra is absent.
		sourceNum=getIntent().getIntExtra("viewresume", 1);
		switch (sourceNum) {
		
		case 0:
			topView.setTitle("沟通过的大咖");
			sourceString="https://app.jobs.example/getCommunicateUserInfoByHuanxinIds.do";
			String huaxinIds=GlobalApplication.getInstance().GetHuanxinFriendIds();
			// When the chat friend ids string is empty, no request is sent and the list keeps its
			// current adapter.
			if (!huaxinIds.isEmpty()) {
				params.addBodyParameter("pensonChatIds",huaxinIds);
				init2Net(sourceString, params, 1);
			}
			break;
		case 1:
			topView.setTitle("查看过联系方式的大咖");
			sourceString="https://app.jobs.example/queryByCheckUser.do";
			myListView.setFocusable(false);
			params.addBodyParameter("checkUser",GlobalApplication.getInstance().getCompany().get_id()+"");
			init2Net(sourceString, params, 2);
			break;
		case 2:
			// Favourites send only the company token and are the only source with a delete URL.
			sourceDelUrl="https://app.jobs.example/removeFromFavorites.do";
			sourceString="https://app.jobs.example/listFavoritesByUserId.do";
			init2Net(sourceString, params, 0);
			break;
		default:
			break;
		
	  }
	}

	@Override
	protected void initListener() {
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false for non-favourite lists leaves the long press unconsumed and
				// shows no dialog.
				if (sourceDelUrl.isEmpty()) {
					return false;
				}
				// The id is captured now so the later dismiss callback deletes the item that was
				// pressed.
				final int userId = collectBeans.get(position).get_id();
				
				 dialog=new DeleteCollectDialog(CollectResumeActivity.this);
				 dialog.dialogShow();
				dialog.setDismissListen(new DeleteCollectDialog.DismissListener() {
					
					@Override
					public void dismiss(int value) {
						// A value of 1 from the dialog means deletion was confirmed.
						if (value==1) {
							del(userId+"",GlobalApplication.getInstance().getCompany().getToken(),sourceDelUrl);
						}
						
					}
				});

				return false;
			}
		});
	}

	private void del(String userId,String token,String url) {
		RequestParams params = new RequestParams();
		showLoadingDialog();
		params.addBodyParameter("token",token);
		params.addBodyParameter("storeUserId",userId);
		Log.i("TAG", "del>>>"+userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, 
				new RequestCallBack<Integer>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<Integer> arg0) {
				dismissLoadingDialog();
				// Reloads the list using the same intent extra, so the deleted item disappears
				// after the new response arrives.
				initValues();
			}
			
		});
				
	}

	@Override
	protected void initData() {
	}

	/**
	 * The index argument selects the reply shape, not the source. For example, source 0 passes 1
	 * and source 2 passes 0, and both read a list from data.users. Source 1 passes 2, and its list
	 * is the data field itself.
	 */
	private void init2Net(String url,RequestParams params,final int index) {
		showLoadingDialog();
		LogUtils.e("url--->"+url);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(getApplicationContext(), "加载失败");
						LogUtils.e("查询收藏简历----》"+arg1);
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadingDialog();
						LogUtils.e("查询收藏简历----》"+arg0.result);
						

						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int errorcode = jsonObject.getInt("errorCode");
							if (errorcode == 0) {
								if (index==0 || index==1) {
									JSONObject data=jsonObject.getJSONObject("data");
									collectBeans = gson
											.fromJson(
													data
															.getString("users"),
													new TypeToken<List<RecommendtalentsBean>>() {
													}.getType());
								}else if (index==2) {
									collectBeans = gson
											.fromJson(
													jsonObject
															.getString("data"),
													new TypeToken<List<RecommendtalentsBean>>() {
													}.getType());	
								}
								
								
							} else {
								// On a non-zero errorCode the server message is shown and
								// collectBeans keeps whatever it held before this response.
								ToastUtils.showToast(getApplicationContext(),jsonObject.getString("errormsg"));
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Any parse failure, including a missing field, leaves the list empty
							// rather than unset.
							collectBeans = new ArrayList<RecommendtalentsBean>();

						}
					
						
						// A new adapter is created and attached on every successful response,
						// replacing the previous one.
						adapter = new CompanyCollectAdapter(CollectResumeActivity.this, collectBeans, true);
						adapter.setListener(new CompanyCollectAdapter.AdatperListener() {

							@Override
							public void backNum(int num) {
								Intent intent = new Intent(CollectResumeActivity.this,
										PersonResumeDetailsAcitvity.class);
								// The position reported by the adapter indexes collectBeans, the
								// same list the adapter was built with.
								int userId =collectBeans.get(num).get_id();
								
								intent.putExtra("ResumeId",userId);
								intent.putExtra("ResumeName", collectBeans.get(num).getName());
								intent.putExtra("manager", 1000);
								intent.putExtra("flag", 2000);
								AnimationUtil.startActivity(CollectResumeActivity.this, intent);
							}
						});
						myListView.setAdapter(adapter);
					}
					@Override
					public void onStart() {
					}
				});
	}

	@Override
	public void click(View v) {

	}
/**
 * Posts the favourites request with the application-level token and only logs the reply; it
 * neither parses it nor touches the list.
 */
private void getCollectResume(){
		
		LogUtils.e("getCollectResume()");
	RequestParams params = new RequestParams();
	params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
	httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobs.example/listFavoritesByUserId.do",params, new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LogUtils.e("success-->"+arg0.result);
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LogUtils.e("fail-->"+arg1);
		}
	});
	}
}
