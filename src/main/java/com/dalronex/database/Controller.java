/*
 * Maps one row of the SQLite "controller" table to a Java object, reading and writing through the
 * read and write handles held by GlobalClass's database. ControllerDatabaseInit creates the table.
 * Objects come from a positioned cursor, either through get for one id or getAll for every row, or
 * are built empty and filled with setters or set. The cdata and clayout blobs are compressed with
 * BlobCompressor on every write and decompressed when read, while cicon is stored as given. insert
 * and copy2Room add the new row to a Room, insert and delete use the current room from gC's state,
 * and copy2Room and delete also work on the shared room's list.
 */
package com.dalronex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.ios.IOSController;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.BlobCompressor;

import java.util.ArrayList;

public class Controller {
	/**
	 * Used as the table name in every query, so it must match the name created in
	 * ControllerDatabaseInit.
	 */
	public static final String TableName = "controller";
	private static String TAG = "Controller";
	private GlobalClass gC;
	private SQLiteDatabase dbr, dbw;
	/**
	 * -1 means no row yet. update skips negative ids, and insert looks up whatever id is held
	 * before deciding to add a row.
	 */
	private long id = -1;
	private String cbrand;
	private String cbrandchn;
	private byte[] cdata;
	private int ccount;
	private String cdescription;
	/**
	 * Kept unless a cursor, set or setCfreq supplies another value.
	 */
	private int cfreq = 38000;
	private byte[] cicon;
	private byte[] clayout;
	private String cmodel;
	private String cname;
	private int csignal = 0;
	private int ctype = 0;

	/**
	 * A plain "create table" fails if the table already exists; the exception is only logged, so
	 * calling this on an existing database leaves the table and its rows unchanged.
	 */
	public static void ControllerDatabaseInit(SQLiteDatabase db) {				
		try {
			db.execSQL("create table "+TableName+"("
					+ "id integer primary key autoincrement, " 		
					+"cbrand text,"
					+"cbrandchn text,"
					+"cdata BLOB,"
					+"ccount integer,"
					+"cdescription text,"
					+"cfreq integer,"
					+"cicon BLOB,"
					+"clayout BLOB,"
					+"cmodel text,"
					+"cname text,"
					+"csignal integer,"
					+"ctype integer"
					+")");
			Log.d(TAG, "ControllerDatabaseInit+:succ");
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}				
	}

	// 根据游标创建对象
	public Controller(GlobalClass gc, Cursor c) {
		// 传递数据
		gC = gc;
		// 连接数据库
		dbw = gC.getDatabase().getDbw();
		dbr = gC.getDatabase().getDbr();
		// 游标取数据		
		id = c.getLong(c.getColumnIndex("id"));
		// The cursor must already be on a row. Columns are found by name, so any query that
		// returns all of these columns works, for example SELECT *.
		cbrand = c.getString(c.getColumnIndex("cbrand"));
		cbrandchn = c.getString(c.getColumnIndex("cbrandchn"));
		// Stored compressed by every write method, so it is decompressed here; clayout is handled
		// the same way.
		cdata = BlobCompressor.decompress(c.getBlob(c.getColumnIndex("cdata")));
		ccount = c.getInt(c.getColumnIndex("ccount"));
		cdescription = c.getString(c.getColumnIndex("cdescription"));
		cfreq = c.getInt(c.getColumnIndex("cfreq"));
		cicon = c.getBlob(c.getColumnIndex("cicon"));
		clayout = BlobCompressor.decompress(c.getBlob(c.getColumnIndex("clayout")));
		cmodel = c.getString(c.getColumnIndex("cmodel"));
		cname = c.getString(c.getColumnIndex("cname"));
		csignal = c.getInt(c.getColumnIndex("csignal"));
		ctype = c.getInt(c.getColumnIndex("ctype"));		
	}

	/**
	 * Leaves id at -1 and every field at its default until setters or set fill them.
	 */
	public Controller(GlobalClass gc) {
		// 传递数据
		gC = gc;
		// 连接数据库
		dbw = gC.getDatabase().getDbw();
		dbr = gC.getDatabase().getDbr();
	}

	/**
	 * Returns null when no row has this id; otherwise builds the object from the first row only.
	 */
	public static Controller get(GlobalClass gc, long id) {
		Controller controller = null;
		SQLiteDatabase db = gc.getDatabase().getDbr();
		// 查询
		Cursor c = db.rawQuery("SELECT * FROM " + Controller.TableName
				+ " WHERE id = ?", new String[] { Long.toString(id) });
		if (c.getCount() == 0) {//not exists
			c.close();
			return null;
		} else {//exists
			while (c.moveToNext()) {				
				controller = new Controller(gc, c);
				break;				
			}
			c.close();
			return controller;
		}

	}

	/**
	 * Returns an empty list, not null, when the table is empty; rows come in the order SQLite
	 * returns them.
	 */
	public static ArrayList<Controller> getAll(GlobalClass gc) {
		ArrayList<Controller> controllers = new ArrayList<Controller>();
		SQLiteDatabase db = gc.getDatabase().getDbr();
		// 查询
		Cursor c = db.rawQuery("SELECT * FROM " + Controller.TableName + "",
				null);
		while (c.moveToNext()) {			
			controllers.add(new Controller(gc, c));
		}
		c.close();
		return controllers;
	}

	// insert as a new record and add it to the given room
	public void copy2Room(Room room) {
		// No "id" is put in these values, so the copy gets a fresh autoincrement id and the row
		// for this object is left untouched.
		ContentValues values = new ContentValues();
		values.put("cbrand", getCbrand());// 品牌
		values.put("cbrandchn", getCbrandchn());
		values.put("cdata", BlobCompressor.compress(getCdata()));// 数据
		values.put("ccount", getCcount());// 红外编码个数
		values.put("cdescription", getCdescription());// 功能描述
		values.put("cfreq", getCfreq());// 红外发射频率
		values.put("cicon", getCicon());
		values.put("clayout", BlobCompressor.compress(getClayout()));// 布局(压缩)
		values.put("cmodel", getCmodel());// 型号  
		values.put("cname", getCname());// 名称
		values.put("csignal", getCsignal());// 信号类型
		values.put("ctype", getCtype());// 类型
		// SQLiteDatabase.insert returns the new row id, or -1 on error, which triggers the single
		// retry below.
		long id_=dbw.insert(TableName, null, values);	
		// retry once on failure
		if(id_==-1){
			id_=dbw.insert(TableName, null, values);
		}
		// The new id is set before addController so the room records the new row rather than the
		// old one; this controller then takes its own id back.
		long id0=id;
		id=id_;
		room.addController(this);
		id=id0;
	}

	// remove from the current room and delete the record
	public void delete() {
		// The controller is unlinked from the current room first, then its row is deleted by id.
		Room room_now = gC.getState().getRoomNow();
		room_now.removeController(this);
		dbw.delete(TableName, "id=?", new String[] { Long.toString(id) });
	}

	public String getCbrand() {
		return cbrand;
	}

	public String getCbrandchn() {
		return cbrandchn;
	}

	public int getCcount() {
		return ccount;
	}

	public byte[] getCdata() {
		return cdata;
	}

	public String getCdescription() {
		return cdescription;
	}

	public int getCfreq() {
		return cfreq;
	}

	public byte[] getCicon() {
		return cicon;
	}

	public byte[] getClayout() {
		return clayout;
	}

	public String getCmodel() {
		return cmodel;
	}

	public String getCname() {
		return cname;
	}

	public int getCsignal() {
		return csignal;
	}

	public int getCtype() {
		return ctype;
	}

	public long getId() {
		return id;
	}

	/**
	 * Adds a row only when none exists for the current id. For example, with id -1 no row matches,
	 * the values are inserted and id becomes the new row id. With an id that already exists,
	 * nothing is inserted and the existing id is kept. In either case the controller is then added
	 * to the current room unless the final id is -1.
	 */
	public void insert() {
		long id_=getId();
		SQLiteDatabase db = dbr;
		// 查询
		Cursor c = db.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?",
				new String[] { Long.toString(getId()) });
	
		ContentValues values = new ContentValues();
		values.put("cbrand", getCbrand());// 品牌
		values.put("cbrandchn", getCbrandchn());
		values.put("cdata", BlobCompressor.compress(getCdata()));// 数据
		values.put("ccount", getCcount());// 红外编码个数
		values.put("cdescription", getCdescription());// 功能描述
		values.put("cfreq", getCfreq());// 红外发射频率
		values.put("cicon", getCicon());
		values.put("clayout", BlobCompressor.compress(getClayout()));// 布局(压缩)
		values.put("cmodel", getCmodel());// 型号  
		values.put("cname", getCname());// 名称
		values.put("csignal", getCsignal());// 信号类型
		values.put("ctype", getCtype());// 类型
		if (c.getCount() <= 0) {
			//不存在
			id_=dbw.insert(TableName, null, values);	
			// retry once on failure
			if(id_==-1){
				id_=dbw.insert(TableName, null, values);
			}
			// Overwritten with the same value at the next step, which also covers the branch where
			// a row already existed.
			id=id_;
		}
		c.close();
		id=id_;
		if (id_!= -1) {
			Room room_now = gC.getState().getRoomNow();
			room_now.addController(this);
		}
	}

	/**
	 * Puts the current id into the values, so the row is stored under that exact id instead of a
	 * new autoincrement one. There is no retry and no room linking. If the insert fails, for
	 * example because a row with that id exists, insert returns -1 and id becomes -1.
	 */
	public void insertSimple() {
		SQLiteDatabase db = dbr;
		// 查询
		Cursor c = db.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?",
				new String[] { Long.toString(getId()) });
	
		ContentValues values = new ContentValues();
		values.put("id", id);// id			
		values.put("cbrand", getCbrand());// 品牌
		values.put("cbrandchn", getCbrandchn());
		values.put("cdata", BlobCompressor.compress(getCdata()));// 数据
		values.put("ccount", getCcount());// 红外编码个数
		values.put("cdescription", getCdescription());// 功能描述
		values.put("cfreq", getCfreq());// 红外发射频率
		values.put("cicon", getCicon());
		values.put("clayout", BlobCompressor.compress(getClayout()));// 布局(压缩)
		values.put("cmodel", getCmodel());// 型号   
		values.put("cname", getCname());// 名称
		values.put("csignal", getCsignal());// 信号类型
		values.put("ctype", getCtype());// 类型
			long id_=dbw.insert(TableName, null, values);				
			id=id_;		
		c.close();
	}

	// copy from an iOS controller record
	public void set(IOSController ct) {
		id=ct.id;
		cbrand = ct.cbrand;
		cbrandchn = ct.cbrandchn;
		cdata = ct.cdata;
		cdescription = ct.cdescription;
		cfreq = ct.cfreq;
		// The icon becomes a single byte holding ctype. The cast keeps only the low 8 bits, so a
		// ctype of 200 is stored as -56.
		cicon=new byte[] { (byte)ct.ctype };
		clayout = ct.clayout;		
		cmodel =ct.cmodel;
		cname = ct.cname;
		csignal = ct.csignal;
		ctype = ct.ctype;		
	}

	public void setCbrand(String cbrand) {
		this.cbrand = cbrand;
	}

	public void setCbrandchn(String cbrandchn) {
		this.cbrandchn = cbrandchn;
	}

	public void setCcount(int ccount) {
		this.ccount = ccount;
	}

	public void setCdata(byte[] cdata) {
		this.cdata = cdata;
	}

	public void setCdescription(String cdescription) {
		this.cdescription = cdescription;
	}

	public void setCfreq(int cfreq) {
		this.cfreq = cfreq;
	}

	public void setCicon(byte [] cicon) {
		this.cicon = cicon;
	}

	public void setClayout(byte[] clayout) {
		this.clayout = clayout;
	}

	public void setCmodel(String cmodel) {
		this.cmodel = cmodel;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCsignal(int csignal) {
		this.csignal = csignal;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public void setId(long id) {
		this.id = id;
	}

	// update
	public void update() {
		long id_=0;
		SQLiteDatabase db = dbr;
		// 查询
		Cursor c = db.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?",
				new String[] { Long.toString(getId()) });
	
		ContentValues values = new ContentValues();
		values.put("cbrand", getCbrand());// 品牌
		values.put("cbrandchn", getCbrandchn());
		values.put("cdata", BlobCompressor.compress(getCdata()));// 数据
		values.put("ccount", getCcount());// 红外编码个数
		values.put("cdescription", getCdescription());// 功能描述
		values.put("cfreq", getCfreq());// 红外发射频率
		values.put("cicon", getCicon());
		values.put("clayout", BlobCompressor.compress(getClayout()));// 布局(压缩)
		values.put("cmodel", getCmodel());// 型号  
		values.put("cname", getCname());// 名称
		values.put("csignal", getCsignal());// 信号类型
		values.put("ctype", getCtype());// 类型
		if (c.getCount() > 0 && getId() >=0) {
			id_=dbw.update(TableName, values, "id=?",
					new String[] { Long.toString(getId()) });						
		}
		c.close();
		Log.d("vz", "ct_id-update:"+id_);
	}

}
