/*
 * Binds to WIFIDeviceService as soon as it is constructed. WifiServiceConnection fills in the
 * service field when the bind completes, so getService returns null until that callback has run.
 */
package com.brinozo.wifidevice;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceConnector {

	WIFIDeviceService service;
	ServiceConnection connection = new WifiServiceConnection(this);
	private Context context;

	public ServiceConnector(Context context) {
		this.context = context;
		Intent i = new Intent(context, WIFIDeviceService.class);
		context.bindService(i, connection, Context.BIND_AUTO_CREATE);
	}

	public WIFIDeviceService getService() {
		return service;
	}
}
