package com.elnevik.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the ad pager: one ImageView per ad, shared with the caller's list.
 */
public class ServiceAdAdapter extends PagerAdapter {
	private List<ImageView> imageViews;

	public ServiceAdAdapter(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = imageViews.get(position);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
