/*
 * Holds one ViewPager reference through a getter and setter; it stays null until setvPager is
 * called.
 */
package com.dalronex.global.paramclass;

import android.support.v4.view.ViewPager;

public class ViewGroupGlobalParam {
	private ViewPager vPager;

	public ViewPager getvPager() {
		return vPager;
	}

	public void setvPager(ViewPager vPager) {
		this.vPager = vPager;
	}
	
	
}
