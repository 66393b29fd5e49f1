package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.personal.domain.FatherPositionBean;

import java.util.List;

/**
 * Rows of the job tree: a job type over its jobs, three to a line (MiddlePositionAdapter), whose
 * children open under the tapped line.
 */
public class FatherPositionAdapter extends BaseAdapter {

	private Context mContext;
	private List<FatherPositionBean> mList;

	public FatherPositionAdapter(Context context, List<FatherPositionBean> list) {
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

	/**
	 * A row keeps its MiddlePositionAdapter while it shows the same job type, so a line opened
	 * there stays open when the list lays out again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FatherPositionBean bean = mList.get(position);
		// The tag is compared by identity. A row is reused only for the very same bean; any other
		// bean gets a fresh row, so one job type's child adapter and opened line never carry over
		// to another.
		if (convertView == null || convertView.getTag() != bean) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_fatherposition, null);
			((TextView) convertView.findViewById(R.id.fatherposition_item_text)).setText(bean.getJobType());
			MyListView lv = (MyListView) convertView.findViewById(R.id.fatherposition_item_lv);
			// The child list works on the bean's own job list, not a copy.
			lv.setAdapter(new MiddlePositionAdapter(mContext, bean.getJobs()));
			// This tag is what the identity check above tests.
			convertView.setTag(bean);
		}
		return convertView;
	}

}
