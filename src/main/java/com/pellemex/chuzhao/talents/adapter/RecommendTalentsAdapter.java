package com.pellemex.chuzhao.talents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.talents.domian.RecommendtalentsBean;

import java.util.List;

/**
 * The talent rows of the talent lists: the collected-resume row without its contact icon (a tap on
 * the row opens the resume); updateCity marks the chosen city among the expected ones.
 */
public class RecommendTalentsAdapter extends CompanyCollectAdapter {

	public RecommendTalentsAdapter(Context context, List<RecommendtalentsBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass binds the row first. The icon is hidden on every bind because recycled
		// rows come from the same layout.
		View view = super.getView(position, convertView, parent);
		// the icon with its word
		((View) view.findViewById(R.id.img_look_conn_ways).getParent()).setVisibility(View.GONE);
		return view;
	}
}
