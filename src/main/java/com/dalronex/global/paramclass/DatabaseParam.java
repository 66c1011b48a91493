/*
 * Opens the app's SQLite database through DatabaseHelper once, in the constructor, and keeps a
 * writable and a readable handle for the life of the object. Callers take getDbw for writes and
 * getDbr for reads rather than opening their own. Both handles are closed when the object is
 * finalized.
 */
package com.dalronex.global.paramclass;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.DatabaseHelper;
import com.dalronex.global.GlobalClass;

public class DatabaseParam {
	
	private GlobalClass globalClass;
	
	private String TAG = "DatabaseParam";
	
	private SQLiteDatabase dbw;
	private SQLiteDatabase dbr;
	
	public DatabaseParam(GlobalClass gc){
		
		this.globalClass = gc;
		
		DatabaseHelper databaseHelper = new DatabaseHelper(globalClass, "smarthomekiwik_db");
		dbw = databaseHelper.getWritableDatabase();
		dbr = databaseHelper.getReadableDatabase();
		
		Log.d(TAG,"DatabaseParam INIT");
	
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dbw.close();
		dbr.close();
	}

	public SQLiteDatabase getDbr() {
		return dbr;
	}

	public SQLiteDatabase getDbw() {
		return dbw;
	}

	public void setDbr(SQLiteDatabase dbr) {
		this.dbr = dbr;
	}

	public void setDbw(SQLiteDatabase dbw) {
		this.dbw = dbw;
	}
	
	

}
