/*
 * Builds and parses framed device messages and derives the 12-byte identifier placed in them.
 * buildMessage writes the "M:><" header, dev byte, three ID-length bytes, four reserved bytes,
 * then buildDeviceId's ID, slave and master IDs, command and payload, separated by "><";
 * parseMessage reads that layout back into MSGValue. buildDeviceId starts from ANDROID_ID, else
 * the CPU serial, and may overlay a user ID plus a deriveKey key. decodeSlaves turns a slave-list
 * payload into Slave objects.
 */
package com.brinozo.wifidevice;

import android.provider.Settings;
import android.util.Log;

import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

public class ProtocolCodec {
	private GlobalClass global=null;
	private String tag="MProtocol";
	
	public ProtocolCodec(GlobalClass global) {
		this.global=global;
	}
	//从报文解析出从设备信息
	public static Slave[] decodeSlaves(GlobalClass global,byte []buffer){
		Slave[] slaves=null;
		int pos=0;
		try{
		int size=(int)((buffer[pos++])&0xff);
            if(size!=0){
            	
			slaves=new Slave[size];
			for(int i=0;i<size;i++){
				slaves[i]=new Slave(global);
				byte [] slave_id=new byte [12];
				System.arraycopy(buffer, pos, slave_id, 0, 12);
				slaves[i].setSlave_id(slave_id);
				pos+=12;
				slaves[i].setSlave_version((byte)(buffer[pos++]));
				slaves[i].setSlave_type((byte)(buffer[pos++]));
				// Low byte first: bytes 0x34, 0x12 give 0x1234.
				int func=(buffer[pos++]&0xff)+((buffer[pos++]&0xff)<<8);
				slaves[i].setSlave_func(func);
				int status=(buffer[pos++]&0xff)+((buffer[pos++]&0xff)<<8);
				slaves[i].setSlave_status(status);
				int status_value_len=(int)(buffer[pos++])&0xff;
				if(status_value_len<0){
					return null;
				}
				
				byte[] status_value=new byte[status_value_len];
				
				for(int j=0;j<status_value_len;j++)
					status_value[j]=buffer[pos++];
				slaves[i].setSlave_status_value(status_value.clone());
				int len_name=(int)(buffer[pos++])&0xff;
				slaves[i].setSlave_name(new String(buffer,pos,len_name));
				pos=pos+len_name;
			}
			
		}
		}catch(Exception e){
			Log.d("vz", "MProtocol:"+"Decode:"+e.toString());
			return null;
		}
		
		return slaves;
	}
	//生成keycode的函数
        private byte[] deriveKey(){
            byte [] id=getDeviceIdBytes();
            byte[] derived=new byte[4];

                // Each key byte comes from its own three ID bytes: their product plus 1*a+2*b+3*c,
                // mod 128, then moved into digit or letter ranges. E.g. bytes 1,2,3 give 6+14=20,
                // below 0x30, so 'A'+20='U'.
                for(int j=0;j<4;j++) {
                    int sum=1;
                    for(int i=0;i<3;i++)sum*=(0xff&id[i+3*j]);
                    for(int i=0;i<3;i++)sum+=((i+1)*(0xff&id[i+3*j]));
                    derived[j]=(byte) (sum%128);
                    //保证为正
                    if(derived[j]<0)derived[j]=(byte)(-1*(derived[j]));
                    //转换为合理数值
                    if(derived[j]<0x30)derived[j]=(byte) ((derived[j]%('Z'-'A'+1))+'A');
                    else if(derived[j]>0x39&&derived[j]<0x41)derived[j]=(byte) ((derived[j]%10)+'0');
                    else if(derived[j]>0x5a&&sum<0x61)derived[j]=(byte) ((derived[j]%10)+'0');
                    else if(derived[j]>0x7a)derived[j]=(byte) ((derived[j]%('z'-'a'+1))+'a');
                }

            return derived;
        }
	
	private byte[] getDeviceIdBytes(){
		byte[] ret=new byte[12];
		byte[] tmp=null;
		String androidId=Settings.Secure.getString(global.getContentResolver(), Settings.Secure.ANDROID_ID);
		tmp=androidId==null?null:androidId.getBytes();
		// ANDROID_ID is preferred; the CPU serial is read only when it is null.
		if(null==tmp){
			tmp=readCpuSerial().getBytes();
		}
		if(null==tmp)tmp=new byte[12];
		// Copies at most 12 bytes and zero-fills the rest, so a 16-character ID keeps its first 12
		// characters and a shorter one is padded.
		int size=tmp.length>ret.length?ret.length:tmp.length;
		for(int i=0;i<size;i++){
			ret[i]=tmp[i];
		}
		for(int i=size;i<ret.length;i++){
			ret[i]=0;
		}
		
		return ret;
	}
	//解析数据包
	MSGValue parseMessage(byte[] buffer){
		
		MSGValue msgValue=new MSGValue();

		if(buffer[0]==0x4d&&buffer[1]==0x3a&&buffer[2]==0x3e&&buffer[3]==0x3c){
			// Minimum length 55 covers the 14-byte header, three 12-byte IDs, a separator, the
			// command and the separator after it, so DATA may be empty.
			if(buffer.length<55||buffer[12]!=0x3e||buffer[13]!=0x3c)return null;
			msgValue.Dev=buffer[4];
			msgValue.USER_ID_LEN=buffer[5];
			msgValue.SLAVE_ID_LEN=buffer[6];
			msgValue.MASTER_ID_LEN=buffer[7];
			// Only one 12-byte unit per ID field is accepted, matching the 1s buildMessage writes.
			if(msgValue.USER_ID_LEN!=1||msgValue.SLAVE_ID_LEN!=1||msgValue.MASTER_ID_LEN!=1)return null;
			int pos=14;
			System.arraycopy(buffer, pos, msgValue.USER_ID, 0, msgValue.USER_ID_LEN*12);
			pos+=msgValue.USER_ID_LEN*12;
			System.arraycopy(buffer, pos, msgValue.SLAVE_ID, 0, msgValue.SLAVE_ID_LEN*12);
			pos+=msgValue.SLAVE_ID_LEN*12;
			System.arraycopy(buffer, pos, msgValue.MASTER_ID, 0, msgValue.MASTER_ID_LEN*12);
			pos+=msgValue.MASTER_ID_LEN*12;
			if(buffer[pos]!=0x3e||buffer[pos+1]!=0x3c)return null;
			pos+=2;
			msgValue.Cmd=buffer[pos];
			// Skips the command byte and the "><" that follows it.
			pos+=3;
			msgValue.DATA =new byte[buffer.length-pos];
			System.arraycopy(buffer, pos, msgValue.DATA , 0, buffer.length-pos );
			
			return msgValue;
			
		}	
		
		
		return null;
	}
	
	
	
	public  String readCpuSerial(){   

        String str = "";  

        String cpuAddress="0000000000000000";  

        try{  

         //读取CPU信息  

         Process pp=Runtime.getRuntime().exec("cat /proc/cpuinfo");  

         InputStreamReader ir=new InputStreamReader(pp.getInputStream());  

         LineNumberReader input=new LineNumberReader(ir);   

         //查找CPU序列号  

         for(int i=1;i<100;i++){  

          str = input.readLine();  

          if (str != null) {  

              //查找到序列号所在行  

              if (str.indexOf("Serial") > -1) {  

                 //提取序列号  

                  String strCPU2=str.substring(str.indexOf(":") + 1,str.length());  

                 //去空格  

                  cpuAddress = strCPU2.trim();  

                  break;  

               }         

          }else{  

           //文件结尾  

           break;  

          }

         }
         input.close();
         pp.destroy();

        }catch(IOException ex){  

         //保留默认值  

         ex.printStackTrace();  
                }

         
        return cpuAddress;  

     }
        
        //生成要发送的报文
	byte[] buildMessage(int cmd,byte[] data,int dev,byte[] slave_id,byte[] master_id){
		try{
		ArrayList<Byte> tmp=new ArrayList<Byte>();
		if(slave_id==null||master_id==null)return null;
		byte[] DEVICE_ID=buildDeviceId();
		byte[] MSG_HEADER = "M:><".getBytes();
		
		for(int i=0;i<MSG_HEADER.length;i++)tmp.add(MSG_HEADER[i]);
		tmp.add((byte)dev);
        tmp.add((byte)1);
        tmp.add((byte)1);
        tmp.add((byte)1);
        //添加4个保留字节
        tmp.add((byte)0);
        tmp.add((byte)0);
        tmp.add((byte)0);
        tmp.add((byte)0);
        tmp.add((byte)'>');
        tmp.add((byte)'<');
		// The device ID fills the position parseMessage reads back as USER_ID.
		for(int i=0;i<DEVICE_ID.length;i++)tmp.add(DEVICE_ID[i]);	
		for(int i=0;i<slave_id.length;i++)tmp.add(slave_id[i]);
		for(int i=0;i<master_id.length;i++)tmp.add( master_id[i]);
		tmp.add((byte)'>');
		tmp.add((byte)'<');
		tmp.add((byte)cmd);
		tmp.add((byte)'>');
		tmp.add((byte)'<');
		// A null data array throws here and, like any failure in this method, yields null.
		for(int i=0;i<data.length;i++)tmp.add( data[i]);
		byte[] buffer=new byte[tmp.size()];
		for(int i=0;i<buffer.length;i++)buffer[i]=tmp.get(i);
		return buffer;
		}catch(Exception e){
			Log.d(tag, e.toString());
			return null;
		}
	}
	//生成12字节设备ID，有用户ID时为8字节用户ID+4字节keycode
	public byte[] buildDeviceId(){
		// The key comes from the unmodified device ID, before any user ID overlay.
		byte [] key=deriveKey();
		byte[] ret=getDeviceIdBytes();
		String uid=GlobalFunction.getUserId(global);
		// Only an exactly 8-character user ID triggers the overlay; otherwise the raw device ID is
		// returned.
		if(!uid.equals("")&&uid.length()==8){
			System.arraycopy(uid.getBytes(), 0, ret, 0, 8);
			System.arraycopy(key, 0, ret, 8, 4);
		}
		return ret;
	}

}
