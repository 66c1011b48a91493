package com.dalronex.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip for the remote data and layout blobs, stored and downloaded. null passes through, and data
 * that is not gzip decompresses to null.
 */
public class BlobCompressor {

	public static byte[] compress(byte[] data)
	{
		if(data == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] decompress(byte[] data)
	{
		if(data == null)
			return null;
		try {
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while((n = gzip.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			gzip.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
