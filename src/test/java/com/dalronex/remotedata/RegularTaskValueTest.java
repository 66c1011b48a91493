package com.dalronex.remotedata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The master's task list (Cmd 18 reply) as TaskActivity reads it. */
@RunWith(RobolectricTestRunner.class)
public class RegularTaskValueTest {

	@Test
	public void timerAndTriggerTasksAreRead() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(2);
		// timer task, addr 3: 2023-11-14 22:13:20 UTC, weekdays Monday, Wednesday, Friday
		o.writeBytes(new byte[] { 3, 0, 0, 0x00, (byte) 0xF1, 0x53, 0x65, 2, 0x15, 0, 0, 0 });
		o.writeBytes(new byte[21]);
		o.write(2);
		entry(o, 0, 60, "Living room-TV-OK");
		entry(o, 0x7F000001, 20, "L0-On");
		// trigger task, addr 4: a double click of the switch SWITCH000001
		o.writeBytes(new byte[] { 4, 0, 1, 0, (byte) 0xF2, 1, 0, 2, 0 });
		o.writeBytes("SWITCH000001".getBytes());
		o.writeBytes(new byte[12]);
		o.write(1);
		entry(o, 0, 60, "Hall-Light");
		byte[] reply = o.toByteArray();

		RegularTaskValue tasks = new RegularTaskValue();
		tasks.Load(reply);
		RegularTaskValue.TaskValueInner timer = tasks.getTvalue()[0], trigger = tasks.getTvalue()[1];
		assertEquals(3, timer.addr);
		assertEquals(0, timer.triggerType);
		assertEquals(1700000000, timer.time);
		assertEquals(2, timer.periodtype);
		assertEquals(0x15, timer.period);
		assertEquals("Living room-TV-OK", new String(timer.taskData.get(0).data));
		assertEquals(0x7F000001, timer.taskData.get(1).timeOffset);
		assertEquals(20, timer.taskData.get(1).interval);
		assertEquals("L0-On", new String(timer.taskData.get(1).data));
		assertEquals(4, trigger.addr);
		assertEquals(0xF2, trigger.sensorTriggerEdge & 0xFF);
		assertEquals(2, trigger.sensorValueH);
		assertEquals("SWITCH000001", new String(trigger.slaveID));
		assertEquals("Hall-Light", new String(trigger.taskData.get(0).data));

		// a reply cut short keeps the tasks read before the cut; an empty list has no tasks
		tasks.Load(Arrays.copyOf(reply, reply.length - 5));
		assertEquals(2, tasks.getTvalue()[0].taskData.size());
		assertEquals(0, tasks.getTvalue()[1].taskData.size());
		tasks.Load(new byte[] { 0 });
		assertEquals(0, tasks.getTvalue().length);
		tasks.Load(null);
		assertEquals(0, tasks.getTvalue().length);
	}

	static void entry(ByteArrayOutputStream o, int timeOffset, int interval, String name) {
		o.writeBytes(new byte[] { (byte) timeOffset, (byte) (timeOffset >> 8), (byte) (timeOffset >> 16),
				(byte) (timeOffset >> 24), 0, 0, (byte) interval, (byte) name.length() });
		o.writeBytes(name.getBytes());
	}
}
