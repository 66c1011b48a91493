/*
 * Opens an SQLite database under the name given to the constructor. On first creation, it builds
 * the offline tables by calling each ios record class's init method in turn. The version stays at
 * 1, and the upgrade and downgrade hooks do nothing, so an existing file is used as it is.
 */
package com.dalronex.database.ios;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SdCardDBHelper extends SQLiteOpenHelper {
	public static String DATABASE_NAME = "smarthome_backup.db";
	public static int DATABASE_VERSION = 1;
    public static final String TAG = "SdCardDBHelper";

    public SdCardDBHelper(Context context,String dbname) {
        //CursorFactory设置为null,使用默认值
        super(context,dbname, null, DATABASE_VERSION);
    }

    //数据库第一次被创建时onCreate会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "开始创建数据库表");
        try {
            // Only an SQLException that escapes an init call reaches the catch. The Scene, Signal
            // and Slave init methods catch their own exceptions, so a failure there does not stop
            // the tables after them.
            IOSRoom.RoomDatabaseInit(db);
            IOSController.ControllerDatabaseInit(db);
            IOSSlave.SlaveDatabaseInit(db);
            IOSMaster.MasterDatabaseInit(db);
            IOSScene.SceneDatabaseInit(db);
            IOSSignal.SceneDatabaseInit(db);

            Log.e(TAG, "创建离线所需数据库表成功");

        } catch ( SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "创建离线所需数据库表失败");
        }
    }

    //如果DATABASE_VERSION值被改为2,系统发现现有数据库版本不同,即会调用onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade, so opening
     * with a lower version leaves the file unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
