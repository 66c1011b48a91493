package com.dalronex.tools.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A CookieStore kept in SharedPreferences, so a login survives a restart. Each cookie is stored as
 * JSON under "cookie_" + its name and domain; "names" lists those keys.
 */
public class PersistentCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private static final String COOKIE_NAME_STORE = "names";
	private static final String COOKIE_NAME_PREFIX = "cookie_";

	private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, 0);
		String storedNames = cookiePrefs.getString(COOKIE_NAME_STORE, "");
		for (String name : storedNames.split(",")) {
			if (name.length() == 0)
				continue;
			Cookie cookie = decodeCookie(cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null));
			if (cookie != null)
				cookies.put(name, cookie);
		}
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		String name = cookie.getName() + cookie.getDomain();
		SharedPreferences.Editor editor = cookiePrefs.edit();
		if (!cookie.isExpired(new Date())) {
			cookies.put(name, cookie);
			editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(cookie));
		} else {
			cookies.remove(name);
			editor.remove(COOKIE_NAME_PREFIX + name);
		}
		editor.putString(COOKIE_NAME_STORE, joinNames());
		editor.commit();
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean clearedAny = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (String name : cookies.keySet()) {
			if (cookies.get(name).isExpired(date)) {
				cookies.remove(name);
				editor.remove(COOKIE_NAME_PREFIX + name);
				clearedAny = true;
			}
		}
		if (clearedAny) {
			editor.putString(COOKIE_NAME_STORE, joinNames());
			editor.commit();
		}
		return clearedAny;
	}

	@Override
	public void clear() {
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (String name : cookies.keySet()) {
			editor.remove(COOKIE_NAME_PREFIX + name);
		}
		editor.remove(COOKIE_NAME_STORE);
		editor.commit();
		cookies.clear();
	}

	private String joinNames() {
		StringBuilder sb = new StringBuilder();
		for (String name : cookies.keySet()) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(name);
		}
		return sb.toString();
	}

	private String encodeCookie(Cookie cookie) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			json.put("version", cookie.getVersion());
			json.put("secure", cookie.isSecure());
			if (cookie.getExpiryDate() != null)
				json.put("expiry", cookie.getExpiryDate().getTime());
			return json.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private Cookie decodeCookie(String text) {
		if (text == null)
			return null;
		try {
			JSONObject json = new JSONObject(text);
			BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
			cookie.setDomain(json.optString("domain", null));
			cookie.setPath(json.optString("path", null));
			cookie.setVersion(json.optInt("version", 0));
			cookie.setSecure(json.optBoolean("secure", false));
			if (json.has("expiry"))
				cookie.setExpiryDate(new Date(json.getLong("expiry")));
			return cookie;
		} catch (Exception e) {
			return null;
		}
	}
}
