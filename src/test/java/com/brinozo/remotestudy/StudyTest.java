package com.brinozo.remotestudy;

import static com.brinozo.remotestudy.StudyRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinozo.smartsearch.AddModelActivity;
import com.brinozo.smartsearch.BrandListActivity;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.AddControllerActivity;
import com.dalronex.smarthomekiwik.AddRfActivity;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.smarthomekiwik.RemoteActivity;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
	static final byte[] CODE1 = { 90, 45, 20, 20, 20, 60, 20 }, CODE2 = { 90, 45, 20, 60, 20, 20, 20 };

	/** Tab 1 "add remote" → AddControllerActivity, then grid tile `tile`. */
	static AddControllerActivity addRemote(MainActivity main, int tile) throws Exception {
		click(main, "button_addremote");
		AddControllerActivity add = AppRun.follow(main, AddControllerActivity.class);
		AdapterView<?> grid = view(add, "gridview1");
		grid.performItemClick(null, tile, tile);
		return add;
	}

	/** On TestSignalActivity (mode 0): "set" → SetSignalActivity, key row `row`, "set"; back to study. */
	static void assign(StudyActivity study, TestSignalActivity test, int row) throws Exception {
		click(test, "button_set");
		SetSignalActivity set = AppRun.follow(test, SetSignalActivity.class);
		ListView rows = view(set, "listView1");
		rows.getChildAt(row).findViewById(RC.get(set, "R.id.RelativeLayout111")).performClick();
		AppRun.idle(0);
		click(set, "button_set");
		back(set, test);
		back(test, study);
	}

	static void okDialog(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null)
			((EditText) find(d.getWindow().getDecorView(), EditText.class)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
	}

	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The room's remotes after a return to tab 1. */
	static AdapterView<?> roomTiles(MainActivity main) {
		AppRun.showTab(main, 0);
		AppRun.showTab(main, 1);
		return view(main, "gridview_room");
	}

	/** Light tile → learn CODE1, test it (KW: learning starts again) → CODE2 set on Power → saved with brand Aurora. */
	static void learnLightRemote(MainActivity main) throws Exception {
		AddControllerActivity add = addRemote(main, 0);
		StudyActivity study = AppRun.follow(add, StudyActivity.class);
		learn(2, CODE1, () -> click(study, "button_study315"));
		TestSignalActivity test = next(study, TestSignalActivity.class);
		assertEquals("IR38k\n(7/7)", ((TextView) view(test, "Button1")).getText().toString());
		assertArrayEquals(CODE1, sent(() -> click(test, "Button1")));
		assertEquals(1100, shadowOf(test).getResultCode());
		learn(2, CODE2, () -> back(test, study));
		assign(study, next(study, TestSignalActivity.class), 0);
		ExpandableListView groups = view(study, "expandableListView1");
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		assertTrue(view(study, "button_confirm").isClickable());

		click(study, "button_confirm");
		SaveRemoteActivity save = AppRun.follow(study, SaveRemoteActivity.class);
		click(save, "button_brand");
		BrandListActivity brands = AppRun.follow(save, BrandListActivity.class);
		AdapterView<?> list = view(brands, "list_view");
		assertEquals("Aurora", ((android.content.ContentValues) list.getItemAtPosition(2)).get("name"));
		list.performItemClick(null, 2, 2);
		back(brands, save);
		click(save, "button_confirm");
		assertEquals(100, shadowOf(save).getResultCode());
		back(save, study);
		assertEquals(Activity.RESULT_OK, shadowOf(study).getResultCode());
		back(study, add);
		assertTrue(add.isFinishing());
	}

	@Test
	public void learnsAWholeRemoteKeyByKeyAndItsKeysSendTheLearnedCodes() throws Exception {
		MainActivity main = startWithBlaster();
		learnLightRemote(main);
		AdapterView<?> tiles = roomTiles(main);
		assertEquals(1, tiles.getCount());
		assertEquals("AuroraLight", ((java.util.Map<?, ?>) tiles.getItemAtPosition(0)).get("textItem"));
		tiles.performItemClick(null, 0, 0);
		RemoteActivity remote = AppRun.follow(main, RemoteActivity.class);
		assertArrayEquals(CODE2, sent(() -> press(key(remote, 0))));
	}

	@Test
	public void aLearnThatTimesOutSaysSoAndTheTestScreenRetriesOrGivesUp() throws Exception {
		MainActivity main = startWithBlaster();
		StudyActivity study = AppRun.follow(addRemote(main, 0), StudyActivity.class);
		DeviceStandIn dev = DeviceStandIn.start();
		int n = dev.getRequestCount(2);
		click(study, "button_study315");
		AppRun.waitFor(() -> dev.getRequestCount(2) > n, 10000);
		assertFalse(view(study, "button_study315").isClickable());
		AppRun.idle(25 * 200); // StudyTimeoutTask's 25 polls, no code learned
		assertEquals("Learning failed", ShadowToast.getTextOfLatestToast());
		assertTrue(view(study, "button_study315").isClickable());
		assertNull(shadowOf(study).peekNextStartedActivity());

		learn(2, CODE1, () -> click(study, "button_study315"));
		TestSignalActivity test = next(study, TestSignalActivity.class);
		learn(2, CODE2, () -> {
			click(test, "button_retry");
			back(test, study);
		});
		TestSignalActivity retried = next(study, TestSignalActivity.class);
		GlobalClass gC = (GlobalClass) study.getApplication();
		assertArrayEquals(CODE2, gC.getDevices().GetRecordData().payload);
		click(retried, "button_cancel");
		back(retried, study);
		assertEquals(0, gC.getButtons().getmBd().getmBdbList().size());
		assertFalse(view(study, "button_confirm").isClickable());
	}

	@Test
	public void editSignalsOfASavedRemoteLearnsAnotherKey() throws Exception {
		MainActivity main = startWithBlaster();
		learnLightRemote(main);
		roomTiles(main).performItemClick(null, 0, 0);
		RemoteActivity remote = AppRun.follow(main, RemoteActivity.class);
		click(remote, "button_menu");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) find(menu.getContentView(), ListView.class)).performItemClick(null, 1, 1);
		StudyActivity study = AppRun.follow(remote, StudyActivity.class);
		learn(2, CODE1, () -> click(study, "button_study315"));
		assign(study, next(study, TestSignalActivity.class), 1); // Up
		click(study, "button_confirm");
		SaveRemoteActivity save = AppRun.follow(study, SaveRemoteActivity.class);
		click(save, "button_confirm");
		back(save, study);
		back(study, remote);
		assertArrayEquals(CODE1, sent(() -> press(view(remote, "kwButton_up"))));
		assertArrayEquals(CODE2, sent(() -> press(key(remote, 0))));
	}

	@Test
	public void customRemoteIsLearnedOnItsDrawnKeys() throws Exception {
		MainActivity main = startWithBlaster();
		AddControllerActivity add = addRemote(main, 12);
		AddModelActivity model = AppRun.follow(add, AddModelActivity.class);
		((AdapterView<?>) view(model, "gridview1")).performItemClick(null, 0, 0); // TV
		FastStudyActivity fast = AppRun.follow(model, FastStudyActivity.class);
		learn(2, CODE1, () -> press(key(fast, 0))); // Power
		TestSignalActivity test = next(fast, TestSignalActivity.class);
		click(test, "button_set"); // mode 1: the key is known
		assertTrue(test.isFinishing());
		click(fast, "button_ok");
		SaveRemoteActivity save = AppRun.follow(fast, SaveRemoteActivity.class);
		click(save, "button_brand");
		BrandListActivity brands = AppRun.follow(save, BrandListActivity.class);
		((AdapterView<?>) view(brands, "list_view")).performItemClick(null, 4, 4); // Cirrus
		back(brands, save);
		click(save, "button_confirm");
		back(save, fast);
		back(fast, model);
		back(model, add);
		assertTrue(add.isFinishing());
		AdapterView<?> tiles = roomTiles(main);
		assertEquals("CirrusTV", ((java.util.Map<?, ?>) tiles.getItemAtPosition(0)).get("textItem"));
		tiles.performItemClick(null, 0, 0);
		RemoteActivity remote = AppRun.follow(main, RemoteActivity.class);
		assertArrayEquals(CODE1, sent(() -> press(key(remote, 0))));
	}

	@Test
	public void aStateKeyLearnsOneCodePerStateWithATemporarySignalAndIsSavedWithABrandFromTheList() throws Exception {
		MainActivity main = startWithBlaster();
		AddControllerActivity add = addRemote(main, 12);
		AddModelActivity model = AppRun.follow(add, AddModelActivity.class);
		((AdapterView<?>) view(model, "gridview1")).performItemClick(null, 2, 2); // air conditioner
		FastStudyActivity fast = AppRun.follow(model, FastStudyActivity.class);
		DeviceStandIn dev = DeviceStandIn.start();
		int base = dev.getRequestCount(2);
		press(key(fast, 1)); // Mode: five states
		SetTempSignalActivity temp = next(fast, SetTempSignalActivity.class);
		for (int i = 0; i < 5; i++) {
			int asked = base + i + 1;
			AppRun.waitFor(() -> dev.getRequestCount(2) >= asked, 10000);
			dev.setNextLearnedCode(new byte[] { 90, 45, 20, 20, 20, 60, (byte) (20 + i) });
		}
		ListView rows = view(temp, "listView1");
		AppRun.waitFor(() -> rows.getCount() == 5 && view(temp, "button_set").isClickable(), 15000);
		assertArrayEquals(new byte[] { 90, 45, 20, 20, 20, 60, 22 },
				sent(() -> rows.getChildAt(2).findViewById(RC.get(temp, "R.id.button_test")).performClick()));
		click(temp, "button_set");
		assertTrue(temp.isFinishing());
		GlobalClass gC = (GlobalClass) temp.getApplication();
		com.brinozo.remotelayout.ButtonDataBase mode = gC.getButtons().getmBd().getmBdbList().get(0);
		assertEquals(53, mode.getId());
		assertEquals(5, mode.getSubBvList().size());
		assertEquals(temp.getString(RC.get(temp, "R.string.heating")), mode.getSubBvList().get(3).name);
		assertEquals(23, mode.getSubBvList().get(3).data[6]);

		click(fast, "button_ok");
		SaveRemoteActivity save = AppRun.follow(fast, SaveRemoteActivity.class);
		click(save, "button_brand");
		BrandListActivity brands = AppRun.follow(save, BrandListActivity.class);
		((AdapterView<?>) view(brands, "list_view")).performItemClick(null, 2, 2); // Polaris, the air conditioners' first
		back(brands, save);
		click(save, "button_confirm");
		back(save, fast);
		back(fast, model);
		back(model, add);
		assertEquals("Polaris" + fast.getString(RC.get(fast, "R.string.acmodel")),
				((java.util.Map<?, ?>) roomTiles(main).getItemAtPosition(0)).get("textItem"));
	}

	/** AddControllerActivity's RF tile → AddRfActivity, whose RF type 0 opens StudyActivity. */
	static AddRfActivity addRf(MainActivity main) throws Exception {
		AddRfActivity rf = AppRun.follow(addRemote(main, 10), AddRfActivity.class);
		((AdapterView<?>) view(rf, "gridview1")).performItemClick(null, 0, 0);
		return rf;
	}

	@Test
	public void rfRemoteGetsAGeneratedEv1527CodeAndIsSaved() throws Exception {
		MainActivity main = startWithBlaster();
		AddRfActivity rf = addRf(main);
		StudyActivity study = AppRun.follow(rf, StudyActivity.class);
		click(study, "button_create");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(RC.get(study, "R.id.btn_433_ev1527")).performClick();
		TestSignalActivity test = AppRun.follow(study, TestSignalActivity.class);
		assertEquals("RF433.92M\n(Data length:264)", ((TextView) view(test, "Button1")).getText().toString());
		byte[] code = sent(() -> click(test, "Button1"));
		assertEquals(3, DeviceStandIn.start().getLastCode().cmd);
		assertArrayEquals(new byte[] { 0x15, (byte) 0xFF, (byte) 0xCE, 2 }, java.util.Arrays.copyOf(code, 4));
		back(test, study); // 1100: a new code of the same kind
		TestSignalActivity again = AppRun.follow(study, TestSignalActivity.class);
		GlobalClass gC = (GlobalClass) study.getApplication();
		byte[] made = gC.getDevices().GetRecordData().payload.clone();
		assertEquals(264, made.length);
		assign(study, again, 0); // Power
		click(study, "button_confirm");
		SaveRemoteActivity save = AppRun.follow(study, SaveRemoteActivity.class);
		click(save, "button_confirm"); // brand: the RF type's name
		back(save, study);
		back(study, rf);
		assertEquals(Activity.RESULT_OK, shadowOf(rf).getResultCode());
		AdapterView<?> tiles = roomTiles(main);
		assertEquals("Light", ((java.util.Map<?, ?>) tiles.getItemAtPosition(0)).get("textItem"));
		tiles.performItemClick(null, 0, 0);
		RemoteActivity remote = AppRun.follow(main, RemoteActivity.class);
		assertArrayEquals(java.util.Arrays.copyOf(made, 52), java.util.Arrays.copyOf(sent(() -> press(key(remote, 0))), 52));
	}

	@Test
	public void customFrequenciesAreKeptAndLearnedAt() throws Exception {
		MainActivity main = startWithBlaster();
		AddRfActivity rf = addRf(main);
		StudyActivity study = AppRun.follow(rf, StudyActivity.class);
		click(study, "button_study433");
		ListView freqs = view(study, "listView1_freq");
		assertEquals(4, freqs.getCount()); // 433, 315, 318.49 MHz and "other"
		freqs.performItemClick(null, 3, 3);
		okDialog("434.5");
		click(study, "imageView_right"); // +30 kHz
		assertEquals("434.530M", ((TextView) view(study, "button_study433")).getText().toString());
		assertEquals(java.util.Arrays.asList("freq_file", "434530000"), GlobalFunction.getSharedPreference(study, "freq_file"));
		learn(4, CODE1, () -> click(study, "button_study315"));
		TestSignalActivity test = next(study, TestSignalActivity.class);
		assertEquals("RF434.53M\n(Data length:7)", ((TextView) view(test, "Button1")).getText().toString());
		click(test, "button_cancel");
		back(test, study);
		click(study, "button_back");
		back(study, rf);

		((AdapterView<?>) view(rf, "gridview1")).performItemClick(null, 0, 0);
		StudyActivity reopened = AppRun.follow(rf, StudyActivity.class);
		assertEquals("434.530M", ((TextView) view(reopened, "button_study433")).getText().toString());
		ListView list = view(reopened, "listView1_freq");
		assertEquals(5, list.getCount());
		click(reopened, "button_study433");
		AppRun.idle(100);
		list.getChildAt(3).findViewById(RC.get(reopened, "R.id.imageview1")).performClick(); // delete
		assertEquals(java.util.Arrays.asList("freq_file"), GlobalFunction.getSharedPreference(reopened, "freq_file"));
		assertEquals("Standard 433M", ((TextView) view(reopened, "button_study433")).getText().toString());
	}
}
