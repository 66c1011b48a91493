package com.dalronex.smarthomekiwik.siwanqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.database.Scene;
import com.dalronex.database.Signal;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.smarthomekiwik.AddControllerActivity;
import com.dalronex.smarthomekiwik.AddSceneSignalActivity;
import com.dalronex.smarthomekiwik.ExecuteSceneActivity;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubs.server.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SiwanqiTest {
	MainActivity main;
	GlobalClass gC;
	DeviceStandIn device;

	/** The program's start, with the stand-in device found (as DeviceConnectingActivity searches) and set as the room's IR device. */
	@Before
	public void start() throws Exception {
		Hosts.start();
		device = DeviceStandIn.start();
		main = AppRun.startToMain();
		gC = (GlobalClass) main.getApplication();
		gC.getDevicelist().searchType = 0;
		gC.getDevicelist().searchType2 = 0;
		gC.getDevices().SearchDevice((byte) 0);
		AppRun.waitFor(() -> gC.getDevicelist().getMasterList().size() > 0, 20000);
		gC.getDevicelist().searchType = 1;
		gC.getDevicelist().searchType2 = 5;
		gC.getDevices().SearchDevice((byte) 1);
		AppRun.waitFor(() -> irDevice() != null, 20000);
		gC.getDevicelist().searchType = -1;
		AppRun.showTab(main, 1); // the room tab makes the first room current
		gC.getState().getRoomNow().setIrdevice(irDevice());
		gC.getState().getRoomNow().update();
	}

	Slave irDevice() {
		for (Slave s : gC.getDevicelist().getSlaveList())
			if (s.getSlave_type() == 1)
				return s;
		return null;
	}

	/** Room tab → "add remote" → the panel tile. */
	SiwanqiAddPanelActivity openCatalogue() {
		AppRun.showTab(main, 1);
		main.findViewById(RC.get(main, "R.id.button_addremote")).performClick();
		AddControllerActivity add = AppRun.follow(main, AddControllerActivity.class);
		GridView grid = (GridView) add.findViewById(RC.get(add, "R.id.gridview1"));
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0); // the panel tile, before "custom"
		return AppRun.follow(add, SiwanqiAddPanelActivity.class);
	}

	GridView section(Activity catalogue, int i) {
		LinearLayout mid = (LinearLayout) catalogue.findViewById(RC.get(catalogue, "R.id.LinearLayout_mid"));
		return (GridView) mid.getChildAt(i).findViewById(RC.get(catalogue, "R.id.gridview1"));
	}

	/** Taps tile `tile` of section `sec` and follows to the panel's init screen. */
	SiwanqiInitActivity pick(SiwanqiAddPanelActivity catalogue, int sec, int tile) {
		section(catalogue, sec).performItemClick(null, tile, tile);
		return AppRun.follow(catalogue, SiwanqiInitActivity.class);
	}

	void type(Activity a, String id, String text) {
		((EditText) a.findViewById(RC.get(a, "R.id." + id))).setText(text);
	}

	/** Adds a panel (catalogue section/tile) with ID `ID`, region 0, through the screens; returns the saved controller. */
	Controller addPanel(int sec, int tile, int ID) {
		SiwanqiAddPanelActivity catalogue = openCatalogue();
		SiwanqiInitActivity init = pick(catalogue, sec, tile);
		type(init, "EditText1", String.valueOf(ID));
		init.findViewById(RC.get(init, "R.id.button_menu")).performClick();
		AppRun.returnResult(init, catalogue);
		assertTrue(catalogue.isFinishing());
		Controller last = null;
		for (Controller c : Room.get(gC, gC.getState().getRoomNow().getId()).getControllers())
			last = c;
		return last;
	}

	/** The room tab's tile for the room's panels, followed to the panel screen. */
	SiwanqiActivity openPanels() {
		AppRun.showTab(main, 0);
		AppRun.showTab(main, 1);
		GridView grid = (GridView) main.findViewById(RC.get(main, "R.id.gridview_room"));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Intent intent = (Intent) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("intent");
			if (SiwanqiActivity.class.getName().equals(intent.getComponent().getClassName())) {
				grid.performItemClick(null, i, i);
				return AppRun.follow(main, SiwanqiActivity.class);
			}
		}
		throw new AssertionError("no panel tile");
	}

	Button key(SiwanqiIRWidget w, String name) {
		for (int i = 0; i < w.getChildCount(); i++)
			if (((Button) w.getChildAt(i)).getText().toString().equals(name))
				return (Button) w.getChildAt(i);
		throw new AssertionError("no key " + name);
	}

	/** Waits until the stand-in device has received the IR frame `frame`. */
	void waitForCode(final byte[] frame) throws InterruptedException {
		AppRun.waitFor(() -> device.getLastCode() != null && java.util.Arrays.equals(frame, device.getLastCode().durations), 20000);
	}

	@Test
	public void catalogueShowsSevenSectionsOfTheTwentySevenPanels() {
		SiwanqiAddPanelActivity catalogue = openCatalogue();
		LinearLayout mid = (LinearLayout) catalogue.findViewById(RC.get(catalogue, "R.id.LinearLayout_mid"));
		assertEquals(7, mid.getChildCount());
		String[] sections = { "allswitch", "masterswitch", "sceneswitch", "mastersceneswitch", "allscene", "adjustableswitch", "curtainswitch" };
		int type = 0;
		for (int s = 0; s < 7; s++) {
			TextView title = (TextView) mid.getChildAt(s).findViewById(RC.get(catalogue, "R.id.textView1"));
			assertEquals(catalogue.getString(RC.get(catalogue, "R.string." + sections[s])), title.getText().toString());
			GridView grid = section(catalogue, s);
			for (int t = 0; t < grid.getAdapter().getCount(); t++) {
				type++;
				Map<?, ?> tile = (Map<?, ?>) grid.getAdapter().getItem(t);
				assertEquals(RC.get(catalogue, "R.drawable.sk" + type + "_2x"), tile.get("imageItem"));
				assertNotEquals(0, tile.get("imageItem"));
				assertEquals(catalogue.getString(RC.get(catalogue, "R.string.siwanqi" + type)), tile.get("textItem"));
			}
		}
		assertEquals(27, type);
	}

	@Test
	public void panelIsPairedSavedWithItsLayoutAndEdited() throws Exception {
		SiwanqiAddPanelActivity catalogue = openCatalogue();
		SiwanqiInitActivity init = pick(catalogue, 5, 0); // adjustable switch, type 24
		assertEquals(catalogue.getString(RC.get(catalogue, "R.string.siwanqi24")),
				((EditText) init.findViewById(RC.get(init, "R.id.EditText2"))).getText().toString());
		type(init, "EditText1", "17");
		type(init, "EditText4", "3");
		init.findViewById(RC.get(init, "R.id.button1")).performClick();
		waitForCode(new SiwanqiDriver().createInitData(18, 1, 17, 0));

		type(init, "EditText2", "Hall dimmer");
		init.findViewById(RC.get(init, "R.id.button_menu")).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(init).getResultCode());
		AppRun.returnResult(init, catalogue);
		assertTrue(catalogue.isFinishing());
		Controller saved = null;
		for (Controller c : Room.get(gC, gC.getState().getRoomNow().getId()).getControllers())
			saved = c;
		assertEquals("Hall dimmer", saved.getCname());
		assertEquals(224, saved.getCtype());
		assertEquals(17 + (3 << 8), saved.getCsignal());
		assertArrayEquals(new FileOperate(main).ReadCommonAssetsFile("sklayout/sk_24.json"), saved.getClayout());

		// edit from the room's panel screen
		SiwanqiActivity panels = openPanels();
		ViewGroup list = (ViewGroup) panels.findViewById(RC.get(panels, "R.id.LinearLayout0"));
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		SiwanqiInitActivity edit = AppRun.follow(panels, SiwanqiInitActivity.class);
		assertEquals("17", ((EditText) edit.findViewById(RC.get(edit, "R.id.EditText1"))).getText().toString());
		assertEquals("3", ((EditText) edit.findViewById(RC.get(edit, "R.id.EditText4"))).getText().toString());
		type(edit, "EditText2", "Bedroom dimmer");
		edit.findViewById(RC.get(edit, "R.id.button_menu")).performClick();
		AppRun.returnResult(edit, panels);
		assertEquals("Bedroom dimmer", Controller.get(gC, saved.getId()).getCname());
		assertEquals(224, Controller.get(gC, saved.getId()).getCtype());
	}

	@Test
	public void roomPanelKeysAndDimmerReachTheDevice() throws Exception {
		int switchID = addPanel(0, 1, 21).getCsignal(); // two-gang switch, type 2
		addPanel(5, 0, 22); // dimmer, type 24
		SiwanqiActivity panels = openPanels();
		assertEquals(2, SiwanqiActivity.siwanqis.size());

		key(SiwanqiActivity.siwanqis.get(0), "L2").performClick();
		waitForCode(new SiwanqiDriver().createIR(switchID, 5));

		key(SiwanqiActivity.siwanqis.get(1), "D1").performClick();
		SiwanqiClickDialogActivity dimmer = AppRun.follow(panels, SiwanqiClickDialogActivity.class);
		SeekBar bar = (SeekBar) dimmer.findViewById(RC.get(dimmer, "R.id.seekBar1"));
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
		dimmer.findViewById(RC.get(dimmer, "R.id.button_set")).performClick();
		waitForCode(new SiwanqiDriver().createAdjustData(22, 1, 40));
		assertTrue(dimmer.isFinishing());
	}

	@Test
	public void panelKeyAndDimmingAreCapturedIntoAScene() throws Exception {
		addPanel(0, 0, 9); // one-gang switch, type 1
		addPanel(5, 0, 10); // dimmer, type 24
		Scene scene = new Scene(gC);
		scene.setScene_name("Evening");
		scene.save();
		scene = Scene.getAll(gC).get(0);
		Intent start = new Intent(gC, ExecuteSceneActivity.class); // as SceneActivity opens a scene
		start.putExtra("id", scene.getId());
		start.putExtra("parentname", main.getString(RC.get(main, "R.string.scene")));
		ExecuteSceneActivity execute = org.robolectric.Robolectric.buildActivity(ExecuteSceneActivity.class, start).setup().get();
		int sent = device.getSentCodes().size();
		for (int n = 0; n < 2; n++) {
			execute.findViewById(RC.get(execute, "R.id.textView_add")).performClick();
			AddSceneSignalActivity pickSignal = AppRun.follow(execute, AddSceneSignalActivity.class);
			((GridView) pickSignal.findViewById(RC.get(pickSignal, "R.id.gridview1"))).performItemClick(null, 0, 0);
			SiwanqiActivity panels = AppRun.follow(pickSignal, SiwanqiActivity.class);
			if (n == 0) {
				key(SiwanqiActivity.siwanqis.get(0), "L1").performClick();
			} else {
				key(SiwanqiActivity.siwanqis.get(1), "D1").performClick();
				SiwanqiClickDialogActivity dimmer = AppRun.follow(panels, SiwanqiClickDialogActivity.class);
				SeekBar bar = (SeekBar) dimmer.findViewById(RC.get(dimmer, "R.id.seekBar1"));
				shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
				dimmer.findViewById(RC.get(dimmer, "R.id.button_set")).performClick();
			}
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRun.idle(0);
			assertTrue(panels.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(panels).getResultCode());
			AppRun.returnResult(panels, pickSignal);
			assertTrue(pickSignal.isFinishing());
			AppRun.returnResult(pickSignal, execute);
		}

		java.util.List<Signal> signals = Scene.get(gC, scene.getId()).getSignals();
		assertEquals(2, signals.size());
		assertTrue(signals.get(0).getSignal_name().endsWith("-L1"));
		assertTrue(signals.get(1).getSignal_name().endsWith("40%"));
		for (Signal captured : signals) {
			assertEquals(irDevice().getId(), captured.getSlave_id());
			assertTrue(captured.getSignal_data().length > 0);
		}
		assertEquals(sent, device.getSentCodes().size()); // captured, not sent
	}
}
