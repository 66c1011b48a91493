/*
 * Pairs a Context and a Signal with an enable state and a signal-type byte through plain getters
 * and setters. Nothing here validates or links these fields. Both numbers start at 0 and both
 * references at null.
 */
package com.dalronex.remotedata;

import android.content.Context;

import com.dalronex.database.Signal;

public class task {
	private Context context;
	private Signal signal;
	private int isEnableState=0;
	private byte signaltype=0;
	public Context getContext() {
		return context;
	}
	public int getIsEnableState() {
		return isEnableState;
	}
	public Signal getSignal() {
		return signal;
	}
	public byte getSignaltype() {
		return signaltype;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setIsEnableState(int isEnableState) {
		this.isEnableState = isEnableState;
	}
	public void setSignal(Signal signal) {
		this.signal = signal;
	}
	public void setSignaltype(byte signaltype) {
		this.signaltype = signaltype;
	}

}
