package com.elnevik.utils;

import com.google.gson.Gson;

public class JsonUtil {

	private JsonUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
