/*
 * Shows hot positions and a list of position categories, both loaded by one POST request when the
 * screen opens, and returns a picked position to the caller. It extends Activity directly, so it
 * creates its own dialog, HttpUtils and Gson and calls its init steps itself. A pick arrives as an
 * EventBus event tagged "tag_selectposition" carrying a PositionBean. That event sets
 * "positionName" with RESULT_OK and closes the screen. The instance registers on the bus at the
 * end of onCreate and unregisters in onDestroy.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.personal.adapter.FatherPositionAdapter;
import com.pellemex.chuzhao.personal.adapter.HotPositionAdapter;
import com.pellemex.chuzhao.personal.domain.FatherPositionBean;
import com.pellemex.chuzhao.personal.domain.PositionBean;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class SelectPosition extends Activity {

	@ViewInject(R.id.expectposition_lv_hot)
	private MyListView lv_hot;
	@ViewInject(R.id.expectposition_lv)
	private ListView lv_item;

	private HotPositionAdapter adapter_hot;
	private List<PositionBean> list_position_hot;

	private FatherPositionAdapter adapter_father;
	private List<FatherPositionBean> list_father;

	private Gson gson;

	private HttpUtils httpUtils;

	private MyDialog myDialog;

	private int mTouchSlop;

	private int xDown;
	private int yDown;
	private int yMove;
	private int xmove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// Injection runs after setContentView so the annotated views can be found, and before
		// initValues, which sets adapters on them.
		ViewUtils.inject(this);
		initValues();
		initListener();
		initData();
		// Registered last, so an event can only arrive once the lists and adapters exist.
		EventBus.getDefault().register(this);
	}

	private int getLayoutId() {
		return R.layout.personal_activity_expectposition;
	}

	@SuppressLint("NewApi")
	private void initValues() {
		myDialog = new MyDialog(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		list_position_hot = new ArrayList<>();
		adapter_hot = new HotPositionAdapter(this, list_position_hot);
		lv_hot.setAdapter(adapter_hot);

		list_father = new ArrayList<>();
		adapter_father = new FatherPositionAdapter(this, list_father);
		lv_item.setAdapter(adapter_father);

	}

	private void initListener() {
		// Records the raw down and move coordinates and only logs; returning false leaves
		// scrolling and item clicks to the ListView.
		lv_item.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtils.e("lv_item--->MotionEvent.ACTION_DOWN");
					xDown = (int) event.getRawX();
					yDown = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					LogUtils.e("lv_item--->MotionEvent.ACTION_MOVE");
					yMove = (int) event.getRawY();
					xmove = (int) event.getRawX();
					// Logs unless the move stays within mTouchSlop vertically and reaches at least
					// mTouchSlop horizontally.
					if (!(Math.abs(yMove - yDown) <= mTouchSlop && Math
							.abs(xmove - xDown) >= mTouchSlop)) {
						LogUtils.e("lv_item--->false");
					}
					break;
				}
				return false;
			}
		});
	}

	private void initData() {
		getContent();
	}

	private void getContent() {
		myDialog.showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobboard.example/queryBigJob.do",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("Fail--->" + msg);
						myDialog.dismissLoadingDialog();
						ToastUtils.showToast(SelectPosition.this, "获取数据失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("success--->" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							JSONObject data = json.getJSONObject("data");
							List<PositionBean> list = gson
									.fromJson(
											data.getString("hotjob"),
											new TypeToken<List<PositionBean>>() {
											}.getType());
							// The null check covers gson returning null, e.g. when "hotjob" is a
							// JSON null; items are appended to the list, which getContent fills
							// once from initData.
							for (int i = 0; list != null && i < list.size(); i++) {
								list_position_hot.add(list.get(i));
							}
							// The adapter is given the number of hot positions before it redraws.
							adapter_hot.setTotal(list_position_hot.size());
							adapter_hot.notifyDataSetChanged();

							List<FatherPositionBean> list_temp = gson
									.fromJson(data.getString("jobTypes"),
											new TypeToken<List<FatherPositionBean>>() {
											}.getType());
							// Categories from "jobTypes" are added the same way.
							for (int i = 0; list_temp != null
									&& i < list_temp.size(); i++) {
								list_father.add(list_temp.get(i));
							}
							adapter_father.notifyDataSetChanged();

							// The dialog closes only after both lists are filled; the catch block
							// closes it on a parse error.
							myDialog.dismissLoadingDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							myDialog.dismissLoadingDialog();
							ToastUtils.showToast(SelectPosition.this, "获取数据失败");
						}

					}

				});

	}

	public void click(View v ) {
		switch (v.getId()) {
		}
	}

	/**
	 * EventBus calls this for each PositionBean posted with this tag while the activity is
	 * registered.
	 */
	@Subcriber(tag = "tag_selectposition")
	private void getSelectpositionWithTag(PositionBean position) {
		LogUtils.e("--->"+position.getJobName());
		// The caller receives only the job name, not the whole bean.
		setResult(RESULT_OK, new Intent().putExtra("positionName", position.getJobName()));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
