/*
 * Copies Slave records to and from the Slave table of the helper's SQLite database. Unlike the
 * scene and signal classes, writing is split into insert and update. insert writes only when no
 * row has this id, and update writes only when a row exists and the id is not -1. Each refusal is
 * logged and the method returns without writing. Both methods store the same twelve columns, so a
 * new column must be added to both, to the cursor constructor, to set, and to the create
 * statement.
 */
package com.dalronex.database.ios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.Slave;

import java.util.ArrayList;

/*
 * 从机在ios数据库中的对应类
 */
public class IOSSlave {

	/**
	 * Values for the slave_state column.
	 */
	public final static int SLAVESTATE_NOCONNECT = 0; // 不通讯
	public final static int SLAVESTATE_INNET = 1; // 局域网下通讯
	public final static int SLAVESTATE_REMOTECONNECT = 2; // 广域网下通讯
    public static final String TableName = "Slave";
    private static String TAG = "IOSSlave";

	private SdCardDBHelper helper;
	private SQLiteDatabase dbw, dbr;

    public int id = -1; // 从机在数据库中的索引
	public int slave_func; // 从机功能
	public String slave_pwd; // 从机密码
	public String slave_name; // 从机名字
	public int slave_status; // 从机状态
	public byte[] slave_status_value; // 从机状态值
	public int slave_state; // 从机通信状态
	public int slave_type;
	public int slave_version;

	public String slave_switch_name;

	/**
	 * Text identifier kept separately from the integer id that rows are looked up by.
	 */
	public String slave_id;

	/**
	 * This default is stored by insert or update unless a cursor or set has replaced it.
	 */
	public int slave_status_mask = 262143;

	public IOSSlave(SdCardDBHelper helper) {
		id = -1;
		slave_name = null;
		slave_pwd = null;
		slave_status_value = null;

		this.helper = helper;
		dbw = this.helper.getWritableDatabase();
		dbr = this.helper.getReadableDatabase();
	}

	public IOSSlave(SdCardDBHelper helper, Cursor cu) {

		this.helper = helper;
		dbw = this.helper.getWritableDatabase();
		dbr = this.helper.getReadableDatabase();

		id = cu.getInt(cu.getColumnIndex("id"));
		slave_func = cu.getInt(cu.getColumnIndex("slave_func"));
		slave_pwd = cu.getString(cu.getColumnIndex("slave_pwd"));
		slave_name = cu.getString(cu.getColumnIndex("slave_name"));

		slave_status = cu.getInt(cu.getColumnIndex("slave_status"));
		slave_status_value = cu.getBlob(cu
				.getColumnIndex("slave_status_value"));
		slave_state = cu.getInt(cu.getColumnIndex("slave_state"));
		slave_type = cu.getInt(cu.getColumnIndex("slave_type"));
		slave_version = cu.getInt(cu.getColumnIndex("slave_version"));

		slave_id = cu.getString(cu.getColumnIndex("slave_id"));

		slave_status_mask = cu.getInt(cu.getColumnIndex("slave_status_mask"));

		slave_switch_name = cu.getString(cu
				.getColumnIndex("slave_switch_name"));

	}

	/**
	 * Unlike the scene and signal versions, the exception is dropped without logging.
	 */
	static public void SlaveDatabaseInit(SQLiteDatabase dba) {
		try {
			dba.execSQL("create table "
					+ TableName
					+ "(id integer, slave_id text,slave_name text,slave_pwd text,slave_func integer,slave_status integer,slave_status_value BLOB,slave_state integer,slave_type integer,slave_version integer,slave_status_mask integer,slave_switch_name text)");
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when no row has the id; with duplicates, only the first row is used.
	 */
	public static IOSSlave get(SdCardDBHelper helper, long id) {
		IOSSlave slave = null;

		SQLiteDatabase dba = helper.getReadableDatabase();

		Cursor cursor = dba.rawQuery("SELECT * FROM Slave WHERE id = ?",
				new String[] { id + "" });
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		if (cursor.moveToNext()) {
			slave = new IOSSlave(helper, cursor);
		}
		cursor.close();

		return slave;
	}

	public static ArrayList<IOSSlave> getAll(SdCardDBHelper helper) {
		SQLiteDatabase dba = helper.getReadableDatabase();
		Cursor cursor = dba.rawQuery("SELECT * FROM Slave", null);
		ArrayList<IOSSlave> list = new ArrayList<IOSSlave>();
		while (cursor.moveToNext()) {
			IOSSlave iosSlave = new IOSSlave(helper, cursor);
			list.add(iosSlave);
		}
		cursor.close();

		return list;
	}

	/**
	 * Removes every row with this id, which includes rows stored under -1.
	 */
	public void delete() {
		dbw.delete(this.TableName, "id=?", new String[] { id + "" });
	}

	/**
	 * Example: if a row with id 3 already exists, the call logs the count and id and returns
	 * without changing anything.
	 */
	public void insert() {

		int newid;
		Cursor cursor = dbr.rawQuery("SELECT * FROM Slave WHERE id = ?",
				new String[] { id + "" });

		if (cursor.getCount() != 0) {
			cursor.close();
			Log.d(TAG, "insert failed:" + cursor.getCount() + ";" + id);
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("slave_func", slave_func);
		cv.put("slave_pwd", slave_pwd);
		cv.put("slave_name", slave_name);

		cv.put("slave_status", slave_status);
		cv.put("slave_status_value", slave_status_value);
		cv.put("slave_state", slave_state);
		cv.put("slave_type", slave_type);
		cv.put("slave_version", slave_version);
		cv.put("slave_id", slave_id);

		cv.put("slave_status_mask", slave_status_mask);
		cv.put("slave_switch_name", slave_switch_name);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; here it is only logged.
		newid = (int) dbw.insert(this.TableName, null, cv);
		cursor.close();

		Log.d(TAG, "insert:" + id + ";" + newid);

	}

	public void set(Slave slave) {
		id = (int) slave.getId();
		slave_func = slave.getSlave_func();
		slave_pwd = slave.getSlave_pwd();
		slave_name = slave.getSlave_name();

		slave_status = slave.getSlave_status();
		slave_status_value = slave.getSlave_status_value();
		slave_state = slave.getSlave_state();

		slave_type = slave.getSlave_type();
		slave_version = slave.getSlave_version();

		// When the Slave has no slave_id, the current value is kept, so an instance reused across
		// set calls can keep an earlier one.
		if (slave.getSlave_id() != null) {
			slave_id = new String(slave.getSlave_id());
		}

		slave_status_mask = slave.getSlave_status_mask();
		slave_switch_name = slave.getSlave_switch_name();

	}

	/**
	 * Overwrites every row matching this id, but only after confirming at least one exists.
	 */
	public void update() {

		int cu;
		Cursor cursor = dbr.rawQuery("SELECT * FROM Slave WHERE id = ?",
				new String[] { id + "" });
		
		// An id of -1 is rejected even if a row stored under -1 exists.
		if ((cursor.getCount() == 0)||(id == -1)) {
			cursor.close();
			Log.d(TAG, "update failed:" + cursor.getCount() + ";" + id);
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("slave_func", slave_func);
		cv.put("slave_pwd", slave_pwd);
		cv.put("slave_name", slave_name);

		cv.put("slave_status", slave_status);
		cv.put("slave_status_value", slave_status_value);
		cv.put("slave_state", slave_state);
		cv.put("slave_type", slave_type);
		cv.put("slave_version", slave_version);
		cv.put("slave_id", slave_id);

		cv.put("slave_status_mask", slave_status_mask);
		cv.put("slave_switch_name", slave_switch_name);
		// Gives the number of rows changed, which is more than one if ids are duplicated; it is
		// only logged.
		cu = (int) dbw.update(this.TableName, cv, "id=?", new String[] {this.id + "" });
		cursor.close();

		Log.d(TAG, "update:" + id + ";" + cu);

	}
}
