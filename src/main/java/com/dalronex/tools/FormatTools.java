package com.dalronex.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between image bytes (PNG), Bitmaps and Drawables, for the picture blobs of rooms,
 * scenes and remotes.
 */
public class FormatTools {

	private static FormatTools tools = new FormatTools();

	public static FormatTools getInstance()
	{
		return tools;
	}

	public FormatTools()
	{
	}

	/**
	 * null or empty bytes give null.
	 */
	public Bitmap Bytes2Bitmap(byte[] b)
	{
		if(b == null || b.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public Bitmap drawable2Bitmap(Drawable drawable)
	{
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Shapes and colours have no size of their own.
		if(w <= 0) w = 1;
		if(h <= 0) h = 1;
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public byte[] Drawable2Bytes(Drawable drawable)
	{
		Bitmap bitmap = drawable2Bitmap(drawable);
		byte[] b = Bitmap2Bytes(bitmap);
		bitmap.recycle();
		return b;
	}

	/**
	 * Always a new Bitmap, so the caller can recycle the source and the result separately.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int w, int h)
	{
		Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resized);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return resized;
	}
}
