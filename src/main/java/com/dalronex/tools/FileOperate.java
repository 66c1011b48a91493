/*
 * Reads, writes, copies and moves the app's data files, storing them with a reversible per-byte
 * bit mask. Files come from bundled assets or from a location chosen by Storage: a filesystem path
 * when it is 0, an app-private file otherwise. ReadRfAssetsFile, ReadRfFile and GetDrawableByNum
 * unmask after reading, but WriteFile stores bytes as given, so MoveFile and CopyFile mask the
 * data again before writing. The constructor creates the HomeHelper folder that MoveFile targets.
 */
package com.dalronex.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileOperate {
	
	/**
	 * FilePath ends with a slash so it can be compared with the directory prefix MoveFile
	 * extracts; FilePath2 is the same folder without it, used for mkdirs.
	 */
	public static final String FilePath = Environment.getExternalStorageDirectory().getPath() + "/HomeHelper/";
	public static final String FilePath2 = Environment.getExternalStorageDirectory().getPath() + "/HomeHelper";
	
	private int Storage = 0;//0:文件系统 1:ROM
	private Context mContext;
	private final int EncodeStart = 15;
	
	
	public FileOperate(Context mContext)
	{
		this.mContext = mContext;
		String stringPath = FileOperate.FilePath2;
		File destDir = new File(stringPath); 
        if (!destDir.exists()) { 
           destDir.mkdirs(); 
        } 
	}
	
	/**
	 * Returns the whole asset unchanged, or null if it is missing, empty or unreadable; the buffer
	 * is sized from available() before reading.
	 */
	public byte[] ReadCommonAssetsFile(String fileName)
	{
		byte[] data = null;
		AssetManager am = mContext.getAssets();
		InputStream inputStream;
		
		try {
			inputStream = am.open(fileName);
			if(inputStream.available()<1)
			{
				inputStream.close();
				return null;
			}
			
			data = new byte[inputStream.available()];
			while(inputStream.read(data)!=-1){};
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		// a failure while closing still returns the data already read
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	public byte[] ReadRfAssetsFile(String fileName)
	{
		byte[] data = null;
		AssetManager am = mContext.getAssets();
		InputStream inputStream;
		try {
			// Asset names get a .vz suffix and their bytes are unmasked after reading.
			inputStream = am.open(fileName+".vz");
			if(inputStream.available()<1)
			{
				inputStream.close();
				return null;
			}
			
			data = new byte[inputStream.available()];
			while(inputStream.read(data)!=-1){};
			EncodeAndDecodeBytes(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Returns the unmasked contents, or null when the file is missing, empty or unreadable.
	 */
	public byte[] ReadRfFile(String fileName)
	{
		byte[] data = null;
		FileInputStream inputStream;
		try {
			if(Storage==0)
			{
				inputStream = new FileInputStream(new File(fileName));
			}
			else
			{
				inputStream = mContext.openFileInput(fileName);
			}
			
			if(inputStream.available()<1)
			{
				inputStream.close();
				return null;
			}
			
			data = new byte[inputStream.available()];
			while(inputStream.read(data)!=-1){};
			EncodeAndDecodeBytes(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Data is written without masking and replaces any existing file.
	 */
	public int WriteFile(byte[] data,String fileName)
	{
		if(data==null)return 0;
		FileOutputStream outputStream = null;
		try {
			if(Storage==0)
			{
				outputStream = new FileOutputStream(new File(fileName));
			}
			else
			{
				outputStream = mContext.openFileOutput(fileName, Context.MODE_MULTI_PROCESS);
			}

			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if(outputStream!=null)outputStream.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return 0;
		}
		
		// Returns 0 for null data or a failed write, 1 on success.
		return 1;
	}
	
	/**
	 * Moves a file into FilePath under the same name, e.g. /sdcard/x/list.dat becomes FilePath +
	 * list.dat; it returns silently if there is no slash, no dot after the last slash, the file
	 * already lives in FilePath, or the target exists.
	 */
	public void MoveFile(String nowPath)
	{
		String newFilePath = "";
		
		
		String nowFilePath = nowPath.substring(0, nowPath.lastIndexOf("/")+1);
		
		int index = nowPath.lastIndexOf("/");
		if(index<0)return;
		int dot = nowPath.lastIndexOf(".");
		if(dot<=index)return;
		String fileName = nowPath.substring(index+1, dot);
		index = nowPath.lastIndexOf(".");
		if(index<0)return;
		String hzName = nowPath.substring(index, nowPath.length());
		newFilePath = FileOperate.FilePath + fileName + hzName;
		if(!nowFilePath.equals(FileOperate.FilePath))
		{
			// The source is deleted only after its data was read and written to the new location.
			if(!FileExist(newFilePath))
			{
				byte[] fileData = ReadRfFile(nowPath);
				// ReadRfFile returned unmasked bytes and WriteFile does not mask, so masking again
				// keeps the moved file in its stored form.
				if(fileData!=null)EncodeAndDecodeBytes(fileData);
				if(fileData==null || WriteFile(fileData,newFilePath)==0)
				{
					return;
				}
				
				/*删除文件*/
				File delFile = new File(nowPath);
				try  
		        {  
		            if  (delFile.isFile() && delFile.exists())  
		            {   
		            	delFile.delete();
		            } 
		        } catch  (Exception e)  
		        { }
			}
		}
	}
	
	/**
	 * Copies a file beside itself with the first free numeric suffix, e.g. /a/b.txt goes to
	 * /a/b1.txt, or /a/b2.txt if that exists; the data is masked again after ReadRfFile so the
	 * copy is stored like the original.
	 */
	public void CopyFile(String nowPath)
	{
		String newFilePath = "";
		String newRootPath = nowPath.substring(0, nowPath.lastIndexOf("/")+1);
		
		int index = nowPath.lastIndexOf("/");
		if(index<0)return;
		int dot = nowPath.lastIndexOf(".");
		if(dot<=index)return;
		String fileName = nowPath.substring(index+1, dot);
		index = nowPath.lastIndexOf(".");
		if(index<0)return;
		String hzName = nowPath.substring(index, nowPath.length());
		for(int i=1;i<=1000;i++)
		{
			newFilePath = newRootPath + fileName +i+ hzName;
			if(!FileExist(newFilePath))
			{
				break;
			}
		}
		
		byte[] fileData = ReadRfFile(nowPath);
		if(fileData!=null)
		{
			EncodeAndDecodeBytes(fileData);
			WriteFile(fileData,newFilePath);
		}
	}
	
	/**
	 * Counts a file as present only when more than 10 bytes are available, so a missing file and
	 * one of 10 bytes or fewer both give false.
	 */
	public boolean FileExist(String fileName)
	{
		FileInputStream inputStream;
		try {
			if(Storage==0)
			{
				inputStream = new FileInputStream(new File(fileName));
			}
			else
			{
				inputStream = mContext.openFileInput(fileName);
			}
			
			if(inputStream.available()>10)
			{
				inputStream.close();
				return true;
			}
			else
			{
				inputStream.close();
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Masks or unmasks in place: each bit where the key (i + 15, cut to a byte) is 1 is inverted
	 * and the rest kept, which is an XOR, so a second call restores the input. For i = 0 the key
	 * is 0x0F, so 0x00 becomes 0x0F; at i = 241 the key wraps to 0 and the byte is unchanged.
	 */
	public void EncodeAndDecodeBytes(byte[] data)
	{
		byte tempByte = 0;
		for(int i=0;i<data.length;i++)
		{
			tempByte  = data[i];
			byte key = (byte)(i + EncodeStart);
			data[i] = 0;
			
			for(int j=0;j<8;j++)
			{
				if(((key>>j)&0x01)==0)
				{
					data[i] |= (((tempByte>>j)&0x01)<<j);
				}
				else
				{
					if(((tempByte>>j)&0x01)==1)
					{
						data[i] |= (0<<j);
					}
					else
					{
						data[i] |= (1<<j);
					}
				}
			}
		}
	}

	
	public Drawable GetDrawableByNum(int btnNum)
	{
		BitmapDrawable bd = null;
		byte[] btnWrapperBytes = null;
		AssetManager am = mContext.getAssets();
		InputStream inputStream = null;
		
		try {
			inputStream = am.open("button_" + btnNum +"@2x.vz");
			
			btnWrapperBytes = new byte[inputStream.available()];
			while(inputStream.read(btnWrapperBytes)!=-1){};
			EncodeAndDecodeBytes(btnWrapperBytes);
			bd = new BitmapDrawable(BitmapFactory.decodeByteArray(btnWrapperBytes, 0, btnWrapperBytes.length));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if(inputStream!=null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bd;
		
	}

}
