/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject compares by identity. A view is added to the container when its page
 * is instantiated and removed when the page is destroyed, and the same view is added again when
 * the page returns.
 */
package com.dalvirio.gamesdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager的adapter
 * 
 */
public class MyViewPagerAdapter extends PagerAdapter {

	ArrayList<? extends View> views;

	public MyViewPagerAdapter(ArrayList<? extends View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list must be non-null and position below its size, since getCount's null guard does
		// not apply here.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
