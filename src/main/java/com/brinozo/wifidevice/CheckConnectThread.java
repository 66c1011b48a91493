package com.brinozo.wifidevice;

public class CheckConnectThread extends Thread {

	public CheckConnectThread(WIFIDeviceService service) {
		this.service = service;
	}

	final WIFIDeviceService service;

	public void run() {
		while (service.Play == 1) {
			service.GetDevicesInnet();
			// Sleeps the interval in ten slices. An interrupt only cuts the sleep short, and
			// polling goes on while Play is 1.
			for (int i = 0; i < 10; i++) {
				try {
					sleep(service.updateRate / 10); // 每次轮询的时间为一段时间，间隔越来越大
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			// Growth can overshoot by one step before the clamp. With max 10000 and step 3000,
			// 9000 becomes 12000 and then 10000.
			if (service.updateRate < service.updateRateMax)
				service.updateRate += service.updateRateStep;
			else
				service.updateRate = service.updateRateMax;
		}

	}

}
