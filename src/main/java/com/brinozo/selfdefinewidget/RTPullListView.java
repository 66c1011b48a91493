package com.brinozo.selfdefinewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that asks for a refresh when it is pulled down from its top. The listener runs once per
 * pull, until onRefreshComplete is called.
 */
public class RTPullListView extends ListView {
	private OnRefreshListener refreshListener;
	private boolean refreshing = false;
	private float startY = -1;
	private float pullDistance;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public RTPullListView(Context context) {
		this(context, null);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A pull of 60dp or more starts the refresh.
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/** Scrolls to the last row, which is the footer once one is added. */
	public void setSelectionfoot() {
		setSelection(getCount() - 1);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && atTop())
				startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && ev.getY() - startY >= pullDistance && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
