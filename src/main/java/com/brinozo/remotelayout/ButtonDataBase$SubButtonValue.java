package com.brinozo.remotelayout;

import java.util.ArrayList;

public class ButtonDataBase$SubButtonValue {
	
	public int id;
	public String name;
	public byte[] data;//用于和APP接口交换的红外数据
	int[] idata;//用于程序处理的内部整形数据
	final ButtonDataBase base;
	public ButtonDataBase$SubButtonValue(ButtonDataBase b){
		base  = b;
		id = 0;
		name = " ";
		data = null;
		idata=null;
	}

	public int[] getIdata(){
		if(idata == null)
			RefreshIntData();
		return idata;
	}
	
	/**
	 * Decodes data into idata. Each byte is a value 0..254. A 0xFF byte means the next two bytes
	 * hold a low-byte-first value, e.g. FF 2C 01 gives 300. A trailing 0xFF with fewer than two
	 * bytes after it ends decoding.
	 */
	public void RefreshIntData(){
		int i;//转换成内部用整形值
		i=0;
		byte[] b = data;
		if(b!=null){
			ArrayList<Integer> tt= new ArrayList<Integer>();
			for(i=0;i<b.length;i++){
				if((int)(b[i] & 0x00ff)==255){
					if(i+2<b.length){
						tt.add(((int)(b[i+2] & 0x00ff))*256 + (int)(b[i+1] & 0x00ff));
						i+=2;
					}
					else{
						break;
					}
				}
				else{
					tt.add((int)(b[i] & 0x00ff));
				}
			}
			idata = new int[tt.size()];
			for(i=0;i<idata.length;i++){
				idata[i] = tt.get(i);
			}
		}
		else{
			idata=null;
		}
	}
}
