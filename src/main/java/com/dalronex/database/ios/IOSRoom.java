/*
 * Maps a row of the backup database's Room table to public fields and back. The three id lists are
 * stored as blobs through IdListCodec, while room_bg is stored as raw bytes. insert adds a row
 * only for an id not yet present and returns the new row id. update rewrites only an existing row
 * and returns the count of changed rows. Both return 0 when they refuse, and saveAll replaces the
 * whole table with an array of rooms.
 */
package com.dalronex.database.ios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.Room;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.paramclass.DatabaseParam;
import com.dalronex.tools.IdListCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组类（主要存放的信息）<br>
 * 1.	ID：分组自身的索引值，是id<br>
 * 2.	绑定设备：控制器索引,一个分组可以有多个控制器、信号源控制器的索引值，一个分组只能有一个控制器、信号源控制器的索引值，默认值都为-1，表示未绑定
 */
public class IOSRoom{

	private DatabaseParam dbParam;


	private SQLiteDatabase dbw,dbr;
	private SdCardDBHelper helper;
	public static final String TableName="Room";
	
	public int id=-1;  //分组自身的索引值
    /**
     * backup in BackupDB sets this from each room's list position, starting at 0.
     */
    public int room_index;  //分组xml排列的顺序
	public byte[] room_bg; //房间背景
	public int irdevice_id=-1;   //手机ir控制器绑定的控制器的索引值，默认值都为-1，表示未绑定
	public int rfdevice_id=-1;   //手机RF控制器绑定的控制器的索引值，默认值都为-1，表示未绑定
	public String room_name; //房间昵称
	/**
	 * insert and update cast these lists to ArrayList before encoding, so if set assigns any other
	 * List type they throw ClassCastException.
	 */
	public List<Integer>controller_id=new ArrayList<Integer>();
	public List<Integer>signal_id=new ArrayList<Integer>();
	public List<Integer>slaves_id=new ArrayList<Integer>();
	private String TAG = "IOSRoom";	
	
	public IOSRoom(SdCardDBHelper h)
	{
		helper=h;
		dbw=helper.getWritableDatabase();
		dbr=helper.getReadableDatabase();
	}
	
	/**
	 * The cursor must already be positioned on a row. The three list columns are decoded from
	 * their blobs.
	 */
	public IOSRoom(SdCardDBHelper h,Cursor c)
	{
		helper=h;
		dbw=helper.getWritableDatabase();
		dbr=helper.getReadableDatabase();
		id=c.getInt(c.getColumnIndex("id"));
		room_bg=c.getBlob(c.getColumnIndex("room_bg"));
		room_index=c.getInt(c.getColumnIndex("room_index"));
		room_name=c.getString(c.getColumnIndex("room_name"));
		irdevice_id=c.getInt(c.getColumnIndex("irdevice_id"));
		rfdevice_id=c.getInt(c.getColumnIndex("rfdevice_id"));
		controller_id=IdListCodec.decode((c.getBlob(c.getColumnIndex("controller_id"))));
		signal_id=IdListCodec.decode((c.getBlob(c.getColumnIndex("signal_id"))));
		slaves_id=IdListCodec.decode((c.getBlob(c.getColumnIndex("slaves_id"))));
	}
	
	
	/**
	 * Errors, including an already existing table, are caught and dropped without logging, so a
	 * repeated call leaves the existing table unchanged.
	 */
	public static void RoomDatabaseInit(SQLiteDatabase db)
	{
		try{
			db.execSQL("create table "
					   + TableName
					   +"("
					   +"id integer, "
					   +"room_name text,"
					   +"room_index integer,"
					   +"room_bg BLOB,"
					   +"irdevice_id integer,"
					   +"rfdevice_id integer,"
					   +"controller_id BLOB,"
					   +"slaves_id BLOB,"
					   +"signal_id BLOB"
					   +")");
		}catch(Exception e)
		{
		}
	}

	
	/**
	 * Returns null for an unknown id. When several rows share the id, only the first is returned.
	 */
	public static IOSRoom get(SdCardDBHelper h,long i)
	{
		SQLiteDatabase db=h.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM Room WHERE id = ?",new String[]{i+""});
		if(cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		IOSRoom r=null;
		if(cursor.moveToNext())
		{
			r=new IOSRoom(h,cursor);
		}
		cursor.close();
		return r;
	}
	
	public static ArrayList<IOSRoom> getAll(SdCardDBHelper h)
	{
		SQLiteDatabase db=h.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM Room", null);
		ArrayList<IOSRoom>rooms=new ArrayList<IOSRoom>();
		while(cursor.moveToNext())
		{
			IOSRoom con=new IOSRoom(h,cursor);
			rooms.add(con);
		}
		cursor.close();
		return rooms;
	}
	
	/**
	 * The array needs at least one element, because list[0] is read before the loop to empty the
	 * table through its handle. Every room is then inserted in array order, so when two rooms
	 * share an id only the first is stored.
	 */
	public static void saveAll(GlobalClass gc,IOSRoom[] list)
	{
		list[0].deleteAll();
		for(int i=0;i<list.length;i++)
		{
			list[i].insert();
		}
		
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
	 * Returns 0 when a row with this id exists. Otherwise it returns the result of
	 * SQLiteDatabase.insert, which is the new row id, or -1 on failure. For example, storing id 5
	 * twice gives a row id the first time and 0 the second.
	 */
	public long insert()
	{
		Cursor cursor=dbr.rawQuery("SELECT * FROM Room WHERE id = ?",new String[]{id+""});
		if(cursor.getCount()!=0){cursor.close();	Log.d(TAG,"insert failed:"+cursor.getCount()+";"+id);return 0;}
		ContentValues cv=new ContentValues();
		cv.put("id", id);
        cv.put("room_bg", room_bg);
        cv.put("room_index", room_index);
        cv.put("room_name", room_name);
        cv.put("irdevice_id", irdevice_id);
        cv.put("rfdevice_id", rfdevice_id);
        cv.put("controller_id", IdListCodec.encode((ArrayList<Integer>)controller_id));
        cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>)signal_id));
        cv.put("slaves_id", IdListCodec.encode((ArrayList<Integer>)slaves_id));
		long d=dbw.insert(TableName, null, cv);
		cursor.close();
		return d;
	}
	public long update()
	{
		Log.d(TAG,"save");
		Cursor cursor=dbr.rawQuery("SELECT * FROM Room WHERE id = ?",new String[]{id+""});
		// The -1 check refuses a room that has no id yet, even if a row stored with id -1 exists.
		if(cursor.getCount()==0||this.id==-1){cursor.close();Log.d(TAG,"update failed:"+cursor.getCount()+";"+id);return 0;}
		ContentValues cv=new ContentValues();
		cv.put("id", id);
        cv.put("room_bg", room_bg);
        cv.put("room_index", room_index);
        cv.put("room_name", room_name);
        cv.put("irdevice_id", irdevice_id);
        cv.put("rfdevice_id", rfdevice_id);
        cv.put("controller_id", IdListCodec.encode((ArrayList<Integer>)controller_id));
        cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>)signal_id));
        cv.put("slaves_id", IdListCodec.encode((ArrayList<Integer>)slaves_id));
		long d=dbw.update(TableName, cv, "id=?", new String[]{id+""});
		cursor.close();
		return d;
	}
	
	

	public void set(Room r)
	{
		// Long ids from Room are narrowed to int here and in the two device ids, so values above
		// 2147483647 wrap.
		id=(int)r.getId();
		room_bg=r.getRoom_bg();
		room_index=r.getRoom_index();
		room_name=r.getRoom_name();
		irdevice_id=(int)r.getIrdevice_id();
		rfdevice_id=(int)r.getRfdevice_id();
		controller_id=r.getController_id();
		signal_id=r.getSignal_id();
		slaves_id=r.getSlaves_id();
	}
}
