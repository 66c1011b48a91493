package com.brinozo.wifidevice;

public class ReceiveThread extends Thread {

	public ReceiveThread(WIFIDeviceService service) {
		this.service = service;
	}

	final WIFIDeviceService service;

	public void run() {
		super.run();
		int errorCount = 0;
		while (service.Play == 1) {
			// Waits in 500 ms steps until the local socket exists.
			while (service.udpSk == null && service.Play == 1) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			byte[] buffer = service.kUDP.receive();
			// A null buffer means nothing was read this time.
			if (buffer != null) {
				MSGValue m = service.mProtocol.parseMessage(buffer);//接收到的信息存到m里面
				if (m != null) {													
					service.dealMsg(service.kUDP.getSenderIp(),//处理接收的信息,本地(非远程)
							service.kUDP.getSenderPort(), m, false);
					// Any decoded message resets the local connect counter to 6 and marks the link
					// verified.
					service.ConnectTime = 6;
					service.IsConnectVerify = true;
					errorCount = 0;
				} else {
					if (WIFIDeviceService.DEBUG)
						service.sShow("\nm decode fail");
					errorCount = 0;
				}
			} else {
				errorCount++;
				// After more than 100 empty reads in a row, each further empty read sleeps 3 ms so
				// the loop does not spin.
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
