/*
 * Binds online-recommended positions one per row, showing job type, salary, city, required
 * education and required experience. Row views are reused through a ViewHolder kept in the row's
 * tag, and a null list is treated as empty.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.OnlinePositionBean;

import java.util.List;

/**
 * 线上推介adapter
 * @ClassName: OnlinePositionAdapter
 */
public class OnlinePositionAdapter extends BaseAdapter{

	private List<OnlinePositionBean> mList;
	private Context mContext;

	public OnlinePositionAdapter(List<OnlinePositionBean> list, Context context) {
		super();
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return mList != null ? mList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a null convertView triggs inflation and view lookup. A recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_onlineposition, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.onlineposition_text_positionname);
			holder.text_type = (TextView) convertView.findViewById(R.id.onlineposition_text_positiontype);
			holder.text_salary = (TextView) convertView.findViewById(R.id.onlineposition_text_salary);
			holder.text_location = (TextView) convertView.findViewById(R.id.onlineposition_text_location);
			holder.text_edubg = (TextView) convertView.findViewById(R.id.onlineposition_text_edubg);
			holder.text_workducation = (TextView) convertView.findViewById(R.id.onlineposition_text_workduration);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Row position doubles as the list index, and every field is rebound, so recycled rows
		// show no stale values.
		OnlinePositionBean bean = mList.get(position);
		holder.text_name.setText(bean.getJobType());
		holder.text_type.setText(bean.getJobType());
		holder.text_salary.setText(bean.getPayment());
		holder.text_location.setText(bean.getCity());
		holder.text_edubg.setText(bean.getRequireEdu());
		holder.text_workducation.setText(bean.getRequireExp());
		return convertView;
	}

	/**
	 * Caches the row's TextViews so each lookup happens once per inflated row.
	 */
	static class ViewHolder{
		private TextView text_name, text_type, text_salary, text_location,
				text_edubg, text_workducation,text_desc;
	}

}
