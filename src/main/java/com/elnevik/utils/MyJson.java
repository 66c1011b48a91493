package com.elnevik.utils;

import com.elnevik.info.ServiceCityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJson {

	/**
	 * The city list is a bare array [{region_id, region_name}], or that array under "data" of a
	 * {status, msg, data} reply. Anything else gives an empty list.
	 */
	public List<ServiceCityInfo> getCityList(String value) {
		List<ServiceCityInfo> list = new ArrayList<ServiceCityInfo>();
		try {
			String array = value.trim();
			if (array.startsWith("{")) {
				array = new JSONObject(array).getString("data");
			}
			List<ServiceCityInfo> cities = new Gson().fromJson(array, new TypeToken<List<ServiceCityInfo>>() {
			}.getType());
			if (cities != null) {
				list.addAll(cities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return list;
	}
}
