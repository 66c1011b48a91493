package com.dalronex.tools;

/**
 * Turns the "sequence" text of a remote's data into the form IRTools.getSeqData reads: records of
 * comma-separated hex bytes, each ended by "\r\n". The stored text is taken to be in that form
 * already (ButtonData writes back what it read), so each entry is copied as it is.
 */
public class ProtocolCodec {

	public static void decode(String[] src, String[] dst)
	{
		for(int i = 0; i < src.length && i < dst.length; i++)
		{
			dst[i] = src[i];
		}
	}
}
