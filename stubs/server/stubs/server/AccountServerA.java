/*
 * Stand-in for the phone-account and cloud-backup server of com.zalronor (R.string.weburi, http://app.vendor.example/,
 * port 80 on 127.0.0.1): login, register, updatePassword, upload_android_db, down_android_db, updateNickName,
 * upload_user_img, down_user_img. It keeps the accounts, their passwords, nicknames, avatars and each account's
 * uploaded database file, and answers from them in the shapes ZalroNorActivity and its screens parse.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountServerA {
	public static final String HOST = "app.vendor.example";
	public static final int PORT = 80;

	/** One phone account as the server keeps it. */
	public static class Account {
		public final String ssid, uuid;
		public String pwd, nickname, dbmd5;
		public byte[] db, avatar;

		Account(String ssid, String pwd) {
			this.ssid = ssid;
			this.pwd = pwd;
			this.uuid = StandInHttp.hex(16);
			this.nickname = ssid;
		}
	}

	private static final Map<String, Account> bySsid = new HashMap<>();
	private static final Map<String, Account> byUuid = new HashMap<>();
	private static final Map<String, HttpHandler> pages = new LinkedHashMap<>();
	private static boolean started;

	static {
		pages.put("/login", AccountServerA::login);
		pages.put("/register", AccountServerA::register);
		pages.put("/updatePassword", AccountServerA::updatePassword);
		pages.put("/upload_android_db", AccountServerA::uploadDb);
		pages.put("/down_android_db/", AccountServerA::downloadDb);
		pages.put("/updateNickName/", AccountServerA::updateNickName);
		pages.put("/upload_user_img", AccountServerA::uploadAvatar);
		pages.put("/down_user_img/", AccountServerA::downloadAvatar);
	}

	public static synchronized void start() throws IOException {
		if (started)
			return;
		for (Map.Entry<String, HttpHandler> page : pages.entrySet())
			StandInHttp.add(PORT, HOST, page.getKey(), page.getValue());
		started = true;
	}

	/** Stops answering and forgets every account. */
	public static synchronized void stop() {
		for (String path : pages.keySet())
			StandInHttp.remove(PORT, HOST, path);
		started = false;
		bySsid.clear();
		byUuid.clear();
	}

	/** The account of a phone number, or null. */
	public static synchronized Account account(String ssid) {
		return bySsid.get(ssid);
	}

	/** Mainland mobile numbers: 11 digits starting with 1. */
	static boolean isPhone(String ssid) {
		return ssid != null && ssid.matches("1\\d{10}");
	}

	/** {"json":1,uuid,nickname,dbmd5,ssid}; 0 for a malformed number, 2 for an unknown number or a wrong password. */
	static void login(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String ssid = f.get("ssid");
		String reply;
		synchronized (AccountServerA.class) {
			Account a = bySsid.get(ssid);
			if (!isPhone(ssid))
				reply = StandInHttp.obj("json", 0).json;
			else if (a == null || !a.pwd.equals(f.get("pwd")))
				reply = StandInHttp.obj("json", 2).json;
			else
				reply = StandInHttp.obj("json", 1, "uuid", a.uuid, "nickname", a.nickname, "dbmd5", a.dbmd5, "ssid", a.ssid).json;
		}
		StandInHttp.sendJson(ex, reply);
	}

	/** {"json":1,uuid} for a new account; 2 when the number has one; 0 for a malformed number or no password. */
	static void register(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String ssid = f.get("ssid"), pwd = f.get("pwd");
		String reply;
		synchronized (AccountServerA.class) {
			if (!isPhone(ssid) || pwd == null || pwd.isEmpty()) {
				reply = StandInHttp.obj("json", 0).json;
			} else if (bySsid.containsKey(ssid)) {
				reply = StandInHttp.obj("json", 2).json;
			} else {
				Account a = new Account(ssid, pwd);
				bySsid.put(ssid, a);
				byUuid.put(a.uuid, a);
				reply = StandInHttp.obj("json", 1, "uuid", a.uuid).json;
			}
		}
		StandInHttp.sendJson(ex, reply);
	}

	/** A bare integer: 1 changed, 0 no such account or no password, 2 malformed number. */
	static void updatePassword(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String ssid = f.get("ssid"), pwd = f.get("pwd");
		int result;
		synchronized (AccountServerA.class) {
			Account a = bySsid.get(ssid);
			if (!isPhone(ssid)) {
				result = 2;
			} else if (a == null || pwd == null || pwd.isEmpty()) {
				result = 0;
			} else {
				a.pwd = pwd;
				result = 1;
			}
		}
		StandInHttp.send(ex, 200, "text/plain", String.valueOf(result).getBytes(StandardCharsets.UTF_8));
	}

	/** The file part's name is "<uuid>_smarthome_backup.db": it names the account. Keeps the file and its MD5. */
	static void uploadDb(HttpExchange ex) throws IOException {
		int result = 0;
		for (StandInHttp.Part p : StandInHttp.multipart(ex)) {
			if (p.filename == null || p.filename.indexOf('_') < 0)
				continue;
			synchronized (AccountServerA.class) {
				Account a = byUuid.get(p.filename.substring(0, p.filename.indexOf('_')));
				if (a != null && p.data.length > 0) {
					a.db = p.data;
					a.dbmd5 = md5(p.data);
					result = 1;
				}
			}
		}
		StandInHttp.sendJson(ex, StandInHttp.obj("json", result).json);
	}

	/** down_android_db/<uuid>: the file, its MD5 as the Content-Disposition filename. */
	static void downloadDb(HttpExchange ex) throws IOException {
		String uuid = ex.getRequestURI().getPath().substring("/down_android_db/".length()).replace("/", "");
		Account a;
		byte[] db;
		String md5;
		synchronized (AccountServerA.class) {
			a = byUuid.get(uuid);
			db = a == null ? null : a.db;
			md5 = a == null ? null : a.dbmd5;
		}
		if (db == null) {
			StandInHttp.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + md5);
		StandInHttp.send(ex, 200, "application/octet-stream", db);
	}

	/** updateNickName/<uuid>/<nickname> */
	static void updateNickName(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().substring("/updateNickName/".length()).split("/", 2);
		int result = 0;
		synchronized (AccountServerA.class) {
			Account a = byUuid.get(parts[0]);
			if (a != null && parts.length == 2 && !parts[1].isEmpty()) {
				a.nickname = parts[1];
				result = 1;
			}
		}
		StandInHttp.sendJson(ex, StandInHttp.obj("json", result).json);
	}

	/** The part "img", named "<uuid>.jpg": it names the account. */
	static void uploadAvatar(HttpExchange ex) throws IOException {
		int result = 0;
		for (StandInHttp.Part p : StandInHttp.multipart(ex)) {
			if (!"img".equals(p.name) || p.filename == null || p.data.length == 0)
				continue;
			int dot = p.filename.lastIndexOf('.');
			synchronized (AccountServerA.class) {
				Account a = byUuid.get(dot > 0 ? p.filename.substring(0, dot) : p.filename);
				if (a != null) {
					a.avatar = p.data;
					result = 1;
				}
			}
		}
		StandInHttp.sendJson(ex, StandInHttp.obj("json", result).json);
	}

	/** down_user_img/<uuid>.jpg: the image alone (no Content-Disposition, which the app would take for the backup's MD5). */
	static void downloadAvatar(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/down_user_img/".length());
		byte[] avatar;
		synchronized (AccountServerA.class) {
			Account a = byUuid.get(name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name);
			avatar = a == null ? null : a.avatar;
		}
		if (avatar == null)
			StandInHttp.send(ex, 404, "text/plain", new byte[0]);
		else
			StandInHttp.send(ex, 200, "image/jpeg", avatar);
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
