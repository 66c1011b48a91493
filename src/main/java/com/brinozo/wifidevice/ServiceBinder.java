package com.brinozo.wifidevice;

import android.os.Binder;

public class ServiceBinder extends Binder{
	final AlarmService service;
	
	public ServiceBinder(AlarmService service) {
		this.service=service;
	}

}
