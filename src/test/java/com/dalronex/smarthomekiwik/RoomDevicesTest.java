package com.dalronex.smarthomekiwik;

import static com.dalronex.smarthomekiwik.RoomManagementTest.finish;
import static com.dalronex.smarthomekiwik.RoomManagementTest.newRoom;
import static com.dalronex.smarthomekiwik.RoomManagementTest.open;
import static com.dalronex.smarthomekiwik.RoomManagementTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.dialog.AddDeviceDialogActivity;
import com.dalronex.global.GlobalClass;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

	/**
	 * The start, with the stand-in device's master, IR hub, switch and curtain stored as the add-device
	 * screens store them: DeviceConnectingActivity sets the search types and the device link keeps
	 * what the device answers.
	 */
	static MainActivity startWithDevices() throws Exception {
		Hosts.start();
		MainActivity main = AppRun.startToMain();
		final GlobalClass gC = (GlobalClass) main.getApplication();
		for (final int[] t : new int[][] { { 0, 0 }, { 1, 5 }, { 6, -1 }, { 8, -1 } }) {
			gC.getDevicelist().searchType = t[0];
			gC.getDevicelist().searchType2 = t[1];
			AppRun.waitFor(() -> slave(gC, t[0]) != null, 30000);
		}
		gC.getDevicelist().searchType = -1;
		gC.getDevicelist().searchType2 = -1;
		return main;
	}

	static Slave slave(GlobalClass gC, int type) {
		for (Slave s : gC.getDevicelist().getSlaveList())
			if (s.getSlave_type() == type)
				return s;
		return null;
	}

	static GlobalClass gC(Activity a) {
		return (GlobalClass) a.getApplication();
	}

	/** Field `key` of each row of the list or grid `id`, as its adapter holds them. */
	static List<String> rows(Activity a, String id, String key) {
		AdapterView<?> list = (AdapterView<?>) view(a, id);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get(key)));
		return texts;
	}

	static List<String> rows(Activity a, String key) {
		return rows(a, "listView1", key);
	}

	static void tapRow(Activity a, int position) {
		ListView lv = (ListView) view(a, "listView1");
		lv.performItemClick(lv.getChildAt(position), position, position);
		AppRun.idle(0);
	}

	static String title(Activity a) {
		return ((TextView) view(a, "textView_title")).getText().toString();
	}

	/** The room tab's "Devices" button, then kind `which` of its dialog. */
	static ActivityController<AddDeviceActivity> chooseDevices(MainActivity main, int which) {
		view(main, "button_adddevice").performClick();
		AppRun.idle(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return open(main, AddDeviceActivity.class);
	}

	@Test
	public void choosesTheRoomsDevices() throws Exception {
		MainActivity main = startWithDevices();
		GlobalClass gC = gC(main);
		Slave ir = slave(gC, 1), sw = slave(gC, 6), curtain = slave(gC, 8);
		Room living = Room.getAll(gC).get(0);
		living.addSlave(curtain);
		living.update();
		AppRun.showTab(main, 1);

		// a remote needs the room's IR device: with none, the tip asks for it
		view(main, "button_addremote").performClick();
		ActivityController<AddControllerActivity> cc = open(main, AddControllerActivity.class);
		AdapterView<?> kinds = (AdapterView<?>) view(cc.get(), "gridview1");
		kinds.performItemClick(kinds.getChildAt(1), 1, 1);
		ActivityController<AddDeviceActivity> dc = open(cc.get(), AddDeviceActivity.class);
		assertEquals("Select device", title(dc.get()));
		shadowOf(cc.get()).getNextStartedActivity(); // the brand list, started just before
		finish(dc);
		finish(cc);

		// IR controller: one choice among the devices that send IR
		dc = chooseDevices(main, 0);
		assertEquals("IR controller", title(dc.get()));
		assertEquals(Arrays.asList("IR hub"), rows(dc.get(), "textView_name"));
		assertEquals(Arrays.asList("In room:--"), rows(dc.get(), "textView_room"));
		tapRow(dc.get(), 0);
		view(dc.get(), "button_set").performClick();
		assertTrue(dc.get().isFinishing());
		finish(dc);
		Room room = Room.get(gC, gC.getState().getRoomNow().getId());
		assertEquals(ir.getId(), room.getIrdevice_id());

		// switches: OK without a tap leaves the switch in its room; ticked ones move to this room (its
		// curtain stays), and the list waits for OK
		Room bedroom = newRoom(gC, "Bedroom");
		bedroom.addSlave(sw);
		bedroom.update();
		dc = chooseDevices(main, 1);
		view(dc.get(), "button_set").performClick();
		finish(dc);
		assertEquals(Arrays.asList((int) sw.getId()), Room.get(gC, bedroom.getId()).getSlaves_id());
		dc = chooseDevices(main, 1);
		assertEquals(Arrays.asList("Wall switch"), rows(dc.get(), "textView_name"));
		tapRow(dc.get(), 0);
		AppRun.idle(3500);
		assertEquals(true, dc.get().isItemSelect.get(0));
		view(dc.get(), "button_set").performClick();
		finish(dc);
		room = Room.get(gC, room.getId());
		assertEquals(Arrays.asList((int) curtain.getId(), (int) sw.getId()), room.getSlaves_id());
		assertTrue(Room.get(gC, bedroom.getId()).getSlaves_id().isEmpty());
		assertEquals(ir.getId(), room.getIrdevice_id());

		// plugs: the stand-in has none
		dc = chooseDevices(main, 2);
		assertEquals(dc.get().getString(com.dalronex.tools.RC.get(main, "R.string.nodevice")),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		finish(dc);

		// the room tab shows the switch
		AppRun.showTab(main, 0);
		AppRun.showTab(main, 1);
		AdapterView<?> grid = (AdapterView<?>) view(main, "gridview_room");
		assertEquals("Wall switch", ((Map<?, ?>) grid.getItemAtPosition(1)).get("textItem"));
	}

	@Test
	public void showsTheReadingsOfTheRoomsIrDevice() throws Exception {
		MainActivity main = startWithDevices();
		GlobalClass gC = gC(main);
		Slave ir = slave(gC, 1);
		Room bedroom = newRoom(gC, "Bedroom"); // the hub's room till this one chooses it
		bedroom.setIrdevice_id(ir.getId());
		bedroom.update();
		AppRun.showTab(main, 1);
		view(main, "button_addwidget").performClick();
		ActivityController<AddMainWidgetActivity> wc = open(main, AddMainWidgetActivity.class);

		// the room has no IR device yet: it is asked for first
		ActivityController<AddDeviceDialogActivity> pc = open(wc.get(), AddDeviceDialogActivity.class);
		assertEquals("Select device", title(pc.get()));
		assertEquals(Arrays.asList("IR hub"), rows(pc.get(), "textView1"));
		tapRow(pc.get(), 0);
		view(pc.get(), "button_set").performClick();
		AppRun.returnResult(pc.get(), wc.get());
		finish(pc);
		assertEquals(ir.getId(), Room.get(gC, gC.getState().getRoomNow().getId()).getIrdevice_id());
		assertEquals(-1, Room.get(gC, bedroom.getId()).getIrdevice_id());
		assertTrue(wc.get().isFinishing());
		ActivityController<AddMainWidgetActivity> wc2 = open(wc.get(), AddMainWidgetActivity.class);
		finish(wc);

		// the readings: network, then one per status bit (the stand-in's battery byte 255 means none)
		AddMainWidgetActivity w = wc2.get();
		assertEquals(Arrays.asList("Network", "Temperature", "Humidity", "Signal"), rows(w, "gridview1", "textView_name"));
		assertEquals(Arrays.asList("LAN", "26°C", "45%", "90%"), rows(w, "gridview1", "textView_msg"));
		AdapterView<?> grid = (AdapterView<?>) view(w, "gridview1");
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(com.dalronex.tools.RC.get(w, "R.drawable.uncheck"), w.items.get(1).get("imageView_check"));
		view(w, "textView_ok").performClick();
		finish(wc2);
		assertEquals(0x3FFFE, Slave.get(gC, ir.getId()).getSlave_status_mask());
	}

	@Test
	public void putsADeviceIntoOneRoom() throws Exception {
		MainActivity main = startWithDevices();
		GlobalClass gC = gC(main);
		Room bedroom = newRoom(gC, "Bedroom");
		Slave curtain = slave(gC, 8), ir = slave(gC, 1);
		AppRun.showTab(main, 3);
		view(main, "button_devicemanage").performClick();
		ActivityController<DeviceManageActivity> mc = open(main, DeviceManageActivity.class);
		tapRow(mc.get(), 3);
		ActivityController<DeviceManageDetailActivity> dc = open(mc.get(), DeviceManageDetailActivity.class);
		long living = Room.getAll(gC).get(0).getId();

		// the room row opens the room list; the chosen room gets the curtain, the others lose it
		for (long target : new long[] { bedroom.getId(), living }) {
			((ListView) view(dc.get(), "listView1")).getChildAt(1).performClick();
			ActivityController<AddToRoomDialogActivity> rc = open(dc.get(), AddToRoomDialogActivity.class);
			assertEquals(Arrays.asList("Living room", "Bedroom"), rows(rc.get(), "textView1"));
			tapRow(rc.get(), target == living ? 0 : 1);
			view(rc.get(), "button_set").performClick();
			finish(rc);
		}
		assertEquals(Arrays.asList((int) curtain.getId()), Room.get(gC, living).getSlaves_id());
		assertTrue(Room.get(gC, bedroom.getId()).getSlaves_id().isEmpty());
		final Activity detail = dc.get();
		AppRun.waitFor(() -> "Living room".equals(rows(detail, "detail").get(1)), 10000);
		finish(dc);

		// an IR device is the room's single IR device, and leaves the other room
		for (int row : new int[] { 0, 1 }) {
			Intent intent = new Intent(main, AddToRoomDialogActivity.class).putExtra("id", ir.getId()).putExtra("type", 1);
			ActivityController<AddToRoomDialogActivity> rc = Robolectric.buildActivity(AddToRoomDialogActivity.class, intent).setup();
			AppRun.idle(0);
			assertEquals("IR hub: --", rows(rc.get(), "textView2").get(row));
			tapRow(rc.get(), row);
			view(rc.get(), "button_set").performClick();
			finish(rc);
		}
		assertEquals(-1, Room.get(gC, living).getIrdevice_id());
		assertEquals(ir.getId(), Room.get(gC, bedroom.getId()).getIrdevice_id());
		finish(mc);
	}

	@Test
	public void managesDevices() throws Exception {
		MainActivity main = startWithDevices();
		GlobalClass gC = gC(main);
		Slave sw = slave(gC, 6);
		Room living = Room.getAll(gC).get(0);
		living.addSlave(sw);
		living.update();
		AppRun.showTab(main, 3);
		view(main, "button_devicemanage").performClick();
		ActivityController<DeviceManageActivity> mc = open(main, DeviceManageActivity.class);
		DeviceManageActivity m = mc.get();
		assertEquals(Arrays.asList("Host", "IR hub", "Wall switch", "Curtain"), rows(m, "textView_name"));
		assertEquals(Arrays.asList("In room: --", "In room: --", "In room: Living room", "In room: --"), rows(m, "textView_room"));

		// the master cannot be deleted while it has other devices
		tapRow(m, 0);
		ActivityController<DeviceManageDetailActivity> dc = open(m, DeviceManageDetailActivity.class);
		assertFalse(view(dc.get(), "button_edit").isClickable());
		finish(dc);

		// detail of the switch; rename it
		tapRow(m, 2);
		dc = open(m, DeviceManageDetailActivity.class);
		DeviceManageDetailActivity d = dc.get();
		assertEquals(Arrays.asList("Wall switch", "Living room", "SWITCH000001", "Wall switch"),
				rows(d, "detail").subList(0, 4));
		((ListView) view(d, "listView1")).getChildAt(0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Desk switch");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		assertEquals("Desk switch", Slave.get(gC, sw.getId()).getSlave_name());

		// delete it: gone from the list, the database and its room
		view(d, "button_edit").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		assertTrue(d.isFinishing());
		finish(dc);
		assertNull(gC.getDevicelist().findSlave(sw.getId()));
		assertNull(Slave.get(gC, sw.getId()));
		assertTrue(Room.get(gC, living.getId()).getSlaves_id().isEmpty());
		mc.pause().resume();
		AppRun.idle(0);
		assertEquals(Arrays.asList("Host", "IR hub", "Curtain"), rows(m, "textView_name"));
		finish(mc);
	}
}
