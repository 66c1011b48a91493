package com.elnevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one Pullable content view. Pulling down while the content can be pulled shows a head
 * line; releasing it far enough calls the OnRefreshListener, and refreshFinish hides the head again.
 */
public class PullToRefreshLayout extends LinearLayout {
	public static final int SUCCEED = 0;
	private OnRefreshListener mListener;
	private TextView headView;
	private View pullableView;
	private float downY;
	private float pullDownY;
	private boolean refreshing = false;
	private final float refreshDist;
	private final int touchSlop;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshDist = 60 * context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setPadding(0, 20, 0, 20);
		headView.setVisibility(View.GONE);
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullableView = getChildAt(1);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a refresh; 0 (SUCCEED) tells of success, anything else of failure. */
	public void refreshFinish(int refreshResult) {
		refreshing = false;
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!refreshing) {
					headView.setVisibility(View.GONE);
				}
			}
		}, 1000);
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDownY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return !refreshing && ev.getY() - downY > touchSlop && canPullDown();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDownY = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (refreshing) {
				return true;
			}
			pullDownY = (ev.getY() - downY) / 2;
			headView.setVisibility(pullDownY > 0 ? View.VISIBLE : View.GONE);
			headView.setText(pullDownY >= refreshDist ? "释放立即刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing && pullDownY >= refreshDist && mListener != null) {
				refreshing = true;
				headView.setText("正在刷新...");
				mListener.onRefresh(this);
			} else if (!refreshing) {
				headView.setVisibility(View.GONE);
			}
			pullDownY = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}
}
