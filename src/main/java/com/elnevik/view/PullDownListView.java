package com.elnevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be pulled down (for a refresh) when its top row shows, and never pulled up.
 */
public class PullDownListView extends ListView implements Pullable {

	public PullDownListView(Context context) {
		super(context);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
}
