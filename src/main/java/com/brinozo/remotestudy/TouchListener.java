/*
 * Tints a view's background with StudyActivity.BT_SELECTED on press and clears the tint on every
 * other action except move. Returning false leaves the events to the view's own handling.
 */
package com.brinozo.remotestudy;

import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
	final StudyActivity activity;

	TouchListener(StudyActivity studyActivity) {
		activity = studyActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		default:
			v.getBackground().clearColorFilter();
			v.setBackgroundDrawable(v.getBackground());
			break;
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(StudyActivity.BT_SELECTED));
			v.setBackgroundDrawable(v.getBackground());
	        Log.d("vz","ACTION_DOWN");
			break;
		// Moving keeps the press tint until up or cancel.
		case MotionEvent.ACTION_MOVE:
		}

		return false;
	}
}
