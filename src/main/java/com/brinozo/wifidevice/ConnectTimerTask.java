package com.brinozo.wifidevice;

import android.os.Handler;

class ConnectTimerTask implements Runnable {
	final WIFIDeviceService service;
	private final Handler handlerRefresh;

	ConnectTimerTask(WIFIDeviceService service, Handler handlerRefresh) {
		this.service = service;
		this.handlerRefresh = handlerRefresh;
	}

	/**
	 * Updates once, then repeats every 1000 ms while Play is nonzero. A zero Play stops it after
	 * one more update.
	 */
	@Override
	public void run() {
		service.UpdateDeviceStatus(true);
		if (service.Play != 0)
			handlerRefresh.postDelayed(this, 1000);
	}

}
