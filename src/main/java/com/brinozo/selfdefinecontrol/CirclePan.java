/*
 * A custom layout that inflates a center button and a name label and arranges a given set of views
 * on an arc around them. setViewList swaps the old views out of the inner RelativeLayout and adds
 * the new ones. It then calls drawViews, which sizes the center button, sets the name, and
 * positions each view by its angle. onTouchEvent takes every touch without acting on it.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

import java.util.ArrayList;

public class CirclePan extends LinearLayout {
	Context context;
	private Context ct;
	/**
	 * Degrees between neighboring views on the arc.
	 */
	private final int delta = 30;
	private int mWidth;
	/**
	 * Angle in degrees of the first view. Screen y grows downward, so 270 is straight up.
	 */
	private int startAngle = 210;
	private int endAngle = 330;
	private int angle = 0;
	private final static float mBT_SELECTED[] = { 2, 0, 0, 0, 2, // red
			0, 2, 0, 0, 2, // green
			0, 0, 2, 0, 2, // blue
			0, 0, 0, 1, 0 // alpha
	};
	/**
	 * The views currently placed, kept so the next setViewList can remove them.
	 */
	private ArrayList<View> list = new ArrayList<View>();

	public CirclePan(Context context) {
		this(context, null);
	}

	public CirclePan(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		ct = context;
		LayoutInflater.from(context).inflate(
				RC.get(ct, "R.layout.item_circle_pan"), this, true);
	}

	private void drawViews(String name, int startAngle) {
		int RADIUS = 0;
		int mCenterX = 0;
		int mCenterY = 0;
		angle = startAngle;
		RADIUS = GlobalFunction.dip2px(context, 130, true);
		Button center = (Button) findViewById(RC.get(ct,
				"R.id.buttonCenter"));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) center.getLayoutParams();
		layoutParams.width = GlobalFunction.dip2px(context, 180, true);
		layoutParams.height = GlobalFunction.dip2px(context, 180, true);
		center.setLayoutParams(layoutParams);
		center.setBackgroundResource(RC.get(ct,
				"R.drawable.icon_bigcircle"));
		center.setText("");
		((TextView) findViewById(RC.get(ct, "R.id.textViewName")))
				.setText(name);
		// The center sits at (160dp, 240dp) and the arc radius is 130dp.
		mCenterX = GlobalFunction.dip2px(context, 160, true);
		mCenterY = GlobalFunction.dip2px(context, 240, true);
		int mWidth = GlobalFunction.dip2px(context, 48, true);
		int mHeight = GlobalFunction.dip2px(context, 70, true);
		// place the child views on an arc around the center
		for (int i = 0; i < list.size(); i++) {
			double x, y;
			// Example with five views: the angles are 210, 240, 270, 300 and 330 degrees. At
			// density 1, view 0 lands near x = 160 - 112.6 = 47.4 and y = 240 - 65 = 175.
			double fAngle = angle + i * delta;
			fAngle = fAngle * Math.PI / 180;
			// Adding 0.5 before the later int cast rounds positive coordinates to the nearest
			// pixel.
			x = mCenterX + RADIUS * Math.cos(fAngle) + 0.5;
			y = mCenterY + RADIUS * Math.sin(fAngle) + 0.5;
			View child = list.get(i);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
			lp.width = mWidth;
			lp.height = mHeight;
			// Subtracting half the size puts the view's center on the arc point. The 48x70dp size
			// replaces the 64dp set in setViewList.
			lp.leftMargin = (int) (x - lp.width / 2);
			lp.topMargin = (int) (y - lp.height / 2);
			child.setLayoutParams(lp);
			if (fAngle >= this.startAngle) {
				;
			} else {
				;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true consumes every gesture, so parent views never get these touches.
		return true;
	}

	public void setViewList(String name, ArrayList<View> list) {
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(RC
				.get(ct, "R.id.RelativeLayout1"));
		// Removing the previous views first keeps repeated calls from stacking children.
		for (int i = 0; i < this.list.size(); i++) {
			mRelativeLayout.removeView(this.list.get(i));
		}
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			// These 64dp params with 5dp margins only apply until drawViews sets the final size
			// and position.
			RelativeLayout.LayoutParams surfaceViewLp = new RelativeLayout.LayoutParams(
					GlobalFunction.dip2px(context, 64, true),
					GlobalFunction.dip2px(context, 64, true));
			int margin = GlobalFunction.dip2px(context, 5, true);
			surfaceViewLp.setMargins(margin, margin, margin, margin);
			mRelativeLayout.addView(list.get(i), surfaceViewLp);
		}
		drawViews(name, startAngle);
	}
}
