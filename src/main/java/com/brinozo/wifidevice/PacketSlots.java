/*
 * Reassembles payloads split across UdpPacket fragments, keeping up to three in progress at once,
 * one per sourceId. Each accepted fragment is copied to offset status*param1, with sequence as the
 * total length and targetId as the fragment's byte count; addPacket returns the slot index once
 * the received count reaches the total, else -1.
 */
package com.brinozo.wifidevice;

import android.content.Context;

public class PacketSlots {
	public short[] slotIds=new short[3];
	public int [] slotLengths=new int[3];
	public int [] slotCounts=new int[3];
	public byte[][] slotData=new byte[3][];
	/**
	 * Per-slot marker for each fragment index (status, 0..99), equal to the slot's sourceId once
	 * that fragment has arrived.
	 */
	public short[][] slotTags=new short[3][100];
	private int nextSlot=0;
	private Context context;
	
	public PacketSlots(Context context) {
		this.context=context;
	}

	private int findSlot(short id){
		int result=-1;
		for(int i=0;i<3;i++)
			if(id==slotIds[i])return i;
		return result;
	}
	
	//返回已收完整的槽位，否则返回-1
	public int addPacket(UdpPacket packet){
		int next=-1;
		if(packet.sequence<0||packet.status<0||packet.status>=slotTags[0].length
				||packet.param1<0||packet.targetId<0
				||null==packet.payload||packet.targetId>packet.payload.length)return next;
		int slot=findSlot(packet.sourceId);
		if(-1==slot){
			slotData[nextSlot]=new byte[packet.sequence];
			int tmpSlot=(nextSlot-1+3)%3;
			int tag=slotLengths[tmpSlot];
			int count=slotCounts[tmpSlot];
			slotLengths[nextSlot]=packet.sequence;
			slotCounts[nextSlot]=0;
			slotIds[nextSlot]=packet.sourceId;
			for(int i=0;i<slotTags[nextSlot].length;i++)
				slotTags[nextSlot][i]=(short)(packet.sourceId-1);
			slot=nextSlot;
			// Round-robin reuse: a fourth new source overwrites the oldest slot, whether complete
			// or not.
			nextSlot=(nextSlot+1)%3;
		}
		else if(slotCounts[slot]>=slotLengths[slot])return next;
		
		
			
		if(slotTags[slot][packet.status]==packet.sourceId) next=-1;
		else if(packet.sequence!=slotLengths[slot]) next=-1;
		else if(((long)packet.targetId+(long)packet.param1*packet.status)>slotData[slot].length) next=-1;
		else {
			slotTags[slot][packet.status]=packet.sourceId;
			System.arraycopy(packet.payload, 0, slotData[slot], packet.status*packet.param1, packet.targetId);
			slotCounts[slot]+=packet.targetId;
			if(slotCounts[slot]>=slotLengths[slot]) next=slot;
		}
		
		
		return next;
	}
}
