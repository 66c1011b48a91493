package com.dalronex.device.camera.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalronex.database.Master;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.videogo.openapi.bean.resp.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraHelpersTest {
	GlobalClass gC = (GlobalClass) RuntimeEnvironment.getApplication();

	@Test
	public void cameraMasterJsonRoundTripAndWhatIsACamera() {
		Master m = new Master(gC);
		CameraMasterHelper.set(m, "13800000000", 0, 0, "tok");
		assertEquals("13800000000", CameraMasterHelper.getAccount(m));
		assertEquals("tok", CameraMasterHelper.getAccessToken(m));
		assertEquals(0, CameraMasterHelper.getManufactory(m));
		assertTrue(CameraMasterHelper.isCamera(m));

		m.setMaster_id("MASTER000001".getBytes()); // a device master is never a camera
		assertFalse(CameraMasterHelper.isCamera(m));
		Master plain = new Master(gC);
		plain.setMaster_name("Master");
		assertFalse(CameraMasterHelper.isCamera(plain));
		assertEquals(-1, CameraMasterHelper.getDeviceType(plain));
	}

	@Test
	public void cameraSlaveJsonRoundTripKeepsTheUsersName() {
		CameraInfo info = new CameraInfo();
		info.setDeviceId("C1");
		info.setCameraId("C1-1");
		info.setCameraNo(1);
		info.setCameraName("Cloud name");
		info.setStatus(1);
		info.setPicUrl("");
		Slave s = new Slave(gC);
		CameraSlaveHelper.set(s, info);
		assertEquals("Cloud name", CameraSlaveHelper.getName(s));
		CameraInfo back = CameraSlaveHelper.getCameraInfo(s);
		assertEquals("C1", back.getDeviceId());
		assertEquals("C1-1", back.getCameraId());
		assertEquals(1, back.getCameraNo());
		assertEquals(1, back.getStatus());

		CameraSlaveHelper.setName(s, "Front door");
		info.setStatus(0);
		CameraSlaveHelper.set(s, info); // refreshed from the cloud
		assertEquals("Front door", CameraSlaveHelper.getName(s));
		assertEquals(0, CameraSlaveHelper.getStatus(s));

		Slave other = new Slave(gC);
		CameraSlaveHelper.set(other, info);
		assertTrue(CameraSlaveHelper.isEqual(s, other));
		other.setSlave_name("IR");
		assertFalse(CameraSlaveHelper.isEqual(s, other));
		assertNull(CameraSlaveHelper.getName(other));
	}
}
