/*
 * Maps one row of the SQLite "master" table to an object and keeps the ids of its slaves in
 * memory. The ids are stored as a single BLOB column through IdListCodec. Static helpers create
 * the table and load rows; instance methods insert, update or delete the row that matches the id
 * field. The methods that touch the database use the read and write handles taken from GlobalClass
 * in the constructor, so objects built with the no-argument constructor cannot use them.
 * activeTime and the regular-task value live only in memory and are never written to the table.
 */
package com.dalronex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalronex.database.ios.IOSMaster;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.paramclass.DatabaseParam;
import com.dalronex.remotedata.RegularTaskValue;
import com.dalronex.tools.IdListCodec;

import java.util.ArrayList;

public class Master {

	public static final String TableName = "master";
	public static final int SLAVESTATE_NOCONNECT = 0;	
	public static final int SLAVESTATE_INNET = 1;		
	public static final int SLAVESTATE_REMOTECONNECT = 2;

	private static final String TAG = "Master";	
	/**
	 * Stays -1 until a row is inserted or loaded; update() refuses to run while it is -1.
	 */
	private long id = -1;				
	private byte[] master_id = null;	
	public ArrayList<Integer> slaves_id = new ArrayList<Integer>();	
	private int activeTime = 0;			
	private String master_name;			
	private RegularTaskValue rtask = null;		
	private SQLiteDatabase dbw;
	private SQLiteDatabase dbr;
	private DatabaseParam dbParam;
	private GlobalClass gC;
	
	private String master_ip;		
	private int master_port;	

	public Master(){
		
	}
	
	/**
	 * Takes both database handles from the shared database parameters, so persistence methods work
	 * on objects built here.
	 */
	public Master(GlobalClass globalClass){
        gC = globalClass;
		dbParam = gC.getDatabase();
        dbw = dbParam.getDbw();
        dbr = dbParam.getDbr();
	}
	
	/**
	 * Reads each column by name from the cursor's current row. activeTime and rtask keep their
	 * defaults because the table has no columns for them.
	 */
	public Master (GlobalClass globalClass, Cursor cur) {
		gC = globalClass;
		dbParam = gC.getDatabase();
        dbw = dbParam.getDbw();
        dbr = dbParam.getDbr();
		int column = cur.getColumnIndex("id");
		id = cur.getLong(column);
		column = cur.getColumnIndex("master_id");
		master_id = cur.getBlob(column);
		column = cur.getColumnIndex("master_ip");
		master_ip = cur.getString(column);		
		column = cur.getColumnIndex("master_name");
		master_name = cur.getString(column);
		column = cur.getColumnIndex("master_port");
		master_port = cur.getInt(column);		
		column = cur.getColumnIndex("slaves_id");
		slaves_id = IdListCodec.decode(cur.getBlob(column));
	}
	
	/**
	 * Any exception is swallowed, including the one raised when the table already exists, so
	 * calling this on every start is harmless.
	 */
	public static void MasterDatabaseInit(SQLiteDatabase dbw){
		try{
			dbw.execSQL("create table " + TableName + "(id integer primary key autoincrement, " +
					"master_id BLOB,master_ip text,master_name text,master_port integer,slaves_id BLOB)");
		}catch(Exception e){
		}
	}
	
	/**
	 * Returns null when no row has this id. With the primary key, at most one row can match.
	 */
	public static Master get(GlobalClass globalClass, long _id){
		Master master = null;	
		SQLiteDatabase dbw = globalClass.getDatabase().getDbr();
		Cursor cur = dbw.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?", new String[]{new StringBuilder(String.valueOf(_id)).toString()});
		if(cur.getCount() == 0){
			cur.close();
			return master;
		}	
        if (cur.moveToNext()) {
            master = new Master(globalClass, cur);
        }
		cur.close();
		return master; 
	}
	public static ArrayList<Master> getAll(GlobalClass globalClass){
		ArrayList<Master> masterList = new ArrayList<Master>();	
		SQLiteDatabase dbw = globalClass.getDatabase().getDbr();
		Cursor cur = dbw.rawQuery("SELECT * FROM " + TableName, null);
        while (cur.moveToNext()) {
            Master master = new Master(globalClass, cur);
            masterList.add(master);
        }
		cur.close();
		return masterList; 
	}

	/**
	 * Builds an independent copy: the slave id list is filled element by element and master_id is
	 * cloned, so changing the copy leaves this object untouched. rtask is not carried over.
	 */
	public Master Copy(){		
		Master master = new Master(gC);
		master.setActiveTime(activeTime);
		for(int i = 0; i < slaves_id.size(); i++){
			master.getSlaves_id().add(slaves_id.get(i));
		}
		master.setMaster_port(master_port);	
		master.setMaster_name(master_name);
		master.setMaster_ip(master_ip);
		if(master_id != null)
			master.setMaster_id(master_id.clone());	
		else
			master.setMaster_id(null);	
		master.setId(id);
		return master;
	}	

	/**
	 * Returns false for null or for an id already listed. A slave whose id is -1 still returns
	 * true, but nothing is added.
	 */
	public boolean addSlaveIfNotExist(Slave slave){
		if(slave == null)
			return false;
		for(int i = 0; i < slaves_id.size(); i++){
			if(slaves_id.get(i) == (int)slave.getId())
				return false;
		}
		Log.d("addSlaveIfNotExist",new StringBuilder(String.valueOf(slaves_id.size())).append(":").
				append((int)slave.getId()).toString());
		if(slave.getId() != -1)
			slaves_id.add((int)slave.getId());
		return true;
	}	
	
	public void delete(){	
		dbw.delete(TableName, "id=?", new String[]{new StringBuilder(String.valueOf(id)).toString()});	
	}	
	
	public int getActiveTime(){
		return activeTime;
	}
	
	public long getId(){
		return id;
	}
	
	public byte[] getMaster_id(){
		return master_id;
	}
	
	public String getMaster_ip(){
		return master_ip;
	}
	
	public String getMaster_name(){
		return master_name;		
	}
	
	public int getMaster_port(){
		return master_port;
	}		

	public RegularTaskValue getRtask(){
		if(rtask == null){
			rtask = new RegularTaskValue();
		}
		return rtask;
	}
	
	/**
	 * Ids with no slave row are removed from the in-memory list, and i is stepped back so the
	 * element shifted into slot i is checked too. Unlike the global variant, this removal is not
	 * saved.
	 */
	public ArrayList<Slave> getSlavesFromDatabase(){
		ArrayList<Slave> slaveList = new ArrayList<Slave>();			
		for(int i = 0; i < slaves_id.size(); i++){	
			Slave slave = Slave.get(gC, slaves_id.get(i));
			if(slave == null){
				slaves_id.remove(i);
				i--;
			}else{
				slaveList.add(slave);
			}
		}
		return slaveList;
	}
	
	// Ids missing from the global slave list are dropped and the change is saved.
	public ArrayList<Slave> getSlavesFromGlobal(){
		ArrayList<Slave> slaveList = new ArrayList<Slave>();		
		slaveList.clear();
		boolean found = false;
		Slave slave = null;
		boolean changed = false;
		for(int i = 0; i < slaves_id.size(); i++){	
			found = false;
			// Because Integer is compared with a long, the value is unboxed and compared as a
			// number, not by reference.
			ArrayList<Slave> sl = gC.getDevicelist().getSlaveList();
			for(int k = 0; k < sl.size(); k++){
				slave = sl.get(k);	
				if(slaves_id.get(i) == slave.getId()){
					slaveList.add(slave);
					found = true;
					break;
				}
			}
			if(!found){
				slaves_id.remove(i);
				i--;
				changed = true;
			}
		}
		if(changed){
			// The copy keeps this object's id, so its update() rewrites this same row with the
			// pruned list.
			Master master = this.Copy();
			master.update();	
		}
		return slaveList;
	}	
	
	public ArrayList<Integer> getSlaves_id(){
		return slaves_id;
	}
	
	/**
	 * Skips the insert when a row with the current id exists. Otherwise the id column is left out,
	 * so SQLite assigns a fresh autoincrement id, which replaces the field; a failed insert
	 * returns -1.
	 */
	public void insert(){		
		Cursor cur = dbr.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?", new String[]{new StringBuilder(String.valueOf(this.getId())).toString()});
		if(cur.getCount() > 0){
			cur.close();
			Log.d(TAG,"insert failed:" + cur.getCount() + ";" + id);
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("master_id", master_id);
		cv.put("master_ip", master_ip);		
		cv.put("master_name", master_name);
		cv.put("master_port", master_port);
		cv.put("slaves_id", IdListCodec.encode(slaves_id));
		
		long rowid = dbw.insert(TableName, null, cv);	
		cur.close();
		id = rowid;
		Log.d(TAG,"insert:" + id);
	}

	/**
	 * Same as insert(), except that the current id is written explicitly, so the row keeps the id
	 * the object already holds.
	 */
	public void insertSimple(){		
		Cursor cur = dbr.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?", new String[]{new StringBuilder(String.valueOf(this.getId())).toString()});
		if(cur.getCount() > 0){
			cur.close();
			Log.d(TAG,"insert failed:" + cur.getCount() + ";" + id);
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("master_id", master_id);
		cv.put("master_ip", master_ip);		
		cv.put("master_name", master_name);
		cv.put("master_port", master_port);
		cv.put("slaves_id", IdListCodec.encode(slaves_id));
		
		long rowid = dbw.insert(TableName, null, cv);	
		cur.close();
		id = rowid;
		Log.d(TAG,"insert:" + id);
	}
	
	public boolean isSlave(Slave slave){
		int i = 0;
		boolean finded = false;
		for(i = 0; i < slaves_id.size(); i++){
			// The long id is compared numerically with the unboxed list element.
			if(slave.getId() == slaves_id.get(i)){
				finded = true;
				break;
			}
		}
		return finded;
	}
	
	public boolean removeSlave(Slave slave){
		int i = 0;
		boolean finded = false;
		for(i = 0; i < slaves_id.size(); i++){
			if(slave.getId() == slaves_id.get(i)){
				finded = true;
				// Removes by index, not by value, and only the first match. The change stays in
				// memory until update() is called.
				slaves_id.remove(i);
				break;
			}
		}
		return finded;	
	}
	
	/**
	 * A null master_id string keeps the previous bytes; otherwise the string is converted with the
	 * platform default charset. The slave id list is the ioMaster's own list, not a copy.
	 */
	public void set(IOSMaster ioMaster){
		id = ioMaster.id;
		if(ioMaster.master_id != null)
			master_id = ioMaster.master_id.getBytes();
		master_ip = ioMaster.master_ip;
		master_name = ioMaster.master_name;	
		master_port = ioMaster.master_port;
		slaves_id = ioMaster.slaves_id;
	}

	public void setActiveTime(int activeTime){
		this.activeTime = activeTime;
	}
	
	public void setId(long _id){
		this.id = _id;
	}
	
	public void setMaster_id(byte[] master_id) {
		this.master_id = master_id;
	}
	
	/**
	 * Returns true when the stored value changes. When the current ip is null it always returns
	 * true, even if the new value is null as well.
	 */
	public boolean setMaster_ip(String master_ip){
		boolean ch = true;
		if(this.master_ip == null)		
			this.master_ip = master_ip;	
		else if(this.master_ip.equals(master_ip))
			ch = false;		
		else
			this.master_ip = master_ip;	
		return ch;
	}	
	
	public void setMaster_name(String master_name){
		this.master_name = master_name;
	}
	
	/**
	 * Returns false when the port is unchanged, so callers can skip a needless update().
	 */
	public boolean setMaster_port(int master_port){
		boolean ch = true;
		if(this.master_port == master_port)
			ch = false;	
		else
			this.master_port = master_port;
		return ch;
	}		

	public void setRtask(RegularTaskValue rtask) {
		this.rtask = rtask;
	}	
	
	public void setSlaves_id(ArrayList<Integer> slaves_id) {
		this.slaves_id = slaves_id;
	}
	
	/**
	 * Writes every column except the id, and only when a row with this id already exists.
	 */
	public void update(){
		Cursor cur = dbr.rawQuery("SELECT * FROM " + TableName + " WHERE id = ?", new String[]{new StringBuilder(String.valueOf(this.getId())).toString()});
		if(cur.getCount() == 0 || id == -1){
			cur.close();
			Log.d(TAG,"update failed:" + cur.getCount() + ";" + id);
			return;
		}	
		ContentValues cv = new ContentValues();
		cv.put("master_id", master_id);
		cv.put("master_ip", master_ip);		
		cv.put("master_name", master_name);
		cv.put("master_port", master_port);
		cv.put("slaves_id", IdListCodec.encode(slaves_id));
		dbw.update(TableName, cv, "id=?", new String[]{new StringBuilder(String.valueOf(this.getId())).toString()});
		cur.close();
		Log.d(TAG,"update:" + id);
	}

	/**
	 * Merges the other master's slave ids into this list in place, without saving them. For
	 * example, [1,2] merged with [2,3] gives [1,2,3] and returns true; merging [1,2] with [2]
	 * returns false.
	 */
	public boolean updateSlave(Master updateM){
		if(updateM == null)
			return false;
		boolean changed = false;
		ArrayList<Integer> uSlavesId = slaves_id;
		ArrayList<Integer> gSlavesId = updateM.getSlaves_id();
		for(int i = 0; i < gSlavesId.size(); i++){
			if(!uSlavesId.contains(gSlavesId.get(i))){
				uSlavesId.add(gSlavesId.get(i));
				changed = true;
			}
		}

		if(!changed)
			return false;
		
		return true;		
	}	
}
