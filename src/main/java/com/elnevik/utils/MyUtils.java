/*
 * Static helpers over Model's session: a login check and two ways to attach UID and TOKEN to a
 * request.
 */
package com.elnevik.utils;

import com.elnevik.model.Model;

import java.util.Map;

public class MyUtils {

	private MyUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static boolean isLogin() {
		return !Model.TOKEN.equals("");
	}

	public static String getUidTokenUrl(String url) {
		return url.replaceAll("uid_parm", Model.UID).replaceAll("token_parm", Model.TOKEN);
	}

	public static Map<String, String> getPostUidTokenUrl(Map<String, String> map) {
		// Mutates and returns the caller's map, overwriting any existing uid or token keys.
		map.put("uid", Model.UID);
		map.put("token", Model.TOKEN);
		return map;
	}
}
