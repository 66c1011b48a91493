/*
 * Turns app-level device actions into byte frames and hands them to the service that
 * ServiceConnector provides. Raw IR/RF data enters through SendRfData, which unwraps recorded
 * frames with PacketParser; IR data is then packed with ThresholdCodec in sendIR, while RF data is
 * forwarded unchanged. Switch and curtain commands build short frames that start with 'K','W'.
 * Several commands also change the service's refresh rate around the send.
 */
package com.dalronex.global.paramclass;

import android.content.Context;
import android.util.Log;

import com.dalronex.database.Master;
import com.dalronex.database.Signal;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.remotedata.ThresholdCodec;
import com.dalronex.remotedata.PacketParser;
import com.brinozo.wifidevice.ServiceConnector;

import java.util.ArrayList;

/**
 * Device commands all go through connector.getService(), which is looked up again on every call.
 * Until the bind completes it is null, and a command made before then is dropped.
 */
public class DeviceControlParam {
	
	private GlobalClass globalClass;
	private Context context;
	private ServiceConnector connector;
	
	private PacketParser recordData;
	private ThresholdCodec codec = null;
	
	public DeviceControlParam(GlobalClass gc){
		globalClass = gc;
		
		this.context = gc;
		connector = new ServiceConnector(context);
		
		recordData = new PacketParser(this.context);
		codec = new ThresholdCodec(this.context);
	}
	//设备操作指令
	
		public PacketParser GetRecordData() {
			return recordData;
		}
		public void SearchDevice(byte bytes){
			if(connector.getService()==null) return;
			connector.getService().SearchDevices(bytes);
		}
		
		 /**
		  * Logs the length and then each byte as a signed decimal; for example, {1,-1} is logged
		  * as "2: 1,-1,".
		  */
		 private void ShowBytes(byte[] bytes){
			String s = "";
			s+=bytes.length;
			s+=": ";
			for(int i=0;i<bytes.length;i++){
				s+=bytes[i];
				s+=",";
			}
			Log.d("vz",s);
		}
		 
		 
		/**
		 * Builds the protocol type 1 packet: compressed length, frequency divided by 100 (38000
		 * gives 380), two zero bytes, the four bytes from rtn, the packed pulse flags and then the
		 * compressed signal. Both 16-bit values are written low byte first. The method does not
		 * check for a bound service; its only caller does that.
		 */
		private void sendIR(byte[] dat, int Freq, int signalType) {
			
			int freq = Freq/100;
			
			byte[] rtn = new byte[4];	
			ArrayList<Byte> compress = new ArrayList<Byte>();
			ArrayList<Boolean> p = new ArrayList<Boolean>();
			// encode fills compress, p and rtn in place; rtn must have room for the four bytes
			// copied further down.
			codec.encode(dat,compress,p,rtn);
			boolean[] pulse = new boolean[p.size()];
			for(int i=0;i<pulse.length;i++)
				pulse[i] = (boolean) p.get(i);
			
			//write data
			ArrayList<Byte> data = new ArrayList<Byte>();
			//slen
			data.add((byte)(compress.size()&0xFF));
			data.add((byte)(compress.size()>>8));
			//freq
			data.add((byte)(freq&0xFF));
			data.add((byte)(freq>>8));
			//tagetApScale
			data.add((byte)0);
			data.add((byte)0);
			//repeats
			for(int i=0;i<4;i++){
				data.add(rtn[i]);
			}
			//plen
			byte temp = 0;
			int count = 0;
			// Pulse i sets bit (i mod 8) of its byte, least significant bit first; for example,
			// pulses true,false,true give 0b101 = 5, and a final partial byte keeps its upper bits
			// at zero.
			for(int i=0;i<pulse.length;i++){
				temp = (byte) (temp + ((pulse[i]?1:0)<<count));
				count++;
				if(count==8){
					data.add(temp);
					temp = 0;
					count = 0;
				}
			}
			if(count!=0) data.add(temp);
			//signal
			for(int i=0;i<compress.size();i++){
				data.add(compress.get(i));
			}
			
			byte[] text = new byte[data.size()];
			for(int i=0;i<text.length;i++)
				text[i]=(byte)data.get(i);
			connector.getService().SendMProtocolData(1, text);
			ShowBytes(text);
		}
		
		/**
		 * If parseFrame accepts the data, the payload is sent after a zero byte and a 32-bit
		 * timestamp written low byte first, and the frame's version replaces signalType. Otherwise
		 * odat is passed to normalizeBytes, whose return value is unused, and then sent. Type 1
		 * goes through sendIR, type 2 goes out as protocol type 3, and any other type sends
		 * nothing.
		 */
		public void SendRfData(byte[] odat, int Freq, int signalType) {
			if(connector.getService()==null) return;
			if(odat != null){
				if(recordData.parseFrame(odat)){
					// The new array is five bytes longer than the payload: a 10-byte payload gives
					// 15 bytes, with bytes 1 to 4 holding timestamp bits 0-7, 8-15, 16-23 and
					// 24-31.
					byte[] datTimestamp = new byte[recordData.payload.length+5];
					datTimestamp[0]=0;
					datTimestamp[1] = (byte)(recordData.timestamp&0xFF);
					datTimestamp[2] = (byte)(recordData.timestamp>>8&0xFF);
					datTimestamp[3] = (byte)(recordData.timestamp>>16&0xFF);
					datTimestamp[4] = (byte)(recordData.timestamp>>24&0xFF);
					byte[] payload = recordData.payload;
					System.arraycopy(payload, 0, datTimestamp, 5, payload.length);					
					odat = datTimestamp;
					signalType = recordData.version;
				}else{
					recordData.normalizeBytes(odat);		
				}
				if(signalType==1){
					sendIR(odat,Freq,signalType);
				}else if(signalType==2){
					connector.getService().SendMProtocolData(3, odat);
				}
				

			}
		}
		
		/**
		 * Each value below 0xFF becomes one byte, and any other value becomes an 0xFF marker
		 * followed by its low and high bytes. For example, {12, 300} becomes 12, 0xFF, 0x2C, 0x01,
		 * and 255 becomes 0xFF, 0xFF, 0x00. Negative values take the one-byte path and keep only
		 * their low 8 bits. The bound-service check happens in the byte[] overload this calls.
		 */
		public void SendRfData(int[] origindat, int Freq, int signalType) {
			if(origindat != null){
				ArrayList<Byte> datar = new ArrayList<Byte>();
				for(int i=0;i<origindat.length;i++){
					if(origindat[i]<0xFF){
						datar.add((byte)(origindat[i]&0xFF));
					}else{
						datar.add((byte)(0xFF));
						datar.add((byte)(origindat[i]&0xFF));
						datar.add((byte)(origindat[i]>>8&0xFF));
					}
				}
				byte[] dat = new byte[datar.size()];
				for(int i=0;i<dat.length;i++){
					dat[i]=(byte)datar.get(i);
				}
	
				SendRfData(dat,Freq,signalType);
			}
				
		}
		
		public void SetRecordDataFlag(boolean flag) {
			recordData.complete = flag;
		}
		
		/**
		 * The frequency is written low byte first into the first four of eight bytes, and the rest
		 * stay zero; for example, 1000 gives E8 03 00 00. Signal type 1 sends protocol type 2,
		 * type 2 sends type 4, type 3 sends type 7, and any other type sends nothing.
		 */
		public void SendRecCmd(int signaltype, int freq){
			if(connector.getService()==null) return;
			byte[] freqByte = new byte[8];
			freqByte[0] = (byte) (freq&0xFF);
			freqByte[1] = (byte) (freq>>8&0xFF);
			freqByte[2] = (byte) (freq>>16&0xFF);
			freqByte[3] = (byte) (freq>>24&0xFF);
			if(signaltype == 1){
				connector.getService().SendMProtocolData(2,freqByte);
			}
			else if(signaltype == 2){
				connector.getService().SendMProtocolData(4, freqByte);
			}
			else if(signaltype == 3){
				connector.getService().SendMProtocolData(7, freqByte);
			}
		}
		
		/**
		 * 发送信号至控制器 
		 * @param s
		 */
		public void SendSignal(Signal s){
			if(connector.getService()==null) return;
			connector.getService().SendSignal(s);
		}
		
		public void SetTask(Master m, byte[] taskdat){
			if(connector.getService()==null) return;
			connector.getService().SetTask(m, taskdat);
		}
		public void getAccountList(Master m){
			if(connector.getService()==null) return;
			connector.getService().getAccountList(m);
		}
		public void deleteAccount(Master m, byte[] userId){
			if(connector.getService()==null) return;
			connector.getService().deleteAccount(m, userId);;
		}
		public void setAdminAccount(Master m,int index,byte enable,byte remoteCtrEnalbe){
			if(connector.getService()==null) return;
			connector.getService().setAdminAccount(m, index, enable, remoteCtrEnalbe);
		}
		
		public void setNormalAccount(Master m,byte[] userId,int index,byte enable,byte remoteCtrEnalbe){
			if(connector.getService()==null) return;
			connector.getService().setNormalAccount(m, userId, index, enable, remoteCtrEnalbe);
		}
		
		public void DeleteTask(Master m,byte err_code){
			if(connector.getService()==null) return;
			connector.getService().DeleteTask(m, err_code);
		}
		
		public void SetUpdateUrl(Master m, byte[] dat){
			if(connector.getService()==null) return;
			connector.getService().SetUpdateUrl(m, dat);
		}
		
		public void GetTasks(){
			if(connector.getService()==null) return;
			connector.getService().GetTasks();
		}
		
		public void SetRefreshRate(Slave s,int duration){
			if(connector.getService()==null) return;
			// Refresh is turned on unless the slave's state is 1, and duration is passed through
			// unchanged.
			boolean flag = true;
			if(s.getSlave_state()==1){
				flag = false;
			}
			connector.getService().SetRefreshRate(flag, duration);
		}
		/*------------------------------*
		 *	A switch control
		 *	argv1: Slave
		 *	argv2: index of button
		 *  argv3: true: turn on.
		 * ------------------------------*/
		public void SwitchControl(Slave s, byte index, boolean flag){
			// Sends protocol type 23 with an 8-byte frame: 'K','W',0,1, the index byte, a status
			// value byte and a 16-bit checksum. It then sets refresh on unless the slave's state
			// is 1.
			if(connector.getService()==null) return;
			byte[] str = new byte[8];
			str[0] = (byte)'K';
			str[1] = (byte)'W';
			str[2] = (byte)0;
			str[3] = (byte)1;
			int status = s.getSlave_status();
			// The command is dropped without sending unless bit 2 of the status is set.
			if(((status>>2)&0x01)==0)
				return;
			// Status bits 0 and 1 each add 2, so the byte read is at index 1, 3 or 5; a status of
			// 0b111 gives an offset of 4 and reads index 5, so the value array must be at least
			// that long.
			int button_switch = 0;
			button_switch = (((status>>0) & 0x01)!=0)?button_switch+2:button_switch;
			button_switch = (((status>>1) & 0x01)!=0)?button_switch+2:button_switch;
			byte c = 0;
			byte[] status_c = s.getSlave_status_value();
			c = status_c[button_switch+1];
			str[4] = (flag==true)?(byte)(index|0x10):(byte)index;
			str[5] = (byte)c;
			// The checksum is the sum of bytes 0 to 5 as signed bytes, stored low byte first; for
			// example, K,W,0,1,0x12,0 sums to 181 and gives 0xB5, 0x00.
			int sum = 0;
			for(int i=0;i<6;i++)
				sum+=str[i];
			str[6] = (byte)(sum&0xFF);
			str[7] = (byte)((sum>>8)&0xFF);
			connector.getService().SendMProtocolData(23, str, s);
			boolean need_refresh = (s.getSlave_state()==1)?false:true;
			//Do refresh
			connector.getService().SetRefreshRate(need_refresh);
		}
		/**
		 * 
		 * @param s	Slave
		 * @param cmd 	command
		 * @param percent  percent
		 */
		public void CurtainControl(Slave s, byte cmd, byte percent){
			// The frame is 'K','W',0, the command, the percent and then three zero bytes, with no
			// checksum. Refresh is set off and then on with 5000 before the first send, and once
			// more with 3 after the sends.
			if(connector.getService()==null) return;
			byte[] str = new byte[8];
			str[0] = (byte)'K';
			str[1] = (byte)'W';
			str[2] = 0;
			str[3] = cmd;
			str[4] = (byte) percent;
			str[5] = 0;	
			//Do refresh
			connector.getService().SetRefreshRate(false,5000);
			connector.getService().SetRefreshRate(true,5000);
			connector.getService().SendMProtocolData(0x1B, str, s);
			boolean need_refresh = (s.getSlave_state()==1)?false:true;
			// When the slave's state is not 1, the frame is sent three more times, 50 ms apart, so
			// the call blocks its thread for about 150 ms; an interrupt only prints the trace, and
			// the loop continues.
			if(need_refresh){
				for(int i=0;i<3;i++){
					connector.getService().SendMProtocolData(0x1B, str, s);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			connector.getService().SetRefreshRate(need_refresh,3);
		}
		
		/**
		 * 
		 * @param s	Slave
		 * @param step  percent
		 */
		public void CurtainControl(Slave s, byte[] step){
			// Sends 'K','W',1, the step count and then the steps, so n steps give n+4 bytes; only
			// the low 8 bits of the count are written. The refresh calls and the repeats follow
			// the other CurtainControl.
			if(connector.getService()==null) return;
			byte[] str = new byte[4+step.length];
			str[0] = (byte)'K';
			str[1] = (byte)'W';
			str[2] = 1;
			str[3] = (byte) step.length;
			for(int i=0;i<step.length;i++){
				str[4+i] = step[i];
			}
			
			//Do refresh
			connector.getService().SetRefreshRate(false,5000);
			connector.getService().SetRefreshRate(true,5000);
			connector.getService().SendMProtocolData(0x1B, str, s);
			boolean need_refresh = (s.getSlave_state()==1)?false:true;
			if(need_refresh){
				for(int i=0;i<3;i++){
					connector.getService().SendMProtocolData(0x1B, str, s);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			connector.getService().SetRefreshRate(need_refresh,3);
		}
}
