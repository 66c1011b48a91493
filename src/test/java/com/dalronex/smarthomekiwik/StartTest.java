package com.dalronex.smarthomekiwik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherRoutesToMainActivityWithItsFourTabs() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SmartHomeDalronexActivity launcher = Robolectric.buildActivity(SmartHomeDalronexActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GlobalClass gC = (GlobalClass) main.getApplication();
		assertTrue(shownFragment(main) instanceof FragmentPage0);

		AppRun.showTab(main, 1);
		assertTrue(shownFragment(main) instanceof FragmentPage1);
		// the room made by createRoomIfNull is the one shown
		TextView roomName = (TextView) main.findViewById(RC.get(main, "R.id.textView_roomname"));
		assertEquals(gC.getState().getRoomNow().getRoom_name(), roomName.getText().toString());
		assertNotNull(main.findViewById(RC.get(main, "R.id.gridview_room")));

		AppRun.showTab(main, 2);
		assertTrue(shownFragment(main) instanceof FragmentPage2);
		assertNotNull(main.findViewById(RC.get(main, "R.id.relative_layout")));

		AppRun.showTab(main, 3);
		assertTrue(shownFragment(main) instanceof FragmentPage3);
		TextView nick = (TextView) main.findViewById(RC.get(main, "R.id.textView_nickname"));
		assertEquals(SmartHomeDalronexActivity.nickName, nick.getText().toString());
	}

	private static Fragment shownFragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(RC.get(main, "R.id.realtabcontent"));
	}
}
