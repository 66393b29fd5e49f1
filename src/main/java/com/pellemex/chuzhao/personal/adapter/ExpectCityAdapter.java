/*
 * Adapter over a list of LocationBean that the caller supplies, showing each city name with a
 * delete control. A delete tap reports only the row position to the single listener set through
 * setItemClickListener, so the caller removes the item and refreshes the list.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.LocationBean;

import java.util.List;

/**
 * The expected cities, each row with its delete button.
 */
public class ExpectCityAdapter extends BaseAdapter {

	private Context mContext;
	private List<LocationBean> mList;
	private ItemClickListener listener;

	public ExpectCityAdapter(Context context, List<LocationBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and only its name text and delete listener are
			// set again below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_expectcity, null);
		}
		((TextView) convertView.findViewById(R.id.expectcity_item_text_name)).setText(mList.get(position).getCityName());
		// A new listener is set on every bind, so a recycled row reports the position it shows
		// now, not the one it was first built for.
		convertView.findViewById(R.id.expectcity_item_text_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a listener is set, tapping delete does nothing.
				if (listener != null) {
					listener.delete(position);
				}
			}
		});
		return convertView;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void delete(int position);
	}
}
