/*
 * Decodes a received datagram into header fields and a payload. parse returns false and leaves
 * every field unchanged unless the 16-bit sum, the six-byte marker and the length all check out.
 */
package com.brinozo.wifidevice;

public class UdpPacket {

	public byte[] header = new byte[] { 0x55, 0x44, 0x50, 0x3a, 0x3e, 0x3c };
	public short sourceId;
	public short targetId;
	public int sequence;
	public short command;
	public short status;
	public short param1;
	public short param2;
	public byte[] payload = null;

	private short checksum(byte[] data, int len) // 计算16位校验和
	{
		long lGBKSum = 0;
		// Sums little-endian pairs: bytes 0x01,0x02 add 1 + 2*256 = 513. An odd last byte is added
		// as a low byte, and the cast keeps only the low 16 bits.
		for (int i = 0; i < len - 1; i += 2) {
			lGBKSum += (((data[i] & 0xFF)) + ((data[i + 1] & 0xFF) * 256));
		}
		if (len % 2 != 0) {
			lGBKSum += data[len - 1] & 0xFF;
		}
		return (short) lGBKSum;
	}

	public boolean parse(byte[] data, int len) {
		boolean result = false;
		// -1 is 0xFFFF as a short, so the whole packet, payload included, must sum to all ones.
		if (checksum(data, len) == -1)
			if (data[0] == 0x55 && data[1] == 0x44 && data[2] == 0x50
					&& data[3] == 0x3a && data[4] == 0x3e && data[5] == 0x3c) {
				// Needs the 22-byte header plus at least one payload byte. Every header field is
				// read little-endian.
				if (len < 22 + 1) {
					return result;
				}
				sourceId = (short) ((data[6] & 0xFF) + ((data[7] & 0xFF) << 8));
				targetId = (short) ((data[8] & 0xFF) + ((data[9] & 0xFF) << 8));
				sequence = (data[10] & 0xFF) + ((data[11] & 0xFF) << 8)
						+ ((data[12] & 0xFF) << 16)
						+ ((data[13] & 0xFF) << 24);
				command = (short) ((data[14] & 0xFF) + ((data[15] & 0xFF) << 8));
				status = (short) ((data[16] & 0xFF) + ((data[17] & 0xFF) << 8));
				param1 = (short) ((data[18] & 0xFF) + ((data[19] & 0xFF) << 8));
				param2 = (short) ((data[20] & 0xFF) + ((data[21] & 0xFF) << 8));

				payload = new byte[len - (22)];
				System.arraycopy(data, 22, payload, 0, payload.length);

				result = true;
			}
		return result;
	}
}
