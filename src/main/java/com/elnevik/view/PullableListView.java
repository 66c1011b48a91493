package com.elnevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its OnLoadListener for more rows by itself: when it first shows, and whenever
 * its last row comes into view. One load runs at a time (until finishLoading); a load that added no
 * rows means there is no more, and no further load is asked for.
 */
public class PullableListView extends ListView implements Pullable {
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private boolean hasMore = true;
	private int countAtLoad;

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount == 0 || firstVisibleItem + visibleItemCount >= totalItemCount) {
					post(new Runnable() {
						@Override
						public void run() {
							load();
						}
					});
				}
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	private void load() {
		if (mOnLoadListener == null || getAdapter() == null || isLoading || !hasMore) {
			return;
		}
		isLoading = true;
		countAtLoad = getCount();
		mOnLoadListener.onLoad(this);
	}

	/** Ends the running load; the list then asks again if its last row is still in view. */
	public void finishLoading() {
		isLoading = false;
		hasMore = getCount() > countAtLoad;
		requestLayout();
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return false;
	}

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}
}
