/*
 * Builds infrared send data for a remote button and converts between byte arrays and
 * comma-separated hex text. getSendData copies the button's format bytes and patches the positions
 * listed by getmC3rv with the bytes of one key sequence. It renders the result as hex text and
 * hands it to getDalronexIR, which walks its records and emits a compact byte stream through
 * addDalronexBytes. getIndex picks which key sequence to use from the remote's state.
 */
package com.dalronex.global.paramclass;

import android.util.Log;

import com.brinozo.remotelayout.ButtonData;

import java.util.ArrayList;

public class IRTools {
	
	public static String byte2seq(String [] seqlist){
		String st = "";
		if(seqlist == null)
			return "null";
		for(int i=0;i<seqlist.length;i++){
			st += seqlist[i]+"\r\n";
		}
		return st;
	}
	/**
	 * Renders each byte as two upper-case hex digits joined by commas, with no trailing comma:
	 * {0x0A, 0xFF} gives "0A,FF". A null array yields the text "null".
	 */
	public static String byte2hex(byte [] b){
		if(b!=null){
			 String str="";
			 String stmp="";
			 for (int n=0;n<b.length;n++){
			   stmp=(Integer.toHexString(b[n] & 0XFF));
			   if (stmp.length()==1){
			    stmp ="0"+stmp;
			   }
			   if(n<b.length-1){
			    stmp+=",";
			   }
			   str+=stmp;
			  }
			  return str.toUpperCase();
		}else{
		   return "null";
		}	
	}
	public static int getFreq(String format_string_de){
		byte [] b = hex2byte(format_string_de);
		// The hex digits of byte 6 are read as a decimal number: a byte 0x38 becomes "38", then
		// 38000.
		return Integer.parseInt(Integer.toHexString(b[6] & 0xff))*1000;
	}
	/**
	 * The table size selects the formula. For 3000, with on/off 1, mode 2, temperature 3, wind 1
	 * and direction 0, the result is 1500+600+60+5+0 = 2165. For 14, each key kind maps to a fixed
	 * slot: key 3 with wind 2 gives 10, and key 4 gives 13 for direction 0 and 12 for direction 1.
	 * Key 2 gives 6 only at temperature 7 or above, otherwise the default 7.
	 */
	public static int getIndex(int m_key_squency, int cOnoff, int cMode, int cTemp, int cWind, int cWinddir, int cKey){
		int index = 7;
		int seq_index = 0;
		if(m_key_squency == 15000){
			seq_index = cOnoff*7500 + cMode*1500 + cTemp*100 + cWind*25 + cWinddir*5 + cKey;
		}
		if(m_key_squency == 3000){
			seq_index = cOnoff*1500 + cMode*300 + cTemp*20 + cWind*5 + cWinddir;
		}
		if(m_key_squency == 14){
			// single-key table: each key kind maps to its own slot
			if(cKey == 0){
				index = cKey;
			}
			else if(cKey == 1){
				index = cMode+1;
			}
			else if(cKey == 2){
				if(cTemp >= 7){
					index = 6;
				}
			}
			else if(cKey == 3){
				index = cWind+8;
			}
			else if(cKey == 4){
				index = (cWinddir+1)%2+12;
			}
			else{
				// For size 14 neither formula ran, so any other key kind gets index 0.
				index = seq_index;
			}
		}
		else{
			index = seq_index;
		}
		Log.d("vz", "getIndex:"+m_key_squency+":"+index+":"+cOnoff+","+cMode+","+cTemp+","+cWind+","+cWinddir+","+cKey);
		return index;
	}
	/**
	 * Parses comma-separated hex tokens, reading records from token 15 until a "00" kind. C1 and
	 * C2 records carry a two- or three-token value. C3 carries a bit count and data bytes; each
	 * zero bit emits the pair of values from tokens 7 to 10, and each one bit the pair from tokens
	 * 11 to 14. A closing value of 263 is always appended.
	 */
	public static byte [] getDalronexIR(String format_string_de){
		String[] str_de = format_string_de.split(",");
		int de_at = 15;
		String de_kind = str_de[de_at];
		long bits_num,sp_long,sp_short;
		ArrayList<Byte> arrayList = new ArrayList<Byte>();
		String debug_seq = "";
		while(!de_kind.equals("00")){
			switch(de_kind){
			case "C1":
				sp_long = Long.parseLong(str_de[de_at+1]+str_de[de_at+2], 16);
				debug_seq += sp_long+",";
				addDalronexBytes(arrayList, sp_long);
				de_at+=3;
				break;
			case "C2":
				sp_long = Long.parseLong(str_de[de_at+1]+str_de[de_at+2]+str_de[de_at+3], 16);
				debug_seq += sp_long+",";
				addDalronexBytes(arrayList, sp_long);
				de_at+=4;
				break;
			case "C3":
				bits_num = Long.parseLong(str_de[de_at+1]+str_de[de_at+2], 16);
				Log.d("vz", "bits:"+bits_num);
				int key_bit_,table_at;
				long table_inv;
				for(int i = 0; i < bits_num; i++){
					key_bit_ = i/8;
					// The low nibble of token 5 sets the bit order within each data byte: 0 reads
					// the lowest bit first, anything else the highest.
					table_inv = Long.parseLong(str_de[5],16)&0x0f;
					if(table_inv == 0)
						table_at = i%8;
					else
						table_at = 7-i%8;
					String c3_bit = str_de[key_bit_+de_at+3];
					long ss = Long.parseLong(c3_bit, 16) & (1<<table_at);
					if(ss == 0){
							long c1_26 = (Long.parseLong(str_de[7],16)&0x7f) * 256 + Long.parseLong(str_de[8],16);
							debug_seq += c1_26+",";
							addDalronexBytes(arrayList, c1_26);

							long c1_23 = Long.parseLong(str_de[9]+str_de[9+1],16);
							debug_seq += c1_23+",";
							addDalronexBytes(arrayList, c1_23);
							 
					}
					else{
						long c1_26 = (Long.parseLong(str_de[11],16)&0x7f) * 256 + Long.parseLong(str_de[12],16);
						debug_seq += c1_26+",";
						addDalronexBytes(arrayList, c1_26);
						long c1_23 = Long.parseLong(str_de[13]+str_de[13+1],16);
						debug_seq += c1_23+",";
						addDalronexBytes(arrayList, c1_23);
					}
				}
				// A zero high nibble in token 5 adds one trailing value from tokens 7 and 8 after
				// the bits.
				long tmp= Long.parseLong(str_de[5],16)&0xf0;
				if(tmp == 0){
					long c1_26 = (Long.parseLong(str_de[7],16)&0x7f) * 256 + Long.parseLong(str_de[8],16);
					debug_seq += c1_26+",";
					addDalronexBytes(arrayList, c1_26);
				}
				// skip the data bytes, rounded up to whole bytes
				long bytes_num = bits_num/8;
				if(bits_num%8 != 0)
					bytes_num += 1;
				// For 12 bits that is 2 data bytes, so the cursor moves 3+2 = 5 tokens past the
				// kind.
				de_at += 3+bytes_num;
				break;
			}
			de_kind = str_de[de_at];
			
		}
		sp_short = (Long.parseLong(str_de[6],16)-18)*1000;
		addDalronexBytes(arrayList, 263);
		byte b [] = new byte [arrayList.size()];
		for(int i=0;i < b.length;i++){
			b [i] = arrayList.get(i);
		}
		
		return b;
	}
	private static int scnt = 0;
	/**
	 * Scales the value by a fixed factor and truncates it. Results below 0xFF take one byte;
	 * larger ones are written as 0xFF, then the low byte, then the high byte. For 1000 the result
	 * is 66, one byte; for 10000 it is 661, written as FF, 95, 02 in hex.
	 */
	private static void addDalronexBytes(ArrayList<Byte> arrayList, long sp) {
		long sp_us = (long)(0.06611570247933884*sp);
		if(sp_us < 0xff){
			byte ir0 =(byte) (sp_us & 0xff);
			arrayList.add(ir0);
		}
		else{
			arrayList.add((byte)0xFF);
			
			byte ir0 = (byte) (sp_us & 0xff);
			arrayList.add(ir0);
			byte ir1 = (byte) (sp_us>> 8 & 0xff);
			arrayList.add(ir1);
		}
	}
	/**
	 * Writes parsed bytes into the given array and returns false on any exception, such as a bad
	 * token or an array too short; bytes already written stay.
	 */
	public static boolean hex2byte(String hex,byte[] data){
		try{
			String [] strHex = hex.split(",");
			for(int i=0;i<strHex.length;i++){
				data[i] = (byte)Integer.parseInt(strHex[i], 16);
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	/**
	 * Same parse into a new array sized to the token count, returning null on any failure.
	 */
	public static byte[] hex2byte(String hex){
		try{
			String [] strHex = hex.split(",");
			byte[] buf = new byte[strHex.length];
			for(int i=0;i<strHex.length;i++){
				buf[i] = (byte)Integer.parseInt(strHex[i], 16);
			}
			return buf;
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Each sequence occupies getmC3rv().length*3+2 characters of the first seqList entry, and the
	 * first length-2 of them are parsed. With 4 positions the stride is 14, so key 2 starts at 28
	 * and takes 12 characters. Any failure yields null.
	 */
	public static byte[] getSeqData(ButtonData b, int key_seq){
		int lenth = b.getmC3rv().length*3+2;
		int at = key_seq*lenth;
		byte [] seq = null;
		try{
			seq = hex2byte(b.seqList[0].substring(at,at+lenth-2));
		}catch(Exception e){
			
		}
		return seq;
	}
	public static String getSeqString(ButtonData b, int key_seq){
		int lenth = b.getmC3rv().length*3+2;
		int at = key_seq*lenth;
		return b.seqList[0].substring(at,at+lenth-2);
	}
	
	public static void showBytes(byte [] dts){
		String dtString = "";

		dtString += dts.length+ ": ";

		for(int i = 0; i < dts.length; i++){
			dtString +=dts[i];
			dtString += ",";
		}
		Log.d("vz", dtString);

	}
	public static byte [] getSendData(ButtonData b, int key_seq){
		byte [] fmt_byte = b.getFormat_string();
		byte [] fmt_byte_cp = fmt_byte.clone();
		Log.d("vz", "format_string:"+byte2hex(fmt_byte));
		byte [] seq = getSeqData(b, key_seq);
		replaceBytes(fmt_byte_cp,seq,b.getmC3rv());
		byte [] send = getDalronexIR(byte2hex(fmt_byte_cp));
		Log.d("vz", "format_string_cp:"+byte2hex(fmt_byte_cp));
		Log.d("vz", "c3rv:"+byte2hex(b.getmC3rv()));
		Log.d("vz", "seq:"+key_seq+":"+byte2hex(seq));
		return send;
	}
	/**
	 * Each pos byte is read unsigned as an index into dt and receives the matching rep byte, so
	 * rep must be at least as long as pos.
	 */
	public static void replaceBytes(byte [] dt, byte [] rep, byte [] pos){

		for(int i = 0; i < pos.length; i++){
			dt[pos[i]&0xff] = rep[i];
		}
	}
}
