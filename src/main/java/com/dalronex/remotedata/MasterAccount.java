/*
 * Decodes a byte message into an account id, source id, open state, access mode and a list of
 * RemoteDevice entries. parse writes these fields and the getters expose them afterwards. The
 * remotes list is created once in the constructor and is only cleared and refilled by parse, so a
 * caller holding getRemotes sees each later parse.
 */
package com.dalronex.remotedata;

import android.util.Log;

import java.util.ArrayList;

public class MasterAccount {
	private byte[] account;
	private boolean opened=false;
	/**
	 * Stays 65535 until setSourceId is called or a parse reads an open account.
	 */
	private int sourceId=65535;
	private int openState=0;
	private ArrayList<RemoteDevice> remotes;
	private int accessMode=0;
	
	public MasterAccount() {
		super();
		remotes=new ArrayList<RemoteDevice>();
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public boolean getOpened() {
		return opened;
	}
	
	/**
	 * Returns false for null or fewer than 3 bytes, or when a read runs past the array, because
	 * the index exception is caught and logged. Fields written before that point keep their new
	 * values. Messages whose bytes 1 and 2 are not 0 and 1 return true and change nothing.
	 */
	public boolean parse(byte dat[]) {
		if (dat == null||dat.length < 3) return false;
		try {
		//only dat[1]==0 and dat[2]==1 carry account data, others are accepted unparsed
		if (dat[1] == 0 && dat[2] == 1) {
		// Open layout: 12-byte account at 4, source id at 16-17, openState at 18, accessMode at
		// 19, entry count at 20, then 16 bytes per entry (12 address, 2 channel, kind, flag). For
		// example, two entries need 21+32=53 bytes.
		if (dat[3] == 1) {
			opened = true;
			int pos = 4;
			account = new byte[12];
			System.arraycopy(dat, pos, account, 0, 12);
			pos += 12;
			// Little-endian: bytes 0x34,0x12 give 0x1234, which is 4660.
			sourceId = (dat[pos++] & 0xFF) + ((dat[pos++] & 0XFF) << 8);
			openState = dat[pos++];
			Log.d("vz", "isOpen:"+openState);
			accessMode = dat[pos++];
			
			// Masked to 0..255, so the count is never negative.
			int len = dat[pos++] & 0xFF;
			remotes.clear();
			for (int n = 0; n < len; n++) {
				RemoteDevice entry = new RemoteDevice();
				byte[] addr = new byte[12];
				System.arraycopy(dat, pos, addr, 0, 12);
				pos += 12;
				entry.setAddress(addr);
				int ch = (dat[pos++] & 0XFF) + ((dat[pos++] & 0XFF) << 8);
				
				byte kind = dat[pos++];
				
				byte isRemoteTmp = dat[pos++];
				entry.setChannel(ch);
				entry.setKind(kind);
				entry.setFlag(isRemoteTmp);
				Log.d("vz", "isRemoteTmp:"+isRemoteTmp);
				remotes.add(entry);
			}
			
		}else {
			opened = false;
			int pos = 4;
			remotes.clear();
			RemoteDevice entry = new RemoteDevice();
			// The entry is added before it is filled, so an overrun leaves a partly filled entry
			// in the list.
			remotes.add(entry);
			byte[] addr = new byte[12];
			System.arraycopy(dat, pos, addr, 0, 12);
			pos += 12;
			entry.setAddress(addr);
			int ch = (dat[pos++] & 0XFF) + ((dat[pos++] & 0XFF) << 8);
			byte kind = dat[pos++];
			byte isRemoteTmp = dat[pos++];
			entry.setChannel(ch);
			entry.setKind(kind);
			entry.setFlag(isRemoteTmp);
		}
		}
		return true;
		} catch (Exception e) {
			Log.d("vz", "MasterAccount:"+e.toString());
			return false;
		}
	}
	public byte[] getAccount() {
		return account;
	}
	public int getSourceId() {
		return sourceId;
	}
	public void setOpenState(int openState) {
		this.openState = openState;
	}
	public void setAccessMode(int accessMode) {
		this.accessMode = accessMode;
	}
	public int getOpenState() {
		return openState;
	}
	public int getAccessMode() {
		return accessMode;
	}
	public ArrayList<RemoteDevice> getRemotes() {
		return remotes;
	}

}
