package com.brinozo.remotestudy;

import static org.junit.Assert.*;

import com.dalronex.remotedata.PacketParser;
import com.dalronex.remotedata.ThresholdCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {

	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	static byte[] part(byte[] a, int from, int len) {
		return Arrays.copyOfRange(a, from, from + len);
	}

	@Test
	public void generatedEv1527AndPt2262CodesAreKiwiRecordsThatParseBack() {
		StudyActivity study = Robolectric.buildActivity(StudyActivity.class).create().get();
		PacketParser rec = new PacketParser(RuntimeEnvironment.getApplication());

		byte[] ev = study.Create433EV1527(677);
		assertArrayEquals(b('K', 'I', 'W', 'I', 2, 0, 0x00, 0x18, 0xDD, 0x19, 1, 0, 0, 0, 0x08, 0x01), part(ev, 0, 16));
		assertArrayEquals(ev, study.Create433EV1527(1024 + 677));
		assertTrue(rec.parseRecord(ev));
		assertEquals(2, rec.version);
		assertEquals(433920000, rec.timestamp);
		assertEquals(264, rec.payload.length);
		for (int block = 0; block < 5; block++) {
			int at = block * 52;
			assertArrayEquals(b(0x15, 0xFF, 0xCE, 0x02), part(rec.payload, at, 4));
			for (int bit = 0; bit < 24; bit++)
				assertArrayEquals((677 >> bit & 1) == 1 ? b(0x44, 0x15) : b(0x15, 0x44), part(rec.payload, at + 4 + 2 * bit, 2));
		}
		assertArrayEquals(new byte[4], part(rec.payload, 260, 4));

		byte[] pt = study.Create315PT2262(0xA5);
		assertEquals(169, pt.length);
		assertTrue(rec.parseRecord(pt));
		assertEquals(2, rec.version);
		assertEquals(315000000, rec.timestamp);
		assertEquals(153, rec.payload.length);
		for (int bit = 0; bit < 8; bit++)
			assertArrayEquals((0xA5 >> bit & 1) == 1 ? b(0x1D, 0x59) : b(0x59, 0x1D), part(rec.payload, 32 + 2 * bit, 2));
		assertArrayEquals(b(0x1D, 0xFF, 0x95, 0x03), part(rec.payload, 48, 4));
		assertArrayEquals(part(rec.payload, 0, 52), part(rec.payload, 52, 52));
		assertArrayEquals(part(rec.payload, 0, 49), part(rec.payload, 104, 49));

		// a record whose length field is not its payload's, or without the KIWI mark, is refused
		byte[] bad = pt.clone();
		bad[14]++;
		assertFalse(rec.parseRecord(bad));
		bad = pt.clone();
		bad[3] = 'X';
		assertFalse(rec.parseRecord(bad));
	}

	@Test
	public void thresholdCodecPacksTheTwoPulsePairsIntoBitsAndFindsARepeatedFrame() {
		ThresholdCodec codec = new ThresholdCodec(RuntimeEnvironment.getApplication());
		// two escaped lead-in durations, 17 pairs (the 2nd is the "one" pair, the 3rd the "zero" pair), a stop mark
		byte[] one = b(56, 169), zero = b(56, 56);
		java.io.ByteArrayOutputStream in = new java.io.ByteArrayOutputStream();
		in.writeBytes(b(0xFF, 0x84, 0x03, 0xFF, 0xC2, 0x01));
		int bits = 0b1_0110_0101_1100_1010;
		for (int i = 0; i < 17; i++)
			in.writeBytes(i == 1 || (i > 2 && (bits >> i & 1) == 1) ? one : zero);
		in.write(56);
		byte[] dat = in.toByteArray();

		ArrayList<Byte> out = new ArrayList<Byte>();
		ArrayList<Boolean> flag = new ArrayList<Boolean>();
		byte[] head = new byte[4];
		codec.encode(dat, out, flag, head);
		assertArrayEquals(b(56, 169, 56, 56), head);
		assertEquals(Arrays.asList(false, false, false, false, false, false, true, true, false, false, false), flag);
		assertEquals(11, codec.encodedSize(dat));
		// unpacked as the device does (bit 1: the first pair of head, bit 0: the second), it is the input again
		java.io.ByteArrayOutputStream back = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < out.size(); i++)
			if (!flag.get(i))
				back.write(out.get(i));
			else
				for (int k = 0; k < 8; k++)
					back.writeBytes((out.get(i) >> k & 1) == 1 ? part(head, 0, 2) : part(head, 2, 2));
		assertArrayEquals(dat, back.toByteArray());

		// a 40-byte frame sent three times, 0xFF lo hi (a gap) between: the frame alone
		byte[] frame = new byte[40];
		for (int i = 0; i < 40; i++)
			frame[i] = (byte) (20 + i % 7 * 10);
		java.io.ByteArrayOutputStream three = new java.io.ByteArrayOutputStream();
		three.writeBytes(frame);
		three.writeBytes(b(0xFF, 0x10, 0x27));
		three.writeBytes(frame);
		three.writeBytes(b(0xFF, 0x10, 0x27));
		three.writeBytes(frame);
		assertArrayEquals(frame, codec.extractFrame(three.toByteArray()));
		byte[] twice = part(three.toByteArray(), 0, 83);
		assertArrayEquals(twice, codec.extractFrame(twice)); // one repeat is not enough
	}
}
