/*
 * Maps a row of the backup database's Master table to public fields and back, and stores the
 * slaves_id list as a blob through IdListCodec. insert only adds a row for an id not yet present,
 * and update only rewrites a row that exists, so neither can stand in for the other. BackupDB uses
 * insert right after emptying the table. get and getAll wrap each cursor row with the cursor
 * constructor.
 */
package com.dalronex.database.ios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.Master;
import com.dalronex.tools.IdListCodec;

import java.util.ArrayList;

public class IOSMaster
{
	private SQLiteDatabase dbw,dbr;
	private SdCardDBHelper helper;
	public static final String TableName="Master";
	private static final String TAG="IOSMaster";
	
	//slave在本网段的连接状态
	public static final int SLAVESTATE_NOCONNECT=0;//未连接
	public static final int SLAVESTATE_INNET=1;//在同网段，可直接内网连接，网关不可达
	public static final int SLAVESTATE_REMOTECONNECT=2;//网关可达，使用网关连接
	
	
	public int id=-1;  //用户数据库索引值
	public String master_id;
	public String master_ip;
	public int master_port;
	public String master_name;
	public ArrayList<Integer> slaves_id=new ArrayList<Integer>();//所有挂载从机ID号
	
	
	/**
	 * Leaves the helper and both database handles null, so delete, insert and update need one of
	 * the helper constructors.
	 */
	public IOSMaster(){}
	
	public IOSMaster(SdCardDBHelper h)
	{
		helper=h;
		dbw=helper.getWritableDatabase();
		dbr=helper.getReadableDatabase();
	}
	
	public IOSMaster(SdCardDBHelper h,Cursor c)
	{
		helper=h;
		dbw=helper.getWritableDatabase();
		dbr=helper.getReadableDatabase();
		id=c.getInt(c.getColumnIndex("id"));
		master_id=c.getString(c.getColumnIndex("master_id"));
		master_ip=c.getString(c.getColumnIndex("master_ip"));
		master_name=c.getString(c.getColumnIndex("master_name"));
		master_port=c.getInt(c.getColumnIndex("master_port"));
		slaves_id=IdListCodec.decode(c.getBlob(c.getColumnIndex("slaves_id")));
	}
	
	
	/**
	 * Errors, including an already existing table, are caught and dropped without logging.
	 */
	public static void MasterDatabaseInit(SQLiteDatabase db)
	{
		try{
			db.execSQL("create table "
					   + TableName
					   +"("
					   +"id integer, "
					   +"master_id text,"
					   +"master_ip text,"
					   +"master_port integer,"
					   +"master_name text,"
					   +"slaves_id BLOB"
					   +")");
		}catch(Exception e)
		{
		}
	}
	/**
	 * Returns null for an unknown id, and the first row when several rows share the id.
	 */
	public static IOSMaster get(SdCardDBHelper h,long i)
	{
		SQLiteDatabase db=h.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM Master WHERE id = ?",new String[]{i+""});
		if(cursor.getCount()==0){cursor.close();return null;}
		IOSMaster c=null;
		if(cursor.moveToNext())
		{
			c=new IOSMaster(h,cursor);
		}
		cursor.close();
		return c;
	}
	public static ArrayList<IOSMaster> getAll(SdCardDBHelper h)
	{
		SQLiteDatabase db=h.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM Master", null);
		ArrayList<IOSMaster>masters=new ArrayList<IOSMaster>();
		while(cursor.moveToNext())
		{
			IOSMaster m=new IOSMaster(h,cursor);
			masters.add(m);
		}
		cursor.close();
		return masters;
	}
	public void delete()
	{
		dbw.delete(TableName, "id=?", new String[]{id+""});
	}
	/**
	 * Writes nothing and only logs when a row with this id already exists. Otherwise it inserts
	 * the row with this id.
	 */
	public  void insert()
	{
		Cursor cursor=dbr.rawQuery("SELECT * FROM Master WHERE id = ?",new String[]{id+""});
		// With duplicate ids in one batch, only the first insert is stored. Later ones are logged
		// as failed, together with the row count and the id.
		if(cursor.getCount()>0){cursor.close();	Log.d(TAG,"insert failed:"+cursor.getCount()+";"+id);return ;}
		ContentValues cv=new ContentValues();
		cv.put("id", id);
        cv.put("master_id", master_id);
        cv.put("master_ip", master_ip);
        cv.put("master_name", master_name);
        cv.put("master_port", master_port);
        cv.put("slaves_id", IdListCodec.encode(slaves_id));
		dbw.insert(TableName, null, cv);
		cursor.close();
		Log.d(TAG,"insert:"+id);
	}
	public  void update()
	{
		Cursor cursor=dbr.rawQuery("SELECT * FROM Master WHERE id = ?",new String[]{id+""});
		// Refuses when no row has this id, and also whenever id is -1, even if a row stored with
		// -1 exists.
		if(cursor.getCount()==0||this.id==-1){cursor.close();Log.d(TAG,"update failed:"+cursor.getCount()+";"+id);return ;}
		
		ContentValues cv=new ContentValues();
		cv.put("id", id);
        cv.put("master_id", master_id);
        cv.put("master_ip", master_ip);
        cv.put("master_name", master_name);
        cv.put("master_port", master_port);
        cv.put("slaves_id", IdListCodec.encode(slaves_id));
		dbw.update(TableName, cv, "id=?", new String[]{id+""});
		cursor.close();
		Log.d(TAG,"update:"+id);
	}
	
	public void set(Master s)
	{
		id=(int)s.getId();
		// master_id is copied only when the source has one. A null source leaves the previous
		// master_id in place instead of clearing it.
		if(s.getMaster_id()!=null)
			master_id=new String(s.getMaster_id());
		master_ip=s.getMaster_ip();
		master_name=s.getMaster_name();
		master_port=s.getMaster_port();
		// The list returned by getSlaves_id is assigned as it is; no copy is made here.
		slaves_id=s.getSlaves_id();
	}
	
}
