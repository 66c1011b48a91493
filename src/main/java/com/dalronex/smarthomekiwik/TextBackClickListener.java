package com.dalronex.smarthomekiwik;

import android.view.View;

/**
 * Does the same as the back button, so both controls close the activity.
 */
class TextBackClickListener implements View.OnClickListener {
	final RemoteSwitchActivity activity;

	TextBackClickListener(RemoteSwitchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
