/*
 * Maps rows of the room table to Room objects and writes them back through the shared read and
 * write handles taken from GlobalClass. Static methods load one or all rows through the cursor
 * constructor, which decodes the three id-list blobs with IdListCodec. Instance methods change
 * fields in memory and persist them with insert, insertSimple or update. A value of -1 in id,
 * irdevice_id or rfdevice_id means unset. Some mutators call update themselves while others only
 * change memory, so the caller must call update after those.
 */
package com.dalronex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalronex.database.ios.IOSRoom;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.global.paramclass.DatabaseParam;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.IdListCodec;

import java.util.ArrayList;
import java.util.List;

public class Room {

	public static final String TableName="room";
	
	/**
	 * Stays -1 until loaded from a row or copied from an IOSRoom; update refuses to write while it
	 * is -1.
	 */
	private long id = -1;;
	private byte[] room_bg;
	private int room_index;
	private String room_name;
	private byte[] room_tn;
	/**
	 * -1 means no IR device is linked; getIrdevice returns null for it and removeSlave resets to
	 * it.
	 */
	private long irdevice_id = -1;
	private long rfdevice_id = -1;
	/**
	 * Stored as a blob through IdListCodec; every write casts the list to ArrayList, so any list
	 * assigned here must be an ArrayList.
	 */
	private List<Integer> controller_id = new ArrayList<Integer>();
	private List<Integer> signal_id = new ArrayList<Integer>();
	private List<Integer> slaves_id = new ArrayList<Integer>();

	private GlobalClass gC;
	private DatabaseParam dbParam;
	private SQLiteDatabase dbw;
	private SQLiteDatabase dbr;
	private String TAG="Room";

	public Room(GlobalClass gC) {
		this.gC = gC;
		dbParam = gC.getDatabase();
		dbw = dbParam.getDbw();
		dbr = dbParam.getDbr();
	}

	/**
	 * Reads the cursor's current row, so the caller must already have positioned it. With isNoPic
	 * true the picture blobs are not read, and a later update leaves the stored images alone
	 * because it skips null images.
	 */
	public Room(GlobalClass gC, Cursor cursor, boolean isNoPic)
	{
		this.gC = gC;
		dbParam = gC.getDatabase();
		dbw = dbParam.getDbw();
		dbr = dbParam.getDbr();

		id = cursor.getLong(cursor.getColumnIndex("id"));
		if(!isNoPic){
			room_bg = cursor.getBlob(cursor.getColumnIndex("room_bg"));
		}else{
			room_bg =null;
		}
		room_index = cursor.getInt(cursor.getColumnIndex("room_index"));
		room_name = cursor.getString(cursor.getColumnIndex("room_name"));
		if(!isNoPic){
			room_tn = cursor.getBlob(cursor.getColumnIndex("room_tn"));
		}else{
			room_bg =null;
		}
		irdevice_id = cursor.getLong(cursor.getColumnIndex("irdevice_id"));
		rfdevice_id = cursor.getLong(cursor.getColumnIndex("rfdevice_id"));
		controller_id=IdListCodec.decode(cursor.getBlob(cursor.getColumnIndex("controller_id")));
		signal_id=IdListCodec.decode(cursor.getBlob(cursor.getColumnIndex("signal_id")));
		slaves_id=IdListCodec.decode(cursor.getBlob(cursor.getColumnIndex("slaves_id")));
	}

	/**
	 * Creates the table; any exception, such as one from the table already existing, is swallowed,
	 * so this can be called on every database open.
	 */
	public static void RoomDatabaseInit(SQLiteDatabase db) {
		try {
			db.execSQL("create table room(" + "id integer primary key autoincrement, "
					+ "room_bg BLOB," + "room_index integer," + "room_name text,"
					+ "room_tn BLOB," + "irdevice_id integer," + "rfdevice_id integer,"
					+ "controller_id BLOB," + "signal_id BLOB," + "slaves_id BLOB)");
		} catch (Exception e)
		{};
	}

	/**
	 * Looks up by primary key with a bound parameter and returns null when no row matches; the
	 * cursor is closed on both paths.
	 */
	public static Room get(GlobalClass gC, long id) {

		Room room = null;

		Cursor cur = gC.getDatabase().getDbr().rawQuery("SELECT * FROM " + TableName + " WHERE id = ?",
				new String[] { id + "" });

		if (cur.getCount() == 0) {
			cur.close();
		} else {

			if (cur.moveToNext()) {
				room = new Room(gC, cur, false);
			}

			cur.close();
		}

		return room;
	}

	public static ArrayList<Room> getAll(GlobalClass gC) {
		// Returns null, not an empty list, when the table has no rows, so callers must check for
		// null.
		ArrayList<Room> rooms = null;

		Cursor cur = gC.getDatabase().getDbr().rawQuery("SELECT * FROM " + TableName, null);

		if (cur.getCount() == 0) {
			cur.close();
		} else {
			rooms = new ArrayList<Room>();
			while (cur.moveToNext()) {
				rooms.add(new Room(gC, cur, false));
			}
			cur.close();
		}
		return rooms;
	}

	/**
	 * 
	 * @param isNoImage true表示不取出room_bg和room_tn的值，false则取出这两个参数
	 */
	public static Room[] getAll(GlobalClass gC, boolean isNoImage) {
		// The array is sized from the cursor count, so each row fills one slot; an empty table
		// yields null rather than an empty array.
		Room[] rooms = null;

		Cursor cur = gC.getDatabase().getDbr().rawQuery("SELECT * FROM " + TableName, null);

		if (cur.getCount() == 0) {
			cur.close();
		} else {
			rooms = new Room[cur.getCount()];
			int i = 0;
			while (cur.moveToNext()) {
				rooms[i] = new Room(gC, cur, isNoImage);
				i++;
			}
			cur.close();
		}
		return rooms;
	}

	/**
	 * Appends a semicolon after each id: [4, 7] gives "4;7;", and an empty list gives "".
	 */
	private String getControllerString(Room room) {
		String ret = "";

		for (int i = 0; i < room.controller_id.size(); i++) {
			ret += room.controller_id.get(i).toString() + ";";
		}

		return ret;
	}

	/**
	 * 全保存
	 * @param gC
	 * @param rooms
	 */
	public static void saveAll(GlobalClass gC, Room[] rooms) {

		// deleteAll on the first element clears the whole table, so rooms must hold at least one
		// entry; which element is used does not matter because deleteAll ignores its own fields.
		rooms[0].deleteAll();

		// rows were just deleted, so write them back with their ids
		for (int i = 0; i < rooms.length; i++) {
			rooms[i].insertSimple();
		}
	}

	/**
	 * 交换两个房间的资料
	 * @param gC
	 * @param id_a
	 * @param id_b
	 */
	public static void swap(GlobalClass gC, long id_a, long id_b) {

		// Both ids must exist, since get returns null for a missing row.
		Room room_a = Room.get(gC, id_a);
		Room room_b = Room.get(gC, id_b);

		// temp holds room_a's original values before room_a is overwritten; it holds references to
		// room_a's lists, not copies. This works because setexceptId reassigns the list fields
		// rather than changing the lists.
		Room temp = new Room(gC);
		temp.setexceptId(room_a);

		room_a.setexceptId(room_b);

		room_b.setexceptId(temp);

		// Each row keeps its own id, so after both updates rows a and b hold each other's name,
		// index, images, devices and lists.
		room_a.update();
		room_b.update();

	}

	/**
	 * Persists at once through update, unlike addSlave; duplicates are not checked, so the same
	 * controller id can be added twice.
	 */
	public void addController(Controller ctrl) {
		if (ctrl != null) {
			controller_id.add((int) ctrl.getId());
			update();
		}
	}

	/**
	 * Changes memory only, so call update to persist. The long id is narrowed to int, and nothing
	 * is added if that id is already present.
	 */
	public void addSlave(Slave slave) {

		if (!slaves_id.contains((int) slave.getId())) {
			slaves_id.add((int) slave.getId());
		}

	}

	
	/**
	 * true 是成功添加
	 * false 是已经存在
	 * @param slave_id
	 * @return
	 */
	public boolean addSlave(long slave_id) {
		boolean isNeedChanged = false;

		// The id is narrowed to int both for the check and for the add.
		if (!slaves_id.contains((int) slave_id)) {
			slaves_id.add((int) slave_id);
			isNeedChanged = true;
		}

		return isNeedChanged;
	}

	/**
	 * Deletes each linked controller row first, skipping ids whose controller no longer exists,
	 * then deletes this room's row.
	 */
	public void delete() {

		for (int i = 0; i < controller_id.size(); i++) {
			Controller ctr = Controller.get(gC, controller_id.get(i));
			if (ctr != null) ctr.delete();
		}
		controller_id.clear();
		dbw.delete(TableName, "id=?", new String[] { "" + id + "" });
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every row of the room table, not just this room.
	 */
	public void deleteAll() {
		dbw.delete(TableName, null, null);
	}

	public List<Integer> getController_id() {
		return controller_id;
	}

	/**
	 * Resolves ids one at a time through Controller.get; ids whose controller is gone are dropped,
	 * so the result can be shorter than controller_id.
	 */
	public ArrayList<Controller> getControllers() {
		
		ArrayList<Controller> ctrs = new ArrayList<Controller>();

		if (controller_id.size() == 0) {
			return ctrs;
		}

		for (int i = 0; i < controller_id.size(); i++) {
			Controller controller = Controller.get(gC, controller_id.get(i));
			if (controller != null) {
				ctrs.add(controller);
			}
		}

		return ctrs;
	}

	public long getId() {
		return id;
	}

	/**
	 * Searches the in-memory slave list from gC's device list, not the database. Returns null for
	 * -1 or when no slave has that id.
	 */
	public Slave getIrdevice() {
		if (irdevice_id != -1)
		{
			ArrayList<Slave> slaveList = gC.getDevicelist().getSlaveList();
			for (int i = 0; i < slaveList.size(); i++) {
				if (slaveList.get(i).getId() == irdevice_id) {
					return slaveList.get(i);
				}
			}
			
			return null;
		}
		else
		{
			return null;
		}

	}

	public long getIrdevice_id() {
		return irdevice_id;
	}

	/**
	 * Works like getIrdevice, but for the RF device id.
	 */
	public Slave getRfdevice() {
		if (rfdevice_id != -1)
		{
			ArrayList<Slave> slaveList = gC.getDevicelist().getSlaveList();
			for (int i = 0; i < slaveList.size(); i++) {
				if (slaveList.get(i).getId() == rfdevice_id) {
					return slaveList.get(i);
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	public long getRfdevice_id() {
		return rfdevice_id;
	}

	public byte[] getRoom_bg() {
		return room_bg;
	}

	public int getRoom_index() {
		return room_index;
	}

	public String getRoom_name() {
		return room_name;
	}

	public byte[] getRoom_tn() {
		return room_tn;
	}

	public List<Integer> getSignal_id() {
		return signal_id;
	}

	/**
	 * Keeps the order of slaves_id and skips ids with no matching slave. The break stops at the
	 * first match, so each id adds at most one slave.
	 */
	public ArrayList<Slave> getSlaves() {
	    ArrayList<Slave> slaves = new ArrayList<Slave>();

		for (int i = 0; i < slaves_id.size(); i++) {
			ArrayList<Slave> tempSlaves = gC.getDevicelist().getSlaveList();
			for (int j = 0; j < tempSlaves.size(); j++) {
				if (slaves_id.get(i) == tempSlaves.get(j).getId()) {
					slaves.add(tempSlaves.get(j));
					break;
				}
			}
		}
		return slaves;
	}

	public List<Integer> getSlaves_id() {
		return slaves_id;
	}

	/**
	 * Leaves out id so SQLite assigns one, and returns the new row id, or the -1
	 * SQLiteDatabase.insert gives on error. Returns 0 without writing when a row with this id
	 * already exists. This object's id field is not changed by the insert.
	 */
	public long insert() {

		long insertStatue = 0;
		Cursor search = dbr.rawQuery("SELECT * FROM room WHERE id = ?",
				new String[] { getId() + "" });

		if (search.getCount() != 0) {
			// already exists
			search.close();
			Log.d(TAG, "insert failed:"+search.getCount()+";"+id);
		} else {

			// insert
			ContentValues cv = new ContentValues();

			cv.put("room_bg", getRoom_bg());
			cv.put("room_index", getRoom_index());
			cv.put("room_name", getRoom_name());
			cv.put("room_tn", getRoom_tn());

			cv.put("irdevice_id", getIrdevice_id());
			cv.put("rfdevice_id", getRfdevice_id());

			cv.put("controller_id", IdListCodec.encode((ArrayList<Integer>) getController_id()));
			cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>) getSignal_id()));
			cv.put("slaves_id", IdListCodec.encode((ArrayList<Integer>) getSlaves_id()));
			

			insertStatue = dbw.insert(TableName, null, cv);
			search.close();
			

		}

		return insertStatue;

	}
	
	/**
	 * Same as insert, but the id column is written too, so the row keeps this object's id; saveAll
	 * relies on this to restore rows after deleteAll.
	 */
	public long insertSimple() {

		long insertStatue = 0;
		Cursor search = dbr.rawQuery("SELECT * FROM room WHERE id = ?",
				new String[] { getId() + "" });

		if (search.getCount() != 0) {
			// already exists
			search.close();
			Log.d(TAG, "insert failed:"+search.getCount()+";"+id);
		} else {

			// insert
			ContentValues cv = new ContentValues();
			cv.put("id", id);

			cv.put("room_bg", getRoom_bg());
			cv.put("room_index", getRoom_index());
			cv.put("room_name", getRoom_name());
			cv.put("room_tn", getRoom_tn());

			cv.put("irdevice_id", getIrdevice_id());
			cv.put("rfdevice_id", getRfdevice_id());

			cv.put("controller_id", IdListCodec.encode((ArrayList<Integer>) getController_id()));
			cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>) getSignal_id()));
			cv.put("slaves_id", IdListCodec.encode((ArrayList<Integer>) getSlaves_id()));
			

			insertStatue = dbw.insert(TableName, null, cv);
			search.close();
			

		}

		return insertStatue;

	}

	/**
	 * Removes every matching entry, stepping i back after each removal so the element shifted into
	 * slot i is still checked. update then runs even if nothing matched.
	 */
	public void removeController(Controller ctrl) {
		if (ctrl != null) {
			for (int i = 0; i < controller_id.size(); i++) {
				if (controller_id.get(i) == ctrl.getId()) {
					controller_id.remove(i);
					i--;
				}
			}
			update();
		}
	}

	/**
	 * Clears the IR or RF link when it points at this slave, and removes every matching id; this
	 * changes memory only.
	 */
	public void removeSlave(Slave slave) {
		if (slave.getId() == irdevice_id) {
			irdevice_id = -1;
		}
		if (slave.getId() == rfdevice_id) {
			rfdevice_id = -1;
		}

		for (int i = 0; i < slaves_id.size(); i++) {
			if (slaves_id.get(i) == slave.getId()) {
				slaves_id.remove(i);
				i--;
			}
		}
	}

	public boolean removeSlave(long slave_id) {
		
		// True if any change happened. A slave that is both the IR device and in slaves_id changes
		// two things, but the result is a single true.
		boolean isNeedChanged = false;

		if (slave_id == irdevice_id) {
			irdevice_id = -1;
			isNeedChanged = true;
		}
		if (slave_id == rfdevice_id) {
			rfdevice_id = -1;
			isNeedChanged = true;
		}

		for (int i = 0; i < slaves_id.size(); i++) {
			if (slaves_id.get(i) == slave_id) {
				slaves_id.remove(i);
				i--;
				isNeedChanged = true;
			}
		}

		return isNeedChanged;
	}
	
	/**
	 * Copies the room, including its id, and builds a thumbnail resized to 200 by 150. If room_bg
	 * has more than two bytes it is decoded as an image; otherwise room_bg[0] picks an entry of
	 * GlobalFunction.ROOM_DEFAULT_IMAGE, so room_bg must be non-null and non-empty. Both bitmaps
	 * are recycled once the thumbnail bytes exist. The lists are taken by reference, and nothing
	 * is written to the database.
	 */
	public void set(IOSRoom source)
	{
		id=source.id;
		room_bg=source.room_bg;
		room_index=source.room_index;
		room_name=source.room_name;
		{
			if( room_bg.length>2){
				Bitmap bitmap=FormatTools.getInstance().Bytes2Bitmap(room_bg);
				Bitmap resizeBitmap=FormatTools.ResizeBitmap(bitmap, 200, 150);
				room_tn=new FormatTools().Bitmap2Bytes(resizeBitmap);
				bitmap.recycle();
				resizeBitmap.recycle();
			}else{
				Bitmap bitmap=FormatTools.getInstance().drawable2Bitmap(gC.getResources().getDrawable(GlobalFunction.ROOM_DEFAULT_IMAGE[room_bg[0]]));
				Bitmap resizeBitmap=FormatTools.ResizeBitmap(bitmap, 200, 150);
				room_tn=new FormatTools().Bitmap2Bytes(resizeBitmap);
				bitmap.recycle();
				resizeBitmap.recycle();
			}
		}

		irdevice_id=source.irdevice_id;
		rfdevice_id=source.rfdevice_id;
		controller_id=source.controller_id;
		signal_id=source.signal_id;
		slaves_id=source.slaves_id;
		
		
	}

	public void setController_id(List<Integer> controller_id) {
		this.controller_id = controller_id;
	}

	public void setIrdevice(Slave irdevice) {
		irdevice_id = irdevice.getId();
	}

	public void setIrdevice_id(long irdevice_id) {
		this.irdevice_id = irdevice_id;
	}

	public void setRfdevice_id(long rfdevice_id) {
		
		this.rfdevice_id = rfdevice_id;
	}

	public void setRoom_bg(byte[] room_bg) {
		this.room_bg = room_bg;
	}

	public void setRoom_index(int room_index) {
		this.room_index = room_index;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public void setRoom_tn(byte[] room_tn) {
		
		this.room_tn = room_tn;
	}

	public void setSignal_id(List<Integer> signal_id) {
		this.signal_id = signal_id;
	}

	public void setSlaves_id(List<Integer> slaves_id) {
		this.slaves_id = slaves_id;
	}

	/**
	 * 保留本房間的id不設，資料全部改成目標房間的
	 * @param room
	 */
	public void setexceptId(Room room) {
		
		// After this the list fields are shared with room, not copied, so changing one room's list
		// also changes the other's.
		this.room_bg = room.room_bg;
		this.room_index = room.room_index;
		this.room_name = room.room_name;
		this.room_tn = room.room_tn;

		this.irdevice_id = room.irdevice_id;
		this.rfdevice_id = room.rfdevice_id;

		this.controller_id = room.controller_id;
		this.signal_id = room.signal_id;
		this.slaves_id = room.slaves_id;
	}

	/**
	 * 複製目標房間的資料，保留id
	 * @param room
	 */
	
	public void swap(Room room) {
		
		// Unlike the static swap, this is one-way: room is left unchanged and nothing is saved.
		setexceptId(room);
	}
	
	/**
	 * Writes the fields to the row with this id and returns the number of rows changed. Returns 0
	 * without writing when id is -1 or no such row exists.
	 */
	public long  update() {

		Log.d(TAG, "save");
		
		long updateStatue=0;
		
		Cursor search = dbr.rawQuery("SELECT * FROM room WHERE id = ?",
				new String[] { getId() + "" });

		if (search.getCount() == 0 || id == -1) {
			// do nothing
			search.close();
			Log.d(TAG, "update failed:"+search.getCount()+";"+id);
		} else {
			// update
			ContentValues cv = new ContentValues();

			// Null images are left out of the update, so a room loaded without pictures does not
			// erase the stored ones.
			if (getRoom_bg() != null) {
				cv.put("room_bg", getRoom_bg());
			}
			cv.put("room_index", getRoom_index());
			cv.put("room_name", getRoom_name());

			if (getRoom_tn() != null) {
				cv.put("room_tn", getRoom_tn());
			}

			cv.put("irdevice_id", getIrdevice_id());
			cv.put("rfdevice_id", getRfdevice_id());

			cv.put("controller_id", IdListCodec.encode((ArrayList<Integer>) getController_id()));
			cv.put("signal_id", IdListCodec.encode((ArrayList<Integer>) getSignal_id()));
			cv.put("slaves_id", IdListCodec.encode((ArrayList<Integer>) getSlaves_id()));

			updateStatue = dbw.update(TableName, cv, "id=?", new String[] { getId() + "" });
			search.close();

		}
		
		return updateStatue;
		
	}


}
