/*
 * Shrinks a sequence of value pairs by picking two reference pairs, (e1,e2) and (e3,e4), and
 * writing each pair that matches one of them as a single bit, eight bits per output byte. Bytes
 * that match neither pair pass through unchanged. The flag list marks which output bytes are
 * packed bits, and head receives the four reference values. encodedSize runs encode only to count
 * the output. extractFrame separately finds a frame that repeats after a 255 byte and returns one
 * frame or a shortened copy.
 */
package com.dalronex.remotedata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class ThresholdCodec {
	/**
	 * A value v matches reference r when |v-r| < r*0.25+1; for r=40 that accepts 30..50, and for
	 * r=0 it accepts only 0.
	 */
	private double tolerance = 0.25f;
	Context context;

	public ThresholdCodec(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 for null and the plain length below 10 bytes. Otherwise encode runs into scratch
	 * lists and their size is returned.
	 */
	public int encodedSize(byte[] dat) {
		if (dat == null)
			return 0;
		int len = 0;
		if (dat.length < 10) {
			len = dat.length;
		} else {
			ArrayList<Byte> out = new ArrayList<Byte>();
			byte[] head = new byte[4];
			ArrayList<Boolean> flag = new ArrayList<Boolean>();
			encode(dat, out, flag, head);
			len = out.size();
		}
		return len;
	}

	public void encode(byte[] dat, ArrayList<Byte> out, ArrayList<Boolean> flag, byte[] head) {
		int[] d=new int[dat.length];
		for (int n=0;n<dat.length;n++)
			d[n] = dat[n] & 0xFF;

		final int MIN_NUM=15;

		// Below 15 bytes every byte is copied raw and head is left untouched.
		if (dat.length < MIN_NUM) { 
			for (int n=0;n<dat.length;n++) {
				out.add(dat[n]);
				flag.add(false);
			}
			return;
		}
		//skip the first four values, a 255 takes its two following bytes along
		int pos=0;
		int num=0;
		// For example, [255,a,b,c,d,e,...] ends at pos 6, because the 255 uses three bytes. If the
		// skip runs past the end, pos resets to 0.
		while (true) {
			if (pos>=dat.length) {
				pos=0;
				break;
			}
			if (num>=4) break;
			num++;
			if (d[pos]==0xFF)
				pos+=2;
			pos++;
		}
		int e1 = d[pos];
		pos++;
		int e2 = d[pos];
		pos++;
		int e3=0,e4=0;
		// (e3,e4) is the first later pair that does not match (e1,e2). If every pair matches, both
		// stay 0.
		for (int n=pos;n<d.length-1;n+=2){
			if (Math.abs(d[n]-e1)<e1*tolerance+1.0f&&Math.abs(d[n+1]-e2)<e2*tolerance+1.0f) {
			}
			else{
				e3=d[n];e4=d[n+1];
				break;
			}
		}
		pos=0;
		byte flagBit=0;
		int flagNum = 0;
		// A pair matching (e1,e2) sets bit flagNum, lowest bit first, and a pair matching (e3,e4)
		// leaves it clear. Every eighth bit emits one flag byte marked true.
		while (pos < d.length-1) {
			if ((Math.abs(d[pos]-e1)<e1*tolerance+1.0f&&Math.abs(d[pos+1]-e2)<e2*tolerance+1.0f)){//replace with 1
				flagBit+=((byte)(1<<flagNum));
				flagNum++;
				if (flagNum==8) {
					out.add(flagBit);
					flag.add(true);
					flagBit = 0;
					flagNum = 0;
				}
			}else if ((Math.abs(d[pos]-e3)<e3*tolerance+1.0f&&Math.abs(d[pos+1]-e4)<e4*tolerance+1.0f)) {
				flagBit+=((byte)(0<<flagNum));
				flagNum++;
				if (flagNum==8) {
					out.add(flagBit);
					flag.add(true);
					flagBit = 0;
					flagNum = 0;
				}
			}else {
				// Pending bits are dropped and their pairs are written raw instead, together with
				// the current pair. For example, flagNum 3 at pos 20 writes bytes 14..21.
				int start = pos - flagNum * 2;
				for (int n = start; n < pos + 2; n++) {//add the dat which do not near both 1 and 0
					out.add(dat[n]);
					flag.add(false);
				}
				// When the unmatched pair starts with 255, the byte after it is also copied raw
				// and pos steps by 3 in total.
				if (d[pos] == 255) {//be cautious about 255
					if (pos+2<dat.length) {
						out.add(dat[pos+2]);
						flag.add(false);
					}
					pos++;
				}
				flagBit = 0;
				flagNum = 0;
			}
			pos+=2;
		}
		// Fewer than eight leftover bits are written back as their raw pairs.
		if (flagNum!=0) {
			int start = pos - flagNum * 2;
			for (int n = start; n < pos; n++) {
				out.add(dat[n]);
				flag.add(false);
			}
			
		}
		// For an odd length, the final unpaired byte is copied raw.
		if (pos<d.length) {
			out.add(dat[dat.length-1]);
			flag.add(false);
		}
		
		head[0] = (byte) e1;
		head[1] = (byte) e2;
		head[2] = (byte) e3;
		head[3] = (byte) e4;
	}
	
	/**
	 * Returns null for null, and the input itself below 40 bytes. For each 255 at index m, it
	 * compares bytes 0..19 with the bytes starting at m+3 within tolerance. If all 20 match, it
	 * counts a repeat and keeps bytes 0..m-1 as the frame.
	 */
	public byte[] extractFrame(byte[] dat){
		if (dat == null)
			return null;
		Log.d("vz", "ORIGIN");
		if (dat.length < 40) {//not enough to determine
		
		}else {
			int[] d=new int[dat.length];
			for (int n=0;n<dat.length;n++)
				d[n] = dat[n] & 0xFF;
			
			byte[] frame_in_now = null;
			int rectmp_num=0;
			int frame_length=0;
			int frame_start=0;
			for (int m=20;m<d.length-20-5;m++)
			{
				if(d[m]==255)//detect the header of filter from the byte stream
				{	int semblance[]=new int[20];
					for(int m_cali=0;m_cali<20;m_cali++)
					{	
						//judge if the filter could match each other for one time
						if(Math.abs(d[m_cali]-d[m_cali+m+3])>(d[m_cali]*tolerance+1))
						{
							semblance[m_cali]=1;
						}
						else
							semblance[m_cali]=0;
					}
					if(semblance[0]==0&&semblance[1]==0&&semblance[2]==0&&semblance[3]==0&&semblance[4]==0&&semblance[5]==0&&semblance[6]==0&&semblance[7]==0
							&&semblance[8]==0&&semblance[9]==0&&semblance[10]==0&&semblance[11]==0&&semblance[12]==0&&semblance[13]==0&&semblance[14]==0
								&&semblance[15]==0&&semblance[16]==0&&semblance[17]==0&&semblance[18]==0&&semblance[19]==0)
					{
						//the first header fixes the frame length, later headers must repeat at that period
						if(frame_length==0)
							frame_length=m;
						else if(m-frame_start!=frame_length)
							break;
						// The first match sets frame_length to m and later repeats must start
						// exactly frame_length after the previous frame_start. For example, a
						// match at 50 sets frame_start to 53, so the next must be at 103, or the
						// scan stops.
						if(rectmp_num==0)
						{
							frame_in_now=new byte[frame_length];
							for(int m_frame=0;m_frame<frame_length;m_frame++)
							{
								frame_in_now[m_frame]=dat[m_frame+frame_start];
							}
						}
						rectmp_num++;
						frame_start=m+3;
					}
				}
			}
			Log.d("vz", "rectmp_num:"+rectmp_num);
			// Fewer than two repeats returns the input. Below 400 bytes it returns the first
			// frame, above 400 the first min(6×frame_length, 250) bytes, and exactly 400 returns
			// the input.
			if (rectmp_num<2) {
			
			}else if (dat.length<400&&rectmp_num>0) {
				return frame_in_now.clone();
			}else if (dat.length>400&&rectmp_num>0) {
				byte[] frame_out_data=new byte[frame_in_now.length*6>250?250:frame_in_now.length*6];
				for(int m_frame_out=0;m_frame_out<frame_out_data.length;m_frame_out++)
				{
					frame_out_data[m_frame_out]=dat[m_frame_out];
				}
				return frame_out_data;
			}
		}
		return dat;
	}

}
