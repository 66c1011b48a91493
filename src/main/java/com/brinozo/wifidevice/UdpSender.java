package com.brinozo.wifidevice;

import android.util.Log;

import com.dalronex.global.GlobalClass;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpSender {
	private String tag="DalronexUdpProtocol";
	private GlobalClass global=null;
	private DatagramSocket socket=null;
	private PacketSlots slots=null;
	private int localPort=8500;
	private int remotePort=9500;
	private String remoteHost="255.255.255.255";
	private byte[] receiveBuffer=new byte[1024];
	private int receivedLength=0;
	private byte[] deviceKey=null;
	private volatile boolean ackReceived=false;
	//发送UDP之前检测要发送状态，如果已有数据在发送则不再分配空间
	private boolean sendingPlain=false;
	private boolean sendingSecure=false;
	//UDP头长度
	private final int headerSize=22;
	//每个分片的数据长度
	private final int chunkSize=396;
	private short sequence=0;
	
	DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
	
	//填写SER头，返回头长度
	private int fillSerHeader(byte[] array,
			int length,
			byte status,
			byte[] targetId){
		array[0]='S';
		array[1]='E';
		array[2]='R';
		array[3]=':';
		array[4]='>';
		array[5]='<';
		array[6]=(byte)(length&0xff);
		array[7]=(byte)(length>>8);
		System.arraycopy(deviceKey, 0, array, 8, 12);
		System.arraycopy(targetId, 0, array, 20, 12);
		array[32]=2;
		array[33]=status;
		return 32+8;
	}
	
	//填写UDP头，返回校验和所在位置
	private int fillUdpHeader(byte[] array, 
			int offset,
			short sequence,
			int fullChunkSize,
			int fullDataSize,
			int fixedChunks){
		
		int position=offset;
		array[position++]='U';array[position++]='D';array[position++]='P';
		array[position++]=':';
		array[position++]='>';array[position++]='<';
		array[position++]=(byte)(sequence&0xff);array[position++]=(byte)(sequence>>8);
		array[position++]=(byte)(fullChunkSize&0xff);array[position++]=(byte)(fullChunkSize>>8);
		array[position++]=(byte)(fullDataSize&0xff);
		array[position++]=(byte)(fullDataSize>>8);
		array[position++]=(byte)(fullDataSize>>8*2);
		array[position++]=(byte)(fullDataSize>>8*3);
		int checksumPos=position;
		array[position++]=0x00;array[position++]=0x00;
		array[position++]=(byte)(fixedChunks&0xff);array[position++]=(byte)(fixedChunks>>8);//chunks
		array[position++]=(byte)0x8c;array[position++]=(byte)0x01;
		array[position++]=(byte)0x00;array[position++]=(byte)0x00;
		
		return checksumPos;
	}
	
	private int fillUdpHeader(byte[] array,
			short sequence,
			int fullChunkSize,
			int fullDataSize,
			int fixedChunks){
		return fillUdpHeader(array, 0,sequence, fullChunkSize, fullDataSize, fixedChunks);
	}
	
	private short checksum(byte[] array,int offset,int size){
        long checksum=0L;
        int checksize=size;
        for (int i=0;i<size-1;i+=2) {
            checksum += ((array[i+offset]&0xff)) + ((((array[i+1+offset]&0xff))<< 8));
        }
        if ((checksize%2)!=0) {
            checksum += ((array[size-1+offset]&0xff));
        }
        checksum = ~checksum;
        return (short) (checksum);
    }
	
	private short checksum(byte[] array,int size){
		return checksum(array, 0, size);
	}
	
	private void sendPacket(byte[] data){

		if(null!=data&&data.length>0){
		
			try {
				
				InetAddress remoteAddress=InetAddress.getByName(remoteHost);
				DatagramPacket packet=new DatagramPacket(data, data.length,remoteAddress,remotePort);
				socket.send(packet);

			} catch (Exception e) {
				Log.d(tag, e.toString());
				e.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			}
	}
	
	private byte[][] buildFrames(byte[] sourceData,byte dataType,byte[] targetId){
		byte[][] data;
		int chunks=sourceData.length/chunkSize;
		int remain=sourceData.length%chunkSize;
		if(remain!=0){
			data=new byte[chunks+1][32+8+headerSize+chunkSize];
		}else{
			data=new byte[chunks][32+8+headerSize+chunkSize];
		}
		sequence=(short) (sequence+Math.random()*10000+1);
		for(int i=0;i<chunks;i++){			
			
			byte[] buffer=data[i];
			fillSerHeader(buffer, headerSize+chunkSize, dataType, targetId);
			int checksumPos=fillUdpHeader(buffer, 32+8,
					sequence,
					chunkSize,
					sourceData.length,
					i);

			System.arraycopy(sourceData, i*chunkSize, buffer, 32+8+headerSize, chunkSize);
			
			short checksum=checksum(buffer,32+8,headerSize+chunkSize);
			buffer[checksumPos]=(byte)(checksum&0xff);
			buffer[checksumPos+1]=(byte)(checksum>>8);
			
		}
		if(remain!=0){
			data[chunks]=new byte[32+8+headerSize+remain];
			byte[] buffer=data[chunks];
			fillSerHeader(buffer, headerSize+remain, dataType, targetId);
			int checksumPos=fillUdpHeader(buffer, 32+8,
					sequence,
					remain,
					sourceData.length,
					chunks);

			System.arraycopy(sourceData, sourceData.length-remain, buffer, 32+8+headerSize,	remain);
			short checksum=checksum(buffer,32+8,headerSize+remain);
			buffer[checksumPos]=(byte)(checksum&0xff);
			buffer[checksumPos+1]=(byte)(checksum>>8);
		}
		
		
		return data;
	}
	
	private byte[][] buildPlainFrames(byte[] sourceData){
		byte[][] data;
		int chunks=sourceData.length/chunkSize;
		int remain=sourceData.length%chunkSize;
		if(remain!=0){
			data=new byte[chunks+1][chunkSize+headerSize];
		}else{
			data=new byte[chunks][chunkSize+headerSize];
		}
		sequence=(short) (sequence+Math.random()*10000+1);
		for(int i=0;i<chunks;i++){			
			
			byte[] buffer=data[i];
			int checksumPos=fillUdpHeader(buffer,
					sequence,
					chunkSize,
					sourceData.length,
					i);

			System.arraycopy(sourceData, i*chunkSize, buffer, headerSize, chunkSize);
			
			short checksum=checksum(buffer,headerSize+chunkSize);
			buffer[checksumPos]=(byte)(checksum&0xff);
			buffer[checksumPos+1]=(byte)(checksum>>8);
			
		}
		if(remain!=0){
			data[chunks]=new byte[remain+headerSize];
			byte[] buffer=data[chunks];
			int checksumPos=fillUdpHeader(buffer,
					sequence,
					remain,
					sourceData.length,
					chunks);

			System.arraycopy(sourceData, sourceData.length-remain, buffer, headerSize,	remain);
			short checksum=checksum(buffer,headerSize+remain);
			buffer[checksumPos]=(byte)(checksum&0xff);
			buffer[checksumPos+1]=(byte)(checksum>>8);
		}
		
		
		return data;
	}
	
	
	
	public void configure(DatagramSocket socket,String host,int localPort,int remotePort){
		this.remoteHost=host;
		this.localPort=localPort;
		this.remotePort=remotePort;
		this.socket=socket;
	}
	
	
	public UdpSender(GlobalClass global){
		this.global=global;
		slots=new PacketSlots(this.global);
		deviceKey=new ProtocolCodec(this.global).buildDeviceId().clone();

	}
	
	public boolean send(byte[] data){
		
		return sendRepeat(data,2);
	}
	
	public boolean sendSecure(byte[] data,byte status,byte[] targetId){
		
		return sendSecureRepeat(data,status,targetId,3);
	}
	
	public boolean sendSecureRepeat(byte[] data,byte status,byte[] targetId,int fold){
		boolean ret=false;
		if(!sendingSecure){
			if(socket != null&&null!=targetId&&null!=data&&data.length>0){
				
				sendingSecure=true;
				byte[][] sendList=buildFrames(data,status,targetId);
				ackReceived=false;
				if(0==fold){
					for(int k=0;k<sendList.length;k++)
						sendPacket(sendList[k]);
				}else {
					while(fold-->0&&!ackReceived){
						ackReceived=false;
						for(int k=0;k<sendList.length;k++)
							sendPacket(sendList[k]);
						int timeout=5;
						while(timeout-->0){
							if(ackReceived){
								break;
							}
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
				sendingSecure=false;
				ret=ackReceived;
			}
			
		}
		return ret;
	}
	
	public boolean sendRepeat(byte[] data,int fold){
		boolean ret=false;
		if(!sendingPlain){
			if(socket != null&&null!=data&&data.length>0){
				
				sendingPlain=true;
				byte[][] sendList=buildPlainFrames(data);
				ackReceived=false;
				if(0==fold){
					for(int k=0;k<sendList.length;k++)
					sendPacket(sendList[k]);
				}else {
					while(fold-->0&&!ackReceived){
						ackReceived=false;
						for(int k=0;k<sendList.length;k++)
							sendPacket(sendList[k]);
						int timeout=5;
						while(timeout-->0){
							if(ackReceived){
								break;
							}
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
				sendingPlain=false;
				ret=ackReceived;
			}
			
		}
		return ret;
	}
	

	public byte[] receive(){
		byte[] ret=null;
		if(null!=socket){
			try{
			receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			socket.setSoTimeout(0);
			socket.receive(receivePacket);
			receivedLength = receivePacket.getLength();
			if(receivedLength >= 0){
				
				UdpPacket packet=new UdpPacket();
				if(packet.parse(receiveBuffer,receivedLength)){
					int sresult=slots.addPacket(packet);

					if(-1!=sresult){
						byte[] apdu=slots.slotData[sresult];
						//收到当前序号的应答
						if(slots.slotLengths[sresult]==8
								&&apdu[0]=='r'&&apdu[1]=='e'&&apdu[2]=='p'&&apdu[3]=='l'&&apdu[4]=='y'&&apdu[5]==':'
									&&((short)((apdu[6]&0xff)+((apdu[7]&0xff)<<8)))==sequence){
							ackReceived=true;
						}
						ret=slots.slotData[sresult];
					}
				}
			}
			
			}catch(Exception e){
				Log.d(tag, e.toString());
			}
		}	
		return ret;
	}
	public String getSenderIp(){
		String server=receivePacket.getAddress().toString();
		String[] tmp=server.split("/");
		if(tmp.length==1){
			server=tmp[0];
		}
		else if(tmp.length==2){
			server=tmp[1];
		}
		else server= "192.168.0.1";
		return server;
	}
	
	public int getSenderPort(){
		return receivePacket.getPort();
	}
}
