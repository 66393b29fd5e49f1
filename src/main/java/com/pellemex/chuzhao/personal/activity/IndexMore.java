/*
 * Shows a paged list of recommended talent resumes with pull-to-refresh and load-more, and opens a
 * resume's details on tap with its id as "ResumeId". All loading goes through getContent(type): 0
 * for the first load, 1 for refresh, 2 for load-more. The fields pageNum and counts are shared
 * between calls and callbacks. The Handler ends the pull widget's refresh or load-more animation
 * after each request.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.PullToRefreshLayout;
import com.pellemex.chuzhao.common.view.PullableListView;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.talents.adapter.RecommendTalentsAdapter;
import com.pellemex.chuzhao.talents.domian.RecommendtalentsBean;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexMore extends BaseActivity {

	@ViewInject(R.id.companytalents_view_lv_more)
	private PullableListView lv;
	@ViewInject(R.id.companytalents_view_refresh)
	private PullToRefreshLayout view_refresh;

	// 列表
	private List<RecommendtalentsBean> list_resume;
	private RecommendTalentsAdapter adapter_resume;
	/**
	 * Kept as a String because it is sent as a body parameter.
	 */
	public static final String PAGESIZE = "10";
	private int pageNum = 1;
	/**
	 * Total result count reported by the server; load-more stops once the local list holds that
	 * many.
	 */
	private int counts = 0;
	/**
	 * Message 1 ends a refresh and message 2 ends a load-more, both marked SUCCEED even when the
	 * request failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				view_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 2:
				view_refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.index_more_to_talents;
	}

	@Override
	protected void initValues() {
		list_resume = new ArrayList<RecommendtalentsBean>();
		adapter_resume = new RecommendTalentsAdapter(this, list_resume);
		lv.setAdapter(adapter_resume);
	}

	@Override
	protected void initListener() {
		view_refresh
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						getContent(1);
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						getContent(2);
					}
				});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(IndexMore.this,
						PersonResumeDetailsAcitvity.class);
				int resumeId = list_resume.get(position).get_id();
				intent.putExtra("ResumeId", resumeId);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initData() {
		getContent(0);
	}

	@Override
	public void click(View v) {
	}

	// 获取网络数据
	private void getContent(final int type) {
		if (type == 2) {
			// With counts 25 and 25 items loaded, load-more ends at once without a request; before
			// any response both are 0, so load-more also returns early.
			if (counts == list_resume.size()) {
				mHandler.sendEmptyMessage(2);
				return;
			}
			// The page is advanced before the request and rolled back in onFailure, so a failed
			// load-more retries the same page.
			pageNum++;
		} else {
			// Both the first load and a refresh restart from page 1.
			pageNum = 1;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", PAGESIZE);
		params.addBodyParameter("pageNum", pageNum + "");
		// Only the first load uses the dialog; refresh and load-more rely on the pull widget's own
		// indicator.
		if (type == 0)
			myDialog.showTestLoadingDialog();

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.jobboard.example/queryResumeByTypes.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(IndexMore.this, "获取数据失败");
						LogUtils.e(arg1);
						switch (type) {
						case 0:
							dismissLoadingDialog();
							break;
						case 1:
							mHandler.sendEmptyMessage(1);
							break;
						case 2:
							// Undoes the increment from the load-more branch.
							pageNum--;
							mHandler.sendEmptyMessage(2);
							break;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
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

						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							JSONObject data = json.getJSONObject("data");
							counts = data.getInt("counts");
							List<RecommendtalentsBean> list_temp = gson
									.fromJson(
											data.getString("user"),
											new TypeToken<List<RecommendtalentsBean>>() {
											}.getType());
							// The first load and refresh replace the list; load-more appends, e.g.
							// page 2 adds up to 10 items after the first 10.
							if (type != 2) {
								list_resume.clear();
							}
							for (int i = 0; i < list_temp.size(); i++) {
								list_resume.add(list_temp.get(i));
							}
							adapter_resume.updateCity(null);
							adapter_resume.notifyDataSetChanged();

						} catch (JSONException e) {
							ToastUtils.showToast(getApplicationContext(),
									"json数据处理异常");
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * Reads an asset file line by line and joins the lines with no separators; any exception, such
	 * as a missing file, yields an empty string.
	 */
	public String getFromAssets(String fileName) {
		try (InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			StringBuffer Result = new StringBuffer();
			while ((line = bufReader.readLine()) != null)
				Result.append(line);
			return Result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
