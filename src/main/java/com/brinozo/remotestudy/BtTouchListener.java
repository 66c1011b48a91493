/*
 * Tints the touched view's background with the activity's BT_SELECTED color matrix on press and
 * clears it on any action except press or move; returning false lets the view's click listener
 * still fire.
 */
package com.brinozo.remotestudy;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

class BtTouchListener implements View.OnTouchListener {
	final FastStudyActivity activity;

	BtTouchListener(FastStudyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setColorFilter(
					new ColorMatrixColorFilter(FastStudyActivity.BT_SELECTED));
			v.setBackgroundDrawable(v.getBackground());
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			v.getBackground().clearColorFilter();
			v.setBackgroundDrawable(v.getBackground());
			break;
		}
		return false;
	}
}
