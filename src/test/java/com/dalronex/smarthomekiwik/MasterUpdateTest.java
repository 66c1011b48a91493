package com.dalronex.smarthomekiwik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinozo.selfdefinewidget.UISwitchButton;
import com.brinozo.wifidevice.ProtocolCodec;
import com.brinozo.wifidevice.WIFIDeviceService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.DeviceMakerServer;
import stubs.server.DeviceStandIn;

/** The master's accounts and its firmware update: tab "me" → device management → the master's detail. */
@RunWith(RobolectricTestRunner.class)
public class MasterUpdateTest {
	private DeviceStandIn device;
	private MainActivity main;
	private GlobalClass gC;

	@Before
	public void start() throws Exception {
		Hosts.start();
		device = DeviceStandIn.start();
		main = AppRun.startToMain();
		gC = (GlobalClass) main.getApplication();
		// the master comes in as the add-device search (DeviceConnectingActivity, type 0) takes it in
		gC.getDevicelist().searchType = GlobalFunction.DEVICE_TYPE_MASTER;
		AppRun.waitFor(() -> gC.getDevicelist().findMasterByID(device.getMasterId()) != null, 20000);
		gC.getDevicelist().searchType = -1;
	}

	@Test
	public void theMastersAccountsShowAndARemoteUserIsDisabledThenDeleted() throws Exception {
		device.setAdmin(new ProtocolCodec(gC).buildDeviceId());
		device.addAccount("a1b2c3d4WXYZ".getBytes(StandardCharsets.US_ASCII), 1, 1);
		DeviceMakerServer.addUser("a1b2c3d4", "guest@example.org", "Guest");

		DeviceManageDetailActivity detail = masterDetail();
		ListView rows = (ListView) detail.findViewById(RC.get(detail, "R.id.listView1"));
		rows.getAdapter().getView(2, null, rows).performClick();
		MasterAccountActivity accounts = AppRun.follow(detail, MasterAccountActivity.class);
		final ListView users = (ListView) accounts.findViewById(RC.get(accounts, "R.id.listView1"));
		AppRun.waitFor(() -> guestRow(users) != null, 30000); // the name arrives from the user service
		assertEquals(accounts.getString(RC.get(accounts, "R.string.administrator")), text(accounts.getWindow().getDecorView(), "R.id.textView_isadmin"));
		assertTrue(switchOf(guestRow(users), "R.id.uISwitchButton1").isChecked());

		switchOf(guestRow(users), "R.id.uISwitchButton1").setChecked(false);
		AppRun.waitFor(() -> guest() != null && guest().kind == 0, 10000);
		AppRun.waitFor(() -> !switchOf(guestRow(users), "R.id.uISwitchButton1").isChecked(), 10000);
		guestRow(users).findViewById(RC.get(accounts, "R.id.button_delete")).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> guest() == null && guestRow(users) == null, 10000);
	}

	@Test
	public void aNewerFirmwareIsMarkedAndTheUpdateFollowsTheMasterUp() throws Exception {
		final int now = device.getMasterVersion();
		DeviceMakerServer.publishFirmware(now + 1, "firmware".getBytes(StandardCharsets.US_ASCII));
		device.setNextFirmwareVersion(now + 1);
		final DeviceManageDetailActivity detail = masterDetail();
		final ListView rows = (ListView) detail.findViewById(RC.get(detail, "R.id.listView1"));
		AppRun.waitFor(() -> detail.hardwareVersion == now + 1, 20000);
		View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		int v = now + 1 + 100;
		assertEquals("  -> " + v / 100 + "." + v % 100 / 10 + "." + v % 10, text(last, "R.id.textView2"));

		last.findViewById(RC.get(detail, "R.id.imageView1")).performClick();
		UpdateActivity update = AppRun.follow(detail, UpdateActivity.class);
		update.findViewById(RC.get(update, "R.id.button_checkupdate")).performClick();
		AppRun.waitFor(() -> update.updateSuccess, 60000);
		String version = "" + v / 100 + "." + v % 100 / 10 + "." + v % 10;
		assertTrue(steps(update).contains(update.getString(RC.get(update, "R.string.infonew")) + version));
		assertTrue(steps(update).contains(update.getString(RC.get(update, "R.string.updatesuccesstips")) + "[" + version + "]"));
		assertTrue(device.getFirmwareUrl().endsWith("/firmware/" + (now + 1) + ".bin"));
		assertEquals(now + 1, device.getMasterVersion());

		// a second check finds nothing newer
		int pushes = device.getRequestCount(20);
		update.findViewById(RC.get(update, "R.id.button_checkupdate")).performClick();
		AppRun.waitFor(() -> !update.isPlay, 20000);
		assertTrue(steps(update).contains(update.getString(RC.get(update, "R.string.updatetips2")) + ":" + version));
		assertEquals(pushes, device.getRequestCount(20));
	}

	@Test
	public void theUpdateCheckComparesTheMastersVersionWithTheServers() throws Exception {
		final int now = device.getMasterVersion();
		long slaveId = gC.getDevicelist().findSlaveByID(device.getMasterId()).getId();
		Intent starter = new Intent(main, UpdateActivity.class).putExtra("parentname", "Back").putExtra("slaveid", slaveId);
		int pushes = device.getRequestCount(20);
		String[] expected = { "updatetips2", "updatetips2", "nofoundinfo" };
		for (int i = 0; i < 3; i++) {
			if (i < 2)
				DeviceMakerServer.publishFirmware(now - i, new byte[1]); // the same version, then an older one
			else
				DeviceMakerServer.stop(); // no answer at all
			UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, starter).setup().get();
			update.findViewById(RC.get(update, "R.id.button_checkupdate")).performClick();
			AppRun.waitFor(() -> !update.isPlay, 20000);
			String said = steps(update).get(1);
			assertTrue(said, said.startsWith(update.getString(RC.get(update, "R.string." + expected[i]))));
			assertFalse(update.updateSuccess);
		}
		DeviceMakerServer.start();
		assertEquals(pushes, device.getRequestCount(20));
	}

	@Test
	public void theAccountRepliesDecideTheScreen() throws Exception {
		long slaveId = gC.getDevicelist().findSlaveByID(device.getMasterId()).getId();
		Intent starter = new Intent(main, MasterAccountActivity.class).putExtra("id", slaveId);
		device.setLanEnabled(false); // the replies below come from this test alone
		device.setRelayEnabled(false);
		try {
			org.robolectric.android.controller.ActivityController<MasterAccountActivity> screen =
					Robolectric.buildActivity(MasterAccountActivity.class, starter).setup();
			MasterAccountActivity accounts = screen.get();
			ListView users = (ListView) accounts.findViewById(RC.get(accounts, "R.id.listView1"));
			// admin: open, findable, not remote; two users: (enabled, local) and (disabled, remote)
			reply(accounts, "00 00 01 01 'ADMIN0000001' FF FF 01 00 02 'USER01010101' 00 00 01 00 'USER02020202' 01 00 00 01");
			tick(() -> users.getChildCount() == 2);
			View second = users.getChildAt(1);
			assertFalse(switchOf(second, "R.id.uISwitchButton1").isChecked());
			assertTrue(switchOf(second, "R.id.uISwitchButton2").isChecked());
			assertTrue(switchOf(accounts.getWindow().getDecorView(), "R.id.uISwitchButton1").isChecked());
			assertFalse(switchOf(accounts.getWindow().getDecorView(), "R.id.uISwitchButton2").isChecked());
			// a cut-off reply changes nothing
			reply(accounts, "00 00 01 01 'ADMIN0'");
			tick(() -> true);
			assertEquals(2, users.getChildCount());
			// with no other users the admin keeps its switches
			reply(accounts, "00 00 01 01 'ADMIN0000001' FF FF 01 00 00");
			tick(() -> users.getChildCount() == 0);
			assertTrue(switchOf(accounts.getWindow().getDecorView(), "R.id.uISwitchButton0").isShown());
			screen.pause().stop().destroy();

			// a plain user sees its own rights, read only
			screen = Robolectric.buildActivity(MasterAccountActivity.class, starter).setup();
			MasterAccountActivity plain = screen.get();
			reply(plain, "00 00 01 00 'USER01010101' 00 00 00 01");
			tick(() -> text(plain.getWindow().getDecorView(), "R.id.textView_isadmin").equals(plain.getString(RC.get(plain, "R.string.otheraccount"))));
			UISwitchButton remote = switchOf(plain.getWindow().getDecorView(), "R.id.uISwitchButton2");
			assertTrue(remote.isShown() && remote.isChecked() && !remote.isEnabled());
			assertEquals(0, plain.mAccount.getAccessMode()); // showing its rights changes none of the admin's
			screen.pause().stop().destroy();

			// no account on the master: not allowed, and the screen closes
			MasterAccountActivity none = Robolectric.buildActivity(MasterAccountActivity.class, starter).setup().get();
			reply(none, "00");
			tick(none::isFinishing);
			assertEquals(none.getString(RC.get(none, "R.string.authoritynotallow")),
					((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		} finally {
			device.setLanEnabled(true);
			device.setRelayEnabled(true);
		}
	}

	// ---------------------------------------------------------------- steps

	private DeviceManageDetailActivity masterDetail() {
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_devicemanage")).performClick();
		DeviceManageActivity manage = AppRun.follow(main, DeviceManageActivity.class);
		ListView list = (ListView) manage.findViewById(RC.get(manage, "R.id.listView1"));
		long masterSlave = gC.getDevicelist().findSlaveByID(device.getMasterId()).getId();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("id").equals(masterSlave))
				list.performItemClick(null, i, i);
		return AppRun.follow(manage, DeviceManageDetailActivity.class);
	}

	/** A Cmd 28 reply from the master as the device service broadcasts it: hex bytes and 'text'. */
	static void reply(MasterAccountActivity to, String bytes) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (String b : bytes.split(" "))
			if (b.startsWith("'"))
				out.writeBytes(b.replace("'", "").getBytes(StandardCharsets.US_ASCII));
			else
				out.write(Integer.parseInt(b, 16));
		byte[] data = out.toByteArray();
		to.sendBroadcast(new Intent(WIFIDeviceService.WIFIBroadCastOutStr)
				.putExtra("cmd", WIFIDeviceService.WIFISERVICECMD.CMD_RECEIVE_DATA.ordinal()).putExtra("Cmd", (byte) 28).putExtra("DATA", data));
	}

	/** Runs the screen's poll (every 2.5 s) until done holds, and one tick at least. */
	static void tick(BooleanSupplier done) throws Exception {
		AppRun.idle(2600);
		AppRun.waitFor(done, 10000);
	}

	private DeviceStandIn.Account guest() {
		for (DeviceStandIn.Account a : device.getAccounts())
			if (new String(a.id, StandardCharsets.US_ASCII).equals("a1b2c3d4WXYZ"))
				return a;
		return null;
	}

	/** The guest's row as the list shows it. */
	static View guestRow(ListView users) {
		for (int i = 0; i < users.getChildCount(); i++) {
			View row = users.getChildAt(i);
			if ("guest@example.org".equals(text(row, "R.id.textView_account")))
				return row;
		}
		return null;
	}

	static java.util.List<String> steps(UpdateActivity update) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (java.util.Map<String, Object> row : update.mRecordList)
			l.add(String.valueOf(row.get("textName")));
		return l;
	}

	static UISwitchButton switchOf(View in, String id) {
		return (UISwitchButton) in.findViewById(RC.get(in.getContext(), id));
	}

	static String text(View in, String id) {
		return ((TextView) in.findViewById(RC.get(in.getContext(), id))).getText().toString();
	}
}
