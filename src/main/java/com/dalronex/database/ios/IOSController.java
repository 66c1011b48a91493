/*
 * Maps a row of the backup database's Controller table to public fields and back. An instance is
 * built either empty from the helper and then filled by set from a main-database Controller, or
 * directly from a cursor row; save writes the fields out. The cdata and clayout blobs are
 * compressed with BlobCompressor when written and decompressed when read, so the table holds the
 * compressed form.
 */
package com.dalronex.database.ios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.Controller;
import com.dalronex.tools.BlobCompressor;

import java.util.ArrayList;

public class IOSController
{
	private SQLiteDatabase dbw,dbr;
	private SdCardDBHelper helper;
	public static final String TableName="Controller";
	/**
	 * Stays -1 until set or the cursor constructor assigns it. Calling save while it is -1 stores
	 * a row whose id is -1.
	 */
	public int id=-1;
    public String cbrand;//控制器品牌英文
    public String cbrandchn;
    public byte[] cdata;//控制器中控制数据列表
    public String cdescription;//控制器描述
    public int cfreq=38000;//控制器信号发射频率
    public int cdate;
    public byte[] clayout;//控制器布局
    public String cmodel;//控制器型号
    public String cname;//控制器名称
    public int csignal=0;//控制器信号编码格式
    public int ctype=0;//控制器类别
    private static String TAG="IOSController";
	
    public IOSController(SdCardDBHelper h)
	{
		helper=h;
		dbw=helper.getWritableDatabase();
		dbr=helper.getReadableDatabase();
	}
	
	/**
	 * The cursor must already be positioned on a row. Columns are looked up by name, so the
	 * table's column order does not matter.
	 */
	public IOSController(SdCardDBHelper h,Cursor c)
	{
		helper=h;
		dbw=helper.getWritableDatabase();
		dbr=helper.getReadableDatabase();
		id=c.getInt(c.getColumnIndex("id"));
		cbrand=c.getString(c.getColumnIndex("cbrand"));
		cbrandchn=c.getString(c.getColumnIndex("cbrandchn"));
		cdata=BlobCompressor.decompress(c.getBlob(c.getColumnIndex("cdata")));
		cdate=c.getInt(c.getColumnIndex("cdate"));
		cdescription=c.getString(c.getColumnIndex("cdescription"));
		cfreq=c.getInt(c.getColumnIndex("cfreq"));
		clayout=BlobCompressor.decompress(c.getBlob(c.getColumnIndex("clayout")));
		cmodel=c.getString(c.getColumnIndex("cmodel"));
		cname=c.getString(c.getColumnIndex("cname"));
		csignal=c.getInt(c.getColumnIndex("csignal"));
		ctype=c.getInt(c.getColumnIndex("ctype"));
	}
	/**
	 * Any failure, such as the table already existing, is caught and only logged, so a repeated
	 * call leaves the existing table as it is.
	 */
	public static void ControllerDatabaseInit(SQLiteDatabase db)
	{
		try{
			// The id column has no primary key or unique constraint. Only the lookup in save
			// prevents a second row from being inserted for an id.
			db.execSQL("create table "
					   + TableName
					   +"("
					   +"id integer, "
					   +"cbrand text,"
					   +"cbrandchn text,"
					   +"cname text,"
					   +"cmodel text,"
					   +"cdescription text,"
					   +"cdate integer,"
					   +"cdata BLOB,"
					   +"clayout BLOB,"
					   +"cfreq integer,"
					   +"csignal integer,"
					   +"ctype integer"
					   +")");
			Log.d(TAG, "ControllerDatabaseInit+:succ");
		}catch(Exception e)
		{
			Log.d(TAG,e.toString());
		}
	}
	/**
	 * Returns null when no row has the id. When several rows share it, only the first one the
	 * cursor yields is returned.
	 */
	public static IOSController get(SdCardDBHelper h,long i)
	{
		SQLiteDatabase db=h.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM Controller WHERE id = ?",new String[]{i+""});
		if(cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		IOSController c=null;
		if(cursor.moveToNext())
		{
			c=new IOSController(h,cursor);
		}
		cursor.close();
		return c;
	}
	/**
	 * Returns an empty list, not null, when the table has no rows.
	 */
	public static ArrayList<IOSController> getAll(SdCardDBHelper h)
	{
		SQLiteDatabase db=h.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM Controller", null);
		ArrayList<IOSController>contors=new ArrayList<IOSController>();
		while(cursor.moveToNext())
		{
			IOSController con=new IOSController(h,cursor);
			contors.add(con);
		}
		cursor.close();
		return contors;
	}
	public void delete()
	{
		dbw.delete(TableName, "id=?", new String[]{id+""});
	}
	public void deleteAll()
	{
		dbw.delete(TableName, null, null);
	}
	/**
	 * Inserts when no row has this id, otherwise updates every row with it.
	 */
	public void save()
	{
		// Only this query's row count is used, to choose between insert and update.
		Cursor cursor=dbr.rawQuery("SELECT * FROM Controller WHERE id = ?",new String[]{id+""});
		ContentValues cv=new ContentValues();
		cv.put("id", id);
		cv.put("cbrand", cbrand);
		cv.put("cbrandchn", cbrandchn);
		cv.put("cdata", BlobCompressor.compress(cdata));
		cv.put("cdescription", cdescription);
		cv.put("cfreq", this.cfreq);
		cv.put("cdate", this.cdate);
		cv.put("clayout", BlobCompressor.compress(clayout));
		cv.put("cmodel", cmodel);
		cv.put("cname", cname);
		cv.put("csignal", csignal);
		cv.put("ctype", ctype);
		if(cursor.getCount()<=0)
		{
			dbw.insert(TableName, null, cv);
		}else{
			dbw.update(TableName, cv, "id=?", new String[]{id+""});
		}
		
		cursor.close();
	}
	public void set(Controller c)
	{
		// The long id is narrowed to int, so an id above 2147483647 wraps; for example, 2147483648
		// becomes -2147483648.
		id=(int)c.getId();
		cbrand=c.getCbrand();
		cbrandchn=c.getCbrandchn();
		cdata=c.getCdata();
		cdescription=c.getCdescription();
		cfreq=c.getCfreq();
		cdate=this.id;
		clayout=c.getClayout();
		cmodel=c.getCmodel();
		cname=c.getCname();
		csignal=c.getCsignal();
		ctype=c.getCtype();
	}
}
