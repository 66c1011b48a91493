/*
 * Maps rows of the Scene table in the helper's SQLite database to objects and back. The static get
 * and getAll methods read rows through the cursor constructor, which decodes the signal_id blob
 * into a list of ids with IdListCodec. set copies fields from a Scene, and save encodes the list
 * again and writes the row. The table has no key constraint, so save chooses between insert and
 * update by first querying for a row with the same id.
 */
package com.dalronex.database.ios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.Scene;
import com.dalronex.tools.IdListCodec;

import java.util.ArrayList;
import java.util.List;

/*
 * 情景在ios数据库中的对应类
 */
public class IOSScene {
	public static final String TableName = "Scene";
    private static String TAG = "IOSScene";

    /**
     * Each instance opens its writable and readable handles once in the constructor, and delete
     * and save reuse them.
     */
    private SdCardDBHelper helper;
    private SQLiteDatabase dbw, dbr;

	/**
	 * -1 is the value until set or a cursor fills it, and save will write a row under -1 if called
	 * first.
	 */
	public int id; // 情景id，对应数据库索引
	public byte[] scene_image; // 情景图片
	public String scene_name; // 情景名，自定义
	public List<Integer> signal_id = new ArrayList<Integer>(); // 信号id合集（List）

	public IOSScene(SdCardDBHelper helper) {
		id = -1;
		signal_id = new ArrayList<Integer>();

        this.helper = helper;
        dbw = this.helper.getWritableDatabase();
        dbr = this.helper.getReadableDatabase();
	}

	/**
	 * Reads whatever row the cursor currently points at. The caller must already have moved onto a
	 * row, and closes the cursor afterwards.
	 */
	public IOSScene(SdCardDBHelper helper, Cursor cu) {
        this.helper = helper;
        dbw = this.helper.getWritableDatabase();
        dbr = this.helper.getReadableDatabase();

		id = cu.getInt(cu.getColumnIndex("id"));
		scene_name = cu.getString(cu.getColumnIndex("scene_name"));
		scene_image = cu.getBlob(cu.getColumnIndex("scene_image"));

		byte[] signalidblob = cu.getBlob(cu.getColumnIndex("signal_id"));
		signal_id = IdListCodec.decode(signalidblob);
	}

    static public void SceneDatabaseInit(SQLiteDatabase dba) {
        try {
            // Any exception, such as the table already existing, is logged and swallowed, so
            // onCreate goes on to the next table.
            dba.execSQL("create table " + TableName + "(id integer, scene_image BLOB,scene_name text,signal_id BLOB)");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
	public static IOSScene get(SdCardDBHelper helper, long id) {
		IOSScene scene = null;

        SQLiteDatabase dba = helper.getReadableDatabase();

        Cursor cursor = dba.rawQuery("SELECT * FROM Scene WHERE id = ?", new String[] { id + "" });
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // If several rows share the id, only the first is turned into an object.
        if(cursor.moveToNext())	{
            scene = new IOSScene(helper, cursor);
        }

        cursor.close();

		return scene;
	}

	public static ArrayList<IOSScene> getAll(SdCardDBHelper helper) {

        SQLiteDatabase dba = helper.getReadableDatabase();
        Cursor cursor = dba.rawQuery("SELECT * FROM Scene", null);

		ArrayList<IOSScene> list = new ArrayList<IOSScene>();
		while(cursor.moveToNext()) {
			IOSScene iosScenes = new IOSScene(helper, cursor);
			list.add(iosScenes);
		}
		cursor.close();

		return list;
	}

	public void delete() {
        dbw.delete("Scene", "id=?", new String[] { id+"" });
	}

	public void release() {
		scene_image = null;
	}
	
	/**
	 * Example: with id 7 and no row for 7, the values are inserted; if one or more rows have id 7,
	 * every one of them is overwritten with these values.
	 */
	public void save() {

        Cursor cursor = dbr.rawQuery("SELECT * FROM Scene WHERE id = ?", new String[] { id + "" });
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("scene_name", scene_name);
        cv.put("scene_image", scene_image);
        // signal_id must hold an ArrayList here, because it is cast before encoding.
        cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>)signal_id));

        if (cursor.getCount() <= 0) {
            int newid = (int)dbw.insert("Scene", null, cv);
        }
        else {
            dbw.update("Scene", cv,"id=?",new String[]{id+""});
        }

        cursor.close();
	}

	public void set(Scene scene)
	{
		id = (int) scene.getId();
		scene_name = scene.getScene_name();
		scene_image = scene.getScene_image();
		signal_id = scene.getSignal_id();
	}
}
