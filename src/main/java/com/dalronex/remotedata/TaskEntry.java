/*
 * Holds one action record filled by RegularTaskValue.Load. The constructor sets interval to 60,
 * but Load overwrites it. extra is not set anywhere here.
 */
package com.dalronex.remotedata;

public class TaskEntry {
	public int timeOffset;
	public int type;
	public int flags;
	public int interval;
	public byte[] data;
	public byte[] extra;
	final RegularTaskValue owner;
	public TaskEntry(RegularTaskValue owner) {
		this.owner = owner;
		timeOffset = 0;type=0;flags=0;interval=60;
	}
}
