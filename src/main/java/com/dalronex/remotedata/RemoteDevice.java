/*
 * Holds one remote entry as decoded by MasterAccount.parse: a 12-byte address, a 16-bit channel, a
 * kind and a flag. channel defaults to 65535 and the address to null. setAddress stores the given
 * array itself rather than a copy.
 */
package com.dalronex.remotedata;

public class RemoteDevice {
	private byte address[];
	private int channel=65535;
	private int kind=0;
	private int flag=0;
	public RemoteDevice() {
		super();
		address = null;
		channel = 65535;
		kind = 0;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setAddress(byte dat[]) {
		this.address = dat;
	}
	public byte[] getAddress() {
		return address;
	}
	public int getChannel() {
		return channel;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getKind() {
		return kind;
	}
	public void setFlag(int isRemote) {
		this.flag = isRemote;
	}
	public int getFlag() {
		return flag;
	}
	
	
	
	
}
