package com.dalronex.smarthomekiwik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinozo.remotelayout.kwButton;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.database.Scene;
import com.dalronex.database.Signal;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.DeviceStandIn;
import unnamed.NetworkHelper;

/** The scene tab's jobs, from the program's start, with the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
	MainActivity main;
	GlobalClass gC;
	DeviceStandIn device;

	@Before
	public void start() throws Exception {
		Hosts.start();
		device = DeviceStandIn.start();
		FragmentPage2.manager = null; // as in a new process (an earlier test may have shown tab 2)
		main = AppRun.startToMain();
		gC = (GlobalClass) main.getApplication();
	}

	@After
	public void end() {
		// leaves the tab as a new process finds it: on the scene list, with no activity manager
		if (FragmentPage2.manager != null && FragmentPage2.manager.getCurrentActivity() instanceof TaskActivity)
			click(embedded(), "R.id.scene");
		FragmentPage2.manager = null;
	}

	@Test
	public void carouselMakesDefaultScenesRunsDeletesAddsAndSwitchesToTasks() throws Exception {
		homeWithDevices();
		SceneActivity carousel = scenesTab();
		assertEquals(5, Scene.getAll(gC).size());
		for (String name : new String[] { "Home", "Away", "Sleep", "Wake up", "Movie", "Add" })
			text(carousel, name);
		// an empty scene opens its editor; one signal is captured there
		tile(carousel, "Home").performClick();
		ExecuteSceneActivity editor = AppRun.follow(main, ExecuteSceneActivity.class);
		click(editor, "R.id.textView_add");
		capture(editor, "TV", "OK");
		back(editor);
		// a long press on a scene with signals opens its editor and runs nothing
		int codes = device.getSentCodes().size();
		press(tile(scenesTab(), "Home"), 1000);
		back(AppRun.follow(main, ExecuteSceneActivity.class));
		assertEquals(codes, device.getSentCodes().size());
		carousel = scenesTab();
		// a tap runs it: the device gets the remote's code once
		tile(carousel, "Home").performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		AppRun.waitFor(() -> device.getSentCodes().size() > codes, 10000);
		AppRun.waitFor(() -> toast().equals("OK    0s"), 10000); // the run's countdown ends
		assertEquals(codes + 1, device.getSentCodes().size());
		// edit mode: the tiles and Delete show, the tab bar hides; a ticked scene is deleted after the confirmation
		click(carousel, "R.id.textView_edit");
		assertEquals(View.GONE, MainActivity.mTabHost.getVisibility());
		assertTrue(tile(carousel, "Away").isShown());
		tile(carousel, "Away").performClick();
		assertTrue(carousel.findViewById(RC.get(carousel, "R.id.button_delete")).getGlobalVisibleRect(new Rect()));
		click(carousel, "R.id.button_delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(4, Scene.getAll(gC).size());
		assertEquals(0, views(carousel.getWindow().getDecorView(), TextView.class, "Away").size());
		click(carousel, "R.id.textView_edit");
		assertEquals(View.VISIBLE, MainActivity.mTabHost.getVisibility());
		// the add tile, then the task list
		tile(carousel, "Add").performClick();
		AppRun.follow(main, AddSceneActivity.class);
		click(carousel, "R.id.task");
		assertTrue(embedded() instanceof TaskActivity);
		text(main, "Add");
	}

	@Test
	public void editorRenamesCapturesReordersDelaysDeletesAndRunsAScene() throws Exception {
		homeWithDevices();
		tile(scenesTab(), "Sleep").performClick();
		ExecuteSceneActivity editor = AppRun.follow(main, ExecuteSceneActivity.class);
		click(editor, "R.id.deivcelight");
		answer("Night");
		text(editor, "Night");
		click(editor, "R.id.textView_add");
		capture(editor, "TV", "OK");
		click(editor, "R.id.textView_add");
		capture(editor, "Switch", "L0");
		click(editor, "R.id.textView_add");
		capture(editor, "TV", "Up");
		ListView list = (ListView) editor.findViewById(RC.get(editor, "R.id.drag_list"));
		assertEquals(3, list.getChildCount());
		// delete the third signal
		list.getChildAt(2).findViewById(RC.get(editor, "R.id.imageView1")).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		AppRun.idle(100);
		assertEquals(2, list.getChildCount());
		// drag the first row by its handle below the second
		View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
		float x = row0.findViewById(RC.get(editor, "R.id.drag_list_item_image")).getLeft() + 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, row0.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, row1.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, row1.getTop() + 10, 0));
		AppRun.idle(100);
		// a tap on a row's delay area (which takes the press and the release) leaves no drag window
		ShadowWindowManagerImpl windows = Shadow.extract(editor.getSystemService(Context.WINDOW_SERVICE));
		int shown = windows.getViews().size();
		View row = list.getChildAt(1), delay = row.findViewById(RC.get(editor, "R.id.delaylly"));
		float dx = delay.getLeft() + delay.getWidth() / 2f, dy = row.getTop() + delay.getTop() + delay.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, dx, dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, dx, dy, 0));
		AppRun.idle(0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(shown, windows.getViews().size());
		// a 1.5 s delay after the (now first) switch signal
		list.getChildAt(0).findViewById(RC.get(editor, "R.id.delaylly")).performClick();
		answer("1.5");
		List<Signal> stored = Scene.get(gC, editor.scene.getId()).getSignals();
		assertEquals("Night", Scene.get(gC, editor.scene.getId()).getScene_name());
		assertEquals("L0-On", stored.get(0).getSignal_name());
		assertEquals(1500, stored.get(0).getSignal_interval());
		assertEquals("OK", stored.get(1).getSignal_name());
		assertEquals(2, stored.size());
		// run: the switch first, the remote's code 1.5 s later
		int switched = device.getRequestCount(23), codes = device.getSentCodes().size();
		click(editor, "R.id.button_execute");
		AppRun.waitFor(() -> device.getRequestCount(23) > switched, 10000);
		long first = System.currentTimeMillis();
		assertEquals(codes, device.getSentCodes().size());
		AppRun.waitFor(() -> device.getSentCodes().size() > codes, 10000);
		long gap = System.currentTimeMillis() - first;
		assertTrue("gap " + gap, gap >= 1200 && gap < 2900);
		AppRun.waitFor(() -> !editor.executeFlag, 10000);
		assertEquals(1, device.getSentCodes().get(codes).cmd);
	}

	@Test
	public void addSceneNeedsANameAndAPicture() {
		tile(scenesTab(), "Add").performClick();
		AddSceneActivity add = AppRun.follow(main, AddSceneActivity.class);
		click(add, "R.id.textView_ok");
		assertEquals(add.getString(RC.get(add, "R.string.inputnametips")), toast());
		((EditText) add.findViewById(RC.get(add, "R.id.editText_name"))).setText("Party");
		click(add, "R.id.textView_ok");
		assertEquals(add.getString(RC.get(add, "R.string.addscenephoto")), toast());
		assertFalse(add.isFinishing());
		((GridView) add.findViewById(RC.get(add, "R.id.gridview1"))).performItemClick(null, 2, 2);
		click(add, "R.id.textView_ok");
		assertTrue(add.isFinishing());
		Scene made = Scene.getAll(gC).get(5);
		assertEquals("Party", made.getScene_name());
		assertEquals(2, made.getScene_image()[0]);
		back(add);
		text(scenesTab(), "Party");
	}

	@Test
	public void carouselPagesShowEachSceneOnce() {
		for (int i = 0; i < 12; i++) {
			Scene s = new Scene(gC);
			s.setScene_image(new byte[] { 0 });
			s.setScene_name("S" + i);
			s.save();
		}
		// 12 scenes and Add: page 0 shows S0 to S10, the next page starts with S11
		SceneActivity carousel = scenesTab();
		text(carousel, "S10");
		tile(carousel, "Next page").performClick();
		assertEquals(0, views(carousel.getWindow().getDecorView(), TextView.class, "S10").size());
		text(carousel, "S11");
		// deleting S11 there leaves 11 tiles (edit mode has no Add), which page 0 holds
		click(carousel, "R.id.textView_edit");
		tile(carousel, "S11").performClick();
		click(carousel, "R.id.button_delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		text(carousel, "S0");
		click(carousel, "R.id.textView_edit");
	}

	@Test
	public void shortcutRunsItsScene() throws Exception {
		homeWithDevices();
		tile(scenesTab(), "Movie").performClick();
		ExecuteSceneActivity editor = AppRun.follow(main, ExecuteSceneActivity.class);
		click(editor, "R.id.textView_add");
		capture(editor, "TV", "OK");
		click(editor, "R.id.textView_shortcut");
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent install = null;
		for (Intent i : shadowOf(gC).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				install = i;
		assertEquals("Movie", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// the launcher starts the shortcut's intent
		int codes = device.getSentCodes().size();
		Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		ShortcutSceneActivity shortcut = Robolectric.buildActivity(ShortcutSceneActivity.class, launch).setup().get();
		assertTrue(shortcut.isFinishing());
		AppRun.waitFor(() -> device.getSentCodes().size() > codes, 10000);
		assertEquals(1, device.getSentCodes().get(codes).cmd);
		AppRun.waitFor(() -> !shortcut.isExcuteScene, 10000);
	}

	@Test
	public void dailyTimerTaskIsSetListedAndDeleted() throws Exception {
		homeWithDevices();
		scenesTab();
		click(embedded(), "R.id.task");
		TaskActivity tasks = (TaskActivity) embedded();
		click(tasks, "R.id.textView_ok");
		ActivityController<NewSmartTaskActivity> controller = next(NewSmartTaskActivity.class);
		NewSmartTaskActivity task = controller.get();
		click(task, "R.id.textView_ok");
		assertEquals(task.getString(RC.get(task, "R.string.selectiftips")), toast());
		// if: a time, every day
		click(task, "R.id.imageView_if");
		NewSmartTaskSetIfActivity conditions = AppRun.follow(task, NewSmartTaskSetIfActivity.class);
		((ListView) conditions.findViewById(RC.get(task, "R.id.listView1"))).performItemClick(null, 0, 0);
		NewSmartTaskSetTimeActivity time = AppRun.follow(conditions, NewSmartTaskSetTimeActivity.class);
		click(time, "R.id.textView_repeat");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		click(time, "R.id.textView_ok");
		AppRun.returnResult(time, conditions);
		AppRun.returnResult(conditions, task);
		text(task, "Repeat:Every day");
		click(task, "R.id.textView_ok");
		assertEquals(task.getString(RC.get(task, "R.string.selecttasktips")), toast());
		// then: the remote's OK key, read back when the screen resumes
		click(task, "R.id.imageView_then");
		controller.pause();
		capture(task, "TV", "OK");
		controller.resume();
		AppRun.idle(100);
		text(task, "Living room-TV-OK");
		// a 15 s delay is more than the device's byte holds: it gets the longest, 255 steps of 0.05 s
		((ListView) task.findViewById(RC.get(task, "R.id.listView2"))).performItemClick(null, 0, 0);
		answer("15");
		List<DeviceStandIn.Task> before = device.getTasks();
		click(task, "R.id.textView_ok");
		AppRun.waitFor(task::isFinishing, 10000);
		// the device holds the task as written: daily from the chosen time, the name and the captured frame
		DeviceStandIn.Task set = added(before);
		assertEquals(0, set.triggerType);
		assertEquals(1, set.trigger[4]);
		assertEquals(86400, (set.trigger[5] & 0xFF) | (set.trigger[6] & 0xFF) << 8 | (set.trigger[7] & 0xFF) << 16);
		assertEquals("Living room-TV-OK", new String(set.entries.get(0).data));
		assertEquals("M:><", new String(set.entries.get(0).extra, 0, 4));
		assertEquals(255, set.entries.get(0).interval);
		// listed back from the device, then deleted
		ListView list = (ListView) tasks.findViewById(RC.get(tasks, "R.id.listView1"));
		AppRun.waitFor(() -> row(list, "Living room-TV-OK") != null, 15000);
		View row = row(list, "Living room-TV-OK");
		assertEquals(1, views(row, TextView.class, "Repeat:Every day").size());
		row.findViewById(RC.get(tasks, "R.id.button_delete")).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		AppRun.waitFor(() -> row(list, "Living room-TV-OK") == null, 15000);
		assertFalse(device.getTasks().contains(set));
	}

	@Test
	public void switchTriggerTaskIsSetAndListedWithItsSwitch() throws Exception {
		homeWithDevices();
		scenesTab();
		click(embedded(), "R.id.task");
		TaskActivity tasks = (TaskActivity) embedded();
		click(tasks, "R.id.textView_ok");
		ActivityController<NewSmartTaskActivity> controller = next(NewSmartTaskActivity.class);
		NewSmartTaskActivity task = controller.get();
		click(task, "R.id.imageView_if");
		NewSmartTaskSetIfActivity conditions = AppRun.follow(task, NewSmartTaskSetIfActivity.class);
		((ListView) conditions.findViewById(RC.get(task, "R.id.listView1"))).performItemClick(null, 1, 1);
		AppRun.returnResult(conditions, task);
		click(task, "R.id.imageView_then");
		controller.pause();
		capture(task, "Switch", "L1");
		controller.resume();
		List<DeviceStandIn.Task> before = device.getTasks();
		click(task, "R.id.textView_ok");
		AppRun.waitFor(task::isFinishing, 10000);
		DeviceStandIn.Task set = added(before);
		assertEquals(1, set.triggerType);
		assertEquals("SWITCH000001", new String(set.trigger, 6, 12));
		ListView list = (ListView) tasks.findViewById(RC.get(tasks, "R.id.listView1"));
		AppRun.waitFor(() -> row(list, "Living room-Wall switch-L1-On") != null, 15000);
		View row = row(list, "Living room-Wall switch-L1-On");
		assertEquals(1, views(row, TextView.class, "Device:Wall switch").size());
		assertEquals(1, views(row, TextView.class, "Switch click").size());
		row.findViewById(RC.get(tasks, "R.id.button_delete")).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		AppRun.waitFor(() -> !device.getTasks().contains(set), 10000);
	}

	// ------------------------------------------------------------------ helpers

	/** The devices as the add-device screens leave them: the master found, its IR hub and wall switch in the room, a TV remote. */
	void homeWithDevices() throws Exception {
		AppRun.showTab(main, 1);
		gC.getDevicelist().searchType = GlobalFunction.DEVICE_TYPE_MASTER;
		gC.getDevicelist().searchType2 = GlobalFunction.DEVICE_TYPE_IR;
		AppRun.waitFor(() -> found(GlobalFunction.DEVICE_TYPE_IR), 20000);
		gC.getDevicelist().searchType = GlobalFunction.DEVICE_TYPE_SWITCH;
		gC.getDevicelist().searchType2 = -1;
		AppRun.waitFor(() -> found(GlobalFunction.DEVICE_TYPE_SWITCH), 20000);
		gC.getDevicelist().searchType = -1;
		Room room = gC.getState().getRoomNow();
		room.setIrdevice_id(slave(GlobalFunction.DEVICE_TYPE_IR).getId());
		room.addSlave(slave(GlobalFunction.DEVICE_TYPE_SWITCH).getId());
		room.update();
		String site = main.getString(RC.get(main, "R.string.website"));
		String keys = new String(new NetworkHelper(main).fetchBytes(site + "/remote/getKeyData/?type=1&brand=Aurora&p=0"));
		String md5 = new JSONObject(keys).getJSONArray("keydata").getJSONObject(0).getString("md5");
		Controller tv = new Controller(gC);
		tv.setCtype(1);
		tv.setCsignal(1);
		tv.setCname("TV");
		tv.setCdata(new NetworkHelper(main).fetchBytes(site + "/remote/getRemote/?m=" + md5));
		tv.setClayout(new FileOperate(main).ReadRfAssetsFile("t1"));
		tv.insert();
	}

	<T extends Activity> ActivityController<T> next(Class<T> c) {
		ActivityController<T> controller = Robolectric.buildActivity(c, shadowOf(main).getNextStartedActivity()).setup();
		AppRun.idle(0);
		return controller;
	}

	DeviceStandIn.Task added(List<DeviceStandIn.Task> before) {
		for (DeviceStandIn.Task t : device.getTasks())
			if (!before.contains(t))
				return t;
		throw new AssertionError("no task was added");
	}

	/** The row of `list` that shows `text` in its task list, or null. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			for (TextView t : views(list.getChildAt(i), TextView.class, null))
				if (t.getText().toString().contains(text))
					return list.getChildAt(i);
		return null;
	}

	/** A slave of this type is listed under its master. */
	boolean found(int type) {
		return slave(type) != null && slave(type).getMaster() != null;
	}

	Slave slave(int type) {
		for (Slave s : gC.getDevicelist().getSlaveList())
			if (s.getSlave_type() == type)
				return s;
		return null;
	}

	/** `screen` closes (Back) and MainActivity comes to the front again, as the platform does it. */
	void back(Activity screen) {
		screen.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		AppRun.idle(0);
	}

	/** Tab 2 showing the scene carousel. */
	SceneActivity scenesTab() {
		AppRun.showTab(main, 2);
		if (embedded() instanceof TaskActivity)
			click(embedded(), "R.id.scene");
		return (SceneActivity) embedded();
	}

	/**
	 * The screen tab 2 embeds. Robolectric's getParent() answers null for an embedded activity where
	 * the platform answers the host activity, so it is told the host here.
	 */
	Activity embedded() {
		Activity a = FragmentPage2.manager.getCurrentActivity();
		shadowOf(a).setParent(main);
		return a;
	}

	/**
	 * The device-screen pick that `opener` has just started: the picker, the device's screen in
	 * capture mode (tile "TV": remote key `key`; tile "Switch": the switch's light `key` on), yes to
	 * "select ...?", and the results back up to `opener`.
	 */
	void capture(Activity opener, String tileName, String key) {
		AddSceneSignalActivity picker = AppRun.follow(opener, AddSceneSignalActivity.class);
		GridView grid = views(picker.getWindow().getDecorView(), GridView.class, null).get(0);
		int at = 0;
		while (!tileName.equals(((Map<?, ?>) grid.getAdapter().getItem(at)).get("ItemText")))
			at++;
		grid.performItemClick(null, at, at);
		Activity screen;
		if (tileName.equals("Switch")) {
			screen = AppRun.follow(picker, RemoteSwitchActivity.class);
			((View) text(screen, key).getParent()).findViewById(RC.get(screen, "R.id.button1")).performClick();
			answer(DialogInterface.BUTTON_POSITIVE); // on
		} else {
			screen = AppRun.follow(picker, RemoteActivity.class);
			press(views(screen.getWindow().getDecorView(), kwButton.class, key).get(0), 0);
		}
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		AppRun.returnResult(screen, picker);
		assertTrue(picker.isFinishing());
		AppRun.returnResult(picker, opener);
	}

	static <T extends View> List<T> views(View v, Class<T> c, String text) {
		List<T> out = new ArrayList<>();
		if (c.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(views(((ViewGroup) v).getChildAt(i), c, text));
		return out;
	}

	static TextView text(Activity a, String text) {
		List<TextView> found = views(a.getWindow().getDecorView(), TextView.class, text);
		assertFalse("no text " + text, found.isEmpty());
		return found.get(0);
	}

	static View tile(Activity carousel, String name) {
		return ((View) text(carousel, name).getParent()).findViewById(RC.get(carousel, "R.id.ItemImage"));
	}

	static void click(Activity a, String id) {
		a.findViewById(RC.get(a, id)).performClick();
		AppRun.idle(0);
	}

	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		AppRun.idle(0);
	}

	static void answer(String input) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		views(dialog.getWindow().getDecorView(), EditText.class, null).get(0).setText(input);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** A finger on `v`, lifted after `hold` ms. */
	static void press(View v, long hold) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppRun.idle(hold);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + hold + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRun.idle(0);
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : ((TextView) toast.getView()).getText().toString().trim();
	}
}
