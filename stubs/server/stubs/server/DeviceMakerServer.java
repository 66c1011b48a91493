/*
 * Stand-in for the device maker's web services that the master's screens use (127.0.0.1, through StandInHttp):
 *   GET http://www.device-maker.example/ota/getVersion/?type=2 (UpdateActivity) and the same path on
 *       http://www.vendor.example (DeviceManageDetailActivity): the master firmware it holds, {"version":V,"dl_link":URL};
 *       the firmware file itself is served at that link;
 *   POST https://www.smarthome.example/account/app/profile/thumbnail/ (MasterAccountActivity), form field user_id = a JSON
 *       array of 8-character user ids: {"code":200,"msg":"OK","result":{"data":[{username,nickname,user_id}]}} for the
 *       ids it knows, code 400 for a missing or malformed list.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceMakerServer {
	public static final String OTA_HOST = "www.device-maker.example", VENDOR_HOST = "www.vendor.example",
			PROFILE_HOST = "www.smarthome.example";
	static final String OTA = "/ota/", THUMBNAIL = "/account/app/profile/thumbnail/";

	private static boolean started;
	private static int firmwareVersion = 13;
	private static byte[] firmware = "firmware 13".getBytes(StandardCharsets.US_ASCII);
	private static final Map<String, String[]> users = new LinkedHashMap<>(); // user_id -> {username, nickname}

	public static synchronized void start() throws IOException {
		if (started)
			return;
		StandInHttp.add(80, OTA_HOST, OTA, DeviceMakerServer::ota);
		StandInHttp.add(80, VENDOR_HOST, OTA, DeviceMakerServer::ota);
		StandInHttp.add(443, PROFILE_HOST, THUMBNAIL, DeviceMakerServer::thumbnail);
		started = true;
	}

	public static synchronized void stop() {
		StandInHttp.remove(80, OTA_HOST, OTA);
		StandInHttp.remove(80, VENDOR_HOST, OTA);
		StandInHttp.remove(443, PROFILE_HOST, THUMBNAIL);
		started = false;
	}

	/** Publishes a master firmware: the version the check answers with, and the file behind its link. */
	public static synchronized void publishFirmware(int version, byte[] file) {
		firmwareVersion = version;
		firmware = file.clone();
	}

	/** An account of the maker's user service: its 8-character user id, user name and nickname. */
	public static synchronized void addUser(String userId, String username, String nickname) {
		users.put(userId, new String[] { username, nickname });
	}

	static String link(HttpExchange ex) {
		return "http://" + StandInHttp.hostOf(ex) + OTA + "firmware/" + firmwareVersion + ".bin";
	}

	static void ota(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		synchronized (DeviceMakerServer.class) {
			if (path.equals(OTA + "getVersion/") && "2".equals(StandInHttp.form(ex).get("type")))
				StandInHttp.sendJson(ex, StandInHttp.obj("version", firmwareVersion, "dl_link", link(ex)).json);
			else if (path.equals(new java.net.URL(link(ex)).getPath()))
				StandInHttp.send(ex, 200, "application/octet-stream", firmware);
			else
				StandInHttp.send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
		}
	}

	static void thumbnail(HttpExchange ex) throws IOException {
		String ids = StandInHttp.form(ex).get("user_id");
		if (ids == null || !ids.trim().startsWith("[") || !ids.trim().endsWith("]")) {
			StandInHttp.sendJson(ex, StandInHttp.obj("code", 400, "msg", "user_id must be a list of user ids").json);
			return;
		}
		StringBuilder data = new StringBuilder("[");
		synchronized (DeviceMakerServer.class) {
			for (String id : ids.trim().substring(1, ids.trim().length() - 1).split(",")) {
				String userId = id.trim().replace("\"", "");
				String[] user = users.get(userId);
				if (user == null)
					continue;
				if (data.length() > 1)
					data.append(',');
				data.append(StandInHttp.obj("username", user[0], "nickname", user[1], "user_id", userId).json);
			}
		}
		StandInHttp.sendJson(ex, StandInHttp.obj("code", 200, "msg", "OK", "result",
				StandInHttp.obj("data", new StandInHttp.Raw(data.append(']').toString()))).json);
	}
}
