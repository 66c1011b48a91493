package com.dalronex.tools;

import java.util.ArrayList;

/**
 * Stores a list of row ids in a BLOB column: four bytes per id, low byte first.
 */
public class IdListCodec {

	public static byte[] encode(ArrayList<Integer> list)
	{
		if(list == null)
			return new byte[0];
		byte[] data = new byte[list.size() * 4];
		for(int i = 0; i < list.size(); i++)
		{
			int v = list.get(i);
			data[i * 4] = (byte) v;
			data[i * 4 + 1] = (byte) (v >> 8);
			data[i * 4 + 2] = (byte) (v >> 16);
			data[i * 4 + 3] = (byte) (v >> 24);
		}
		return data;
	}

	/**
	 * Never returns null: no data gives an empty list, which callers change in place.
	 */
	public static ArrayList<Integer> decode(byte[] data)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		if(data == null)
			return list;
		for(int i = 0; i + 3 < data.length; i += 4)
		{
			list.add((data[i] & 0xff) | ((data[i + 1] & 0xff) << 8)
					| ((data[i + 2] & 0xff) << 16) | ((data[i + 3] & 0xff) << 24));
		}
		return list;
	}
}
