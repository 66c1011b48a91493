package com.dalronex.smarthomekiwik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinozo.remotelayout.ButtonLayoutBase;
import com.brinozo.remotestudy.SaveRemoteActivity;
import com.brinozo.remotestudy.StudyActivity;
import com.brinozo.selfdefinecontrol.CircularSeekBar;
import com.brinozo.smartsearch.AddModelActivity;
import com.brinozo.smartsearch.BrandListActivity;
import com.brinozo.smartsearch.SearchMatchActivity;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.database.ios.BackupDB;
import com.dalronex.global.GlobalClass;
import com.dalronex.smarthomekiwik.siwanqi.SiwanqiAddPanelActivity;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.CodeLibraryServer;
import stubs.server.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class RemotesTest {
	private MainActivity main;
	private GlobalClass gC;
	private DeviceStandIn dev;

	/**
	 * The program from its start on the room tab; the stand-in's master and IR/RF blaster found by the
	 * searches DeviceConnectingActivity runs (types 0, then 1/5) and chosen in AddDeviceActivity as the
	 * room's RF device (that choice makes it the IR device too).
	 */
	@Before
	public void roomWithItsDevice() throws Exception {
		Hosts.start();
		dev = DeviceStandIn.start();
		main = AppRun.startToMain();
		gC = (GlobalClass) main.getApplication();
		AppRun.showTab(main, 1);
		search(0, 0, () -> gC.getDevicelist().getMasterList().size() == 1);
		search(1, 5, () -> gC.getDevicelist().getSlaveList().size() == 2);
		Intent pick = new Intent(main, AddDeviceActivity.class).putExtra("itemIndex", -1);
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, pick).setup().get();
		shadowOf((ListView) add.findViewById(id("listView1"))).performItemClick(0);
		add.findViewById(id("button_set")).performClick();
		assertNotNull(gC.getState().getRoomNow().getIrdevice());
	}

	private void search(int type, int type2, java.util.function.BooleanSupplier found) throws Exception {
		gC.getDevicelist().searchType = type;
		gC.getDevicelist().searchType2 = type2;
		AppRun.waitFor(found, 30000);
		gC.getDevicelist().searchType = -1;
		gC.getDevicelist().searchType2 = -1;
	}

	@Test
	public void addingARemoteFromTheRoomGrid() throws Exception {
		main.findViewById(id("button_addremote")).performClick();
		AddControllerActivity grid = AppRun.follow(main, AddControllerActivity.class);
		GridView tiles = (GridView) grid.findViewById(id("gridview1"));
		assertEquals(13, tiles.getCount());
		assertEquals(1, clickTile(grid, 0, StudyActivity.class).getIntExtra("ActivityMode", 0));
		List<Object> firstBrands = new java.util.ArrayList<Object>();
		for (int type = 0; type <= 8; type++) {
			Intent toBrands = clickTile(grid, type + 1, BrandListActivity.class);
			assertEquals(type, toBrands.getIntExtra("Type", -1));
			ListView list = Robolectric.buildActivity(BrandListActivity.class, toBrands).setup().get().findViewById(id("list_view"));
			AppRun.idle(0);
			firstBrands.add(list.getCount() > 2 ? ((ContentValues) list.getItemAtPosition(2)).get("name") : null);
		}
		// each row's first brand (set-top box: types 3 and 12)
		assertEquals(java.util.Arrays.asList("Aurora", "Aurora", "Polaris", "Nimbus", "Vega", "Zephyr", "Lumen", "Echo", "Lumen"),
				firstBrands);
		// the letter bar: "C" selects TV's first C brand (counting the list's header row); "Q", with none, keeps it
		BrandListActivity tvBrands = Robolectric.buildActivity(BrandListActivity.class, clickTile(grid, 1, BrandListActivity.class)).setup().get();
		ListView tvList = tvBrands.findViewById(id("list_view"));
		AppRun.waitFor(() -> libraryLoaded(tvList), 20000);
		for (String letter : new String[] { "C", "Q" }) {
			touchLetter(tvBrands, letter);
			assertEquals("Cirrus", ((ContentValues) tvList.getItemAtPosition(tvList.getSelectedItemPosition())).get("name"));
		}
		clickTile(grid, 10, AddRfActivity.class);
		clickTile(grid, 11, SiwanqiAddPanelActivity.class);
		assertEquals(gC.getState().getRoomNow().getRoom_name(), clickTile(grid, 12, AddModelActivity.class).getStringExtra("SceneName"));

		RemoteTestActivity test = saveFirstMatch(grid, 1); // TV: Aurora's three
		assertTrue(grid.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(grid).getResultCode());

		String name = test.rv.getCname();
		assertEquals(name, Room.get(gC, gC.getState().getRoomNow().getId()).getControllers().get(0).getCname());
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(BackupDB.filename, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = backup.rawQuery("SELECT cname FROM Controller", null);
		assertTrue(c.moveToFirst());
		assertEquals(name, c.getString(0));
		c.close();
		backup.close();
		AppRun.returnResult(grid, main);
		openFromRoom(name);
		assertArrayEquals(gC.getButtons().getmBd().getButtonData(2, "").getSubBvList().get(0).data, press(key("Power"), 0).durations);
	}

	@Test
	public void addingAnAirConditionerFromTheLibrary() throws Exception {
		main.findViewById(id("button_addremote")).performClick();
		RemoteTestActivity test = saveFirstMatch(AppRun.follow(main, AddControllerActivity.class), 3); // Polaris's two
		assertEquals(4, test.rv.getCtype());
		openFromRoom(test.rv.getCname());
		// on, mode 1, 25 degrees: the frame that the library's Mode key has for mode 1
		assertArrayEquals(gC.getButtons().getmBd().getButtonData(53, "").getSubBvList().get(1).data, press(key("Mode"), 0).durations);
	}

	/**
	 * Grid tile → its brand list's first brand (under the list's header and "Other") → the match screen,
	 * which pages the library's remotes of that type and brand two at a time → the first one saved.
	 */
	private RemoteTestActivity saveFirstMatch(AddControllerActivity grid, int tile) throws Exception {
		shadowOf((GridView) grid.findViewById(id("gridview1"))).performItemClick(tile);
		BrandListActivity brands = AppRun.follow(grid, BrandListActivity.class);
		ListView brandList = (ListView) brands.findViewById(id("list_view"));
		AppRun.waitFor(() -> libraryLoaded(brandList), 20000);
		assertTrue(brands.findViewById(id("imageView_refresh")).isShown()); // the header bar: Back, title, Refresh
		shadowOf(brandList).performItemClick(2);
		SearchMatchActivity match = AppRun.follow(brands, SearchMatchActivity.class);
		RemoteTestActivity test = download(match);
		assertEquals("(1/2)", ((TextView) match.findViewById(id("textView_num"))).getText().toString());
		test.findViewById(id("button_menu")).performClick(); // save
		AppRun.returnResult(test, match);
		AppRun.returnResult(match, brands);
		AppRun.returnResult(brands, grid);
		return test;
	}

	/** A touch on `letter` in the brand list's letter bar, and its release. */
	private void touchLetter(BrandListActivity brands, String letter) {
		View bar = brands.findViewById(id("MyLetterListView01"));
		float y = ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, y, 0));
		AppRun.idle(100);
	}

	private Intent clickTile(AddControllerActivity grid, int position, Class<?> expected) {
		shadowOf((GridView) grid.findViewById(id("gridview1"))).performItemClick(position);
		Intent started = shadowOf(grid).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	/** SearchMatchActivity's download button, once it shows the first match, opens RemoteTestActivity. */
	private RemoteTestActivity download(SearchMatchActivity match) throws Exception {
		TextView count = (TextView) match.findViewById(id("textView_num"));
		AppRun.waitFor(() -> count.getText().toString().startsWith("(1"), 20000);
		match.findViewById(id("button_confirm")).performClick();
		return AppRun.follow(match, RemoteTestActivity.class);
	}

	@Test
	public void tryingADownloadedRemoteBeforeSavingIt() throws Exception {
		Intent fromBrandList = new Intent(main, SearchMatchActivity.class).putExtra("Type", 0).putExtra("Type2", 0)
				.putExtra("Name", "Aurora").putExtra("Keyname", "Aurora").putExtra("SceneName", "room");
		SearchMatchActivity match = Robolectric.buildActivity(SearchMatchActivity.class, fromBrandList).setup().get();
		RemoteTestActivity test = download(match);
		AppRun.idle(100);
		assertEquals(RC.get(gC, "R.drawable.colorstyle_light_green"), lightOf(test));

		View power = key("Power");
		DeviceStandIn.Code sent = press(power, 0);
		assertEquals(1, sent.cmd);
		assertArrayEquals(gC.getButtons().getmBd().getButtonData(2, "").getSubBvList().get(0).data, sent.durations);
		press(power, 2500);
		AppRun.waitFor(() -> codesAfter(sent) >= 3, 10000); // held 2.5 s: repeats from ~1.6 s, then every ~0.4 s

		test.findViewById(id("button_back")).performClick(); // the cross: nothing is saved
		assertTrue(test.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(test).getResultCode());
		assertTrue(gC.getState().getRoomNow().getControllers().isEmpty());
	}

	@Test
	public void usingIrAndRfRemotesAndTheirMenu() throws Exception {
		Controller tv = addRemote(1, 1, "t1", tvKeys());
		RemoteActivity remote = openFromRoom("R1");
		assertArrayEquals(code(2), press(key("Power"), 0).durations);
		assertArrayEquals(code(4), press(inside("Up"), 0).durations); // d-pad
		assertArrayEquals(code(10), press(inside("CH+"), 0).durations);
		assertArrayEquals(code(11), press(inside("VOL-"), 0).durations);

		touch(key("123"), 0);
		NumActivity pad = AppRun.follow(remote, NumActivity.class);
		assertArrayEquals(code(26), press(pad.findViewById(id("kwButton5")), 0).durations);
		pad.finish();
		remoteCtl.pause().resume();
		touch(rubbish(), 0); // the extra-buttons key
		ExtendActivity extra = AppRun.follow(remote, ExtendActivity.class);
		assertFalse(extra.isFinishing());
		LinearLayout row = (LinearLayout) ((LinearLayout) extra.findViewById(id("LinearLayout0"))).getChildAt(0);
		assertEquals(1, row.getChildCount()); // "Mute" (bt_id 1) is the one key not on the layout
		assertArrayEquals(code(1), press(row.getChildAt(0), 0).durations);
		extra.finish();
		remoteCtl.pause().resume();

		// menu: rename
		menu(remote, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Living TV");
		yes(dialog);
		assertEquals("Living TV", Controller.get(gC, tv.getId()).getCname());
		assertEquals("Living TV", ((TextView) remote.findViewById(id("FileNameInlayout1"))).getText().toString());
		// home shortcut: the launcher gets an intent that opens this remote
		menu(remote, 3);
		yes(ShadowAlertDialog.getLatestAlertDialog());
		Intent shortcut = null;
		for (Intent sent : shadowOf(gC).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()))
				shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(tv.getId(), shortcut.getLongExtra("id", -1));
		// copy to another room
		Room bedroom = new Room(gC);
		bedroom.setRoom_name("Bedroom");
		long bedroomId = bedroom.insert();
		menu(remote, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.idle(0);
		assertEquals("Living TV", Room.get(gC, bedroomId).getControllers().get(0).getCname());
		// upload: the library gets the remote's data
		menu(remote, 5);
		String data = new String(tv.getCdata());
		AppRun.waitFor(() -> CodeLibraryServer.getUploads().contains(data), 20000);
		AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Remote shared"), 10000);
		// edit signals: the study screen, its save (SaveRemoteActivity) stores the changed data
		menu(remote, 1);
		StudyActivity study = AppRun.follow(remote, StudyActivity.class);
		study.findViewById(id("button_confirm")).performClick();
		SaveRemoteActivity save = AppRun.follow(study, SaveRemoteActivity.class);
		((EditText) save.findViewById(id("editText_model"))).setText("TV-2");
		save.findViewById(id("button_confirm")).performClick();
		AppRun.returnResult(save, study);
		AppRun.returnResult(study, remote);
		assertTrue(new String(Controller.get(gC, tv.getId()).getCdata()).contains("\"model\":\"TV-2\""));

		// the shortcut, on a fresh start of the program: the remote and its number pad open
		gC.getState().setRamCheck((byte) -1);
		RemoteActivity fromHome = Robolectric.buildActivity(RemoteActivity.class, shortcut).setup().get();
		assertEquals(View.INVISIBLE, fromHome.findViewById(id("button_menu")).getVisibility());
		touch(key("123"), 0);
		assertFalse(AppRun.follow(fromHome, NumActivity.class).isFinishing());
		fromHome.finish();

		// delete
		menu(remote, 6);
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(remote.isFinishing());
		assertNull(Controller.get(gC, tv.getId()));

		// an RF remote sends its raw code (Cmd 3) to the room's RF device
		addRemote(100, 2, "t100", key(2, "Power"));
		openFromRoom("R100");
		DeviceStandIn.Code rf = press(key("Power"), 0);
		assertEquals(3, rf.cmd);
		assertArrayEquals(code(2), rf.data);
	}

	@Test
	public void theAirConditionerSendsTheCodeForItsState() throws Exception {
		// learned samples: each setting varies one position of the frame
		Controller ac = addRemote(4, 1, "t4", key(57, "Power", subs(16, 2, 100, 100)), key(53, "Mode", subs(8, 5, 100, 25)),
				key(54, "Speed", subs(12, 4, 100, 30)), key(55, "Sweep", subs(14, 2, 100, 50)),
				key(58, "Temp", subs(10, 15, 90, 10)));
		RemoteActivity remote = openFromRoom("R4");
		assertArrayEquals(frame(16, 200), press(key("Power"), 0).durations); // off: the power key's own "off" sample
		assertArrayEquals(frame(), press(key("Power"), 0).durations); // on
		// mode 1, on the temperature sample for 25 (9), with each other setting's positions merged in
		assertArrayEquals(frame(8, 125, 10, 180), press(key("Mode"), 0).durations);
		CircularSeekBar dial = null;
		for (ButtonLayoutBase b : gC.getButtons().getmBl().GetmBlbList())
			if (b.GetButtonType() == 5)
				dial = (CircularSeekBar) b.GetView().findViewById(id("circularSeekBar1"));
		dial.setProgress(3); // 19 degrees; the release sends
		assertArrayEquals(frame(8, 125, 10, 120), press(dial, 0).durations);
		assertArrayEquals(frame(8, 125, 10, 120, 12, 130), press(key("Speed"), 0).durations);
		assertEquals("19", ((TextView) remote.findViewById(id("temp"))).getText().toString());

		remoteCtl.pause().stop().destroy(); // keeps the display's state
		RemoteActivity again = openFromRoom("R4");
		assertEquals("19", ((TextView) again.findViewById(id("temp"))).getText().toString());
		assertEquals(3, gC.getSharedPreferences("" + ac.getId(), 0).getInt("Temperature", -1));
	}

	@Test
	public void editingTheLayoutByDragging() throws Exception {
		Controller tv = addRemote(1, 1, "t1", tvKeys());
		RemoteActivity remote = openFromRoom("R1");
		menu(remote, 2);
		RemoteEditLayoutActivity edit = AppRun.follow(remote, RemoteEditLayoutActivity.class);
		float dp = gC.getResources().getDisplayMetrics().density;
		drag(layoutItem("Power").GetView(), 40 * dp, 20 * dp); // from 60,40
		drag(layoutItem("Menu").GetView(), -100 * dp, 355 * dp); // from 260,40 onto the rubbish key at 160,395
		assertNull(layoutItem("Menu"));
		touch(rubbish(), 0); // the rubbish key opens the extra buttons in edit mode too
		ExtendActivity extra = AppRun.follow(edit, ExtendActivity.class);
		LinearLayout row = (LinearLayout) ((LinearLayout) extra.findViewById(id("LinearLayout0"))).getChildAt(0);
		assertEquals(2, row.getChildCount()); // Mute and the Menu just removed
		touch(row.getChildAt(1), 0); // picked: put back at 160,240
		assertTrue(extra.isFinishing());
		edit.findViewById(id("ExtendOk")).performClick();
		AppRun.returnResult(edit, remote);
		remote.finish();

		RemoteActivity again = openFromRoom("R1");
		assertEquals(100, layoutItem("Power").GetX());
		assertEquals(60, layoutItem("Power").GetY());
		assertEquals(160, layoutItem("Menu").GetX());
		assertEquals(240, layoutItem("Menu").GetY());
		assertTrue(new String(Controller.get(gC, tv.getId()).getClayout()).contains("\"X\":100,\"Y\":60"));
		assertArrayEquals(code(3), press(key("Menu"), 0).durations);
		again.finish();
	}

	@Test
	public void theConnectionLightFollowsTheDevice() throws Exception {
		addRemote(1, 1, "t1", tvKeys());
		RemoteActivity remote = openFromRoom("R1");
		AppRun.idle(2000);
		assertEquals(RC.get(gC, "R.drawable.colorstyle_light_green"), lightOf(remote));
		try {
			dev.setLanEnabled(false);
			dev.setRelayEnabled(false);
			AppRun.idle(40000); // the device's 30 s of activity run out
			assertEquals(RC.get(gC, "R.drawable.colorstyle_light_red"), lightOf(remote));
		} finally {
			dev.setLanEnabled(true);
			dev.setRelayEnabled(true);
		}
		AppRun.waitFor(() -> {
			AppRun.idle(2000);
			return lightOf(remote) == RC.get(gC, "R.drawable.colorstyle_light_green");
		}, 30000);
		assertArrayEquals(code(2), press(key("Power"), 0).durations);
	}

	// ------------------------------------------------------------------ helpers

	/** The brand list's second load, from the code library, is shown: its end hides the progress bar in the list's foot. */
	private boolean libraryLoaded(ListView brands) {
		return brands.findViewById(id("footer_progress")).getVisibility() == View.GONE;
	}

	private int id(String name) {
		return RC.get(gC, "R.id." + name);
	}

	private int lightOf(android.app.Activity screen) {
		return shadowOf(screen.findViewById(id("light")).getBackground()).getCreatedFromResId();
	}

	/** A remote in the room, stored as StudyActivity stores a learned one (data JSON, layout asset t<type>). */
	private Controller addRemote(int type, int signal, String layout, String... keys) {
		Controller c = new Controller(gC);
		c.setCtype(type);
		c.setCname("R" + type);
		c.setCsignal(signal);
		c.setCdata(("{\"type\":" + type + ",\"brand\":\"B\",\"brand_chn\":\"B\",\"model\":\"M\",\"desc\":\" \",\"signal\":"
				+ signal + ",\"freq\":38000,\"protocal\":0,\"buttons\":[" + String.join(",", keys) + "]}").getBytes());
		c.setClayout(new FileOperate(gC).ReadRfAssetsFile(layout));
		c.insert();
		return c;
	}

	/** Mute (1), Power, Menu (3), the d-pad, CH-/+, VOL-/+ (2-12) and the digits (21-30), each with code(id). */
	private static String[] tvKeys() {
		int[] ids = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 };
		String[] keys = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			keys[i] = key(ids[i], ids[i] == 1 ? "Mute" : ids[i] == 3 ? "Menu" : "K" + ids[i]);
		return keys;
	}

	private static String key(int id, String name) {
		return key(id, name, "[" + sub(0, code(id)) + "]");
	}

	private static String key(int id, String name, String subs) {
		return "{\"bt_id\":" + id + ",\"name\":\"" + name + "\",\"codes\":" + subs + "}";
	}

	/** n samples of a frame whose position pos is base, base+step, ... */
	private static String subs(int pos, int n, int base, int step) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(i > 0 ? "," : "").append(sub(i, frame(pos, base + step * i)));
		return "[" + s + "]";
	}

	private static String sub(int id, byte[] code) {
		StringBuilder s = new StringBuilder();
		for (byte b : code)
			s.append(s.length() > 0 ? "," : "").append(b);
		return "{\"sub_bt_id\":" + id + ",\"name\":\"" + id + "\",\"code\":\"" + s + "\"}";
	}

	private static byte[] code(int id) {
		return frame(8, 70 + 5 * id);
	}

	/** A frame of durations; the two reference pairs the IR codec keys on come first. */
	private static byte[] frame(int... positionValues) {
		int[] f = new int[36];
		for (int i = 0; i < f.length; i++)
			f[i] = i % 2 == 0 ? 60 : 40;
		int[] head = { 200, 100, 60, 40, 60, 40, 20, 80, 100, 40, 90, 40, 100, 40, 100, 40, 100, 40 };
		System.arraycopy(head, 0, f, 0, head.length);
		for (int i = 0; i < positionValues.length; i += 2)
			f[positionValues[i]] = positionValues[i + 1];
		byte[] b = new byte[f.length];
		for (int i = 0; i < f.length; i++)
			b[i] = (byte) f[i];
		return b;
	}

	private ActivityController<RemoteActivity> remoteCtl;

	/** The room tab's tile with this name (the tab shown again, as on a return to it). */
	private RemoteActivity openFromRoom(String name) {
		main.getSupportFragmentManager().findFragmentById(id("realtabcontent")).onResume();
		GridView room = (GridView) main.findViewById(id("gridview_room"));
		for (int i = 0; i < room.getCount(); i++)
			if (name.equals(((java.util.Map<?, ?>) room.getItemAtPosition(i)).get("textItem")))
				shadowOf(room).performItemClick(i);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RemoteActivity.class.getName(), next.getComponent().getClassName());
		remoteCtl = Robolectric.buildActivity(RemoteActivity.class, next).setup();
		AppRun.idle(100);
		return remoteCtl.get();
	}

	private View rubbish() {
		for (ButtonLayoutBase b : gC.getButtons().getmBl().GetmBlbList())
			if (b.GetIconType() == 14)
				return b.GetView().findViewById(id("kwButton1"));
		return null;
	}

	private ButtonLayoutBase layoutItem(String name) {
		for (ButtonLayoutBase b : gC.getButtons().getmBl().GetmBlbList())
			if (name.equals(b.GetName()))
				return b;
		return null;
	}

	/** The key of a plain button (vzButton0) on the remote shown. */
	private View key(String name) {
		return layoutItem(name).GetView().findViewById(id("kwButton1"));
	}

	/** A key inside the d-pad, CH or VOL button. */
	private View inside(String key) {
		String[] names = { "Up", "kwButton_up", "CH+", "kwButton_up", "VOL-", "kwButton_down" };
		int type = key.equals("Up") ? 1 : key.startsWith("CH") ? 2 : 3;
		for (ButtonLayoutBase b : gC.getButtons().getmBl().GetmBlbList())
			if (b.GetButtonType() == type)
				for (int i = 0; i < names.length; i += 2)
					if (names[i].equals(key))
						return b.GetView().findViewById(id(names[i + 1]));
		return null;
	}

	/** Presses (and holds for holdMs) a key that sends; the first code the stand-in got from it. */
	private DeviceStandIn.Code press(View v, long holdMs) throws Exception {
		DeviceStandIn.Code before = dev.getLastCode();
		// the link drops a send made while another (e.g. its own poll) is under way: press again, as a person would
		for (int tries = 0; codesAfter(before) == 0 && tries < 4; tries++) {
			touch(v, holdMs);
			try {
				AppRun.waitFor(() -> codesAfter(before) > 0, 3000);
			} catch (AssertionError notYet) {
			}
		}
		AppRun.waitFor(() -> codesAfter(before) > 0, 1000);
		List<DeviceStandIn.Code> all = dev.getSentCodes();
		return all.get(all.indexOf(before) + 1);
	}

	private static void touch(View v, long holdMs) throws InterruptedException {
		Thread.sleep(250); // a person's pace: the device link takes one send at a time
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (long held = 0; held < holdMs; held += 50) { // held in real time: the link takes one send at a time
			Thread.sleep(50);
			AppRun.idle(50);
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, holdMs, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRun.idle(0);
	}

	/** How many codes the stand-in got after `last`. */
	private int codesAfter(DeviceStandIn.Code last) {
		List<DeviceStandIn.Code> all = dev.getSentCodes();
		return all.size() - 1 - all.indexOf(last);
	}

	private static void drag(View v, float dx, float dy) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
		AppRun.idle(0);
	}

	private static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
	}

	private void menu(RemoteActivity remote, int item) {
		remote.findViewById(id("button_menu")).performClick();
		ListView items = (ListView) remote.popupWindow.getContentView().findViewById(id("lvGroup"));
		shadowOf(items).performItemClick(item);
		AppRun.idle(0);
	}
}
