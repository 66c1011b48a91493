/*
 * Holds the currently selected context, room, slave, controller and master, plus a check byte and
 * a result code, as mutable fields with plain getters and setters. No method here validates or
 * links the fields to one another, so a caller reads back only what some other code last set. The
 * references start null until their setters run.
 */
package com.dalronex.global.paramclass;

import android.content.Context;

import com.dalronex.database.Controller;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;

public class StateGlobalParam {
	
	private Context contextNow=null;
	private Room roomNow=null;
	private Slave slaveNow=null;
	private Controller controllerNow=null;
	private Master masterNow=null;
	
	/**
	 * Starts at -1 until setRamCheck is called, while resultcode, declared further down, starts at
	 * the int default of 0.
	 */
	private byte ramCheck=-1;
	
	
	
	public Context getContextNow() {
		return contextNow;
	}
	public Controller getControllerNow() {
		return controllerNow;
	}
	public Master getMasterNow() {
		return masterNow;
	}
	public byte getRamCheck() {
		return ramCheck;
	}
	private int resultcode;
	public int getResultcode() {
		return resultcode;
	}
	public Room getRoomNow() {
		return roomNow;
	}
	public Slave getSlaveNow() {
		return slaveNow;
	}
	public void setContextNow(Context contextNow) {
		this.contextNow = contextNow;
	}
	public void setControllerNow(Controller controllerNow) {
		this.controllerNow = controllerNow;
	}
	public void setMasterNow(Master masterNow) {
		this.masterNow = masterNow;
	}
	
	public void setRamCheck(byte ramCheck) {
		this.ramCheck = ramCheck;
	}
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
	public void setRoomNow(Room roomNow) {
		this.roomNow = roomNow;
	}
	public void setSlaveNow(Slave slaveNow) {
		this.slaveNow = slaveNow;
	}
	
	
}
