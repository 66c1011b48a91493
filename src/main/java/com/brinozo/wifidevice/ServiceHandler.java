package com.brinozo.wifidevice;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {

	ServiceHandler(WIFIDeviceService service) {
		this.service = service;
	}

	final WIFIDeviceService service;

	@Override
	public void handleMessage(Message message) {
		// Only what 1 is handled, and its obj must be a String or the cast throws.
		switch (message.what) {
		case 1:
			String str1 = (String) message.obj;
			service.sToast(str1);
		}
	}

}
