/*
 * Keeps the in-memory lists of masters and their slaves, loaded from the database and kept in step
 * with it as devices are reported, found and deleted. DataBaseInit loads both lists and prunes
 * orphaned and duplicate rows. addDevice then merges each reported master and its slaves: it first
 * resolves slave ids that already exist, then updates or inserts the slaves, then the master. The
 * searchType fields decide which unknown devices get inserted. Deletions cascade: removing a
 * master deletes its slaves, and removing a slave drops it from every room and deletes any master
 * left with no slaves.
 */
package com.dalronex.global.paramclass;

import android.content.Context;
import android.util.Log;

import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;

import java.util.ArrayList;

public class DeviceListParam{
	/**
	 * Value handed to setActiveTime each time a master or slave is seen or inserted.
	 */
	private int DEVICE_ACTIVE_TIME_MAX = 30;
	public Room [] roomList0 = null;
	private String TAG = "DeviceListParam";
	
	private ArrayList<Master> masterList = new ArrayList<Master>();
	private ArrayList<Slave> slaveList = new ArrayList<Slave>();
	
	private GlobalClass gC = null;
	private Context context = null;
	
	public DeviceListParam(GlobalClass globalclass){
		gC = globalclass;
		// GlobalClass is usable as a Context, so the same object fills both fields.
		context = gC;
	}
	/**
	 * Replaces both lists with fresh database reads, then prunes in order: masters with no slaves,
	 * duplicate masters, then slaves without a master. Each pruned row is deleted from the
	 * database as well.
	 */
	public void DataBaseInit(){
		
		slaveList.clear();
		masterList.clear();
		slaveList  = Slave.getAll(gC);
		masterList = Master.getAll(gC);
		
		Log.d(TAG, "Init masterListSIZE0:"+masterList.size());
		Log.d(TAG, "Init slaveListSIZE0:"+slaveList.size());
		
		for(int i = 0; i < this.masterList.size(); i++){
			String sss = "m"+i+":";
			Master m = masterList.get(i);
			// Masters with a null master id are kept untouched.
			if(m.getMaster_id() == null){
			}
			else{
				if(m.getSlavesFromGlobal().size() == 0){
					// The index steps back after removal so the element shifted into slot i is not
					// skipped.
					masterList.remove(i--);
					m.delete();
					Log.d(TAG, sss);
				}
				else{
					ArrayList<Integer> s_id = m.slaves_id;
					for(int j = 0; j < s_id.size(); j++){
						sss += s_id.get(j)+";";
					}
					Log.d(TAG, sss);	
				}
			}
			
		}
		// Keeps the first master for each master id and deletes later ones; for ids A, B, A the
		// third entry is removed.
		for(int i = 0; i < masterList.size()-1; i++){
			Master m = masterList.get(i);
			for(int j = i+1; j < masterList.size(); j++){
				Master m2 = masterList.get(j);
				if(GlobalFunction.IsByteArrayEqual(m.getMaster_id(), m2.getMaster_id())){
					masterList.remove(j--);
					m2.delete();
				}
			}
		}
		for(int i = 0; i < this.slaveList.size(); i++){
			// Slaves that report no master are deleted from both the list and the database.
			if(slaveList.get(i).getMaster() == null){
				slaveList.get(i).delete();
				slaveList.remove(i--);
			}
			else{
				String sss = "s"+i+":";
				sss += slaveList.get(i).getId()+";";
				Log.d(TAG, sss);	
			}
		}
		
		if(slaveList.size() <= 1){
		}
		
	}
	private void ShowDevices(){
		for(int i = 0; i < masterList.size(); i++){
			String sss = "master:"+i+",";
			sss += masterList.get(i).getMaster_name()+new String(masterList.get(i).getMaster_id())+" , ";
			ArrayList<Slave> slaves = masterList.get(i).getSlavesFromGlobal();
			for(int j = 0; j < slaves.size(); j++){
				sss += slaves.get(j).getSlave_name()+new String(slaves.get(j).getSlave_id())+"["+slaves.get(j).getSlave_state()+"] , ";
			}
			Log.d(TAG, sss);
		}
	}
	private void ShowDevices(Master master,Slave [] slaves){
		String sss = "master:FF,";
		sss += master.getMaster_name()+new String(master.getMaster_id())+" , ";
		for(int j = 0; j < slaves.length; j++){
			sss += slaves[j].getSlave_name()+new String(slaves[j].getSlave_id())+" , ";
		}
		Log.d(TAG, sss);
	}
	/**
	 * For each reported slave, RemoveRepeatSlave decides whether to go on; when it returns false,
	 * that slave is neither updated nor attached. Slaves are attached to the master before
	 * AddOrUpdateMaster runs, so its updateSlave merge sees them.
	 */
	public void addDevice(Master master, Slave [] slaves, boolean isRemote){
		for(int i = 0; i < slaves.length; i++){
			if(RemoveRepeatSlave(master, slaves[i])){
				AddOrUpdateSlave(master, slaves[i],isRemote);
				if(master.addSlaveIfNotExist(slaves[i])){
					
				}
			}
		}
		if(AddOrUpdateMaster(master)){
		}
	}
	/**
	 * Counts list entries sharing the slave's hardware id. With one match owned by a different
	 * master, the slave moves over only if that master's first slave is offline; otherwise false
	 * is returned and addDevice skips it. With two or more matches every copy is deleted, so
	 * AddOrUpdateSlave can insert a single fresh one.
	 */
	private boolean RemoveRepeatSlave(Master master,Slave slave){
		int cnt = 0;
		int i = 0;
		for(int j = 0; j < slaveList.size(); j++){
			if (GlobalFunction.IsByteArrayEqual(slaveList.get(j).getSlave_id(), slave.getSlave_id())){
				cnt++;
				i = j;
			}
		}
		if(cnt == 1){
			if(slaveList.get(i).getMaster() == null){
				
			}
			else if(!GlobalFunction.IsByteArrayEqual(slaveList.get(i).getMaster().getMaster_id(),master.getMaster_id())){
	    			ArrayList<Slave> ss = slaveList.get(i).getMaster().getSlavesFromGlobal();
	    			if(ss.get(0).getSlave_state() == GlobalFunction.DEVICE_STATE_OFFLINE){
	    			Log.d("vz", "change");
	    			slaveList.get(i).getMaster().removeSlave(slaveList.get(i));
	    			
	    			// The target is looked up by database id; if it is not stored yet, the slave
	    			// is attached to the incoming master object instead.
	    			Master master0 = gC.getDevicelist().findMaster(master);
					if(master0 == null){
						master.addSlaveIfNotExist(slaveList.get(i));
					}
					else{
						master0.addSlaveIfNotExist(slaveList.get(i));
						master0.Copy().update();
					}
	    			}else{
	    				Log.d("vz", "change false");
	    				return false;
	    			}
				}
		}
		else if(cnt >= 2){
			Log.d(TAG, "REMOVE:"+cnt);
			for(int j = 0; j < slaveList.size(); j++){
				if (GlobalFunction.IsByteArrayEqual(slaveList.get(j).getSlave_id(), slave.getSlave_id())){
					// cnt equals the number of matches and drops by one per match, so it never
					// goes below zero and each match is removed.
					if(--cnt < 0)
						continue;
					for(int m = 0; m < masterList.size(); m++){
						
						// Every master is updated here whether or not removeSlave reported a
						// change.
						if(masterList.get(m).removeSlave(slaveList.get(j))){}
							Log.d(TAG, "RemoveRepeatSlave");
							masterList.get(m).Copy().update();
					}
					slaveList.get(j).Copy().delete();
					slaveList.remove(j--);
				}
			}
		}
		return true;
	}
	/**
	 * Looks up the stored master by hardware id. On a match, the incoming object takes the stored
	 * database id, and the stored master merges its slaves and gets its port, ip and active time
	 * refreshed. It is written back only when updateSlave reported a change, and that result is
	 * returned. With no match, a copy is inserted only while searchType is the master type, and
	 * true is returned either way.
	 */
	private boolean AddOrUpdateMaster(Master master){
		boolean dirty = false;
		for(int i = 0; i < masterList.size(); i++){
			if(!GlobalFunction.IsByteArrayEqual(masterList.get(i).getMaster_id(),master.getMaster_id())){
				continue;
			}
			master.setId(masterList.get(i).getId());
			if(masterList.get(i).updateSlave(master)){
				dirty = true;
			}
			if(masterList.get(i).setMaster_port(master.getMaster_port())){
			}
			if(masterList.get(i).setMaster_ip(master.getMaster_ip())){
			}
			
			masterList.get(i).setActiveTime(DEVICE_ACTIVE_TIME_MAX);
			if(dirty){
				Log.d(TAG, "AddOrUpdateMaster:"+master.getId()+":"+masterList.get(i).getId()+";"+new String(masterList.get(i).getMaster_id()));
				masterList.get(i).update();
				
			}
			return dirty;
		}
		if(this.searchType == GlobalFunction.DEVICE_TYPE_MASTER){
			master.setActiveTime(DEVICE_ACTIVE_TIME_MAX);
			Master master0 = master.Copy();
			master0.insert();
			masterList.add(master0);
		}
		dirty = true;
		return dirty;
		
	}
	/**
	 * Set by callers to the device type being searched for, -1 by default; searchType2 is a second
	 * slave type accepted alongside it.
	 */
	public int searchType = -1;
	public int searchType2 = -1;
	public boolean isSearchMaster(){
		return (this.searchType == GlobalFunction.DEVICE_TYPE_MASTER);
	}
	/**
	 * Matches by hardware id. For a known slave, the incoming type, function, status, version and
	 * active time are copied into the stored object, which is not written to the database here,
	 * and false is returned. An unknown slave is inserted only when its type equals searchType or
	 * searchType2, and true is returned either way.
	 */
	private boolean AddOrUpdateSlave(Master master, Slave slave, boolean isRemote){
		boolean dirty = false;
		for(int i = 0; i < slaveList.size(); i++){
			if(!GlobalFunction.IsByteArrayEqual(slaveList.get(i).getSlave_id(), slave.getSlave_id())){
				continue;
			}
			// Copying the database id lets the caller's object refer to the stored row.
			slave.setId(slaveList.get(i).getId());
			

			slaveList.get(i).setSlave_type(slave.getSlave_type());
			slaveList.get(i).setSlave_func(slave.getSlave_func());
			slaveList.get(i).setSlave_status_value(slave.getSlave_status_value());
			slaveList.get(i).setSlave_version(slave.getSlave_version());


			slaveList.get(i).setSlave_status(slave.getSlave_status());
			
			slaveList.get(i).setActiveTime(DEVICE_ACTIVE_TIME_MAX,isRemote);
			
			return dirty;
		}
		
		if(searchType == slave.getSlave_type() ||	
			searchType2 == slave.getSlave_type()){
			slave.insert();
				slave.setActiveTime(DEVICE_ACTIVE_TIME_MAX,isRemote);
			slaveList.add(slave);
		}
		dirty = true;
		return dirty;
	}
	/**
	 * Matches by database id and deletes the master. It then runs deleteSlave on a copy of each of
	 * its slaves, so rooms and other masters are cleaned too. Returns false whether or not a match
	 * was found.
	 */
	public boolean deleteMaster(Master master){
		
		
		for(int i = 0; i < masterList.size(); i++){
			if(master.getId() == masterList.get(i).getId()){
				Master m = master;
				ArrayList<Slave> slaves = m.getSlavesFromGlobal();
				masterList.remove(i--);
				
				m.delete();
				for(int m0 = 0; m0 < slaves.size(); m0++){
					if(slaves.get(m0) != null){
						deleteSlave(slaves.get(m0).Copy());
					}
				}
			}
		}
		return false;

	}
	public boolean deleteSlave(Slave slave){
		// Every room is stripped of the slave and rewritten before the list lookup, so this
		// happens even when the slave is not in slaveList.
		Room[] roomlist = Room.getAll(gC,true);
		if(roomlist != null){
			for(int j = 0; j < roomlist.length; j++){
				roomlist[j].removeSlave(slave);
				roomlist[j].update();
			}
		}
		for(int j = 0; j < slaveList.size(); j++){
			if(slave.getId() == slaveList.get(j).getId()){	
				slaveList.remove(j);
				
				slave.delete();
				// A master that still has slaves is updated; one left empty is deleted along with
				// it.
				for(int i = 0; i < masterList.size(); i++){
					if(masterList.get(i).removeSlave(slave)){
						if(masterList.get(i).getSlavesFromGlobal().size() > 0){
							Log.d(TAG, "deleteSlave");
							masterList.get(i).update();
						}else{
							masterList.get(i).delete();
							masterList.remove(i);
							Log.d(TAG, "deleteMaster");
						}
					}
				}
				// Reached only when a slave with that database id was in the list.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The findMaster and findSlave overloads match on database id, while the ByID variants match
	 * on hardware id bytes. Each returns the first match or null.
	 */
	public Master findMaster(long id){
		for(int i = 0; i < masterList.size(); i++){
			if( id == masterList.get(i).getId()){
				return masterList.get(i);
			}
		}
		return null;
		
	}
	public Master findMaster(Master master){
		for(int i = 0; i < masterList.size(); i++){
			if(master.getId() == masterList.get(i).getId()){
				return masterList.get(i);
			}
		}
		return null;
		
	}
	public Master findMasterByID(byte [] id){
		for(int i = 0; i < masterList.size(); i++){
			if( GlobalFunction.IsByteArrayEqual(id, masterList.get(i).getMaster_id())){
				return masterList.get(i);
			}
		}
		return null;
		
	}
	public Slave findSlave(long id){
		for(int i = 0; i < slaveList.size(); i++){
			if( id == slaveList.get(i).getId()){
				return slaveList.get(i);
			}
		}
		return null;
		
	}
	public Slave findSlave(Slave slave){
		for(int i = 0; i < slaveList.size(); i++){
			if( slave.getId() == slaveList.get(i).getId()){
				return slaveList.get(i);
			}
		}
		return null;
		
	}
	public Slave findSlaveByID(byte [] id){
		for(int i = 0; i < slaveList.size(); i++){
			if( GlobalFunction.IsByteArrayEqual(id,slaveList.get(i).getSlave_id() )){
				return slaveList.get(i);
			}
		}
		return null;
		
	}
	/**
	 * Returns the live lists, so callers' changes affect this object.
	 */
	public ArrayList<Master> getMasterList() {
		return masterList;
	}
	public ArrayList<Slave> getSlaveList() {
		return slaveList;
	}
	
	public void setSlaveList(ArrayList<Slave> slaveList) {
		this.slaveList = slaveList;
	}
	public void setMasterList(ArrayList<Master> masterList) {
		this.masterList = masterList;
	}
	
}
