/*
 * Load decodes a count byte followed by that many task records. Each record has an address, a
 * version, a time- or sensor-based trigger section and a list of TaskEntry actions. Results
 * replace tvalue and are read through getTvalue. An exception partway through is logged, and
 * tvalue keeps the records finished so far, with null in the slots after them.
 */
package com.dalronex.remotedata;

import android.util.Log;

import java.util.ArrayList;

public class RegularTaskValue {
	private final String TAG="RegularTaskValue";
	private TaskValueInner[] tvalue=null;
	private final int TRIGGER_TYPE_TIME=0;
	private final int TRIGGER_TYPE_SENSOR=1;
	
	public TaskValueInner[] getTvalue() {
		return tvalue;
	}
	public void setTvalue(TaskValueInner[] tvalue) {
		this.tvalue = tvalue;
	}
	
	public void Load(byte dat[]) {
		if (dat == null) return;
		int pos = 0;
		// The count is read before the try, so an empty array's index exception reaches the
		// caller.
		int len = dat[pos++];
		try {
		// Masked to 0..255, so a byte -1 allocates 255 records.
		len &= 0xFF;
		tvalue = new TaskValueInner[len];
		Log.d("vz", "Len:"+len);
		for (int n = 0; n < len; n++) {
			tvalue[n] = new TaskValueInner();
			tvalue[n].addr = dat[pos++];
			tvalue[n].version = dat[pos++];
			tvalue[n].triggerType= dat[pos++];
			// Any nonzero triggerType takes the sensor branch. Both trigger sections use 30 bytes:
			// time is 4+1+4+21 skipped, and sensor is 1+1+2+2+12+12 skipped.
			if (tvalue[n].triggerType == TRIGGER_TYPE_TIME) {
				tvalue[n].time = (((dat[pos + 3] & 0xFF) << 24) + ((dat[pos + 2] & 0xFF) << 16) + ((dat[pos + 1] & 0xFF) << 8) + ((dat[pos] & 0xFF)));
				pos += 4;
				tvalue[n].periodtype = dat[pos++];
				tvalue[n].period = (((dat[pos + 3] & 0xFF) << 24) + ((dat[pos + 2] & 0xFF) << 16) + ((dat[pos + 1] & 0xFF) << 8) + ((dat[pos] & 0xFF)));
				pos += 4;
				pos += 21;
			}else {
				tvalue[n].sensorType = dat[pos++];
				tvalue[n].sensorTriggerEdge = dat[pos++];
				tvalue[n].sensorValueL=(((dat[pos + 1] & 0xFF) << 8) + ((dat[pos] & 0xFF)));
				pos += 2;
				tvalue[n].sensorValueH=(((dat[pos + 1] & 0xFF) << 8) + ((dat[pos] & 0xFF)));
				pos += 2;
				tvalue[n].slaveID=new byte[12];
				System.arraycopy(dat, pos, tvalue[n].slaveID, 0, tvalue[n].slaveID.length);
				pos += tvalue[n].slaveID.length;
				pos += 12;
			}
			// sig is a signed byte, so values 128..255 read as negative and the record gets no
			// entries.
			byte sig= dat[pos++];
			tvalue[n].taskData.clear();
			Log.d(TAG, "SIG:"+sig);
			for (int s = 0; s < sig; s++) {
				// Each entry is a 4-byte little-endian offset, then type, flags, interval and a
				// length byte, followed by that many data bytes. An entry with 3 data bytes
				// therefore takes 11 bytes.
				TaskEntry entry = new TaskEntry(this);
				
				entry.timeOffset = (((dat[pos + 3] & 0xFF) << 24) + ((dat[pos + 2] & 0xFF) << 16) + ((dat[pos + 1] & 0xFF) << 8) + ((dat[pos] & 0xFF)));
				pos += 4;
				entry.type = dat[pos++];
				entry.flags = dat[pos++];
				entry.interval = dat[pos++];
				byte sl = dat[pos++];
				entry.data = new byte[sl];
				System.arraycopy(dat, pos, entry.data, 0, entry.data.length);
				pos += entry.data.length;
				tvalue[n].taskData.add(entry);
			}
		}
		}catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}
	/**
	 * A non-static inner class, so each instance needs an enclosing RegularTaskValue. taskData
	 * starts empty and the other fields start at 0 or null.
	 */
	public class TaskValueInner
	{
		public int addr;
		public int version;
		public int triggerType;
		public int periodtype;
		public int period;
		public int time;
		public int sensorType;
		public int sensorTriggerEdge;
		public int sensorValueL;
		public int sensorValueH;
		public byte[] slaveID;
		public ArrayList<TaskEntry> taskData;
		public TaskValueInner() {
			super();
			this.taskData = new ArrayList<TaskEntry>();
		}
		
	}
}
