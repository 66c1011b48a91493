/*
 * Closes the owning RemoteSwitchActivity by calling its finish when the back button is clicked.
 */
package com.dalronex.smarthomekiwik;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final RemoteSwitchActivity activity;

	BackClickListener(RemoteSwitchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
