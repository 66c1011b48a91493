package com.brinozo.selfdefinewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalronex.tools.RC;

/**
 * ListView that asks for a refresh when it is pulled down from its top. The listener runs once per
 * pull, until onRefreshComplete is called. Its header row (position 0, not clickable) shows while a
 * refresh runs, so the callers' rows start at position 1.
 */
public class RTPullListView extends ListView {
	private OnRefreshListener refreshListener;
	private boolean refreshing = false;
	private float startY = -1;
	private float pullDistance;
	private TextView head;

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
		head = new TextView(context);
		head.setText(RC.get(context, "R.string.release_to_refresh_succ"));
		head.setGravity(Gravity.CENTER);
		head.setVisibility(View.GONE);
		// The row holds the text so that the row takes no height while the text is hidden.
		LinearLayout row = new LinearLayout(context);
		row.addView(head, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(row, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		head.setVisibility(View.GONE);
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
				head.setVisibility(View.VISIBLE);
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
