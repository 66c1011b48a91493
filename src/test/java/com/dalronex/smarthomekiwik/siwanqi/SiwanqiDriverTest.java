package com.dalronex.smarthomekiwik.siwanqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SiwanqiDriverTest {
	static final byte[] HEAD = { (byte) 0xFF, 0x56, 0x02, (byte) 0xFF, 0x2B, 0x01 };
	static final byte[] SPACE = { (byte) 0xFF, (byte) 0xE4, 0x03 };

	/** Reads back the 4 data bytes of the 71-byte frame at `at`: head, 32 bits LSB first (25 70 = 1, 25 25 = 0), trailer 25. */
	static int[] frame(byte[] b, int at) {
		assertArrayEquals(HEAD, Arrays.copyOfRange(b, at, at + 6));
		int[] d = new int[4];
		for (int bit = 0; bit < 32; bit++) {
			int mark = b[at + 6 + 2 * bit], space = b[at + 7 + 2 * bit];
			assertEquals(0x25, mark);
			assertEquals(true, space == 0x25 || space == 0x70);
			if (space == 0x70)
				d[bit / 8] |= 1 << (bit % 8);
		}
		assertEquals(0x25, b[at + 70]);
		return d;
	}

	@Test
	public void keyFrameCarriesTheIdCodeAndByteSum() {
		SiwanqiDriver driver = new SiwanqiDriver();
		byte[] ir = driver.createIR(5, 32);
		assertEquals(71, ir.length);
		assertArrayEquals(new int[] { 0xA3, 5, 32, 0xC8 }, frame(ir, 0));
		// the sum keeps its low byte: A3 + FA + 64 = 0x201
		assertArrayEquals(new int[] { 0xA3, 0xFA, 0x64, 0x01 }, frame(driver.createIR(250, 100), 0));
	}

	@Test
	public void initAndDimmingDataAreThreeSummedFramesWithGaps() {
		SiwanqiDriver driver = new SiwanqiDriver();
		byte[] init = driver.createInitData(18, 1, 250, 0);
		assertEquals(219, init.length);
		assertArrayEquals(SPACE, Arrays.copyOfRange(init, 71, 74));
		assertArrayEquals(SPACE, Arrays.copyOfRange(init, 145, 148));
		assertArrayEquals(new int[] { 0xA0, 0x10, 18, 0xC2 }, frame(init, 0));
		assertArrayEquals(new int[] { 0xA1, 1, 250, 0x9C }, frame(init, 74)); // ID 250 is sign-extended, the sum still right
		assertArrayEquals(new int[] { 0xA2, 0, 0, 0xA2 }, frame(init, 148));

		byte[] dim = driver.createAdjustData(22, 5, 40);
		assertArrayEquals(new int[] { 0xA0, 0x05, 22, 0xBB }, frame(dim, 0));
		assertArrayEquals(new int[] { 0xA1, 5, 40, 0xCE }, frame(dim, 74));
		assertArrayEquals(new int[] { 0xA2, 0, 0, 0xA2 }, frame(dim, 148));
	}
}
