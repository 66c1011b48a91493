/*
 * Maps rows of the scene table to Scene objects, each holding a name, an image blob and a list of
 * signal ids encoded with IdListCodec. Static get and getAll load rows through the cursor
 * constructor. addSignal and removeSignal change the list and persist at once through save, which
 * updates or inserts. insertSimple instead writes a row that keeps the object's own id.
 */
package com.dalronex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.ios.IOSScene;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.IdListCodec;

import java.util.ArrayList;
import java.util.List;

public class Scene {

	public static final String TableName="scene";
	
	/**
	 * Stays -1 until loaded or saved; save replaces it with the id SQLite assigns when it inserts.
	 */
	private long id = -1;
	private String scene_name;
	private byte[] scene_image;
	/**
	 * Every write casts this list to ArrayList, so setSignal_id must be given an ArrayList.
	 */
	private List<Integer> signal_id = new ArrayList<Integer>();
	private GlobalClass gC;
	
	private SQLiteDatabase dbw;
	private SQLiteDatabase dbr;
	
	private static String TAG="Scene";

	public Scene(GlobalClass gC) {
		this.gC = gC;
		dbw = gC.getDatabase().getDbw();
		dbr = gC.getDatabase().getDbr(); 
	}

	public Scene(GlobalClass gC, Cursor cursor) {
		this.gC = gC;
		dbw = gC.getDatabase().getDbw();
		dbr = gC.getDatabase().getDbr(); 
		id = cursor.getLong(cursor.getColumnIndex("id"));
		scene_name = cursor.getString(cursor.getColumnIndex("scene_name"));
		scene_image = cursor.getBlob(cursor.getColumnIndex("scene_image"));
		signal_id=IdListCodec.decode(cursor.getBlob(cursor.getColumnIndex("signal_id")));
		
	}

	/**
	 * Failures, such as the table already existing, are logged and then ignored.
	 */
	public static void SceneDatabaseInit(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("create table scene("
	                + "id integer primary key autoincrement, "
	                + "scene_name text,"
	                +"scene_image BLOB,"
	                + "signal_id BLOB)");
		}catch(Exception e)
		{
			Log.d(TAG,e.toString());
		}
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public static Scene get(GlobalClass gC, long id) {
		Scene scene = null;

		Cursor cur = gC.getDatabase().getDbr().rawQuery(
				"SELECT * FROM "+TableName+" WHERE id = ?", new String[] { id + "" });

		if (cur.getCount() == 0) {
			cur.close();
		} else {
			if (cur.moveToNext()) {
				scene = new Scene(gC, cur);
			}
			cur.close();
		}

		return scene;

	}
	
	/**
	 * Unlike Room.getAll, this returns an empty list for an empty table.
	 */
	public static ArrayList<Scene> getAll(GlobalClass gC) {
		ArrayList<Scene> scenes=new ArrayList<Scene>();
		Cursor cur = gC.getDatabase().getDbr().rawQuery("SELECT * FROM "+TableName, null);
		while (cur.moveToNext()) {
			Scene scene=new Scene(gC, cur);
			scenes.add(scene);
		}

		cur.close();

		return scenes;

	}

	/**
	 * Ignores null and ids already present, and saves only when the list actually changed.
	 */
	public void addSignal(Signal signal) {
		if (signal != null) {
			if (!signal_id.contains((int) signal.getId())) {
				signal_id.add((int) signal.getId());
				save();
			}
		}
	}

	/**
	 * Deletes only the scene row; signals are left alone, and this object keeps its id.
	 */
	public void delete() {
		 dbw.delete(TableName, "id=?", new String[]{id+""});
		 
	}

	public long getId() {
		return id;
	}

	public byte[] getScene_image() {
		return scene_image;
	}

	public String getScene_name() {
		return scene_name;
	}

	public List<Integer> getSignal_id() {
		return signal_id;
	}

	/**
	 * Ids whose signal no longer exists are dropped from the result.
	 */
	public ArrayList<Signal> getSignals() {
		ArrayList<Signal> signals = new ArrayList<Signal>();

		if (signal_id.size() == 0) {
			return signals;
		}

		for (int i = 0; i < signal_id.size(); i++) {
			Signal signal = Signal.get(gC, signal_id.get(i));
			if (signal != null) {
				signals.add(signal);
			}
		}

		return signals;

	}
	
	
	/**
	 * 簡易版insert，連同id一併寫入
	 */
	public void insertSimple()
	{
		Cursor search=dbr.rawQuery("SELECT * FROM scene WHERE id = ?",
				new String[] { getId() + "" });
		
		// The id column is written too, so the row keeps this scene's id, as in Room.insertSimple.
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("scene_name", scene_name);
		cv.put("scene_image", scene_image);
		cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>) signal_id));
		dbw.insert("scene", null, cv);
		search.close();
	}
	
	public void release()
	{
		// Drops only the in-memory image; the stored row keeps its image unless save runs
		// afterwards.
		scene_image=null;
	}
	
	public void removeSignal(Signal signal) {

		if (signal != null) {
			boolean isCh = false;
			// Steps i back after a removal so the shifted element is also checked; isCh stops save
			// from running when nothing matched.
			for (int i = 0; i < signal_id.size(); i++) {
				if (signal_id.get(i) == signal.getId()) {
					signal_id.remove(i);
					i--;
					isCh = true;
				}
			}

			if (isCh) {
				save();
			}
		}

	}

	/**
	 * Updates when id is set and its row exists. Otherwise it inserts a new row with an
	 * autoincrement id, and this object's id is changed to match.
	 */
	public void save() {
		Cursor search=dbr.rawQuery("SELECT * FROM scene WHERE id = ?",
				new String[] { getId() + "" });
		
		ContentValues cv = new ContentValues();
		cv.put("scene_name", scene_name);
		cv.put("scene_image", scene_image);
		cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>) signal_id));

		// For example, a new Scene has id -1 and finds no row, so it inserts and takes the new id;
		// a second save then updates that same row.
		if ((search.getCount()>0) && (getId()>=0)) {
			dbw.update(TableName, cv, "id=?", new String[] { getId() + "" });
		} else {
			id = dbw.insert(TableName, null, cv);
		}

		search.close();
	}
	
	public void set(IOSScene source)
	{
		// Copies the id as well and shares the signal list by reference; nothing is written until
		// save or insertSimple runs.
		this.id=source.id;
		this.scene_image=source.scene_image;
		this.scene_name=source.scene_name;
		this.signal_id=source.signal_id;
		
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setScene_image(byte[] scene_image) {
		this.scene_image = scene_image;
	}

	public void setScene_name(String scene_name) {
		this.scene_name = scene_name;
	}

	public void setSignal_id(List<Integer> signal_id) {
		this.signal_id = signal_id;
	}

	
}
