/*
 * Lets the user keep a list of up to three expected cities, shown in a ListView through
 * ExpectCityAdapter. The list is seeded from a comma-separated "city" extra. Adding a city
 * launches SelectCity with the current names, and the picked "selectCity" is appended in
 * onActivityResult. The confirm action returns the list as JSON under "city" with RESULT_OK, so
 * the format sent back differs from the comma-separated text that came in.
 */
package com.pellemex.chuzhao.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.adapter.ExpectCityAdapter;
import com.pellemex.chuzhao.personal.domain.LocationBean;
import com.pellemex.chuzhao.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 期望城市
 * 
 */
public class ExpectLocation extends BaseActivity {

	@ViewInject(R.id.exceptlocation_lv)
	private ListView lv;

	/**
	 * Backing list shared with the adapter by reference; each change to it is followed by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private List<LocationBean> list;
	private ExpectCityAdapter adapter;

	PopupWindow pop;
	View pop_view;

	/**
	 * Index that the delete popup's click removes from the list.
	 */
	private int selectPosition;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_expectlocation;
	}

	@Override
	protected void initValues() {

		list = new ArrayList<>();

		String city = getIntent().getStringExtra("city");

		// A null or empty extra leaves the list empty; "A,B" yields two beans, and String.split
		// drops trailing empty pieces, so "A,B," also yields two.
		if (city != null && !city.isEmpty()) {
			String[] citys = city.split(",");
			for (int i = 0; i < citys.length; i++) {
				LocationBean bean = new LocationBean();
				bean.setCityName(citys[i]);
				list.add(bean);
			}
		}

		pop_view = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_delete, null);
		pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A BitmapDrawable over a null bitmap draws nothing, so the popup shows only its inflated
		// layout.
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		adapter = new ExpectCityAdapter(this, list);
		lv.setAdapter(adapter);
	}

	@Override
	protected void initListener() {

		pop_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove(selectPosition);
				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});

		adapter.setItemClickListener(new ExpectCityAdapter.ItemClickListener() {

			@Override
			public void delete(int position) {
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.exceptlocation_view_back:
			doBack();
			break;
		case R.id.exceptlocation_text_operation:
			Intent intent = new Intent();
			// Serialized with the gson field inherited from BaseActivity, so callers receive a
			// JSON array of LocationBean objects rather than a comma string.
			intent.putExtra("city", gson.toJson(list));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.exceptlocation_btn_add:
			// The cap is three: with two cities one more may be added, and with three a toast is
			// shown instead.
			if (list.size() < 3) {
				Intent intent_select = new Intent(this, SelectCity.class);
				// The current names are joined with a trailing comma, e.g. [A, B] gives "A,B,", so
				// SelectCity knows what is already chosen.
				String city = "";
				for (int i = 0; i < list.size(); i++) {
					city = city + list.get(i).getCityName() + ",";
				}
				intent_select.putExtra("city", city);
				// Request code 0 is the one onActivityResult handles.
				AnimationUtil.startActivityForResult(this, intent_select, 0);
			} else {
				Toast.makeText(this, "最多选择三个期望城市", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void doBack() {
		finish();
		AnimationUtil.backActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	@Override
	protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
		super.onActivityResult(requsetCode, resultCode, data);
		// Any returned Intent under code 0 appends one bean; resultCode is not checked.
		if (data != null) {
			switch (requsetCode) {
			case 0:
				String selectCity = data.getStringExtra("selectCity");
				LocationBean bean = new LocationBean();
				bean.setCityName(selectCity);
				list.add(bean);
				adapter.notifyDataSetChanged();
				break;
			}

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of the back key calls doBack; the event is still passed to super
		// afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			doBack();
		}
		return super.dispatchKeyEvent(event);
	}

}
