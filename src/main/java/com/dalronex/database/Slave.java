/*
 * Maps rows of the slave table to objects that also carry in-memory state: a connection state, two
 * active-time counters and switch names. Static get/getAll load rows. insert and insertSimple add
 * a row only when no row has the current id, and update writes only when one does. Switch names
 * live in SharedPreferences under keys built from the switch index and slave_id; they are gathered
 * into a JSON array string on load and written back by insertSimple. getBatteryValue,
 * getSignalValue and getSwitchNum find their bytes in slave_status_value by counting the bits set
 * in slave_status.
 */
package com.dalronex.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.ios.IOSSlave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.global.paramclass.DatabaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Slave {
	private static final String TAG = Slave.class.getSimpleName();
	private GlobalClass gC; 
	private SQLiteDatabase dbw; /** writable database*/
	private SQLiteDatabase dbr; /** readable database*/
	private DatabaseParam  dbParam;
	private long 				id = -1;
	public static final String TableName = "slave";
	public static void SlaveDatabaseInit(SQLiteDatabase db)
	{
		try {
			// Creation errors, such as an existing table, are swallowed without logging.
			db.execSQL("create table "+TableName+
					"("	+
					"id"+ " integer primary key autoincrement, "	+
					"slave_func"+" integer,"+
					"slave_pwd"+" text,"+
					"slave_name"+" text,"+
					"slave_status"+" integer,"+
					"slave_status_value"+" BLOB,"+
					"slave_state"+" integer,"+
					"slave_type"+" integer,"+
					"slave_version"+" integer,"+
					"slave_id"+" BLOB,"+
					"slave_status_mask"+" integer"+")"
					);
			
	        
		} catch (Exception e) {
		}
	}
	
	public static Slave get(GlobalClass gloC,long id) {
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		Cursor c = gloC.getDatabase().getDbr().rawQuery(sql, new String[] { String.valueOf(id) });
		// The primary key allows at most one row; zero rows gives null.
		if (c.getCount() == 0) {
			c.close();
			return null;
		}else
		{
			Slave sc = null;
			if (c.moveToNext()) {
				sc = new Slave(gloC,c);
			}
			c.close();
			return sc;
		}
	}
	
	public static ArrayList<Slave> getAll(GlobalClass gloC) {
		String sql = "SELECT * FROM " + TableName ;
		Cursor c = gloC.getDatabase().getDbr().rawQuery(sql, null);
		ArrayList<Slave> rt = new ArrayList<Slave>();
		while (c.moveToNext()) {
			rt.add(new Slave(gloC,c));
		}
		c.close();
		return rt;
	}
	

	
	public Slave(GlobalClass gloC)
	{
		gC = gloC;
		dbParam = gC.getDatabase();
		dbw = dbParam.getDbw();
		dbr = dbParam.getDbr();
	}
	
	public Slave(GlobalClass gloC,Cursor c)
	{
		gC = gloC;
		dbParam = gC.getDatabase();
		dbw = dbParam.getDbw();
		dbr = dbParam.getDbr();
		
		// Fields are read by column name from the cursor's current row; this constructor neither
		// moves nor closes the cursor.
		id = c.getLong(c.getColumnIndex("id"));
		slave_func = c.getInt(c.getColumnIndex("slave_func"));
		slave_pwd = c.getString(c.getColumnIndex("slave_pwd"));
		slave_name = c.getString(c.getColumnIndex("slave_name"));
		slave_status = c.getInt(c.getColumnIndex("slave_status"));
		slave_status_value = c.getBlob(c.getColumnIndex("slave_status_value"));
		slave_state = c.getInt(c.getColumnIndex("slave_state"));
		slave_type = c.getInt(c.getColumnIndex("slave_type"));
		slave_version = c.getInt(c.getColumnIndex("slave_version"));
		slave_id = c.getBlob(c.getColumnIndex("slave_id"));
		slave_status_mask = c.getInt(c.getColumnIndex("slave_status_mask"));
		
		// Each switch name is read from a key such as "switch0" followed by slave_id as text, with
		// defaults "L0", "L1" and so on. getSwitchNum uses the status bytes just loaded and
		// returns -1 when there is no switch, so then the loop adds nothing and the result is
		// "[]".
		SharedPreferences sharedPreferences = gloC.getSharedPreferences("SmarthomeNoname", Context.MODE_PRIVATE);
		JSONArray a = new JSONArray();
		for(int i=0;i<this.getSwitchNum();++i)
		{
			a.put(sharedPreferences.getString("switch"+i+new String(slave_id), "L"+i));
		}
		slave_switch_name = a.toString();
		
	}
	public Slave Copy( )
	{
		// The arrays are cloned, so later changes to one object's activeTime, slave_id or status
		// bytes do not reach the other; slave_switch_name is not carried over.
		Slave rt = new Slave(gC);
		rt.activeTime = activeTime.clone();
		rt.slave_id = slave_id.clone();
		rt.slave_version = slave_version;
		rt.slave_type = slave_type;
		rt.slave_state = slave_state;
		rt.slave_status_value = slave_status_value.clone();
		rt.slave_status = slave_status;
		rt.slave_name = slave_name;
		rt.slave_pwd = slave_pwd;
		rt.slave_func = slave_func;
		rt.id = id;
		rt.slave_status_mask = slave_status_mask;
		return rt;
	}
	
	public void delete()
	{
		dbw.delete(TableName, "id=?",
		new String[] { String.valueOf(id) });
		
	}
	
	public void insert()
	{
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		// If a row already holds this id, the insert is refused and only logged.
		Cursor c = dbr.rawQuery(sql, new String[] { String.valueOf(getId()) });
		
		if(c.getCount() != 0)
		{
			c.close();
			Log.d(TAG,"insert failed:"+c.getCount()+";"+id);
			return ;
		}
		
		// The id column is left out so SQLite assigns the next key, which then replaces id, or -1
		// if the insert failed.
		ContentValues values = new ContentValues();
		values.put("slave_func", slave_func);
		values.put("slave_pwd", getSlave_pwd());
		values.put("slave_name",getSlave_name());
		values.put("slave_status", getSlave_status());
		values.put("slave_status_value", getSlave_status_value());
		values.put("slave_state", getSlave_state());
		values.put("slave_type", getSlave_type());
		values.put("slave_version", getSlave_version());
		values.put("slave_id", getSlave_id());
		values.put("slave_status_mask",getSlave_status_mask());
		
		
		long rt = dbw.insert(TableName, null, values);
		c.close();
		id = rt;
		Log.d(TAG,"insert:"+id);
	}
	
	public void insertSimple()
	{
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		Cursor c = dbr.rawQuery(sql, new String[] { String.valueOf(getId()) });
		
		if(c.getCount() != 0)
		{
			c.close();
			Log.d(TAG,"insert failed:"+c.getCount()+";"+id);
			return ;
		}
		ContentValues values = new ContentValues();
		// Here id is written unchanged, keeping a key taken from elsewhere, such as set(IOSSlave).
		values.put("id", id);
		values.put("slave_func", slave_func);
		values.put("slave_pwd", getSlave_pwd());
		values.put("slave_name",getSlave_name());
		values.put("slave_status", getSlave_status());
		values.put("slave_status_value", getSlave_status_value());
		values.put("slave_state", getSlave_state());
		values.put("slave_type", getSlave_type());
		values.put("slave_version", getSlave_version());
		values.put("slave_id", getSlave_id());
		values.put("slave_status_mask",getSlave_status_mask());
		
		// Switch names are saved before the row is inserted. Any exception, for example from a
		// null or non-JSON slave_switch_name or from fewer entries than getSwitchNum reports, is
		// printed, and only the names put before it are committed.
		SharedPreferences sharedPreferences = gC.getSharedPreferences("SmarthomeNoname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		try {
			JSONArray a = new JSONArray(slave_switch_name);
			for(int i=0;i<this.getSwitchNum();++i)
			{
				edit.putString("switch"+i+new String(slave_id), a.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		edit.commit();
		
		long rt = dbw.insert(TableName, null, values);
		c.close();
		id = rt;
		Log.d(TAG,"insert:"+id);

	}
	
	public void update()
	{
		String sql = "SELECT * FROM " +
				TableName +
				" WHERE id = ?";
		Cursor c = dbr.rawQuery(sql, new String[] { String.valueOf(getId()) });
		
		// Nothing is written for an unsaved object (id -1) or when no row has this id; the failure
		// is only logged.
		if(c.getCount() == 0 || id == -1)
		{
			c.close();
			Log.d(TAG,"update failed:"+c.getCount()+";"+id);
			return ;
		}
			
		ContentValues values = new ContentValues();
		values.put("slave_func", slave_func);
		values.put("slave_pwd", getSlave_pwd());
		values.put("slave_name",getSlave_name());
		values.put("slave_status", getSlave_status());
		values.put("slave_status_value", getSlave_status_value());
		values.put("slave_state", getSlave_state());
		values.put("slave_type", getSlave_type());
		values.put("slave_version", getSlave_version());
		values.put("slave_id", getSlave_id());
		values.put("slave_status_mask",getSlave_status_mask());
	
			long rt = dbw.update(TableName, values,
					"id=?",
					new String[] { String.valueOf(getId()) });
			c.close();
			Log.d(TAG,"update:"+id);
	}
	
	public void set(IOSSlave comSlave) {
		// id is copied as well, so a later insertSimple stores the device under the same key.
		id = comSlave.id;
		slave_func = comSlave.slave_func;
		slave_pwd = comSlave.slave_pwd;
		slave_name = comSlave.slave_name;
		slave_status = comSlave.slave_status;
		slave_status_value = comSlave.slave_status_value;
		slave_state = comSlave.slave_state;
		slave_type = comSlave.slave_type;
		slave_version = comSlave.slave_version;
		// slave_id arrives as a String and is stored as its bytes in the platform default charset;
		// a null keeps the current value.
		if(comSlave.slave_id != null)
			slave_id = comSlave.slave_id.getBytes();
		slave_status_mask = comSlave.slave_status_mask;
		slave_switch_name = comSlave.slave_switch_name;
	}

	private int activeTime[] = new int[2]; //local active time, remote active time
	
	private int 				slave_func = 0;
	private String 				slave_pwd = null;
	private String				slave_name = null;
	private int 				slave_status = 0;
	private byte[]       	    slave_status_value = null;
	private int 				slave_state = 0;//0:no-connect;1:connect to smartsocket;2:connect to remote server and smatsocket(user --> remote --> smartsocket --> remote --> user)
	private int 				slave_type = 0;
	private int 				slave_version = 0;
	private byte[] 				slave_id = null;
	private int 				slave_status_mask = 262143;
	private String 				slave_switch_name = null;
	
	public static final int SLAVESTATE_NOCONNECT = 0;
	public static final int SLAVESTATE_INNET = 1;
	public static final int SLAVESTATE_REMOTECONNECT = 2;
	
	/**
	 * Index 1 holds the remote counter and index 0 the local one, matching setActiveTime.
	 */
	public int getActiveTime(boolean isRemote) {
		return isRemote ? activeTime[1] : activeTime[0];
	}
	
	public int getBatteryValue() {
		// Each set bit among status bits 0 to 2 owns two bytes before the battery slot, and bit 3
		// marks battery data. For example, slave_status 13 (bits 0, 2 and 3) gives offset 4, and a
		// byte 0x85 there yields 5. A clear bit 3 or a byte of 0xFF yields -1.
		int offset = 0;
		int bit;
		for(bit =0; bit < 3;++bit)
			if(((slave_status >> bit) & 0x1) != 0)
				offset+=2;
		if(((slave_status >> bit) & 0x1) != 0)
		{
			int battery_value = slave_status_value[offset] & 0xFF;
			if(battery_value != 0xFF)
				return battery_value & 0x7F;
		}
		return -1;
	}
	public long getId() {
		return id;
	}

	public int getSignalValue() {
		// Uses the same offset walk as getBatteryValue; the signal is the second byte of the bit-3
		// slot and is returned signed, so 0xF0 comes back as -16.
		int offset = 0;
		int bit;
		for(bit =0; bit < 3;++bit)
			if(((slave_status >> bit) & 0x1) != 0)
				offset+=2;
		if(((slave_status >> bit) & 0x1) != 0)
			return slave_status_value[offset+1];
		return -1;
	}
	
	public Master getMaster() {
		// Returns the first master in the in-memory device list whose isSlave accepts this slave,
		// or null.
		ArrayList<Master> masterList = gC.getDevicelist().getMasterList();
		for(int i=0;i< masterList.size();++i)
		{
			if(masterList.get(i).isSlave(this))
				return masterList.get(i);
		}
		return null;
	}
	
	public ArrayList<Room>  getRoom() {
		ArrayList<Room> rt = new ArrayList<Room>();
		// A room matches when its ir device id equals this id or when its slave id list contains
		// it. A match on the rf device id adds nothing and skips the list check. A null room array
		// gives an empty list.
		Room[] r = Room.getAll(gC,true);
		if(r == null)
			return rt;
		for(int i=0;i<r.length;++i)
		{
			Room room = r[i];
			if(id == room.getIrdevice_id())
			{
				rt.add(room);
			}else if(id == room.getRfdevice_id())
			{
				
			}else
			{
				List<Integer> slaveList = room.getSlaves_id();
				for(int j=0;j<slaveList.size();++j)
				{
					// The Integer is unboxed and widened to long for the comparison with id.
					if(slaveList.get(j)==id)
					{
						rt.add(room);
					}
				}
			}
		}
		return rt;
	}
	public int getSlave_func() {
		return slave_func;
	}
	public byte[] getSlave_id() {
		return slave_id;
	}
	public String getSlave_name() {
		return slave_name;
	}
	public String getSlave_pwd() {
		return slave_pwd;
	}
	public int getSlave_state() {
		return slave_state;
	}
	public int getSlave_status() {
		return slave_status;
	}

	public int getSlave_status_mask() {
		return slave_status_mask;
	}
	public byte[] getSlave_status_value() {
		return slave_status_value;
	}
	public int getSlave_type() {
		return slave_type;
	}
	public int getSlave_version() {
		return slave_version;
	}
	/**
	 * Both counters drop by one and stop at zero.
	 */
	public void minusAcitveTime() {
		activeTime[0]--;
		if(activeTime[0] < 0 )
			activeTime[0] = 0;
		activeTime[1]--;
		if(activeTime[1] < 0 )
			activeTime[1] = 0;
	}

	public void setActiveTime(int t,boolean isRemote) {
		if(isRemote)
			activeTime[1] = t;
		else
			activeTime[0] = t;
	}

	public void setId(long id) {
		this.id = id;
	}
	public void setSlave_func(int slave_func) {
		this.slave_func = slave_func;
	}
	

	public void setSlave_id(byte[] slave_id) {
		this.slave_id = slave_id;
	}
	
	public void setSlave_name(String slave_name) {
		this.slave_name = slave_name;
	}
	public void setSlave_pwd(String slave_pwd) {
		this.slave_pwd = slave_pwd;
	}
	public void setSlave_state(int slave_state) {
		this.slave_state = slave_state;
	}
	public void setSlave_status(int slave_power_status) {
		this.slave_status = slave_power_status;
	}
	public void setSlave_status_mask(int slave_status_mask) {
		this.slave_status_mask = slave_status_mask;
	}
	
	public boolean setSlave_status_value(byte[] slave_status_value) {
		// The comparison uses the old bytes, before they are replaced, so the return value reports
		// whether the new status bytes equal the previous ones.
		boolean rt = GlobalFunction.IsByteArrayEqual(this.slave_status_value, slave_status_value);
		this.slave_status_value = slave_status_value;
		return rt;
	}
	public void setSlave_type(int slave_type) {
		this.slave_type = slave_type;
	}
	public void setSlave_version(int slave_version) {
		this.slave_version = slave_version;
	}
	public String getSlave_switch_name() {
		return slave_switch_name;
	}
	
	public int getSwitchNum() {
		// Bit 2 marks switch data. Its slot follows those of bits 0 and 1, and the count is the
		// slot's second byte; for example, slave_status 5 (bits 0 and 2) gives offset 2 and reads
		// slave_status_value[3].
		if(((slave_status >> 2 )& 0x1) == 0) //no switch
			return -1;
		int offset =0;
		if(((slave_status >> 0 )& 0x1) != 0)
			offset += 2;
		if(((slave_status >> 1 )& 0x1) != 0)
			offset += 2;
		return slave_status_value[offset+1];
	}
	public String getSlave_switch_name(int index) {
		String rt = null;
		// Any failure, such as a null or malformed string or an index past the end of the array,
		// falls back to "L"+index, the same default used when names are loaded.
		try {
			JSONArray a = new JSONArray(slave_switch_name);
			rt = a.getString(index);
		} catch (Exception e) {
			rt = "L"+index;
		}
		return rt;
	}
	public void setSlave_switch_name(String string) {
		slave_switch_name = string;
	}
	
	public boolean isMaster() {
		// True only when this slave belongs to a master whose id bytes equal this slave_id.
		Master master = getMaster();
		if(master == null)
			return false;
		return GlobalFunction.IsByteArrayEqual(master.getMaster_id(),getSlave_id());
	}
}
