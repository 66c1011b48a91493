package com.ralneno.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start on this machine: Robolectric hosts it. It starts the stand-ins, launches the
 * launcher activity as the platform would (the Application first), follows the screens it opens,
 * prints each screen's visible text and saves a PNG of it under target/start/.
 * Run: mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		Hosts.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity launcher = Robolectric.buildActivity(SmartHomeDalronexActivity.class, launch).setup().get();
		idle();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		Intent opened = shadowOf(main).getNextStartedActivity();
		while (opened != null) {
			Activity a = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
					.asSubclass(Activity.class), opened).setup().get();
			idle();
			show(a, a.getClass().getSimpleName());
			a.finish();
			opened = shadowOf(main).getNextStartedActivity();
		}
		for (int tab = 0; tab < 4; tab++) {
			MainActivity.mTabHost.setCurrentTab(tab);
			idle();
			show(main, "tab" + tab);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Prints the screen's visible text and writes its picture to target/start/NAME.png. */
	static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + " (" + activity.getClass().getName() + ")" + text);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View v, StringBuilder text) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			text.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), text);
	}
}
