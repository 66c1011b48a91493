package com.brinozo.remotelayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ButtonDataTest {
	private final Context ct = RuntimeEnvironment.getApplication();

	private static String button(int id, String name, String... subIdAndCode) {
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < subIdAndCode.length; i += 2)
			codes.append(i > 0 ? "," : "").append("{\"sub_bt_id\":" + subIdAndCode[i] + ",\"name\":\"s" + subIdAndCode[i]
					+ "\",\"code\":\"" + subIdAndCode[i + 1] + "\"}");
		return "{\"bt_id\":" + id + ",\"name\":\"" + name + "\",\"codes\":[" + codes + "]}";
	}

	private static String remote(int type, String extra, String... buttons) {
		return "{\"type\":" + type + ",\"brand\":\"Acme\",\"brand_chn\":\"A\",\"model\":\"X1\",\"desc\":\"d\",\"signal\":1,"
				+ "\"freq\":36000,\"protocal\":3," + extra + "\"buttons\":[" + String.join(",", buttons) + "]}";
	}

	private ButtonData load(String json) {
		ButtonData bd = new ButtonData(ct);
		assertTrue(bd.LoadData(new String[] { json }));
		return bd;
	}

	private static int[] ids(ButtonData bd) {
		int[] ids = new int[bd.getmBdbList().size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = bd.getmBdbList().get(i).getId();
		return ids;
	}

	@Test
	public void remoteDataRoundTripsThroughItsJson() {
		String newFormat = "\"format_string\":\"0A,FF,10\",\"m_key_squency\":14,\"c3rv\":\"01,02\",\"matchs\":\"m\","
				+ "\"sequence\":\"11,22\\r\\n\",";
		ButtonData bd = load("{\"META\":{},\"DATA\":" + remote(1, newFormat, button(2, "Power", "2", "5,6", "0", "1,-1,44,1", "1", "3,4"),
				button(0, "Fan", "0", "7")) + "}");
		// the sub-codes are sorted by id; codes are signed bytes
		ButtonDataBase power = bd.getButtonData(2, "");
		assertEquals(0, power.getSubBvList().get(0).id);
		assertArrayEquals(new byte[] { 1, -1, 44, 1 }, power.getSubBvList().get(0).data);
		assertArrayEquals(new int[] { 1, 300 }, power.getSubBvList().get(0).getIdata()); // FF lo hi = one 16-bit value
		assertTrue(bd.isNewData());

		String[] json = bd.GenerateJsonString();
		assertTrue(json[0].contains("\"ver\":\"2.0\""));
		ButtonData again = load(json[0]);
		assertEquals(1, again.getmType());
		assertEquals("Acme", again.getmBrand());
		assertEquals("X1", again.getmModel());
		assertEquals(36000, again.getmFreq());
		assertEquals(3, again.getmProtocal());
		assertEquals(14, again.getM_key_squency());
		assertArrayEquals(new byte[] { 10, -1, 16 }, again.getFormat_string());
		assertArrayEquals(new byte[] { 1, 2 }, again.getmC3rv());
		assertArrayEquals(new int[] { 2, 0 }, ids(again));
		for (int i = 0; i < 3; i++)
			assertArrayEquals(power.getSubBvList().get(i).data, again.getButtonData(2, "").getSubBvList().get(i).data);
		// ids below 2 are found by name too
		assertNull(again.getButtonData(0, "Light"));
		assertArrayEquals(new byte[] { 7 }, again.getButtonData(0, "Fan").getSubBvList().get(0).data);

		// the format fields set in code on an old remote are written and read back
		ButtonData set = load(remote(1, "", button(2, "Power", "0", "9")));
		set.setFormat_string(new byte[] { 10 });
		set.setM_key_squency(14);
		set.setmC3rv(new byte[] { 1 });
		set.seqList = new String[] { "11,22\r\n" };
		assertEquals("11,22\r\n", load(set.GenerateJsonString()[0]).seqList[0]);
		// an old remote (no format fields) is written as 1.0 without them; a bare object loads like DATA
		String old = load(remote(8, "", button(2, "Power", "0", "9"))).GenerateJsonString()[0];
		assertTrue(old.contains("\"ver\":\"1.0\"") && !old.contains("format_string"));
		// loaded over the new remote, the old one keeps none of its format fields
		assertTrue(bd.LoadData(new String[] { remote(8, "", button(2, "Power", "0", "9")) }));
		assertFalse(bd.isNewData());
		assertTrue(bd.GenerateJsonString()[0].contains("\"ver\":\"1.0\""));
		// bad text: false, and the buttons of the last remote are gone; a bad code gives no data
		ButtonData bad = load(remote(1, "", button(2, "Power", "0", "1,x")));
		assertNull(bad.getButtonData(2, "").getSubBvList().get(0).data);
		// a bad code among others is sorted too, and the buttons after it still load
		ButtonData mixed = load(remote(1, "", button(2, "Power", "1", "x", "0", "5"), button(3, "B", "0", "1")));
		assertArrayEquals(new int[] { 2, 3 }, ids(mixed));
		assertNull(mixed.getButtonData(2, "").getSubBvList().get(1).data);
		assertFalse(bad.LoadData(new String[] { "{not json" }));
		assertEquals(0, bad.getmBdbList().size());
		assertFalse(bad.LoadData((byte[]) null));
	}

	@Test
	public void theTypesTableOrdersTheKeysWithinItsBound() {
		String[] keys = { button(2, "Power", "0", "1"), button(58, "Temp", "0", "1"), button(54, "Wind", "0", "1"),
				button(53, "Mode", "0", "1"), button(57, "On", "0", "1") };
		// type 4 (air conditioner): 57, 53, 54, 58 first, the others after
		assertArrayEquals(new int[] { 57, 53, 54, 58, 2 }, ids(load(load(remote(4, "", keys)).GenerateJsonString()[0])));
		// RF type 100 takes row 0 (2, 3); types above 100 keep their order
		String[] rf = { button(3, "B", "0", "1"), button(2, "A", "0", "1") };
		assertArrayEquals(new int[] { 2, 3 }, ids(load(load(remote(100, "", rf)).GenerateJsonString()[0])));
		assertArrayEquals(new int[] { 3, 2 }, ids(load(load(remote(101, "", rf)).GenerateJsonString()[0])));
		// the table's last row (15) is the highest IR type it orders
		assertArrayEquals(new int[] { 2, 3 }, ids(load(load(remote(15, "", rf)).GenerateJsonString()[0])));
	}

	@Test
	public void learnedSamplesGiveTheEffectivePositionsAndConflicts() {
		ButtonDataBase temp = samples(frame(3, 50), frame(3, 100), frame(3, 51));
		assertEquals(Arrays.asList(3), temp.getEffectiveI()); // 100 is past 50 + 2 + 30%
		assertFalse(temp.getConflictFlag());
		// a change within the last 12 positions marks the key as conflicting
		assertTrue(samples(frame(15, 50), frame(15, 120)).getConflictFlag());
		// one sample, or samples of other lengths, give nothing to merge
		ButtonDataBase one = samples(frame(3, 50));
		assertNull(one.getEffectiveI());
		assertTrue(one.getConflictFlag());
		assertNull(samples(frame(3, 50), new byte[] { 1, 2 }).getEffectiveI());
	}

	private ButtonDataBase samples(byte[]... codes) {
		ButtonDataBase b = new ButtonDataBase(ct);
		for (byte[] code : codes) {
			ButtonDataBase.SubButtonValue v = b.new SubButtonValue();
			v.data = code;
			b.addSubBvList(v);
		}
		return b;
	}

	private static byte[] frame(int pos, int value) {
		byte[] f = new byte[20];
		Arrays.fill(f, (byte) 40);
		f[pos] = (byte) value;
		return f;
	}

	@Test
	public void layoutJsonRoundTrips() {
		String json = "[{\"DisplayType\":0,\"ButtonType\":1,\"IconType\":0,\"ButtonWidth\":150,\"X\":160,\"Y\":175,\"Name\":\" \"},"
				+ "{\"DisplayType\":0,\"ButtonType\":0,\"IconType\":2,\"ButtonWidth\":56,\"X\":60,\"Y\":40,\"Name\":\"Power\"}]";
		ButtonLayout bl = new ButtonLayout(ct);
		assertTrue(bl.LoadLayout(json.getBytes()));
		ButtonLayout again = new ButtonLayout(ct);
		again.LoadLayout(bl.GenerateJsonString().getBytes());
		ArrayList<ButtonLayoutBase> list = again.GetmBlbList();
		assertEquals(2, list.size());
		ButtonLayoutBase power = list.get(1);
		assertEquals("Power", power.GetName());
		assertEquals(2, power.GetIconType());
		assertEquals(56, power.GetWidth());
		assertEquals(60, power.GetX());
		assertEquals(40, power.GetY());
		assertEquals(1, list.get(0).GetButtonType());
		assertFalse(again.LoadLayout(null));
	}
}
