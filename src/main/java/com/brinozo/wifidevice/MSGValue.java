/*
 * Holds one message decoded by ProtocolCodec.parseMessage: header bytes, command byte, payload and
 * three 12-byte identifiers.
 */
package com.brinozo.wifidevice;

public class MSGValue {
	 public byte Dev;
	 public byte USER_ID_LEN;
	 public byte SLAVE_ID_LEN;
	 public byte MASTER_ID_LEN;
	 public byte Cmd;
	 public byte[] DATA;
	 public byte [] USER_ID=new byte[12];
	 public byte [] SLAVE_ID=new byte[12];
	 public byte [] MASTER_ID=new byte[12];
}
