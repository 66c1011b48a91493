/*
 * Stores the settings of a camera master as a JSON string inside the Master's name field, under
 * the keys account, deviceType, manufactory and accessToken. set writes all four at once, and the
 * getters parse the name again on every call. When parsing fails or a key is missing, the getters
 * return -1 or null. isCamera also requires that the master has no id.
 */
package com.dalronex.device.camera.driver;

import android.util.Log;

import com.dalronex.database.Master;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMasterHelper {

	// 判断master类型是否是摄像头
	public static boolean isCamera(Master master) {
		// A master that already has an id, or has no name, is rejected before any parsing is
		// tried.
		if (master.getMaster_id() != null || master.getMaster_name() == null)
			return false;
		JSONObject m_json;
		try {
			m_json = new JSONObject(master.getMaster_name());
			int type = m_json.getInt("deviceType");
			Log.d("vz", "deviceType:" + type);
			// Only deviceType 0 counts as a camera; any other value, a missing key or a name that
			// is not JSON all fall through to false.
			if (type == 0) {
				return true;
			}
		} catch (JSONException e) {
			Log.d("vz", "isCamera:" + e.toString());
			e.printStackTrace();
		}

		return false;
	}

	// 类型
	public static int getDeviceType(Master master) {
		// The name is parsed again on each call, and -1 is returned when parsing fails or
		// deviceType is not present as an int.
		JSONObject m_json;
		try {
			m_json = new JSONObject(master.getMaster_name());
			int type = m_json.getInt("deviceType");
			return type;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 厂家
	public static int getManufactory(Master master) {
		// Reads the same JSON as getDeviceType, and also gives -1 on any parse failure.
		JSONObject m_json;
		try {
			m_json = new JSONObject(master.getMaster_name());
			int type = m_json.getInt("manufactory");
			return type;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 账号
	public static String getAccount(Master master) {
		// Returns null when the name is not JSON or the account key is absent.
		JSONObject m_json;
		try {
			m_json = new JSONObject(master.getMaster_name());
			String type = m_json.getString("account");
			return type;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 访问令牌
	public static String getAccessToken(Master master) {
		JSONObject m_json;
		try {
			m_json = new JSONObject(master.getMaster_name());
			String type = m_json.getString("accessToken");
			return type;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 设置master
	public static void set(Master master, String account, int deviceType,
			int manufactory, String token) {
		// A fresh object replaces the whole name, so any other keys stored in the name before are
		// lost.
		JSONObject m_json = new JSONObject();
		try {
			m_json.put("account", account);
			m_json.put("deviceType", deviceType);
			m_json.put("manufactory", manufactory);
			m_json.put("accessToken", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		master.setMaster_name(m_json.toString());
	}
}
