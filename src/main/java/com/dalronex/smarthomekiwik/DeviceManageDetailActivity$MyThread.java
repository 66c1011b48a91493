package com.dalronex.smarthomekiwik;

import android.os.Looper;

class DeviceManageDetailActivity$MyThread extends Thread {
	final DeviceManageDetailActivity activity;

	DeviceManageDetailActivity$MyThread(DeviceManageDetailActivity deviceManageDetailActivity) {
		activity = deviceManageDetailActivity;
	}

	public void run() {
		// This gives the thread its own Looper.
		Looper.prepare();
		while (!activity.exitflag) {
			try {
				// The server version is fetched only for masters and is retried until it is no
				// longer -1. The list refresh is posted on every pass.
				if ((activity.slave.isMaster()) && (activity.hardwareVersion == -1))
					activity.hardwareVersion = activity.GetHardWareVersion();
			} catch (Exception e) {
			}
			activity.myHandler.sendEmptyMessage(1);
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
