package com.dalronex.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalronex.database.Room;
import com.dalronex.global.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

	@Test
	public void idListsRoundTripAndDecodeNullToAnEmptyMutableList() {
		ArrayList<Integer> ids = new ArrayList<Integer>(Arrays.asList(1, 300, 70000, -1));
		assertEquals(ids, IdListCodec.decode(IdListCodec.encode(ids)));
		ArrayList<Integer> none = IdListCodec.decode(null);
		none.add(5);
		assertEquals(1, none.size());
	}

	@Test
	public void blobsRoundTripAndBadDataGivesNull() {
		byte[] data = "{\"buttons\":[1,2,3]}".getBytes();
		assertArrayEquals(data, BlobCompressor.decompress(BlobCompressor.compress(data)));
		assertNull(BlobCompressor.compress(null));
		assertNull(BlobCompressor.decompress(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void resourceLookupGivesZeroForAMissingName() {
		GlobalClass gC = (GlobalClass) RuntimeEnvironment.getApplication();
		assertEquals(0, RC.get(gC, "R.string.no_such_name"));
		assertNotEquals(0, RC.get(gC, "R.layout.activity_smarthome_main"));
		assertEquals(android.R.drawable.ic_dialog_info, RC.get(gC, "android.R.drawable.ic_dialog_info"));
	}

	@Test
	public void aRoomIsWrittenAndReadBackThroughTheAppDatabase() {
		GlobalClass gC = (GlobalClass) RuntimeEnvironment.getApplication();
		Room room = new Room(gC);
		room.setRoom_name("Kitchen");
		room.setRoom_bg(new byte[] { 0 });
		room.getSlaves_id().add(7);
		long id = room.insert();
		assertTrue(id > 0);
		Room back = Room.get(gC, id);
		assertEquals("Kitchen", back.getRoom_name());
		assertEquals(Arrays.asList(7), back.getSlaves_id());
	}
}
