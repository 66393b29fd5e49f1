/*
 * Turns the given PositionBean list into an array of job names in list order and hands it to
 * CommonListAdapter, which shows one text per name.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;

import com.pellemex.chuzhao.common.adapter.CommonListAdapter;
import com.pellemex.chuzhao.personal.domain.PositionBean;

import java.util.List;

/**
 * One page of PositionView's grid: the names of up to 12 positions.
 */
public class PositionItemAdapter extends CommonListAdapter {

	public PositionItemAdapter(Context context, List<PositionBean> list) {
		super(context, jobNames(list));
	}

	/**
	 * This method is static because it runs inside the super(...) call, before the adapter itself
	 * exists.
	 */
	private static String[] jobNames(List<PositionBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getJobName();
		}
		return names;
	}
}
