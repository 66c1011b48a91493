package com.brinozo.wifidevice;

import com.dalronex.database.Master;

/**
 * Holds the arguments for one WriteBytes call, so the call can be posted and run later on another
 * thread.
 */
class WriteTask implements Runnable {

	final WIFIDeviceService service;

	WriteTask(WIFIDeviceService service, Master master, byte[] bytes,
			boolean isRemote) {
		this.service = service;
		this.m = master;
		this.b = bytes;
		this.flag = isRemote;
	}

	private final Master m;

	public void run() {
		service.WriteBytes(m, b, flag);
	}

	private final byte b[];
	private final boolean flag;
}
