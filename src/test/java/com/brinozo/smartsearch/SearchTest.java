package com.brinozo.smartsearch;

import static com.brinozo.remotestudy.StudyRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.AddControllerActivity;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.smarthomekiwik.RemoteActivity;
import com.dalronex.smarthomekiwik.RemoteTestActivity;
import com.ralneno.host.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void aBrandIsFoundItsCodesAreMatchedOnTheDeviceAndTheMatchIsSaved() throws Exception {
		MainActivity main = startWithBlaster();
		click(main, "button_addremote");
		AddControllerActivity add = AppRun.follow(main, AddControllerActivity.class);
		((AdapterView<?>) view(add, "gridview1")).performItemClick(null, 1, 1); // TV
		BrandListActivity brands = AppRun.follow(add, BrandListActivity.class);
		ListView list = view(brands, "list_view");
		assertEquals("Cirrus", ((ContentValues) list.getItemAtPosition(4)).get("name")); // from brandlist1.vz, after the header and "Other"
		click(brands, "imageView_refresh");
		assertTrue(GlobalFunction.LoadPreferences(brands, "brandlist1").contains("\"Borealis\""));

		list.performItemClick(null, 2, 2); // Aurora: three TV remotes, two to a page
		SearchMatchActivity match = AppRun.follow(brands, SearchMatchActivity.class);
		TextView num = view(match, "textView_num");
		byte[] first = sent(() -> AppRun.idle(300));
		assertEquals("(1/2)", num.getText().toString());
		View right = view(match, "button_right");
		byte[] second = sent(() -> press(right));
		assertEquals("(2/2)", num.getText().toString());
		sent(() -> press(right)); // the end: the next page is fetched, the current code sent again
		byte[] third = sent(() -> press(right));
		assertEquals("(3/3)", num.getText().toString());
		assertFalse(Arrays.equals(first, second));
		assertFalse(Arrays.equals(second, third));

		click(match, "button_confirm");
		RemoteTestActivity test = AppRun.follow(match, RemoteTestActivity.class);
		assertTrue(test.getIntent().getStringExtra("url").startsWith("http://www.vendor.example/remote/getRemote/?m="));
		click(test, "button_menu");
		back(test, match);
		back(match, brands);
		back(brands, add);
		assertTrue(add.isFinishing());
		AppRun.showTab(main, 0);
		AppRun.showTab(main, 1);
		AdapterView<?> tiles = view(main, "gridview_room");
		tiles.performItemClick(null, 0, 0);
		RemoteActivity remote = AppRun.follow(main, RemoteActivity.class);
		assertArrayEquals(third, sent(() -> press(key(remote, 0))));
	}
}
