/*
 * Maps rows of the signal table to objects and back, with static helpers that create the table,
 * load one row by id or all rows, and swap the contents of two rows. Both constructors take their
 * readable and writable database handles from the GlobalClass, so the database must be ready
 * first. An id of -1 marks an object that has not been stored yet. save() inserts or updates
 * depending on whether a row with the current id exists, while insertSimple() writes the current
 * id as given. Deleting a signal also asks every Scene to drop it.
 */
package com.dalronex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.ios.IOSSignal;
import com.dalronex.global.GlobalClass;

import java.util.ArrayList;

public class Signal {
	private static final String TAG = Signal.class.getSimpleName();
	private GlobalClass gC; 
	private SQLiteDatabase dbw; /** writable database*/
	private SQLiteDatabase dbr; /** readable database*/ 
	private long 				id = -1;
	public static final String TableName = "signal";
	public static void SceneDatabaseInit(SQLiteDatabase db)
	{
		try {
			// Creation errors, such as the table already existing, are caught and only logged, so
			// this call does not throw on an existing database.
			db.execSQL("create table "+TableName+
					"("	+
					"id"+ " integer primary key autoincrement, "	+
					"signal_name"+" text,"+
					"signal_detail"+" text,"+
					"signal_interval"+" integer,"+
					"slave_id"+" integer,"+
					"signal_data"+" BLOB,"+
					"signal_type"+" integer)"
					);
			
	        
		} catch (Exception e) {
			Log.d(TAG,e.toString());
		}
	}
	
	public Signal(GlobalClass gloC)
	{
		gC = gloC;
		dbw = gC.getDatabase().getDbw();
		dbr = gC.getDatabase().getDbr();
	}
	public Signal(GlobalClass gloC,Cursor c)
	{
		gC = gloC;
		dbw = gC.getDatabase().getDbw();
		dbr = gC.getDatabase().getDbr();
		
		// Reads columns by name from the cursor's current row; the caller must already have moved
		// the cursor onto a row, and closing it stays with the caller.
		id = c.getLong(c.getColumnIndex("id"));
		signal_name = c.getString(c.getColumnIndex("signal_name"));
		signal_detail = c.getString(c.getColumnIndex("signal_detail"));
		signal_interval = c.getInt(c.getColumnIndex("signal_interval"));
		slave_id = c.getLong(c.getColumnIndex("slave_id"));
		signal_data = c.getBlob(c.getColumnIndex("signal_data"));
		signal_type = c.getInt(c.getColumnIndex("signal_type"));
	}
	
	public static Signal get(GlobalClass gloC,long id) {
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		Cursor c = gloC.getDatabase().getDbr().rawQuery(sql, new String[] { String.valueOf(id) });

		// id is the primary key, so the query yields zero or one row; null means no signal has
		// that id.
		if (c.getCount() == 0) {
			c.close();
			return null;
		}else
		{
			Signal sc = null;
			if (c.moveToNext()) {
				sc = new Signal(gloC,c);
			}
			c.close();
			return sc;
		}
	}
	
	public static ArrayList<Signal> getAll(GlobalClass gloC) {
		String sql = "SELECT * FROM " + TableName ;
		Cursor c = gloC.getDatabase().getDbr().rawQuery(sql, null);
		ArrayList<Signal> rt = new ArrayList<Signal>();
		// Each row becomes its own Signal; an empty table gives an empty list rather than null.
		while (c.moveToNext()) {
			rt.add(new Signal(gloC,c));
		}
		c.close();
		return rt;
	}
	/**
	 * Copies every persisted field except id, so swap can exchange contents while each row keeps
	 * its own key.
	 */
	private void setexceptId(Signal sc)
	{
		signal_name = sc.signal_name;
		signal_detail = sc.signal_detail;
		signal_interval = sc.signal_interval;
		slave_id = sc.slave_id;
		signal_data = sc.signal_data;
		signal_type = sc.signal_type;
	}
	public static void swap(GlobalClass gloC,long id1,long id2)
	{
		Signal a = Signal.get(gloC,id1);
		Signal b = Signal.get(gloC,id2);
		// temp keeps a's old values while a is overwritten with b's; for ids 3 and 7, row 3 ends
		// up with 7's data and row 7 with 3's, and the ids are unchanged.
		Signal temp = new Signal(gloC);
		temp.setexceptId(a);
		a.setexceptId(b);
		b.setexceptId(temp);
		a.save();
		b.save();
	}
	public void delete()
	{
		dbw.delete(TableName, "id=?",
		new String[] { String.valueOf(id) });
		
		// Once the row is gone, each Scene loaded from the database is asked to remove this
		// signal.
		ArrayList<Scene> sceneL = Scene.getAll(gC);
		for(int i=0 ;i< sceneL.size();++i)
		{
			Scene sc = sceneL.get(i);
			sc.removeSignal(this);
		}
	}
	public void release()
	{
		
	}
	public long save()
	{
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		// This lookup chooses between update and insert. A new object with id -1 finds no row and
		// is inserted, after which id holds the new row id, or -1 if SQLiteDatabase.insert failed.
		Cursor c = dbr.rawQuery(sql, new String[] { String.valueOf(getId()) });
		
		ContentValues values = new ContentValues();
		
		values.put("signal_name", signal_name);
		values.put("signal_detail", signal_detail);
		values.put("signal_interval", signal_interval);
		values.put("slave_id", slave_id);
		values.put("signal_data", signal_data);
		values.put("signal_type", signal_type);
		
		if(c.getCount() >0  && getId() >= 0)
		{
			dbw.update(TableName, values,
					"id=?",
					new String[] { String.valueOf(getId()) });
		}else
		{
			id = dbw.insert(TableName, null, values);
		}
		c.close();
		return id;
	}
	public long insertSimple()
	{
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		Cursor c = dbr.rawQuery(sql, new String[] { String.valueOf(getId()) });
		
		ContentValues values = new ContentValues();
		// Unlike save(), the current id is written explicitly, so the row takes the key the object
		// already carries; insert returns -1 if that key is already used.
		values.put("id", id);
		values.put("signal_name", signal_name);
		values.put("signal_detail", signal_detail);
		values.put("signal_interval", signal_interval);
		values.put("slave_id", slave_id);
		values.put("signal_data", signal_data);
		values.put("signal_type", signal_type);
		
		long rt = dbw.insert(TableName, null, values);
		c.close();
		id = rt;
		return rt;
	}
	/**
	 * Copies every field, id included, so a following insertSimple() stores the signal under that
	 * same key.
	 */
	public void set(IOSSignal sc) {
		id = sc.id;
		signal_name = sc.signal_name;
		signal_detail = sc.signal_detail;
		signal_interval = sc.signal_interval;
		slave_id = sc.slave_id;
		signal_data = sc.signal_data;
		signal_type = sc.signal_type;
	}
	private String 				signal_name = null;
	private String 				signal_detail = null;
	/**
	 * Default interval; both the getter and the setter raise any value below 1000 to 1000.
	 */
	private int 				signal_interval = 3000;
	private long 				slave_id = -1;
	private byte[]       	        signal_data = null;
	
	public static final int SIGNAL_TYPE_NORMAL = 0;
	public static final int SIGNAL_TYPE_SWITCH = 1;
	private int 		 		signal_type = SIGNAL_TYPE_NORMAL;
	
	
	public long getId() {
		return id;
	}
	public byte[] getSignal_data() {
		return signal_data;
	}
	public String getSignal_detail() {
		return signal_detail;
	}
	public int getSignal_interval() {
		// Clamping on read also corrects the field itself, so a stored 500 becomes 1000 here and
		// is written as 1000 on the next save.
		if(signal_interval < 1000)
			signal_interval = 1000;
		return signal_interval;
	}
	public String getSignal_name() {
		return signal_name;
	}
	public Slave getSlave() {
		// Searches the in-memory device list, not the slave table, by numeric id; returns null
		// when no slave matches.
		ArrayList<Slave> slaveList = gC.getDevicelist().getSlaveList();
		for(int i=0;i<slaveList.size();++i)
		{
			if(slaveList.get(i).getId() == getSlave_id())
				return slaveList.get(i);
		}
		return null;
	}
	public long getSlave_id() {
		return slave_id;
	}
	public int getSignal_type() {
		return signal_type;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setSignal_data(byte[] signal_data) {
		this.signal_data = signal_data;
	}
	public void setSignal_detail(String signal_detail) {
		this.signal_detail = signal_detail;
	}
	public void setSignal_interval(int signal_interval) {
		if(signal_interval < 1000)
			signal_interval = 1000;
		this.signal_interval = signal_interval;
	}
	public void setSignal_name(String signal_name) {
		this.signal_name = signal_name;
	}
	
	public void setSlave_id(long slave_id) {
		this.slave_id = slave_id;
	}
	public void setSignal_type(int signal_type) {
		this.signal_type = signal_type;
	}

	
}
