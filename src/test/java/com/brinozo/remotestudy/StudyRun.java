package com.brinozo.remotestudy;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinozo.remotelayout.kwButton;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.ralneno.host.Hosts;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.DeviceStandIn;

/** Test helpers for the learning and code-library jobs. */
public class StudyRun {

	/**
	 * Starts the stand-ins and the program, finds the stand-in master and its IR/RF blaster as the
	 * device search does (DeviceConnectingActivity's search types), and makes the blaster the IR and
	 * RF device of the room that tab 1 shows, as AddDeviceActivity does.
	 */
	public static MainActivity startWithBlaster() throws Exception {
		Hosts.start();
		GlobalClass gC = (GlobalClass) RuntimeEnvironment.getApplication();
		gC.getDevicelist().searchType = 0;
		gC.getDevicelist().searchType2 = 0;
		MainActivity main = AppRun.startToMain();
		AppRun.waitFor(() -> !gC.getDevicelist().getMasterList().isEmpty(), 30000);
		gC.getDevicelist().searchType = 1;
		gC.getDevicelist().searchType2 = 5;
		gC.getDevices().SearchDevice((byte) 1);
		AppRun.waitFor(() -> blaster(gC) != null, 30000);
		gC.getDevicelist().searchType = -1;
		gC.getDevicelist().searchType2 = -1;
		AppRun.showTab(main, 1);
		Room room = gC.getState().getRoomNow();
		room.setIrdevice_id(blaster(gC).getId());
		room.setRfdevice_id(blaster(gC).getId());
		room.update();
		return main;
	}

	static Slave blaster(GlobalClass gC) {
		for (Slave s : gC.getDevicelist().getSlaveList())
			if (s.getSlave_type() == 1)
				return s;
		return null;
	}

	public static <T extends View> T view(Activity a, String id) {
		return a.findViewById(RC.get(a, "R.id." + id));
	}

	public static void click(Activity a, String id) {
		view(a, id).performClick();
	}

	/** A finger down and up on v. */
	public static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs start, which makes the program ask the device to learn (Cmd 2, 4 or 7); the device then learns code. */
	public static void learn(int cmd, byte[] code, Runnable start) throws Exception {
		DeviceStandIn dev = DeviceStandIn.start();
		int n = dev.getRequestCount(cmd);
		start.run();
		AppRun.waitFor(() -> dev.getRequestCount(cmd) > n, 10000);
		dev.setNextLearnedCode(code);
	}

	/** child finishes with its result: parent gets it and comes to the front again, as on the platform. */
	public static void back(Activity child, Activity parent) {
		AppRun.returnResult(child, parent);
		if (!parent.isFinishing()) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(parent);
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
		}
		AppRun.idle(0);
	}

	/** Waits until from starts a screen, and builds it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return AppRun.next(from, expected, 15000);
	}

	/** Runs send and returns the durations of the code the device then got. */
	public static byte[] sent(Runnable send) throws Exception {
		DeviceStandIn dev = DeviceStandIn.start();
		int n = dev.getSentCodes().size();
		send.run();
		AppRun.waitFor(() -> dev.getSentCodes().size() > n, 10000);
		return dev.getLastCode().durations;
	}

	/** The remote's keys, in layout order. */
	public static List<kwButton> keys(View v, List<kwButton> out) {
		if (v instanceof kwButton)
			out.add((kwButton) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				keys(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** Key i of the remote drawn on a's screen, in layout order. */
	public static kwButton key(Activity a, int i) {
		return keys(a.getWindow().getDecorView(), new ArrayList<kwButton>()).get(i);
	}
}
