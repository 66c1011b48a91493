/*
 * A thin wrapper over the room table. It loads Room objects by id or all at once, counts rows
 * through gC's read handle, and saves a room through Room.update.
 */
package com.dalronex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalronex.global.GlobalClass;
import com.dalronex.global.paramclass.DatabaseParam;

public class RoomDBAdapter {
	private GlobalClass gC;
	private SQLiteDatabase dbw;
	private SQLiteDatabase dbr;
	private DatabaseParam dbParam;
	
	public RoomDBAdapter(GlobalClass globalClass)
	{
		this.gC = globalClass;
		
		dbParam = gC.getDatabase();
		dbw = dbParam.getDbw(); 
        dbr = dbParam.getDbr();
	}
	
	/**
	 * 取得該id的Room
	 * @param id 資料庫中room的id
	 * */
	public Room get(int id)
	{
		// Returns null for a missing id; the cursor is closed on both paths.
		Room room = null;
		
		Cursor cur = dbr.rawQuery("SELECT * FROM room WHERE id = ?", new String[] {id+""} );
		
		if(cur.getCount() == 0)
		{
			cur.close();
			return null;
		}
		else
		{
			if(cur.moveToNext())
			{
				room = new Room(gC,cur,false);
			}
		}
		cur.close();
		return room;
	}
	
	/**
	 * 取得全部Room
	 * */
	public Room[] get()
	{
		// An empty table gives null, not an empty array.
		Room[] rooms = null;
		
		Cursor cur = dbr.rawQuery("SELECT * FROM room", null);
		
		if(cur.getCount() == 0)
		{
			cur.close();
			return null;
		}
		else
		{
			rooms = new Room[cur.getCount()];
			int i = 0;
			while(cur.moveToNext())
			{
				rooms[i] = new Room(gC,cur,false);
				i++;
			}
		}
		cur.close();
		return rooms;
	}
	
	/**
	 * 回報Room數量
	 * @return room數量
	 * */
	public int getCount()
	{
		// Counts by loading every row into a cursor, which is closed before the count is returned.
		Cursor cur = dbr.rawQuery("SELECT * FROM room", null);
		
		int count = cur.getCount();
		cur.close();
		return count;
	}
	
	/**
	 * 取代該id的Room(room的id連動)
	 * */
	public void set(Room room)
	{
		// Changes only an existing row; a room whose id is -1 or has no row is not written.
		room.update();
	}
}
