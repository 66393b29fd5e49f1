/*
 * Reads a city table from chuzhao.db in which every LocationBean row points to its parent through
 * fatherId, and provinces are the rows with fatherId 0. If no provinces are found, it downloads
 * the whole table, saves it and runs initData again. Tapping a province fills the second list with
 * its cities; if none are left, the province itself is returned. Both lists drop names already
 * listed in the "city" extra, and the chosen name goes back as "selectCity".
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.adapter.CommonListAdapter;
import com.pellemex.chuzhao.personal.domain.LocationBean;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one city from the city table: the provinces, then the cities of the tapped one (a province
 * without cities is picked itself). Returns it as "selectCity"; the names in the extra "city"
 * ("a,b,") are already chosen and not offered.
 */
public class SelectCity extends BaseActivity {

	@ViewInject(R.id.selectcity_lv_province)
	private ListView lv_province;
	@ViewInject(R.id.selectcity_lv_city)
	private ListView lv_city;

	private List<LocationBean> list_province;
	private List<LocationBean> list_city;
	private String chosen;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_selectcity;
	}

	@Override
	protected void initValues() {
		dbUtils = DbUtils.create(getApplicationContext(), "chuzhao.db");
		String city = getIntent().getStringExtra("city");
		// A leading comma puts every name between commas: "a,b," becomes ",a,b,". A lookup for
		// ",a," then matches "a" but not "ba". With no extra, chosen is just ",".
		chosen = "," + (city == null ? "" : city);
	}

	@Override
	protected void initListener() {
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocationBean province = list_province.get(position);
				// list_city is replaced on each province tap, and the city list's click handler
				// reads it, so a city position always refers to the province shown last.
				list_city = findCitys(province.get_id());
				// findCitys has already removed chosen names, so a province whose cities are all
				// chosen is picked itself, just like a province with no cities.
				if (list_city.isEmpty()) {
					doSelect(province);
				} else {
					show(lv_city, list_city);
				}
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doSelect(list_city.get(position));
			}
		});
	}

	@Override
	protected void initData() {
		// fatherId 0 selects the top-level rows, which are the provinces.
		list_province = findCitys(0);
		if (list_province.isEmpty()) {
			getCity();
		} else {
			show(lv_province, list_province);
		}
	}

	@Override
	public void click(View v) {
	}

	/** The rows of the city table under fatherId that are not chosen yet. */
	private List<LocationBean> findCitys(int fatherId) {
		List<LocationBean> list = new ArrayList<>();
		try {
			List<LocationBean> found = dbUtils.findAll(Selector.from(LocationBean.class).where("fatherId", "=", fatherId));
			// A null result is treated as no rows. A DbException also returns an empty list, which
			// initData treats as a table that still needs downloading.
			for (int i = 0; found != null && i < found.size(); i++) {
				if (!chosen.contains("," + found.get(i).getCityName() + ",")) {
					list.add(found.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void show(ListView lv, List<LocationBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getCityName();
		}
		lv.setAdapter(new CommonListAdapter(this, names));
	}

	private void doSelect(LocationBean city) {
		// The name alone is returned under "selectCity", and backActivity then closes the screen.
		setResult(RESULT_OK, new Intent().putExtra("selectCity", city.getCityName()));
		AnimationUtil.backActivity(this);
	}

	/** Loads the city table when it is still empty, then shows the provinces. */
	private void getCity() {
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobs.example/queryAllCity.do", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "获取城市失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				try {
					// The response is expected to hold the city array as a string field "citys"
					// inside "data".
					JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
					List<LocationBean> list = gson.fromJson(data.getString("citys"), new TypeToken<List<LocationBean>>() {
					}.getType());
					dbUtils.saveAll(list);
					// After the rows are saved, initData queries the database again and shows the
					// provinces now found there.
					initData();
				} catch (JSONException | DbException e) {
					LogUtils.e("city-->" + e);
					ToastUtils.showToast(getApplicationContext(), "获取城市失败");
				}
			}
		});
	}
}
