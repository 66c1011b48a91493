/*
 * Mirrors Signal records into the Signal table of the helper's SQLite database. The cursor
 * constructor reads one row, and set copies fields from a Signal with its long ids narrowed to
 * int. save upserts by id, and delete removes every row carrying this id. Fields keep their
 * declared defaults when neither a cursor nor set has filled them, so those defaults are what gets
 * stored.
 */
package com.dalronex.database.ios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.Signal;

import java.util.ArrayList;

/*
 * 信号在ios数据库中的对应类
 */
public class IOSSignal {
	/**
	 * Values stored as plain integers in the signal_type column.
	 */
	public static final int SIGNAL_TYPE_NORMAL = 0; // 普通信号
    public static final int SIGNAL_TYPE_SWITCH = 1; // 开关信号
    public static final String TableName = "Signal";

    private static String TAG = "IOSSignal";

    private SdCardDBHelper helper;
    private SQLiteDatabase dbw, dbr;
 
	public int id = -1; // 信号id.(数据库索引）
	public String signal_name; // 信号名,自定义
	public String signal_detail; // 信号描述
	/**
	 * Default written when nothing has overwritten it; the value comes straight from the
	 * signal_interval column.
	 */
	public int signal_interval = 1000; // 信号延迟
	/**
	 * Holds the integer id column of the Slave table, with -1 as the starting default.
	 */
	public int slave_id = -1; // Slave id,对应slave.id
	public byte[] signal_data = null; // 信号数据   
	public int signal_type = SIGNAL_TYPE_NORMAL; // 信号类型
	
	public IOSSignal(SdCardDBHelper helper) {
        this.helper = helper;
        dbw = this.helper.getWritableDatabase();
        dbr = this.helper.getReadableDatabase();
	}

	public IOSSignal(SdCardDBHelper helper, Cursor cu) {
        this.helper = helper;
        dbw = this.helper.getWritableDatabase();
        dbr = this.helper.getReadableDatabase();

		id = cu.getInt(cu.getColumnIndex("id"));
		signal_name = cu.getString(cu.getColumnIndex("signal_name"));
		signal_detail = cu.getString(cu.getColumnIndex("signal_detail"));		
		signal_interval = cu.getInt(cu.getColumnIndex("signal_interval"));
		
		slave_id = cu.getInt(cu.getColumnIndex("slave_id"));
		signal_data = cu.getBlob(cu.getColumnIndex("signal_data"));
		
		signal_type = cu.getInt(cu.getColumnIndex("signal_type"));
	}

    /**
     * Despite its name, this creates the Signal table; SdCardDBHelper.onCreate calls it after the
     * Scene table. Errors are logged and not rethrown.
     */
    static public void SceneDatabaseInit(SQLiteDatabase dba) {
        try {
            dba.execSQL("create table " + TableName + "(id integer, signal_name text,signal_detail text,signal_interval integer,slave_id integer,signal_data BLOB,signal_type integer)");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

	/**
	 * Returns null when no row matches. With duplicate ids, only the first row found is used.
	 */
	public static IOSSignal get(SdCardDBHelper helper, long id) {
		IOSSignal Signal = null;

        SQLiteDatabase dba = helper.getReadableDatabase();
        Cursor cursor = dba.rawQuery("SELECT * FROM Signal WHERE id = ?", new String[] { id + "" });
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if(cursor.moveToNext())	{
            Signal = new IOSSignal(helper, cursor);
        }
        cursor.close();

		return Signal;
	}

	/**
	 * An empty table gives an empty list. Each row becomes its own instance holding the same
	 * helper.
	 */
	public static ArrayList<IOSSignal> getAll(SdCardDBHelper helper) {
		ArrayList<IOSSignal> list = new ArrayList<IOSSignal>();

        SQLiteDatabase dba = helper.getReadableDatabase();
        Cursor cursor = dba.rawQuery("SELECT * FROM Signal", null);
		while(cursor.moveToNext()) {
			IOSSignal iosSignal = new IOSSignal(helper, cursor);
			list.add(iosSignal);
		}
		cursor.close();

		return list;
	}

	public void delete() {
        dbw.delete("Signal", "id=?", new String[] { this.id+"" });
	}

	public void release() {
	}
	
	/**
	 * Returns the object's own id rather than the row id from insert, so a caller gets the same
	 * value whether a row was inserted or updated. Example: id 12 with no existing row inserts and
	 * returns 12.
	 */
	public long save() {

        Cursor cursor = dbr.rawQuery("SELECT * FROM Signal WHERE id = ?", new String[] { id + "" });
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("signal_name", signal_name);
        cv.put("signal_detail", signal_detail);
        cv.put("signal_interval", signal_interval);
        cv.put("slave_id", slave_id);
        cv.put("signal_data", signal_data);
        cv.put("signal_type", signal_type);

        // The existence check runs before any write, and all rows matching the id are updated when
        // there are several.
        if (cursor.getCount() <= 0) {
            int newid = (int)dbw.insert("Signal", null, cv);
        }
        else {
            int dd = (int)dbw.update("Signal", cv,"id=?",new String[]{id+""});
        }

        cursor.close();

		return id;

	}
	
	public void set(Signal signal)
	{
		// Signal ids are long and are narrowed to int here, so values outside int range wrap.
		id = (int) signal.getId();
		signal_name = signal.getSignal_name();
		signal_detail = signal.getSignal_detail();
		signal_interval = signal.getSignal_interval();
		
		slave_id = (int) signal.getSlave_id();
		signal_data = signal.getSignal_data();
		
		signal_type = signal.getSignal_type();
	}
}
