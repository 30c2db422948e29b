/*
 * Pager adapter over a fixed array of views, where each position always returns the same view
 * object.
 */
package com.jalsatro.guide.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** 循环翻页的三个页面：页面本身固定，翻到两端时由调用者跳回中间 */
public class CirculatePagerAdapter extends PagerAdapter {
	private View[] mViews;

	public CirculatePagerAdapter(Context context, View[] views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews[position];
		// A view that is still attached is not added again, because adding a view that already has
		// a parent throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
