/*
 * Sends message 1 to the activity's myHandler, then reposts itself every 5000 ms until the
 * activity sets isExit.
 */
package com.dalronex.smarthomekiwik;

import android.os.Handler;

class RefreshTask implements Runnable {
	final RemoteSwitchActivity activity;
	private final Handler handler;

	RefreshTask(RemoteSwitchActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	public void run() {
		activity.myHandler.sendEmptyMessage(1);
		if(!activity.isExit)
			handler.postDelayed(this, 5000);

    }
}
