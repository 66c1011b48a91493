/*
 * Receives what 1 from RefreshTask and refreshes every switch in the activity's kswitchList. Any
 * other message code is ignored.
 */
package com.dalronex.smarthomekiwik;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final RemoteSwitchActivity activity;

	RefreshHandler(RemoteSwitchActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			for(int i = 0; i < activity.kswitchList.size(); i++)
	        {
	            activity.kswitchList.get(i).Refresh();
	        }
			break;
		default:
			break;
		}
	}
}
