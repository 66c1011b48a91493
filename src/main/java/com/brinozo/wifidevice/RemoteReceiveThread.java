package com.brinozo.wifidevice;

public class RemoteReceiveThread extends Thread {
	public RemoteReceiveThread(WIFIDeviceService service) {
		this.service = service;
	}

	final WIFIDeviceService service;

	public void run() {
		super.run();
		int errorCount = 0;
		while (service.Play == 1) {
			// Waits in 500 ms steps until the remote socket exists.
			while (service.udpRemoteSk == null && service.Play == 1) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			byte[] buffer = service.kRUDP.receive();
			if (buffer != null) {
				MSGValue m = service.mProtocol.parseMessage(buffer);
				if (m != null) {
					service.dealMsg(service.kRUDP.getSenderIp(),
							service.kRUDP.getSenderPort(), m, true);
					// A decoded remote message resets its own counter to 10. The local counter is
					// left alone.
					service.RemoteConnectTime = 10;
					service.IsRemoteConnectVerify = true;
					errorCount = 0;
				} else {
					errorCount = 0;
				}
			} else {
				errorCount++;
				// After more than 100 empty reads in a row, each further one sleeps 3 ms.
				if (errorCount > 100) {
					try {
						sleep(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
