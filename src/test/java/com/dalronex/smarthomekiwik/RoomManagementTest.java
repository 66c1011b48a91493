package com.dalronex.smarthomekiwik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinozo.draggridview.DragGridView;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoomManagementTest {

	static View view(Activity a, String id) {
		return a.findViewById(RC.get(a, "R.id." + id));
	}

	/** Builds the activity `from` started last (it must be `cls`), keeping its controller for the end of its life. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		AppRun.idle(0);
		return c;
	}

	/** The room tab, then "Manage rooms". */
	static ActivityController<RoomManagementActivity> manageRooms(MainActivity main) {
		AppRun.showTab(main, 1);
		view(main, "button_roommanagement").performClick();
		return open(main, RoomManagementActivity.class);
	}

	static List<String> tiles(RoomManagementActivity a) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> m : a.items)
			names.add((String) m.get("textItem"));
		return names;
	}

	static List<String> roomNames(GlobalClass gC) {
		List<String> names = new ArrayList<String>();
		for (Room r : Room.getAll(gC))
			names.add(r.getRoom_name());
		return names;
	}

	static Room room(GlobalClass gC, String name) {
		for (Room r : Room.getAll(gC))
			if (name.equals(r.getRoom_name()))
				return r;
		return null;
	}

	static Room newRoom(GlobalClass gC, String name) {
		Room r = new Room(gC);
		r.setRoom_name(name);
		r.setRoom_bg(new byte[] { 0 });
		r.insert();
		return room(gC, name);
	}

	static Controller remoteIn(GlobalClass gC, Room room, String name) {
		Controller c = new Controller(gC);
		c.setCname(name);
		c.copy2Room(room); // a copy of c goes into the room; c keeps its own id
		c.setId(room.getController_id().get(room.getController_id().size() - 1));
		return c;
	}

	static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppRun.idle(0);
	}

	static void finish(ActivityController<?> c) {
		c.get().finish();
		c.pause().stop().destroy();
		AppRun.idle(0);
	}

	@Test
	public void addsARoomAndEditsItsNameAndPicture() {
		MainActivity main = AppRun.startToMain();
		GlobalClass gC = (GlobalClass) main.getApplication();
		ActivityController<RoomManagementActivity> mc = manageRooms(main);
		RoomManagementActivity rm = mc.get();
		assertEquals(Arrays.asList("Living room", "Add room"), tiles(rm));

		// the last tile adds a room
		GridView grid = (GridView) view(rm, "gridview1");
		tap(grid, 1);
		ActivityController<AddRoomActivity> ac = open(rm, AddRoomActivity.class);
		AddRoomActivity add = ac.get();
		assertEquals(-1L, add.getIntent().getLongExtra("roomid", 0));
		assertEquals("Rooms", ((TextView) view(add, "textView_back")).getText().toString());
		// no name: a tip, nothing saved
		view(add, "textView_ok").performClick();
		assertEquals(add.getString(RC.get(add, "R.string.inputnametips")), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString().trim());
		assertFalse(add.isFinishing());
		((EditText) view(add, "editText_roomname")).setText("Kitchen");
		view(add, "imageView_room").performClick();
		view(add, "imageView_room").performClick();
		view(add, "textView_ok").performClick();
		assertTrue(add.isFinishing());
		finish(ac);
		Room kitchen = room(gC, "Kitchen");
		assertArrayEquals(new byte[] { 2 }, kitchen.getRoom_bg());
		assertEquals(1, kitchen.getRoom_index());
		assertNotNull(kitchen.getRoom_tn());

		// back on the grid it is listed before the "add" tile
		mc.pause().stop().restart().resume();
		AppRun.idle(0);
		assertEquals(Arrays.asList("Living room", "Kitchen", "Add room"), tiles(rm));

		// a room tile opens the same screen on that room
		tap(grid, 0);
		ac = open(rm, AddRoomActivity.class);
		add = ac.get();
		EditText name = (EditText) view(add, "editText_roomname");
		assertEquals("Living room", name.getText().toString());
		name.setText("Lounge");
		view(add, "imageView_room").performClick();
		view(add, "imageView_room").performClick();
		view(add, "textView_ok").performClick();
		finish(ac);
		Room lounge = room(gC, "Lounge");
		assertArrayEquals(new byte[] { 1 }, lounge.getRoom_bg());
		assertEquals(Arrays.asList("Lounge", "Kitchen"), roomNames(gC));

		// closing the grid: the room tab shows the renamed current room
		finish(mc);
		AppRun.showTab(main, 0);
		AppRun.showTab(main, 1);
		assertEquals("Lounge", ((TextView) view(main, "textView_roomname")).getText().toString());
	}

	@Test
	public void reordersRoomsByDragging() {
		MainActivity main = AppRun.startToMain();
		GlobalClass gC = (GlobalClass) main.getApplication();
		Room kitchen = newRoom(gC, "Kitchen");
		kitchen.setIrdevice_id(7);
		kitchen.setSlaves_id(new ArrayList<Integer>(Arrays.asList(4, 9)));
		kitchen.update();
		Controller tv = remoteIn(gC, kitchen, "TV");
		ActivityController<RoomManagementActivity> mc = manageRooms(main);
		RoomManagementActivity rm = mc.get();
		assertEquals("Living room", gC.getState().getRoomNow().getRoom_name());
		DragGridView grid = (DragGridView) view(rm, "gridview1");
		View from = grid.getChildAt(0), to = grid.getChildAt(1);

		// hold the first tile for the drag delay, move it onto the second, let go
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 20, from.getTop() + 20, 0));
		AppRun.idle(1100);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, to.getLeft() + 20, to.getTop() + 20, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, to.getLeft() + 20, to.getTop() + 20, 0));
		AppRun.idle(0);
		assertEquals(Arrays.asList("Kitchen", "Living room", "Add room"), tiles(rm));
		// the "add" tile stays last: a drag onto it moves nothing
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_DOWN, from.getLeft() + 20, from.getTop() + 20, 0));
		AppRun.idle(1100);
		View add = grid.getChildAt(2);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 3200, MotionEvent.ACTION_MOVE, add.getLeft() + 20, add.getTop() + 20, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 3300, MotionEvent.ACTION_UP, add.getLeft() + 20, add.getTop() + 20, 0));
		assertEquals(Arrays.asList("Kitchen", "Living room", "Add room"), tiles(rm));
		// a moved tile opens its own room
		tap(grid, 0);
		ActivityController<AddRoomActivity> ac = open(rm, AddRoomActivity.class);
		assertEquals(kitchen.getId(), ac.get().getIntent().getLongExtra("roomid", 0));
		finish(ac);

		// leaving the screen saves the order (every room is written again, under a new id)
		finish(mc);
		assertEquals(Arrays.asList("Kitchen", "Living room"), roomNames(gC));
		Room saved = room(gC, "Kitchen");
		assertEquals(7, saved.getIrdevice_id());
		assertEquals(Arrays.asList(4, 9), saved.getSlaves_id());
		assertEquals(Arrays.asList((int) tv.getId()), saved.getController_id());
		assertNull(Room.get(gC, kitchen.getId()));
		// the current room follows its row, so the room tab's buttons still act on it
		Room now = gC.getState().getRoomNow();
		assertEquals("Living room", Room.get(gC, now.getId()).getRoom_name());
	}

	@Test
	public void deletesTheTickedRooms() {
		MainActivity main = AppRun.startToMain();
		GlobalClass gC = (GlobalClass) main.getApplication();
		Controller tv = remoteIn(gC, newRoom(gC, "Garage"), "TV");
		Controller fan = remoteIn(gC, newRoom(gC, "Hall"), "Fan");
		ActivityController<RoomManagementActivity> mc = manageRooms(main);
		RoomManagementActivity rm = mc.get();
		TextView edit = (TextView) view(rm, "textView_delete");
		GridView grid = (GridView) view(rm, "gridview1");

		// "Delete" enters the ticking mode: no "add" tile, taps tick instead of opening a room
		edit.performClick();
		assertEquals("Done", edit.getText().toString());
		assertEquals(Arrays.asList("Living room", "Garage", "Hall"), tiles(rm));
		tap(grid, 1);
		tap(grid, 2);
		tap(grid, 2);
		assertNull(shadowOf(rm).getNextStartedActivity());
		assertEquals(RC.get(rm, "R.drawable.check"), rm.items.get(1).get("checkItem"));
		edit.performClick();
		assertEquals("Delete", edit.getText().toString());
		assertEquals(Arrays.asList("Living room", "Hall", "Add room"), tiles(rm));
		assertEquals(Arrays.asList("Living room", "Hall"), roomNames(gC));
		// the deleted room's remote goes with it; the others' stay
		assertNull(Controller.get(gC, tv.getId()));
		assertNotNull(Controller.get(gC, fan.getId()));
		assertEquals(Arrays.asList((int) fan.getId()), room(gC, "Hall").getController_id());

		// with every room deleted a default room is made again
		edit.performClick();
		tap(grid, 0);
		tap(grid, 1);
		edit.performClick();
		assertEquals(Arrays.asList("Living room", "Add room"), tiles(rm));
		assertEquals(1, Room.getAll(gC).size());
		assertNull(Controller.get(gC, fan.getId()));
		finish(mc);
	}

	@Test
	public void roomRowKeepsItsIdListsAndDropsASlaveEverywhere() {
		MainActivity main = AppRun.startToMain();
		GlobalClass gC = (GlobalClass) main.getApplication();
		Room r = newRoom(gC, "Den");
		// ids as IdListCodec stores them (four bytes each), large and negative ones too
		r.setController_id(new ArrayList<Integer>(Arrays.asList(3, 70000)));
		r.setSignal_id(new ArrayList<Integer>(Arrays.asList(-1, 0x12345678)));
		r.setSlaves_id(new ArrayList<Integer>(Arrays.asList(5, 5, 6, 5)));
		r.setIrdevice_id(5);
		r.setRfdevice_id(5);
		r.update();
		byte[] tn = Room.get(gC, r.getId()).getRoom_tn();

		// a room read without its images keeps them when written back
		Room light = null;
		for (Room x : Room.getAll(gC, true))
			if (x.getId() == r.getId())
				light = x;
		assertNull(light.getRoom_bg());
		light.setRoom_name("Study");
		light.update();
		Room back = Room.get(gC, r.getId());
		assertEquals("Study", back.getRoom_name());
		assertArrayEquals(new byte[] { 0 }, back.getRoom_bg());
		assertArrayEquals(tn, back.getRoom_tn());
		assertEquals(Arrays.asList(3, 70000), back.getController_id());
		assertEquals(Arrays.asList(-1, 0x12345678), back.getSignal_id());
		assertEquals(Arrays.asList(5, 5, 6, 5), back.getSlaves_id());

		// removing a slave drops every copy of its id and the IR/RF device that is it
		Slave five = new Slave(gC);
		five.setId(5);
		back.removeSlave(five);
		assertEquals(Arrays.asList(6), back.getSlaves_id());
		assertEquals(-1, back.getIrdevice_id());
		assertEquals(-1, back.getRfdevice_id());
		back.setSlaves_id(new ArrayList<Integer>(Arrays.asList(6, 6)));
		assertTrue(back.removeSlave(6L));
		assertFalse(back.removeSlave(6L));
		assertTrue(back.getSlaves_id().isEmpty());
	}
}
