/*
 * Pager adapter over a fixed list of views built in advance. Each page's key object is its view
 * itself: it is added to the pager when the page is created and removed when the page is
 * destroyed.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made views: PositionView's position grids and the splash guide.
 */
public class PositionPageAdapter extends PagerAdapter{
	private List<View> list;
	
	public PositionPageAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so a page matches its key by identity.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView(list.get(position), position);
		// The same view is returned as the page key that isViewFromObject and destroyItem receive.
		return list.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager)container).removeView((View)object);
	}
}
