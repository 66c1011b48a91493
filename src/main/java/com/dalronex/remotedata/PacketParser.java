/*
 * Checks that frames begin with ASCII "KIWI" and carry a 16-byte header. It reads the version from
 * bytes 4-5, the timestamp from 6-9 and the payload length from 14-15, all little-endian. Results
 * go into public fields that each successful call overwrites. parseRecord keeps only the payload
 * in rawPacket, while parseFrame keeps the whole frame there. normalizeBytes is a separate
 * in-place adjustment of a value list.
 */
package com.dalronex.remotedata;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class PacketParser {
	public byte[] payload=null;
	public byte[] rawPacket=null;
	public boolean complete = false;
	public int version = 1;
	public int timestamp=0;
	Context context;
	Handler handler = new ToastHandler(this);
	
	public PacketParser(Context k) {
		context = k;
	}
	
	private void dumpBytes(byte[] dat) {
		String info = String.valueOf(dat.length+": ");
		for (int n=0;n<dat.length;n++) {
			info +=  dat[n];
			info +=  ",";
		}
		handler.sendEmptyMessage(1);
		Log.d("vz",info);
	}
	
	public boolean parseRecord(byte[] dat) {
		boolean fail = false;
		if (dat == null||dat.length<4||dat[0]!='K'||dat[1]!='I'||dat[2]!='W'||dat[3]!='I') {
			fail=true;
		}
		else if (dat.length>16) {
			version = (dat[4]&0xFF)+((dat[5]&0xFF)<<8);
			timestamp = (dat[6]&0xFF)+((dat[7]&0xFF)<<8)+((dat[8]&0xFF)<<16)+((dat[9]&0xFF)<<24);
			int len=(dat[14]&0xFF)+((dat[15]&0xFF)<<8);
			// The length must equal exactly the bytes after the header, so a 20-byte frame needs
			// len 4. Because dat.length must exceed 16, a frame with an empty payload always
			// fails.
			if (len==dat.length-16) {
				rawPacket = new byte[len];
				int pos=0;
				while (pos<len) {
					this.rawPacket[pos]=dat[16+pos];
					pos++;
				}
				// clone gives payload its own array, so changing one array leaves the other as it
				// was.
				payload = rawPacket.clone();
			}else {
				fail=true;
			}
		}else{
			fail=true;
		}
		return !fail;
	}
	public boolean parseFrame(byte[] dat) {
		boolean fail = false;
		if (dat == null||dat.length<4||dat[0]!='K'||dat[1]!='I'||dat[2]!='W'||dat[3]!='I') {
			fail=true;
		}
		else if (dat.length>16) {
			version = (dat[4]&0xFF)+((dat[5]&0xFF)<<8);
			
			timestamp = (dat[6]&0xFF)+((dat[7]&0xFF)<<8)+((dat[8]&0xFF)<<16)+((dat[9]&0xFF)<<24);
			
			
			int len=(dat[14]&0xFF)+((dat[15]&0xFF)<<8);
			if (len==dat.length-16) {
				// Unlike parseRecord, rawPacket here still includes the 16 header bytes.
				rawPacket = dat.clone();
				byte[] xdat=new byte[len];
				System.arraycopy(rawPacket, 16, xdat, 0, len);
				// dumpBytes sends message 1 with no obj to the handler and logs the length
				// followed by each signed byte.
				dumpBytes(xdat);
				
				payload = xdat;
				int index=0;
				while(index<payload.length&&payload[index]!=(byte)0xFF) index++;
				Log.d("vz", "index:"+index);
				
			}else {
				fail=true;
			}
		}else{
			fail=true;
		}
		return !fail;
		
	}
	
	/**
	 * Raises every value below 12 to 12 and subtracts the amount added from the next byte, unless
	 * this is the last byte or the next byte is 0xFF. For example, [5,40] becomes [12,33]. A 0xFF
	 * skips itself and its two following bytes.
	 */
	public void normalizeBytes(byte[] dat) {
		final int MAX_BOUND=12;
		for (int n=0;n<dat.length;n++) {
			if ((dat[n]&0xFF)==0xFF) {
				n+=2;
			}else if ((dat[n]&0xFF)<MAX_BOUND) {
				if (n==dat.length-1||(dat[n+1]&0xFF)==0xFF){
				}else {
					dat[n+1] -= (MAX_BOUND - dat[n]);
				}
				dat[n] = MAX_BOUND ;
			}
		}
	}
}
