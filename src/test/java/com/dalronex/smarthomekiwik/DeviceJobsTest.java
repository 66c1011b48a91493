package com.dalronex.smarthomekiwik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinozo.selfdefinecontrol.DalronexCurtain;
import com.brinozo.selfdefinecontrol.DalronexSwitch;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.PacketParser;
import com.dalronex.remotedata.RegularTaskValue;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.DeviceStandIn;

/** The device jobs, from the program's start, against the stand-in device (UDP 9500, relay 9000). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	static final long WAIT = 30000;
	DeviceStandIn device;
	MainActivity main;
	GlobalClass gC;

	@Before
	public void start() throws Exception {
		// DeviceConnectingActivity's endless ripple animation would keep an unpaused choreographer busy for ever
		ShadowChoreographer.setPaused(true);
		Hosts.start();
		device = DeviceStandIn.start();
		main = AppRun.startToMain();
		gC = (GlobalClass) main.getApplication();
	}

	@After
	public void lanAndRelayBack() {
		device.setLanEnabled(true);
		device.setRelayEnabled(true);
	}

	/** Runs DeviceConnectingActivity with the Intent its starter builds until `found` holds, then leaves it. */
	void connecting(Intent intent, java.util.function.BooleanSupplier found) throws Exception {
		ActivityController<DeviceConnectingActivity> c = Robolectric.buildActivity(DeviceConnectingActivity.class, intent).setup();
		AppRun.waitFor(found, WAIT);
		c.pause().stop().destroy();
	}

	/** The master (SmartLinkActivity's search) and then its slaves of `type` (the search AddK*FirstActivity starts). */
	Slave search(int type) throws Exception {
		connecting(new Intent(main, DeviceConnectingActivity.class).putExtra("ssid", "home").putExtra("pswd", "pw")
				.putExtra("type", 0), () -> master() != null);
		connecting(new Intent(main, DeviceConnectingActivity.class).putExtra("type", type), () -> slave(type) != null);
		return slave(type);
	}

	/**
	 * Sends `ask` now and every 3 s, as the screens poll, until `done` holds: the service's senders
	 * share one socket helper and drop a send made while another is under way.
	 */
	static void poll(Runnable ask, java.util.function.BooleanSupplier done) throws InterruptedException {
		long[] next = { 0 };
		AppRun.waitFor(() -> {
			if (System.currentTimeMillis() >= next[0]) {
				ask.run();
				next[0] = System.currentTimeMillis() + 3000;
			}
			return done.getAsBoolean();
		}, WAIT);
	}

	/** Runs the main looper's clock on by `n` seconds, a second at a time (the service's status timer ticks each second). */
	static void seconds(int n) {
		for (int i = 0; i < n; i++)
			AppRun.idle(1000);
	}

	Master master() {
		return gC.getDevicelist().findMasterByID(device.getMasterId());
	}

	Slave slave(int type) {
		for (Slave s : gC.getDevicelist().getSlaveList())
			if (s.getSlave_type() == type)
				return s;
		return null;
	}

	Slave masterSlave() {
		return gC.getDevicelist().findSlaveByID(device.getMasterId());
	}

	/** The room shown on tab 1 gets the slave, as AddToRoomDialogActivity files it; its tile is tapped. */
	<T extends android.app.Activity> T openFromRoom(Slave s, Class<T> screen) {
		Room room = Room.getAll(gC).get(0);
		room.addSlave(s.getId());
		room.update();
		AppRun.showTab(main, 1);
		AdapterView<?> grid = main.findViewById(RC.get(main, "R.id.gridview_room"));
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Intent) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("intent")).getComponent().getClassName()
					.equals(screen.getName()))
				grid.performItemClick(null, i, i);
		return AppRun.follow(main, screen);
	}

	@Test
	public void searchFromTheMeTabListsTheDevicesOnlineThenOffline() throws Exception {
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_devicemanage")).performClick();
		DeviceManageActivity manage = AppRun.follow(main, DeviceManageActivity.class);
		manage.findViewById(RC.get(manage, "R.id.imageView1")).performClick();
		AddMyDeviceActivity add = AppRun.follow(manage, AddMyDeviceActivity.class);
		((AdapterView<?>) add.findViewById(RC.get(add, "R.id.listView1"))).performItemClick(null, 0, 0);
		AddKc1FirstActivity kc1 = AppRun.follow(add, AddKc1FirstActivity.class);
		kc1.findViewById(RC.get(kc1, "R.id.button1")).performClick();
		// the phone is on a Wi-Fi network
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("home");
		shadowOf((WifiManager) gC.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		SmartLinkActivity link = AppRun.follow(kc1, SmartLinkActivity.class);
		link.findViewById(RC.get(link, "R.id.start")).performClick();
		connecting(shadowOf(link).getNextStartedActivity(), () -> master() != null);
		connecting(new Intent(main, DeviceConnectingActivity.class).putExtra("type", 6), () -> slave(6) != null);

		// the me tab's device management now lists the master and its switch, online on the LAN
		main.findViewById(RC.get(main, "R.id.button_devicemanage")).performClick();
		manage = AppRun.follow(main, DeviceManageActivity.class);
		AdapterView<?> rows = manage.findViewById(RC.get(manage, "R.id.listView1"));
		assertEquals(2, rows.getAdapter().getCount());
		String[] names = { gC.getString(RC.get(gC, "R.string.kc1")), gC.getString(RC.get(gC, "R.string.kt1")) };
		for (int i = 0; i < 2; i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
			assertEquals(names[i], row.get("textView_name"));
			assertEquals(RC.get(gC, "R.drawable.lan"), row.get("imageView_myconnectstate"));
		}
		assertArrayEquals(device.getMasterId(), masterSlave().getSlave_id());

		// the device leaves the LAN and the relay: after 30 s without a reply it shows offline
		device.setLanEnabled(false);
		device.setRelayEnabled(false);
		seconds(61); // the list is rebuilt every 10 s
		for (int i = 0; i < 2; i++)
			assertEquals(RC.get(gC, "R.drawable.offline"),
					((Map<?, ?>) rows.getAdapter().getItem(i)).get("imageView_myconnectstate"));
	}

	/** The IR/RF blaster, found by a search, becomes the IR and RF device of the room on tab 1 (as AddDeviceActivity
	 * sets it) and the current slave (as RemoteActivity sets it for a remote of that room). */
	void blasterInTheRoom() throws Exception {
		Slave blaster = search(1);
		AppRun.showTab(main, 1);
		Room room = gC.getState().getRoomNow();
		room.setIrdevice_id(blaster.getId());
		room.setRfdevice_id(blaster.getId());
		room.update();
		gC.getState().setSlaveNow(room.getIrdevice());
	}

	@Test
	public void storedIrAndRfCodesReachTheDevice() throws Exception {
		blasterInTheRoom();

		byte[] ticks = { 90, 45, 11, 34, 11, 11, 11, 34, 11, 34, 11, 11, 11, 11, 11, 34, 11, 34, 11, 11, 11, 34, (byte) 0xFF,
				0x2C, 0x01, 11 };
		int irSent = device.getRequestCount(1), rfSent = device.getRequestCount(3);
		// the link drops a send made while another (e.g. its own poll) is under way: press again, as a user would
		AppRun.waitFor(() -> device.getRequestCount(1) > irSent || pressAgain(() -> gC.getDevices().SendRfData(record(1, 38000, ticks), 38000, 1)), WAIT);
		DeviceStandIn.Code ir = device.getLastCode();
		assertEquals(1, ir.cmd);
		assertEquals(38000, ir.carrier);
		assertArrayEquals(ticks, ir.durations);

		AppRun.waitFor(() -> device.getRequestCount(3) > rfSent || pressAgain(() -> gC.getDevices().SendRfData(record(2, 433920000, ticks), 0, 2)), WAIT);
		DeviceStandIn.Code rf = device.getLastCode();
		assertEquals(3, rf.cmd);
		assertEquals(433920000, rf.carrier);
		assertArrayEquals(ticks, rf.durations);
	}

	private long lastPress;

	/** Sends again at most every half second; always false, so the wait goes on. */
	private boolean pressAgain(Runnable send) {
		if (System.currentTimeMillis() - lastPress > 500) {
			lastPress = System.currentTimeMillis();
			send.run();
		}
		return false;
	}

	/** A stored code as the study screens keep it: "KIWI", version, carrier, 1, length, ticks. */
	static byte[] record(int version, int carrier, byte[] ticks) {
		byte[] r = new byte[16 + ticks.length];
		System.arraycopy("KIWI".getBytes(), 0, r, 0, 4);
		r[4] = (byte) version;
		for (int i = 0; i < 4; i++)
			r[6 + i] = (byte) (carrier >> 8 * i);
		r[10] = 1;
		r[14] = (byte) ticks.length;
		System.arraycopy(ticks, 0, r, 16, ticks.length);
		return r;
	}

	@Test
	public void learningEndsWithTheDevicesCodeInTheRecorder() throws Exception {
		blasterInTheRoom();
		PacketParser recorder = gC.getDevices().GetRecordData();

		// as a key in study mode starts it (kwButton.NormalStudy)
		gC.getDevices().SetRecordDataFlag(false);
		int irAsked = device.getRequestCount(2);
		gC.getDevices().SendRecCmd(1, 38000);
		AppRun.waitFor(() -> device.getRequestCount(2) > irAsked, WAIT);
		byte[] ir = { 90, 45, 11, 34, 11, 11, (byte) 0xFF, 0x2C, 0x01 };
		device.setNextLearnedCode(ir);
		AppRun.waitFor(() -> recorder.complete, WAIT);
		assertArrayEquals(ir, recorder.payload);
		assertEquals(38000, recorder.timestamp);
		assertEquals(1, recorder.version);

		gC.getDevices().SetRecordDataFlag(false);
		int before = device.getRequestCount(4);
		gC.getDevices().SendRecCmd(2, 433920000);
		AppRun.waitFor(() -> device.getRequestCount(4) > before, WAIT);
		byte[] rf = { 40, 12, 12, 40, 40, 12 };
		device.setNextLearnedCode(rf);
		AppRun.waitFor(() -> recorder.complete, WAIT);
		assertArrayEquals(rf, recorder.payload);
		assertEquals(433920000, recorder.timestamp);
		assertEquals(2, recorder.version);
	}

	@Test
	public void switchTappedInTheRoomChangesTheDeviceAndShowsItsState() throws Exception {
		Slave sw = search(6);
		RemoteSwitchActivity screen = openFromRoom(sw, RemoteSwitchActivity.class);
		DalronexSwitch panel = screen.kswitchList.get(0);
		ViewGroup row = panel.findViewById(RC.get(screen, "R.id.LinearLayoutLayout1"));
		assertEquals(3, row.getChildCount());
		boolean wasOn = (device.getSwitchBits() & 2) != 0;
		assertEquals(wasOn, row.getChildAt(1).getTag());

		row.getChildAt(1).findViewById(RC.get(screen, "R.id.button1")).performClick();
		AppRun.waitFor(() -> ((device.getSwitchBits() & 2) != 0) != wasOn, WAIT);
		AppRun.waitFor(() -> row.getChildAt(1).getTag().equals(!wasOn), WAIT);
		assertEquals(gC.getString(RC.get(gC, "R.string.innet")),
				((TextView) panel.findViewById(RC.get(screen, "R.id.textView_state"))).getText().toString());
	}

	@Test
	public void aSwitchRenamedInEditKeepsItsNameWhenReopened() throws Exception {
		RemoteSwitchActivity screen = openFromRoom(search(6), RemoteSwitchActivity.class);
		TextView edit = screen.findViewById(RC.get(screen, "R.id.textView_edit"));
		edit.performClick();
		ViewGroup row = screen.kswitchList.get(0).findViewById(RC.get(screen, "R.id.LinearLayoutLayout1"));
		row.getChildAt(1).findViewById(RC.get(screen, "R.id.button1")).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Hall");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100); // the dialog's button handler
		edit.performClick(); // done
		screen.finish();
		RemoteSwitchActivity again = Robolectric.buildActivity(RemoteSwitchActivity.class, screen.getIntent()).setup().get();
		row = again.kswitchList.get(0).findViewById(RC.get(again, "R.id.LinearLayoutLayout1"));
		assertEquals("Hall", ((TextView) row.getChildAt(1).findViewById(RC.get(again, "R.id.textView1"))).getText().toString());
	}

	@Test
	public void curtainMovedInTheRoomChangesTheDeviceAndShowsItsPosition() throws Exception {
		Slave curtain = search(8);
		CurtainActivity screen = openFromRoom(curtain, CurtainActivity.class);
		DalronexCurtain panel = screen.kcList.get(0);
		int target = device.getCurtainPosition() == 100 ? 0 : 100;
		panel.findViewById(RC.get(screen, target == 100 ? "R.id.button_open" : "R.id.button_close")).performClick();
		AppRun.waitFor(() -> device.getCurtainPosition() == target, WAIT);
		TextView state = panel.findViewById(RC.get(screen, "R.id.textView_state"));
		AppRun.waitFor(() -> state.getText().toString().endsWith(" " + target + "%"), WAIT);
	}

	@Test
	public void withoutTheLanTheDeviceIsReachedThroughTheRelay() throws Exception {
		Slave sw = search(6);
		device.setLanEnabled(false);
		seconds(31);
		AppRun.waitFor(() -> sw.getSlave_state() == GlobalFunction.DEVICE_STATE_REMOTE, WAIT);

		int bits = device.getSwitchBits();
		gC.getDevices().SwitchControl(sw, (byte) 2, (bits & 4) == 0);
		AppRun.waitFor(() -> device.getSwitchBits() == (bits ^ 4), WAIT);
		AppRun.waitFor(() -> sw.getSlave_status_value()[0] == (byte) (bits ^ 4), WAIT);
		assertEquals(GlobalFunction.DEVICE_STATE_REMOTE, sw.getSlave_state());
	}

	@Test
	public void tasksAccountsAndFirmwareLinkAreSentAndTheirRepliesParsed() throws Exception {
		search(6);
		Master m = master();

		// a timed task as NewTaskActivity builds it (new address 255), listed back by GetTasks, then deleted
		byte[] task = new byte[38 + 8 + 4 + 2 + 3];
		System.arraycopy("kiwi".getBytes(), 0, task, 0, 4);
		task[4] = (byte) 255;
		task[11] = 1; // every day
		task[37] = 1;
		task[44] = 20;
		task[45] = 4;
		System.arraycopy("test".getBytes(), 0, task, 46, 4);
		task[50] = 3;
		List<Integer> addrs = new ArrayList<>();
		for (DeviceStandIn.Task t : device.getTasks())
			addrs.add(t.addr);
		gC.getDevices().SetTask(m, task);
		AppRun.waitFor(() -> device.getTasks().size() == addrs.size() + 1, WAIT);
		int addr = -1;
		for (DeviceStandIn.Task t : device.getTasks())
			addr = addrs.contains(t.addr) ? addr : t.addr;
		poll(() -> gC.getDevices().GetTasks(),
				() -> m.getRtask().getTvalue() != null && m.getRtask().getTvalue().length == addrs.size() + 1);
		RegularTaskValue.TaskValueInner listed = null;
		for (RegularTaskValue.TaskValueInner t : m.getRtask().getTvalue())
			listed = t.addr == addr ? t : listed;
		assertEquals(1, listed.periodtype);
		assertEquals("test", new String(listed.taskData.get(0).data));
		byte deleted = (byte) addr;
		poll(() -> gC.getDevices().DeleteTask(m, deleted), () -> device.getTasks().size() == addrs.size());

		// the master's users, as the account screen (opened from the master's detail) lists and sets them;
		// the next user to reach the master becomes its admin
		device.setAdmin(null);
		Intent accounts = new Intent(main, MasterAccountActivity.class).putExtra("id", masterSlave().getId());
		MasterAccountActivity screen = Robolectric.buildActivity(MasterAccountActivity.class, accounts).setup().get();
		AppRun.waitFor(() -> screen.mAccount.getAccount() != null, WAIT);
		assertArrayEquals(device.getAdmin(), screen.mAccount.getAccount());
		int open = 1 - screen.mAccount.getOpenState();
		int source = screen.mAccount.getSourceId(), mode = screen.mAccount.getAccessMode();
		poll(() -> gC.getDevices().setAdminAccount(m, source, (byte) open, (byte) mode), () -> device.getAdminSettings()[1] == open);
		AppRun.waitFor(() -> screen.mAccount.getOpenState() == open, WAIT);
		poll(() -> gC.getDevices().setAdminAccount(m, source, (byte) (1 - open), (byte) mode), () -> device.getAdminSettings()[1] != open);

		// the firmware link: the master takes the URL and reports its new version in the next status reply
		int version = masterSlave().getSlave_version();
		poll(() -> gC.getDevices().SetUpdateUrl(m, "http://update.example/kc1.bin".getBytes()),
				() -> "http://update.example/kc1.bin".equals(device.getFirmwareUrl()));
		AppRun.waitFor(() -> masterSlave().getSlave_version() == version + 1, WAIT);
	}
}
