package com.dalronex.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the app database and creates its six tables the first time.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static int DATABASE_VERSION = 1;
	public static final String TAG = "DatabaseHelper";

	public DatabaseHelper(Context context, String dbname) {
		super(context, dbname, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Room.RoomDatabaseInit(db);
			Controller.ControllerDatabaseInit(db);
			Slave.SlaveDatabaseInit(db);
			Master.MasterDatabaseInit(db);
			Scene.SceneDatabaseInit(db);
			// This call creates the Signal table despite the method name.
			Signal.SceneDatabaseInit(db);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "create tables failed");
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Empty, so a restored file with a higher version is kept instead of throwing.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
