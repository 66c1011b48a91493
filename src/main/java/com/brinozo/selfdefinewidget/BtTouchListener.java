package com.brinozo.selfdefinewidget;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Brightens a view while it is pressed. The background is tinted; a view without one (an
 * ImageView showing only its picture) gets its picture tinted instead.
 */
public class BtTouchListener implements View.OnTouchListener {

	public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };

	public BtTouchListener() {
	}

	public boolean onTouch(View v, MotionEvent event) {
		Drawable d = v.getBackground();
		if (d == null && v instanceof ImageView)
			d = ((ImageView) v).getDrawable();
		if (d == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			d.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
			v.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			d.clearColorFilter();
			v.invalidate();
			break;
		}
		// Returning false lets the click listener still run.
		return false;
	}
}
