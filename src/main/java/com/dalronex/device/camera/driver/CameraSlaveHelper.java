/*
 * Keeps a camera channel in a Slave's name field as JSON, with a top-level display "name" and a
 * nested "deviceInfo" object holding the camera fields. set fills deviceInfo from a CameraInfo and
 * keeps any display name already stored, while getCameraInfo rebuilds a CameraInfo from it. The
 * getters return null or 0 when parsing fails, and isEqual compares two slaves by deviceId.
 */
package com.dalronex.device.camera.driver;

import com.dalronex.database.Slave;
import com.videogo.openapi.bean.resp.CameraInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraSlaveHelper {

	// 判断是否相等
	public static boolean isEqual(Slave slave1, Slave slave2) {
		// Only deviceId is compared, so two channels of the same device count as equal; if the
		// first slave's deviceId is null, the equals call throws and the empty catch turns that
		// into false.
		try {
			String cameraid1 = getDeviceId(slave1);
			String cameraid2 = getDeviceId(slave2);
			if (cameraid1.equals(cameraid2)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 摄像头设备唯一号
	public static String getDeviceId(Slave slave) {
		JSONObject s_json;
		try {
			s_json = new JSONObject(slave.getSlave_name());
			// deviceId sits inside deviceInfo, not at the top level of the JSON.
			String deviceId = s_json.getJSONObject("deviceInfo").getString(
					"deviceId");
			return deviceId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 摄像头通道唯一号
	public static String getCameraId(Slave slave) {
		JSONObject s_json;
		try {
			s_json = new JSONObject(slave.getSlave_name());
			String cameraId = s_json.getJSONObject("deviceInfo").getString(
					"cameraId");
			return cameraId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 状态
	public static int getStatus(Slave slave) {
		JSONObject s_json;
		try {
			s_json = new JSONObject(slave.getSlave_name());
			// The fallback 0 cannot be told apart from a stored status of 0.
			int status = s_json.getJSONObject("deviceInfo").getInt("status");
			return status;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 名称
	public static String getName(Slave slave) {
		JSONObject s_json;
		try {
			s_json = new JSONObject(slave.getSlave_name());
			// This top-level name is the user-facing label, kept apart from deviceInfo.cameraName,
			// which holds the camera's own name.
			String name = s_json.getString("name");
			return name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 设置名称
	public static void setName(Slave slave, String name) {
		JSONObject s_json;
		try {
			// The JSON is parsed again and rewritten, so the other keys survive; if the name is
			// not valid JSON, the slave is left unchanged.
			s_json = new JSONObject(slave.getSlave_name());
			s_json.put("name", name);
			slave.setSlave_name(s_json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置slave
	public static void set(Slave slave, CameraInfo cameraInfo) {
		JSONObject s_json = new JSONObject();
		JSONObject j_deviceInfo = new JSONObject();
		try {
			// A display name that already parses is kept, so refreshing from CameraInfo does not
			// overwrite a name the user changed; otherwise the camera's own name is used.
			if (getName(slave) == null) {
				s_json.put("name", cameraInfo.getCameraName());
			} else {
				s_json.put("name", getName(slave));
			}
			// deviceInfo is attached before it is filled; org.json stores the object reference, so
			// the later puts still show up in the output.
			s_json.put("deviceInfo", j_deviceInfo);
			j_deviceInfo.put("deviceId", cameraInfo.getDeviceId());
			j_deviceInfo.put("cameraId", cameraInfo.getCameraId());
			j_deviceInfo.put("cameraNo", cameraInfo.getCameraNo());
			j_deviceInfo.put("cameraName", cameraInfo.getCameraName());
			j_deviceInfo.put("status", cameraInfo.getStatus());
			j_deviceInfo.put("isShared", cameraInfo.getIsShared());
			j_deviceInfo.put("picUrl", cameraInfo.getPicUrl());
			j_deviceInfo.put("isEncrypt", cameraInfo.getIsEncrypt());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		slave.setSlave_name(s_json.toString());
	}

	// 摄像头数据转换为cameraInfo
	public static CameraInfo getCameraInfo(Slave slave) {
		// A CameraInfo is returned even on failure: the setters are called in order, so fields
		// before the first missing key are set and the rest keep their defaults.
		CameraInfo cameraInfo = new CameraInfo();
		JSONObject s_json;

		try {
			s_json = new JSONObject(slave.getSlave_name());
			JSONObject j_deviceInfo = s_json.getJSONObject("deviceInfo");

			cameraInfo.setCameraId(j_deviceInfo.getString("cameraId"));
			cameraInfo.setCameraName(j_deviceInfo.getString("cameraName"));
			cameraInfo.setCameraNo(j_deviceInfo.getInt("cameraNo"));
			cameraInfo.setDeviceId(j_deviceInfo.getString("deviceId"));
			cameraInfo.setIsEncrypt(j_deviceInfo.getInt("isEncrypt"));
			cameraInfo.setIsShared(j_deviceInfo.getInt("isShared"));
			cameraInfo.setPicUrl(j_deviceInfo.getString("picUrl"));
			cameraInfo.setStatus(j_deviceInfo.getInt("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cameraInfo;
	}

}
