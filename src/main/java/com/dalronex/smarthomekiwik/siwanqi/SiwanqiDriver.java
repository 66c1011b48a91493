/*
 * Encodes command bytes into an output byte stream. createBase writes head, then every bit of each
 * data byte, least significant bit first, as a two-byte pair, and ends with one extra byte.
 * createDataArray builds three 4-byte frames from six ints, encodes each one and joins them with
 * space. createInitData and createAdjustData fill those six ints, while createIR encodes a single
 * frame.
 */
package com.dalronex.smarthomekiwik.siwanqi;

import android.util.Log;

import java.util.ArrayList;

public class SiwanqiDriver {
	private byte[] bit1 = {0x25,0x70};
	private byte[] bit0 = {0x25,0x25};
	private byte[] head ={(byte)0xFF,0X56,0X02,(byte)0XFF,0X2B,0X01};
	private byte[] space ={(byte)0xFF,(byte)0xE4,0X03};
	/**
	 * Output length is head.length + 16 * data.length + 1, so a 4-byte frame gives 6 + 64 + 1 = 71
	 * bytes. Bits go out from bit 0 upward, so 0xA0 sends 0,0,0,0,0,1,0,1.
	 */
	private byte[] createBase(byte[] data){
		ArrayList<Byte> mArray = new ArrayList<Byte>();
		for (int j = 0; j < head.length; j++) {
			mArray.add(head[j]);
		}
		for (int i = 0; i < data.length; i++) { // 对发送的数据进行编码，采用每个字节逆序发送
			for (int j = 0; j < 8; j++) {
				// The shift sign-extends negative bytes, but & 1 keeps only bit j, which is always
				// one of the byte's own 8 bits.
				if(((data[i]>>j)&1)>0){
					mArray.add(bit1[0]);
					mArray.add(bit1[1]);
				}else{
					mArray.add(bit0[0]);
					mArray.add(bit0[1]);
				}	
			}
		}
		mArray.add(bit0[0]);
		byte[] output = new byte[mArray.size()];
		for (int index = 0; index < output.length; index++) {
			output[index] = mArray.get(index);
		}
		return output;
	}
	
	public byte[] createDataArray(int[] data){
		// Only data[0] to data[5] are read, and a shorter array throws. The fourth byte is the sum
		// cut to 8 bits: 0x10 + 0xA0 + 3 = 0xB3. The joined result is 3 * 71 + 2 * 3 = 219 bytes.
		byte[][] databuff={
			{(byte)0xA0,(byte)data[0],(byte)data[1],(byte)(data[0]+0xA0+data[1])},
			{(byte)0xA1,(byte)data[2],(byte)data[3],(byte)(data[2]+0xA1+data[3])},
			{(byte)0xA2,(byte)data[4],(byte)data[5],(byte)(data[4]+0xA2+data[5])}
		};
		byte[] Output1 = createBase(databuff[0]);
		byte[] Output2 = createBase(databuff[1]);
		byte[] Output3 = createBase(databuff[2]);
	
		ArrayList<Byte> mArray = new ArrayList<Byte>();
		for (int index = 0; index < Output1.length; index++) {
			mArray.add(Output1[index]);
		}
		for (int index = 0; index < space.length; index++) {
			mArray.add(space[index]);
		}
		for (int index = 0; index < Output2.length; index++) {
			mArray.add(Output2[index]);
		}
		for (int index = 0; index < space.length; index++) {
			mArray.add(space[index]);
		}
		for (int index = 0; index < Output3.length; index++) {
			mArray.add(Output3[index]);
		}
		byte[] output = new byte[mArray.size()];
		for (int index = 0; index < output.length; index++) {
			output[index] = mArray.get(index);
		}
		return output;	
	}
	public byte[] createInitData(int type, int model, int ID, int Channle){		
		int mData[] = new int[6];
		mData[0]=0x10;
		// The byte casts turn values above 127 into negative ints, for example 200 becomes -56,
		// but the later byte casts keep the same low 8 bits. mData[5] stays 0.
		mData[1]=(byte)type;
		mData[2]=(byte)model;
		mData[3]=(byte)ID;
		mData[4]=(byte)Channle;
		return createDataArray(mData);		
	}
	public byte[] createIR(int ID,int CODE){	
		Log.d("vz", "ID:"+ID+","+"CODE:"+CODE);
		// A single frame with header 0xA3 and no space, so 71 bytes.
		byte[] output = {(byte)0xA3,(byte)ID,(byte)CODE,(byte)(ID+0xA3+CODE)};
		return createBase(output);		
	}	
	public byte[] createAdjustData(int ID, int CODE, int DATA){
		int mData[] = new int[6];
		// mData[4] and mData[5] stay 0, so the third frame is always A2, 0, 0, A2.
		mData[0]=0x05;
		mData[1]=(byte)ID;
		mData[2]=(byte)CODE;
		mData[3]=(byte)DATA;
		
		return createDataArray(mData);		
	}
	
}
