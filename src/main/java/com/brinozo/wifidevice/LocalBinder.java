/*
 * Binder handed to bound clients so they can call the WIFIDeviceService instance directly.
 */
package com.brinozo.wifidevice;

import android.os.Binder;

public class LocalBinder extends Binder {
	final WIFIDeviceService service;

	public LocalBinder(WIFIDeviceService service) {
		this.service = service;
	}

	WIFIDeviceService getService() {
		return service;
	}
}
