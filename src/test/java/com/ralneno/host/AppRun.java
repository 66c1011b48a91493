package com.ralneno.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.brinozo.wifidevice.UdpSender;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the program's start as the platform runs it, and following the screens it opens. */
public class AppRun {

	/** Launches the launcher activity and follows it to MainActivity (its four tabs built). */
	public static MainActivity startToMain() {
		MainActivity main = follow(launch(), MainActivity.class);
		idle(100);
		shadowOf(main).getNextStartedActivity(); // the first-install screen, not followed here
		return main;
	}

	/** Launches the launcher activity and runs it until its routing message has started the next screen. */
	public static Activity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity launcher = Robolectric.buildActivity(SmartHomeDalronexActivity.class, launch).setup().get();
		for (int i = 0; i < 50 && shadowOf(launcher).peekNextStartedActivity() == null; i++)
			idle(100);
		return launcher;
	}

	/** Shows tab `tab` of MainActivity, as a tap on its tab does. */
	public static void showTab(MainActivity main, int tab) {
		MainActivity.mTabHost.setCurrentTab(tab);
		idle(0);
		main.getSupportFragmentManager().executePendingTransactions();
	}

	/** Builds (through onResume) the next activity that `from` started, which must be of class `expected`. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		idle(0);
		return activity;
	}

	/**
	 * Runs the main looper until `from` has started a screen of class `expected`, and builds it, as follow does.
	 * Every activity shares one list of started intents, so an earlier screen's intent may still be listed.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> expected, long timeoutMs) throws InterruptedException {
		waitFor(() -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			return next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName());
		}, timeoutMs);
		return follow(from, expected);
	}

	/** Hands `child`'s result (as set by setResult) back to `parent`, as the platform does on finish. */
	public static void returnResult(Activity child, Activity parent) {
		Intent started = child.getIntent();
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(0);
	}

	/** Runs the main looper for `ms` of its clock. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Runs the main looper until `done` holds and no send to the devices is under way (other threads, e.g.
	 * the device link, work meanwhile), so that the test's next send is not dropped. It times out once
	 * `timeoutMs` has passed on the real clock and on the looper's, which the program's timers run on.
	 */
	public static void waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs, clockEnd = SystemClock.uptimeMillis() + timeoutMs;
		while (!done.getAsBoolean() || sending()) {
			if (System.currentTimeMillis() > end && SystemClock.uptimeMillis() > clockEnd)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			idle(20);
		}
	}

	/** True while a thread runs a send task of the device service or sends through a UdpSender, which drops other sends meanwhile. */
	static boolean sending() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals("com.brinozo.wifidevice.WriteTask")
						|| frame.getClassName().equals(UdpSender.class.getName()) && frame.getMethodName().startsWith("send"))
					return true;
		return false;
	}
}
