package com.brinozo.wifidevice;

import android.util.Log;

import com.dalronex.database.Master;
import com.dalronex.database.Slave;

import java.util.ArrayList;

public class KeepAliveThread extends Thread {
	final WIFIDeviceService service;

	public KeepAliveThread(WIFIDeviceService service) {
		this.service = service;
	}

	public void run() {
		while (service.Play == 1) {
			// Any exception in a pass is logged and the loop retries after 100 ms, so it keeps
			// going while Play is 1.
			try {
				ArrayList<Master> mList = service.gC.getDevicelist().getMasterList();
				
				for (int i = 0; i < mList.size(); i++) {
					for (int j = 0; j < 10; j++) {
						try {
							// The interval is shared among the masters. 6000 ms with 3 masters
							// gives ten 200 ms sleeps per master.
							sleep(service.updateRateRemote / 10 / mList.size()); // 每次轮询的时间为一段时间，间隔越来越大
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					Slave s = service.gC.getDevicelist().findSlaveByID(
							mList.get(i).getMaster_id());
					// A master is polled only when a slave with its id exists and its state is not
					// 1.
					if (s != null && s.getSlave_state() != 1)
						service.GetDevicesRemote(mList.get(i));
				}
				for (int j = 0; j < 10; j++) {

					// With no masters there are no per-master sleeps, so the full interval is
					// waited here.
					if (mList.size() == 0) {

						sleep(service.updateRateRemote / 10); // 每次轮询的时间为一段时间，间隔越来越大
					}
				}
				sleep(50);
				// The interval grows by one step per pass and is then clamped to the max.
				if (service.updateRateRemote < service.updateRateRemoteMax)
					service.updateRateRemote += service.updateRateRemoteStep;//递增
				else
					service.updateRateRemote = service.updateRateRemoteMax;
			} catch (Exception ex) {
				
				Log.d("vz", "e:" + ex.toString());
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
