package com.dalronex.tools;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * JSON to objects and back, with Gson.
 */
public class JSONHelper {

	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(String json, Class<T> clazz)
	{
		Class<T[]> arrayClass = (Class<T[]>) Array.newInstance(clazz, 0).getClass();
		return new Gson().fromJson(json, arrayClass);
	}

	public static String toJSON(Object obj)
	{
		return new Gson().toJson(obj);
	}
}
