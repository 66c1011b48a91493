package com.dalronex.device.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.device.camera.driver.CameraSlaveHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.AddMyDeviceActivity;
import com.dalronex.smarthomekiwik.AddMyDeviceRoomActivity;
import com.dalronex.smarthomekiwik.AddToRoomDialogActivity;
import com.dalronex.smarthomekiwik.CameraManageDetailActivity;
import com.dalronex.smarthomekiwik.DeviceManageActivity;
import com.dalronex.smarthomekiwik.MainActivity;
import com.dalronex.tools.RC;
import com.ralneno.host.AppRun;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.message.MessageActivity;
import com.videogo.ui.remoteplayback.RemotePlayBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	MainActivity main;
	GlobalClass gC;

	@Before
	public void start() {
		main = AppRun.startToMain();
		gC = (GlobalClass) main.getApplication();
		AppRun.showTab(main, 1); // the room tab makes the first room current
	}

	/** "me" tab → device management → add device → the camera row. */
	AddCam1FirstActivity openAddCamera() {
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_devicemanage")).performClick();
		DeviceManageActivity manage = AppRun.follow(main, DeviceManageActivity.class);
		manage.findViewById(RC.get(manage, "R.id.imageView1")).performClick();
		AddMyDeviceActivity addMy = AppRun.follow(manage, AddMyDeviceActivity.class);
		((ListView) addMy.findViewById(RC.get(addMy, "R.id.listView1"))).performItemClick(null, 4, 4);
		return AppRun.follow(addMy, AddCam1FirstActivity.class);
	}

	/** Scans `serial` on the SDK's scan screen and puts the new camera in the first room; returns its slave. */
	Slave scanIntoRoom(AddCam1FirstActivity add, String serial) throws Exception {
		CaptureActivity scan = AppRun.follow(add, CaptureActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(serial);
		form.getChildAt(2).performClick();
		AddMyDeviceRoomActivity room = AppRun.next(add, AddMyDeviceRoomActivity.class, 20000);
		Slave camera = gC.getDevicelist().findSlave(room.getIntent().getLongExtra("id", -1));
		((ListView) room.findViewById(RC.get(room, "R.id.listView1"))).performItemClick(null, 0, 0);
		room.findViewById(RC.get(room, "R.id.button_set")).performClick();
		AppRun.returnResult(room, add);
		assertTrue(add.isFinishing());
		return camera;
	}

	Slave addCamera(String serial) throws Exception {
		AddCam1FirstActivity add = openAddCamera();
		add.findViewById(RC.get(add, "R.id.button1")).performClick();
		AppRun.idle(600);
		return scanIntoRoom(add, serial);
	}

	@Test
	public void cameraIsAddedThroughTheScanAndLandsInARoom() throws Exception {
		EzvizAPI.getInstance().gotoLoginPage(false);
		EzvizAPI.getInstance().addDevice("OTHER0001"); // a camera the account already has
		Slave camera = addCamera("C10000001");

		Master master = CameraDriver.getCameraMaster(gC, CameraDriver.SDK_MANUFACTORY_EZVIZ);
		assertEquals(EzvizAPI.getInstance().getAccessToken(), CameraMasterHelper.getAccessToken(master));
		assertTrue(master.getSlavesFromGlobal().contains(camera));
		assertEquals("C10000001", CameraSlaveHelper.getDeviceId(camera));
		assertEquals(GlobalFunction.DEVICE_TYPE_CAMERA, Slave.get(gC, camera.getId()).getSlave_type());
		Room room = Room.get(gC, gC.getState().getRoomNow().getId());
		assertTrue(room.getSlaves_id().contains((int) camera.getId()));

		// device management lists it as a camera in that room
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_devicemanage")).performClick();
		DeviceManageActivity manage = AppRun.follow(main, DeviceManageActivity.class);
		ListView rows = (ListView) manage.findViewById(RC.get(manage, "R.id.listView1"));
		Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
		assertEquals("Camera C10000001", row.get("textView_name"));
		assertEquals(4, row.get("device_type"));
		assertTrue(((String) row.get("textView_room")).endsWith(room.getRoom_name()));
	}

	@Test
	public void registeredPhoneAndTokenMakeTheCameraAccount() {
		AddCam1FirstActivity add = openAddCamera();
		// the Intent HttpAccessToken3 builds for an account with no phone bound
		Intent intent = new Intent(gC, CameraRegisterActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("tips", add.getString(RC.get(add, "R.string.camerafirstaddtips")));
		add.startActivityForResult(intent, 1);
		CameraRegisterActivity register = AppRun.follow(add, CameraRegisterActivity.class);
		assertEquals(intent.getStringExtra("tips"),
				((TextView) register.findViewById(RC.get(register, "R.id.textView_tips"))).getText().toString());
		register.findViewById(RC.get(register, "R.id.button_set")).performClick();
		assertTrue(!register.isFinishing()); // no phone yet
		((EditText) register.findViewById(RC.get(register, "R.id.editText_phone"))).setText("13800000000");
		register.findViewById(RC.get(register, "R.id.button_set")).performClick();
		assertEquals(CameraRegisterActivity.RESULT_SUCCESS, shadowOf(register).getResultCode());
		assertEquals("13800000000", CameraRegisterActivity.phone);

		AppRun.returnResult(register, add);
		Master master = CameraDriver.getCameraMaster(gC, CameraDriver.SDK_MANUFACTORY_EZVIZ);
		assertEquals("13800000000", CameraMasterHelper.getAccount(master));
		assertEquals(EzvizAPI.getInstance().getAccessToken(), CameraMasterHelper.getAccessToken(master));
		assertEquals(CaptureActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraDetailRenamesMovesOpensItsPagesAndDeletes() throws Exception {
		Slave camera = addCamera("C20000002");
		AppRun.showTab(main, 3);
		main.findViewById(RC.get(main, "R.id.button_devicemanage")).performClick();
		DeviceManageActivity manage = AppRun.follow(main, DeviceManageActivity.class);
		ListView rows = (ListView) manage.findViewById(RC.get(manage, "R.id.listView1"));
		rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
		CameraManageDetailActivity detail = AppRun.follow(manage, CameraManageDetailActivity.class);
		ListView props = (ListView) detail.findViewById(RC.get(detail, "R.id.listView1"));

		props.getChildAt(0).performClick(); // name → rename dialog
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText("Front door");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		assertEquals("Front door", CameraSlaveHelper.getName(Slave.get(gC, camera.getId())));

		props.getChildAt(1).performClick(); // room → room picker for a camera, naming each room's cameras
		AddToRoomDialogActivity move = AppRun.follow(detail, AddToRoomDialogActivity.class);
		assertEquals(GlobalFunction.DEVICE_TYPE_CAMERA, move.getIntent().getIntExtra("type", -1));
		ListView rooms = (ListView) move.findViewById(RC.get(move, "R.id.listView1"));
		assertEquals("Camera: Front door; ", ((Map<?, ?>) rooms.getAdapter().getItem(0)).get("textView2"));

		ListView actions = (ListView) detail.findViewById(RC.get(detail, "R.id.listView2"));
		actions.performItemClick(null, 0, 0);
		RealPlayActivity live = AppRun.follow(detail, RealPlayActivity.class);
		assertEquals("Front door", ((TextView) live.findViewById(RC.get(live, "R.id.textView_title"))).getText().toString());
		Class<?>[] pages = { RemotePlayBackActivity.class, MessageActivity.class };
		for (int i = 0; i < 2; i++) {
			actions.performItemClick(null, i + 1, i + 1);
			Intent page = shadowOf(detail).getNextStartedActivity();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			assertEquals("C20000002", ((CameraInfo) page.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO")).getDeviceId());
		}

		detail.findViewById(RC.get(detail, "R.id.button_edit")).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(detail::isFinishing, 20000);
		assertNull(gC.getDevicelist().findSlave(camera.getId()));
		try {
			EzvizAPI.getInstance().getCameraInfo(1, "C20000002");
			throw new AssertionError("still on the account");
		} catch (BaseException e) {
			assertEquals(20018, e.getErrorCode());
		}
	}

	@Test
	public void roomTabShowsTheCameraAndOpensItsLiveView() throws Exception {
		Slave camera = addCamera("C30000003");
		AppRun.showTab(main, 0);
		AppRun.showTab(main, 1);
		GridView grid = (GridView) main.findViewById(RC.get(main, "R.id.gridview_room"));
		int tile = grid.getAdapter().getCount() - 1;
		assertEquals("Camera C30000003", ((Map<?, ?>) grid.getAdapter().getItem(tile)).get("textItem"));
		grid.performItemClick(null, tile, tile);
		RealPlayActivity live = AppRun.follow(main, RealPlayActivity.class);
		assertEquals(camera.getId(), live.getIntent().getLongExtra("id", -1));
		final TextView state = (TextView) live.findViewById(RC.get(live, "R.id.textView_state"));
		AppRun.waitFor(() -> state.getText().toString().endsWith(live.getString(RC.get(live, "R.string.camera_online"))), 20000);
	}
}
