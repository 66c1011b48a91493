/*
 * Stand-in for the vendor's remote-code library (R.string.website, http://www.vendor.example, port 80 on
 * 127.0.0.1). It holds a small library of IR remotes (below) and answers the queries of BrandListActivity,
 * SearchMatchActivity and RemoteTestActivity by looking them up and computing each key's code (an air
 * conditioner's state keys: one code per state, as its AC remote reads them):
 *   GET /remote/getModelList/?type=T           the brands with remotes of type T: [{name,name_chn,name_pinyin}]
 *                                               (the form of the brandlist<T>.vz assets)
 *   GET /remote/getKeyData/?type=T&brand=B&p=P  {records,page,cur_page,keydata}: page P of the remotes of type T
 *                                               and brand B (Latin or Chinese name), each with its keys' codes
 *   GET /remote/getRemote/?m=MD5               the whole remote, as ButtonData.LoadData reads it
 *   POST /remote/uploadRemote/ (multipart "file") a user's remote (gzip-compressed, as RemoteActivity shares it)
 *                                               is kept and served by getRemote; the reply is {code,msg}
 * Every body is gzip-compressed: NetworkHelper.fetchBytes passes it through BlobCompressor.decompress.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class CodeLibraryServer implements HttpHandler {
	public static final String HOST = "www.vendor.example";
	public static final int PORT = 80, PAGE_SIZE = 2, CARRIER = 38000;
	/** Durations are in units of 10 µs, one byte each, 0xFF lo hi from 255 up (the KIWI payload form). */
	static final int UNIT_US = 10;

	/**
	 * type, brand, Chinese brand, pinyin sort key, model, NEC address, command offset. The types are
	 * SearchMatchActivity.ModeSpinnerStr's: 1 TV, 2 and 3 set-top box, 4 air conditioner, 5 network box,
	 * 6 IPTV, 7 DVD, 8 fan, 9 projector, 10 amplifier, 11 camera, 12 satellite box.
	 */
	static final String[] LIBRARY = {
			"1|Aurora|极光|jiguang|AT-32|4|0",
			"1|Aurora|极光|jiguang|AT-55|4|64",
			"1|Aurora|极光|jiguang|AT-70|7|0",
			"1|Borealis|北辰|beichen|B100|32|0",
			"1|Cirrus|卷云|juanyun|CX9|65|16",
			"2|Meridian|子午|ziwu|M-10|90|0",
			"3|Dune|沙丘|shaqiu|D2|80|0",
			"3|Dune|沙丘|shaqiu|D3|81|0",
			"3|Aurora|极光|jiguang|AS-1|5|32",
			"4|Polaris|北极星|beijixing|P-9|18|0",
			"4|Polaris|北极星|beijixing|P-12|19|0",
			"4|Zephyr|和风|hefeng|ZA-1|20|0",
			"5|Nimbus|雨云|yuyun|N5|40|0",
			"6|Nimbus|雨云|yuyun|NI-6|41|0",
			"6|Orbit|轨道|guidao|O1|42|0",
			"7|Vega|织女|zhinv|V7|50|0",
			"8|Zephyr|和风|hefeng|ZF-3|60|0",
			"9|Lumen|流明|liuming|L9|70|0",
			"10|Echo|回声|huisheng|E10|72|0",
			"11|Lumen|流明|liuming|LC-2|74|0",
			"12|Meridian|子午|ziwu|MS-1|92|0" };
	static final int AIR_CONDITIONER = 4;
	/** The keys of every remote but the air conditioner: bt_id, name, NEC command (plus the remote's offset). */
	static final String[] KEYS = {
			"2|Power|8", "3|Menu|9", "4|Up|10", "5|Right|11", "6|Down|12", "7|Left|13", "8|OK|14",
			"9|CH-|15", "10|CH+|16", "11|VOL-|17", "12|VOL+|18",
			"21|Digital_0|20", "22|Digital_1|21", "23|Digital_2|22", "24|Digital_3|23", "25|Digital_4|24",
			"26|Digital_5|25", "27|Digital_6|26", "28|Digital_7|27", "29|Digital_8|28", "30|Digital_9|29" };

	/**
	 * The air conditioner's state keys (TemperatureDisplay's ids): bt_id, name, number of states. Each key
	 * has one code per state, as the AC remote learns them (sub_bt_id = the state's index).
	 */
	static final String[] AC_KEYS = { "57|Power|2", "53|Mode|5", "54|Speed|4", "55|Sweep|2", "58|Temp|15" };

	private static boolean started;

	static class Remote {
		int type, address, offset;
		String brand, brandChn, pinyin, model, md5, data;
	}

	final List<Remote> remotes = new ArrayList<Remote>();
	/** md5 -> remote text of the shared remotes. */
	private static final Map<String, String> uploads = new LinkedHashMap<String, String>();

	public CodeLibraryServer() {
		for (String row : LIBRARY) {
			String[] f = row.split("\\|");
			Remote r = new Remote();
			r.type = Integer.parseInt(f[0]);
			r.brand = f[1];
			r.brandChn = f[2];
			r.pinyin = f[3];
			r.model = f[4];
			r.address = Integer.parseInt(f[5]);
			r.offset = Integer.parseInt(f[6]);
			r.data = StandInHttp.obj("META", StandInHttp.obj("header", "acme!", "ver", "1.0", "checksum", "null",
					"author", "library"), "DATA", StandInHttp.obj("type", r.type, "brand", r.brand, "brand_chn",
					r.brandChn, "model", r.model, "desc", " ", "signal", 1, "freq", CARRIER, "protocal", 0,
					"buttons", buttons(r, true))).json;
			r.md5 = md5(r.data);
			remotes.add(r);
		}
	}

	public static synchronized void start() throws IOException {
		if (started)
			return;
		StandInHttp.add(PORT, HOST, "/remote/", new CodeLibraryServer());
		started = true;
	}

	public static synchronized void stop() {
		StandInHttp.remove(PORT, HOST, "/remote/");
		started = false;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/remote/uploadRemote")) {
			StandInHttp.sendJson(ex, upload(StandInHttp.multipart(ex)));
			return;
		}
		Map<String, String> q = StandInHttp.form(ex);
		String body = null;
		try {
			if (path.startsWith("/remote/getModelList"))
				body = modelList(Integer.parseInt(q.get("type")));
			else if (path.startsWith("/remote/getKeyData"))
				body = keyData(Integer.parseInt(q.get("type")), q.get("brand"), Integer.parseInt(q.get("p")));
			else if (path.startsWith("/remote/getRemote"))
				body = remote(q.get("m"));
		} catch (RuntimeException e) {
			body = null; // a missing or malformed parameter
		}
		if (body == null)
			StandInHttp.send(ex, 404, "text/plain", new byte[0]);
		else
			StandInHttp.send(ex, 200, "application/octet-stream", gzip(body.getBytes(StandardCharsets.UTF_8)));
	}

	/** The brands that have remotes of this type, each once, in library order ("[]" for none). */
	public String modelList(int type) {
		Map<String, Remote> brands = new LinkedHashMap<String, Remote>();
		for (Remote r : remotes)
			if (r.type == type && !brands.containsKey(r.brand))
				brands.put(r.brand, r);
		List<String> list = new ArrayList<String>();
		for (Remote r : brands.values())
			list.add(StandInHttp.obj("name", r.brand, "name_chn", r.brandChn, "name_pinyin", r.pinyin).json);
		return "[" + String.join(",", list) + "]";
	}

	/** Page p (from 0) of the remotes of this type whose brand is the given Latin or Chinese name. */
	String keyData(int type, String brand, int p) {
		List<Remote> found = new ArrayList<Remote>();
		for (Remote r : remotes)
			if (r.type == type && brand != null
					&& (r.brand.equalsIgnoreCase(brand.trim()) || r.brandChn.equals(brand.trim())))
				found.add(r);
		List<String> page = new ArrayList<String>();
		for (int i = p * PAGE_SIZE; i >= 0 && i < found.size() && i < (p + 1) * PAGE_SIZE; i++) {
			Remote r = found.get(i);
			page.add(StandInHttp.obj("md5", r.md5, "brand", r.brand, "model", r.model, "type", r.type, "freq",
					CARRIER, "signal", 1, "protocal", 0, "buttons", buttons(r, false)).json);
		}
		return StandInHttp.obj("records", found.size(), "page", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE,
				"cur_page", p, "keydata", new StandInHttp.Raw("[" + String.join(",", page) + "]")).json;
	}

	String remote(String md5) {
		for (Remote r : remotes)
			if (r.md5.equals(md5))
				return r.data;
		synchronized (uploads) {
			return uploads.get(md5);
		}
	}

	/** Keeps the "file" part if it is a gzip-compressed remote with its type and buttons. */
	static String upload(List<StandInHttp.Part> parts) {
		for (StandInHttp.Part part : parts) {
			if (!"file".equals(part.name))
				continue;
			try {
				String data = new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(part.data))
						.readAllBytes(), StandardCharsets.UTF_8);
				if (data.matches("(?s).*\"type\"\\s*:\\s*\\d+.*") && data.contains("\"buttons\"")) {
					String md5 = md5(data);
					synchronized (uploads) {
						uploads.put(md5, data);
					}
					return StandInHttp.obj("code", 200, "msg", "Remote shared (" + md5 + ")").json;
				}
			} catch (IOException e) {
				// not gzip
			}
		}
		return StandInHttp.obj("code", 400, "msg", "No remote in the upload").json;
	}

	/** The texts of the remotes shared so far, oldest first. */
	public static List<String> getUploads() {
		synchronized (uploads) {
			return new ArrayList<String>(uploads.values());
		}
	}

	/**
	 * The keys with their codes; a whole remote lists each key's codes, a candidate (KeyData) has one code
	 * object (an air conditioner's key: its first state's).
	 */
	static StandInHttp.Raw buttons(Remote r, boolean whole) {
		boolean ac = r.type == AIR_CONDITIONER;
		List<String> list = new ArrayList<String>();
		for (String k : ac ? AC_KEYS : KEYS) {
			String[] key = k.split("\\|");
			int id = Integer.parseInt(key[0]), n = ac && whole ? Integer.parseInt(key[2]) : 1;
			List<String> codes = new ArrayList<String>();
			for (int s = 0; s < n; s++)
				codes.add(StandInHttp.obj("sub_bt_id", s, "name", ac ? key[1] + " " + s : key[1], "code",
						ac ? stateCode(r, id, s) : code(r, Integer.parseInt(key[2]))).json);
			list.add(StandInHttp.obj("bt_id", id, "name", key[1], "codes",
					new StandInHttp.Raw(whole ? "[" + String.join(",", codes) + "]" : codes.get(0))).json);
		}
		return new StandInHttp.Raw("[" + String.join(",", list) + "]");
	}

	/** One key's NEC frame: address, ~address, command, ~command. */
	static String code(Remote r, int command) {
		int cmd = (command + r.offset) & 0xFF, addr = r.address & 0xFF;
		return frame(addr | (~addr & 0xFF) << 8 | cmd << 16 | (~cmd & 0xFF) << 24);
	}

	/**
	 * The air conditioner's frame for the state that key id sets to s, the other settings at the AC
	 * display's defaults (TemperatureDisplay.Reset: on, cool, 25 degrees (9), auto speed, sweep 0):
	 * address, the state byte (on, sweep, speed, mode), temperature, ~address. Each setting has bits of
	 * its own, which the AC remote merges into one frame for the whole state.
	 */
	static String stateCode(Remote r, int id, int s) {
		int on = id == 57 ? 1 - s : 1, mode = id == 53 ? s : 0, speed = id == 54 ? s : 0, sweep = id == 55 ? s : 0;
		int temp = id == 58 ? s : 9, addr = r.address & 0xFF;
		return frame(addr | (on | sweep << 1 | speed << 2 | mode << 4) << 8 | temp << 16 | (~addr & 0xFF) << 24);
	}

	/**
	 * A 32-bit frame as comma-separated signed bytes: 9 ms mark, 4.5 ms space, 32 bits LSB first (560 µs
	 * mark, 560/1690 µs space), closing mark.
	 */
	static String frame(int bits) {
		List<Integer> d = new ArrayList<Integer>();
		d.add(9000);
		d.add(4500);
		for (int i = 0; i < 32; i++) {
			d.add(560);
			d.add((bits >>> i & 1) != 0 ? 1690 : 560);
		}
		d.add(560);
		StringBuilder s = new StringBuilder();
		for (int us : d) {
			int v = us / UNIT_US;
			if (s.length() > 0)
				s.append(',');
			if (v < 0xFF)
				s.append((byte) v);
			else
				s.append(-1).append(',').append((byte) (v & 0xFF)).append(',').append((byte) (v >> 8));
		}
		return s.toString();
	}

	static String md5(String v) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8)))
				s.append(String.format("%02x", b & 0xff));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(out);
		z.write(data);
		z.close();
		return out.toByteArray();
	}
}
