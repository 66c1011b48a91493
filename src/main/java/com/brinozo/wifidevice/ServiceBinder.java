/*
 * Binder holding a WIFIDeviceService reference, letting a client that receives it call the service
 * directly.
 */
package com.brinozo.wifidevice;

import android.os.Binder;

public class ServiceBinder extends Binder{
	final WIFIDeviceService service;
	
	public ServiceBinder(WIFIDeviceService service) {
		this.service=service;
	}

}
