/*
 * Links Android's bind callbacks to ServiceConnector. On connect it unwraps the LocalBinder,
 * stores the service on the connector and calls its onStartCommand with an empty intent. A
 * disconnect is only logged and leaves the stored reference in place.
 */
package com.brinozo.wifidevice;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class WifiServiceConnection implements ServiceConnection {

	WifiServiceConnection(ServiceConnector serviceConnector) {
		this.serviceConnector = serviceConnector;
	}

	final ServiceConnector serviceConnector;

	@Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
		Log.d("activity--->", "已绑定到service");

		Intent notIntent = new Intent();
		// 从接口取出Service
		serviceConnector.service = ((LocalBinder) iBinder).getService();
		// 调用服务的onStartCommand()方法
		serviceConnector.service.onStartCommand(notIntent, 0, 0);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("activity--->", "已断开绑定service");
	}

}
