/*
 * Reports whether the device has a connected mobile or Wi-Fi network, checking mobile first and
 * returning as soon as one is found.
 */
package com.elnevik.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsNet {

	private Context ctx;

	public IsNet(Context ctx) {
		this.ctx = ctx;
	}

	public boolean IsConnect() {
		boolean bisConnFlag = true;
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State stata;
		if (info != null) {
			stata = info.getState();
			if (stata == NetworkInfo.State.CONNECTED) {
				return bisConnFlag;
			}
		}
		info = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			stata = info.getState();
			if (stata == NetworkInfo.State.CONNECTED) {
				return bisConnFlag;
			}
		}
		// Reached when neither type is CONNECTED, which covers connecting or absent networks and
		// every other network type.
		return false;

	}
}
