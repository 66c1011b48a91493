package com.elnevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The member's session (token, uid, user_name) kept across restarts.
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	private SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, String.valueOf(object));
		editor.commit();
	}

	public static String get(Context context, String key, String defaultObject) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultObject);
	}

	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
}
