package com.dalronex.remotedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's replies: a learned code (KIWI record), the master's users (Cmd 28) and its task list (Cmd 18). */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	@Test
	public void learnedRecordIsTakenOnlyWhenItsLengthFits() {
		PacketParser p = new PacketParser(RuntimeEnvironment.getApplication());
		byte[] rec = bytes('K', 'I', 'W', 'I', 2, 0, 0x00, 0x18, 0xDD, 0x19, 1, 0, 0, 0, 3, 0, 40, 12, 0xFF);
		assertTrue(p.parseRecord(rec));
		assertArrayEquals(bytes(40, 12, 0xFF), p.payload);
		assertEquals(2, p.version);
		assertEquals(433920000, p.timestamp);

		byte[] longer = rec.clone();
		longer[14] = 4;
		assertFalse(p.parseRecord(longer));
		assertFalse(p.parseRecord(java.util.Arrays.copyOf(rec, 16)));
		byte[] other = rec.clone();
		other[3] = 'O';
		assertFalse(p.parseRecord(other));
		assertArrayEquals(bytes(40, 12, 0xFF), p.payload);
	}

	@Test
	public void accountReplies() {
		byte[] admin = bytes(0, 0, 1, 1, 'A', 'D', 'M', 'I', 'N', '0', '0', '0', '0', '0', '0', '1', 0x34, 0x12, 1, 0, 2,
				'U', 'S', 'E', 'R', '1', 0, 0, 0, 0, 0, 0, 0, 5, 0, 1, 1,
				'U', 'S', 'E', 'R', '2', 0, 0, 0, 0, 0, 0, 0, 6, 1, 1, 0);
		MasterAccount a = new MasterAccount();
		assertTrue(a.parse(admin));
		assertTrue(a.getOpened());
		assertEquals("ADMIN0000001", new String(a.getAccount()));
		assertEquals(0x1234, a.getSourceId());
		assertEquals(1, a.getOpenState());
		assertEquals(0, a.getAccessMode());
		assertEquals(2, a.getRemotes().size());
		assertEquals(0x106, a.getRemotes().get(1).getChannel());
		assertEquals(0, a.getRemotes().get(1).getFlag());

		// a normal user sees only its own entry
		MasterAccount b = new MasterAccount();
		assertTrue(b.parse(bytes(0, 0, 1, 0, 'U', 'S', 'E', 'R', '1', 0, 0, 0, 0, 0, 0, 0, 5, 0, 1, 1)));
		assertFalse(b.getOpened());
		assertEquals("USER1", new String(b.getRemotes().get(0).getAddress()).trim());
		assertEquals(5, b.getRemotes().get(0).getChannel());

		// a list cut short
		assertFalse(new MasterAccount().parse(java.util.Arrays.copyOf(admin, admin.length - 4)));
	}

	@Test
	public void taskListOfATimedAndASensorTask() {
		byte[] time = new byte[3 + 30 + 1 + 8 + 4];
		time[0] = 3;
		time[2] = 0;
		time[3] = 0x10;
		time[4] = 0x20; // time 0x2010
		time[7] = 1; // every day
		time[8] = (byte) 0x80;
		time[9] = 0x51;
		time[10] = 1; // 86400
		time[33] = 1;
		time[34] = 60; // timeOffset 60
		time[40] = 20; // interval
		time[41] = 4;
		System.arraycopy("test".getBytes(), 0, time, 42, 4);
		byte[] sensor = new byte[3 + 30 + 1];
		sensor[0] = 5;
		sensor[2] = 1;
		sensor[3] = 2; // sensor type
		sensor[4] = 1; // rising edge
		sensor[5] = 30; // low 30
		sensor[7] = 80; // high 80
		System.arraycopy("SENSOR000001".getBytes(), 0, sensor, 9, 12);
		byte[] list = new byte[1 + time.length + sensor.length];
		list[0] = 2;
		System.arraycopy(time, 0, list, 1, time.length);
		System.arraycopy(sensor, 0, list, 1 + time.length, sensor.length);

		RegularTaskValue tasks = new RegularTaskValue();
		tasks.Load(list);
		RegularTaskValue.TaskValueInner t = tasks.getTvalue()[0];
		assertEquals(3, t.addr);
		assertEquals(0x2010, t.time);
		assertEquals(1, t.periodtype);
		assertEquals(86400, t.period);
		assertEquals(1, t.taskData.size());
		assertEquals(60, t.taskData.get(0).timeOffset);
		assertEquals(20, t.taskData.get(0).interval);
		assertEquals("test", new String(t.taskData.get(0).data));
		RegularTaskValue.TaskValueInner s = tasks.getTvalue()[1];
		assertEquals(5, s.addr);
		assertEquals(1, s.triggerType);
		assertEquals(2, s.sensorType);
		assertEquals(30, s.sensorValueL);
		assertEquals(80, s.sensorValueH);
		assertEquals("SENSOR000001", new String(s.slaveID));
		assertEquals(0, s.taskData.size());

		tasks.Load(new byte[] { 0 });
		assertEquals(0, tasks.getTvalue().length);
	}
}
