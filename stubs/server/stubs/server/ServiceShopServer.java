/*
 * Stand-in for the home-service shop's server (the com.elnevik part's Model.URL_BASE,
 * http://app.homeservice.example/, port 80; its card and coupon pages, https://app.example/, can be
 * served by the same handler on 443 through startHttps). Loopback only (127.0.0.1, through StandInHttp), plain Java
 * (com.sun.net.httpserver). It keeps service cities and districts, the service catalogue and its
 * vouchers, members with SMS codes and tokens, appointments with progress and reviews, shop orders,
 * check-ins, feedback and uploads, and answers every request from that state in the
 * {status, msg, data} form the app parses. Images are small solid placeholder PNGs, or what was
 * uploaded. There is no SMS gateway: smsCode(mobile) tells the code that was "sent".
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;


public class ServiceShopServer {
	public static final String HOST = "app.homeservice.example", WEB_HOST = "app.example";
	public static final int PORT = 80, HTTPS_PORT = 443;
	static final String BASE = "http://" + HOST + "/", NO_ICON = "http://app.example/";
	static final String[] STEP_LABEL = { "提交预约", "客服确认", "师傅上门", "服务完成" };
	static final String[] STEP_STATUS = { "已提交", "已确认", "已上门", "已完成" };
	static final String[] STATUS_LABEL = { "待确认", "已确认", "服务中", "已完成" };
	static final String[] ORDER_STATUS = { "未发货", "已发货", "已完成", "已取消" };
	static final int SHIPPED = 1, RECEIVED = 2, CANCELLED = 3;

	private static ServiceShopServer shared;

	static class City {
		final String id, name;
		final Map<String, String> districts = new LinkedHashMap<>();

		City(String id, String name, String... districts) {
			this.id = id;
			this.name = name;
			for (int i = 0; i < districts.length; i += 2)
				this.districts.put(districts[i], districts[i + 1]);
		}
	}

	static class Item {
		final String catId, name, price, unit;
		final boolean icon;

		Item(String catId, String name, String price, String unit, boolean icon) {
			this.catId = catId;
			this.name = name;
			this.price = price;
			this.unit = unit;
			this.icon = icon;
		}
	}

	static class Service {
		final String catId, name;
		final List<Item> items = new ArrayList<>();

		Service(String catId, String name) {
			this.catId = catId;
			this.name = name;
		}
	}

	static class Voucher {
		final String bonusId, typeName;
		boolean used;

		Voucher(String bonusId, String typeName) {
			this.bonusId = bonusId;
			this.typeName = typeName;
		}
	}

	static class Member {
		final String uid, mobile;
		String token = "", nickname = "";
		double surplus;
		int integral, signDays;
		LocalDate lastSign;
		final List<Voucher> vouchers = new ArrayList<>();

		Member(String uid, String mobile) {
			this.uid = uid;
			this.mobile = mobile;
		}
	}

	static class Appointment {
		String id, no, uid, tnid, itemStr, actualTime, address, contact, phone, description, city, district, coupon,
				cdate, review, level = "";
		int step;
		final String[] stepTimes = new String[STEP_LABEL.length];
	}

	static class Goods {
		final String name, attr, thumb;
		final double price;
		final int number;

		Goods(String name, String attr, double price, int number, String thumb) {
			this.name = name;
			this.attr = attr;
			this.price = price;
			this.number = number;
			this.thumb = thumb;
		}
	}

	static class ShopOrder {
		String id, sn, uid, time, consignee, address, payName = "货到付款";
		int status;
		final List<Goods> goods = new ArrayList<>();

		double total() {
			double t = 0;
			for (Goods g : goods)
				t += g.price * g.number;
			return t;
		}
	}

	final List<City> cities = new ArrayList<>();
	final Map<String, Service> services = new LinkedHashMap<>();
	final List<String[]> ads = new ArrayList<>();
	final Map<String, Member> members = new LinkedHashMap<>(); // by mobile
	final Map<String, String[]> smsCodes = new LinkedHashMap<>(); // mobile -> {code, time}
	final List<Appointment> appointments = new ArrayList<>();
	final List<ShopOrder> orders = new ArrayList<>();
	final List<String[]> messages = new ArrayList<>(); // {uid, type, title, content, time}
	final Map<String, byte[]> uploads = new LinkedHashMap<>(); // path -> bytes
	int verCode = 1;
	String verName = "1.0";
	byte[] apk;
	private int nextId = 1;
	private final SecureRandom random = new SecureRandom();

	ServiceShopServer() {
		cities.add(new City("80", "佛山", "801", "禅城区", "802", "南海区", "803", "顺德区"));
		cities.add(new City("76", "广州", "761", "天河区", "762", "越秀区", "763", "海珠区"));
		cities.add(new City("77", "深圳", "771", "南山区", "772", "福田区"));
		service("13", "地板", "1301", "地板打蜡", "8", "元/平方米", "1302", "地板维修", "50", "元/次", "1303", "地板清洗", "5", "元/平方米");
		service("9", "照明", "901", "灯具安装", "30", "元/个", "902", "灯具维修", "40", "元/次", "903", "开关插座更换", "20", "元/个");
		service("10", "水电", "1001", "水管维修", "60", "元/次", "1002", "电路检修", "80", "元/次", "1003", "龙头更换", "30", "元/个");
		service("11", "门窗", "1101", "门锁更换", "80", "元/把", "1102", "窗户维修", "60", "元/扇", "1103", "纱窗安装", "50", "元/扇");
		service("48", "家居健康", "4801", "家居消毒", "3", "元/平方米", "4802", "除螨", "100", "元/次");
		service("51", "空调", "5101", "空调清洗", "80", "元/台", "5102", "空调加氟", "150", "元/台", "5103", "空调移机", "200", "元/台");
		service("58", "冰箱", "5801", "冰箱清洗", "60", "元/台", "5802", "冰箱维修", "100", "元/次");
		service("61", "洗衣机", "6101", "洗衣机清洗", "80", "元/台", "6102", "洗衣机维修", "100", "元/次");
		service("64", "饮水机", "6401", "饮水机清洗", "40", "元/台", "6402", "饮水机消毒", "30", "元/台");
		service("66", "热水器", "6601", "热水器清洗", "100", "元/台", "6602", "热水器维修", "120", "元/次");
		service("69", "抽油烟机", "6901", "油烟机清洗", "120", "元/台", "6902", "油烟机维修", "100", "元/次");
		service("72", "甲醛清除", "7201", "甲醛检测", "200", "元/次", "7202", "甲醛治理", "15", "元/平方米");
		ads.add(new String[] { "ad1", "家电清洗季" });
		ads.add(new String[] { "ad2", "上门维修 一键预约" });
		ads.add(new String[] { "ad3", "新会员注册有礼" });
	}

	private void service(String catId, String name, String... items) {
		Service s = new Service(catId, name);
		for (int i = 0; i < items.length; i += 4)
			s.items.add(new Item(items[i], items[i + 1], items[i + 2], items[i + 3], i == 0));
		services.put(catId, s);
	}

	/** Starts (once per JVM) on port 80 of 127.0.0.1 (StandInHttp) with a fresh state. */
	public static synchronized ServiceShopServer start() throws IOException {
		if (shared == null) {
			ServiceShopServer s = new ServiceShopServer();
			StandInHttp.add(PORT, HOST, "/", s::handle);
			shared = s;
		}
		return shared;
	}

	/** Serves the same pages over TLS on port 443 (for https://app.example/). */
	public static synchronized void startHttps() throws IOException {
		StandInHttp.add(HTTPS_PORT, WEB_HOST, "/", start()::handle);
	}

	public static synchronized void stop() {
		if (shared == null)
			return;
		StandInHttp.remove(PORT, HOST, "/");
		StandInHttp.remove(HTTPS_PORT, WEB_HOST, "/");
		shared = null;
	}

	public static String smsCode(String mobile) {
		synchronized (shared) {
			String[] c = shared.smsCodes.get(mobile);
			return c == null ? null : c[0];
		}
	}

	/** The service staff's step: moves the appointment to its next step; false when it is done or unknown. */
	public static boolean advanceAppointment(String appointmentNo) {
		synchronized (shared) {
			for (Appointment a : shared.appointments)
				if (a.no.equals(appointmentNo) && a.step < STEP_LABEL.length - 1) {
					a.step++;
					a.stepTimes[a.step] = now();
					return true;
				}
			return false;
		}
	}

	/** An order placed in the shop by this member (it must have logged in once); returns its order_sn. */
	public static String placeShopOrder(String mobile, String goodsName, String attr, double price, int number) {
		synchronized (shared) {
			Member m = shared.members.get(mobile);
			ShopOrder o = new ShopOrder();
			o.id = String.valueOf(shared.nextId++);
			o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
			o.uid = m.uid;
			o.time = now();
			o.consignee = m.nickname.isEmpty() ? m.mobile : m.nickname;
			o.address = "佛山市禅城区";
			o.goods.add(new Goods(goodsName, attr, price, number, BASE + "images/goods/" + o.id + ".png"));
			shared.orders.add(o);
			return o.sn;
		}
	}

	/** The shop ships the order; false unless it was waiting for shipping. */
	public static boolean shipShopOrder(String orderSn) {
		synchronized (shared) {
			for (ShopOrder o : shared.orders)
				if (o.sn.equals(orderSn) && o.status == 0) {
					o.status = SHIPPED;
					return true;
				}
			return false;
		}
	}

	/** Publishes a version in app/ver.json, and the apk served at app/com.elnevik.app.test.apk. */
	public static void publishVersion(int verCode, String verName, byte[] apk) {
		synchronized (shared) {
			shared.verCode = verCode;
			shared.verName = verName;
			shared.apk = apk;
		}
	}

	/** The feedback messages received, as their text. */
	public static List<String> feedback() {
		synchronized (shared) {
			List<String> l = new ArrayList<>();
			for (String[] m : shared.messages)
				l.add(m[3]);
			return l;
		}
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			byte[] body = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> files = new LinkedHashMap<>();
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			else if (body.length > 0)
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			Object reply;
			synchronized (this) {
				reply = route(path, p, files);
			}
			if (reply instanceof byte[])
				send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", (byte[]) reply);
			else if (reply instanceof Html)
				send(ex, 200, "text/html; charset=utf-8", ((Html) reply).text.getBytes(StandardCharsets.UTF_8));
			else if (reply != null)
				send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", json(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	static final class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}
	}

	Object route(String path, Map<String, String> p, Map<String, byte[]> files) {
		String action = p.getOrDefault("action", "");
		switch (path) {
		case "mobile/app-data/get/sms.php":
			return "login_sms_send".equals(action) ? sendSms(p.getOrDefault("mobile", "")) : null;
		case "home-service/jsonReturn.php":
			return "load_service_city".equals(action) ? cityList() : null;
		case "mobile/app-data/get/home-service.php":
			switch (action) {
			case "get_advlist":
				List<Object> l = new ArrayList<>();
				for (String[] ad : ads)
					l.add(map("url", "", "ad_code", ad[0] + ".png", "name", ad[1], "m_image", BASE + "data/afficheimg/" + ad[0] + ".png"));
				return ok("", l);
			case "appointment":
				return serviceInfo(p);
			case "load_service_city":
				return ok("", cityList());
			case "load_district":
				City c = city(p.get("tnid"));
				if (c == null)
					return fail("服务城市不存在");
				List<Object> d = new ArrayList<>();
				for (Map.Entry<String, String> e : c.districts.entrySet())
					d.add(map("district", e.getKey(), "caption", e.getValue()));
				return ok("", d);
			}
			return null;
		case "mobile/app-data/post/user.php":
			if ("user_app_login".equals(action))
				return login(p.getOrDefault("mobile", ""), p.getOrDefault("code", ""));
			if ("act_add_message".equals(action))
				return addMessage(p);
			return null;
		case "mobile/app-data/get/user.php":
			return user(action, p);
		case "mobile/app-data/post/appointment.php":
			if ("addappointment".equals(action))
				return addAppointment(p, null, true);
			if ("reviews_add".equals(action))
				return addReview(p);
			return null;
		case "mobile/app-data/post/order.php":
			if ("cancel_order".equals(action) || "affirm_received".equals(action))
				return orderAction(p, action);
			return null;
		case "mobile/app-data/post/uploadPic.php":
			if ("addappointment".equals(action))
				return addAppointment(p, files.get("img"), false);
			if ("act_edit_profile".equals(action))
				return editProfile(p, files.get("img"));
			return null;
		case "app/ver.json":
			return Arrays.asList(map("appname", "elnevik", "apkname", "com.elnevik.app.test.apk", "verName", verName, "verCode",
					String.valueOf(verCode)));
		case "app/com.elnevik.app.test.apk":
			return apk;
		case "mobile/user.php":
			return webPage(p);
		}
		if (uploads.containsKey(path))
			return uploads.get(path);
		if ((path.startsWith("data/") || path.startsWith("images/")) && path.endsWith(".png"))
			return placeholder(path);
		return null;
	}

	// ---------------------------------------------------------------- catalogue

	List<Object> cityList() {
		List<Object> l = new ArrayList<>();
		for (City c : cities)
			l.add(map("region_id", c.id, "region_name", c.name));
		return l;
	}

	City city(String id) {
		for (City c : cities)
			if (c.id.equals(id))
				return c;
		return null;
	}

	/** One service's description, items and (for a logged-in member) the member's unused vouchers. */
	Object serviceInfo(Map<String, String> p) {
		Service s = services.get(p.get("tnid"));
		if (s == null)
			return fail("服务项目不存在");
		List<Object> items = new ArrayList<>();
		for (Item i : s.items)
			items.add(map("cat_id", i.catId, "cat_name", i.name, "price", i.price, "unit", i.unit, "icon",
					i.icon ? BASE + "data/icon/" + i.catId + ".png" : NO_ICON));
		List<Object> bonus = new ArrayList<>();
		Member m = member(p);
		if (m != null)
			for (Voucher v : m.vouchers)
				if (!v.used)
					bonus.add(map("bonus_id", v.bonusId, "type_name", v.typeName));
		String content = "<p>专业师傅上门提供" + s.name + "服务，明码标价，服务完成后付款。</p><p>服务时间：08:00-20:00</p>";
		return ok("", map("service_info", map("cat_name", s.name, "image", "data/service/" + s.catId + ".png", "content", content),
				"service_item", items, "service_bonus", bonus));
	}

	// ---------------------------------------------------------------- members

	Member member(Map<String, String> p) {
		String uid = p.getOrDefault("uid", ""), token = p.getOrDefault("token", "");
		if (uid.isEmpty() || token.isEmpty())
			return null;
		for (Member m : members.values())
			if (m.uid.equals(uid) && m.token.equals(token))
				return m;
		return null;
	}

	Object sendSms(String mobile) {
		if (!mobile.matches("1\\d{10}"))
			return fail("手机号码格式不正确");
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		System.out.println("[ServiceShopServer] SMS to " + mobile + ": 您的验证码是 " + code);
		return ok("验证码已发送，请注意查收", "");
	}

	Object login(String mobile, String code) {
		String[] sent = smsCodes.get(mobile);
		if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > 10 * 60 * 1000)
			return fail("验证码错误");
		smsCodes.remove(mobile);
		Member m = members.get(mobile);
		if (m == null) {
			m = new Member(String.valueOf(nextId++), mobile);
			// 注册有礼
			m.vouchers.add(new Voucher(String.valueOf(nextId++), "新会员服务券（20元）"));
			members.put(mobile, m);
		}
		byte[] t = new byte[16];
		random.nextBytes(t);
		StringBuilder token = new StringBuilder();
		for (byte b : t)
			token.append(String.format("%02x", b));
		m.token = token.toString();
		return ok("登录成功", map("token", m.token, "info", map("user_id", m.uid, "user_name", m.mobile)));
	}

	Object user(String action, Map<String, String> p) {
		Member m = member(p);
		if (m == null)
			return fail("请先登录");
		switch (action) {
		case "user_index_refurbish":
			int bonus = 0;
			for (Voucher v : m.vouchers)
				if (!v.used)
					bonus++;
			return ok("", map("mobile", m.mobile, "surplus", String.format("%.2f", m.surplus), "integral",
					String.valueOf(m.integral), "tnickname", m.nickname, "bonus", String.valueOf(bonus)));
		case "user_appointment_list": {
			List<Object> l = new ArrayList<>();
			List<Appointment> mine = new ArrayList<>();
			for (Appointment a : appointments)
				if (a.uid.equals(m.uid))
					mine.add(a);
			Collections.reverse(mine);
			for (Appointment a : page(mine, p))
				l.add(map("id", a.id, "order_status", STATUS_LABEL[a.step], "service_item_str", a.itemStr, "d_cdate", a.cdate,
						"d_actual_time", a.actualTime, "appointment_no", a.no));
			return ok("", l);
		}
		case "appointment_detail":
		case "appointment_reviews": {
			Appointment a = appointment(m, p.get("tnid"));
			if (a == null)
				return fail("预约单不存在");
			City c = city(a.city);
			String pcd = c == null ? "" : c.name + " " + c.districts.getOrDefault(a.district, "");
			return ok("", map("status_label", STATUS_LABEL[a.step], "appointment_no", a.no, "cdate", a.cdate, "service_item_str",
					a.itemStr, "actual_time", a.actualTime, "pcd_caption", pcd, "address", a.address, "description", a.description,
					"contact", a.contact, "phone", a.phone, "is_appraise_label", a.review == null ? "否" : "是", "tstatus", "0",
					"content", a.review == null ? "" : a.review, "level", a.level));
		}
		case "appointment_progress": {
			Appointment a = appointment(m, p.get("tnid"));
			if (a == null)
				return fail("预约单不存在");
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < STEP_LABEL.length; i++) {
				String t = i <= a.step ? a.stepTimes[i] : "";
				l.add(map("label", STEP_LABEL[i], "deal", i <= a.step ? 1 : 0, "deal_time_ymd", t.isEmpty() ? "" : t.substring(0, 10),
						"deal_time_hi", t.isEmpty() ? "" : t.substring(11), "status", STEP_STATUS[i]));
			}
			return ok("", map("cdate", a.cdate, "status_label", STATUS_LABEL[a.step], "appointment_no", a.no, "progress_list", l));
		}
		case "user_order_list": {
			List<ShopOrder> mine = new ArrayList<>();
			for (ShopOrder o : orders)
				if (o.uid.equals(m.uid))
					mine.add(o);
			Collections.reverse(mine);
			List<Object> l = new ArrayList<>();
			for (ShopOrder o : page(mine, p))
				l.add(map("order_id", o.id, "order_sn", o.sn, "order_status", ORDER_STATUS[o.status], "total_fee", money(o.total()),
						"order_time", o.time, "order_thumb", o.goods.get(0).thumb, "handler_url", handlerUrl(o), "handler_msg",
						handlerMsg(o)));
			return ok("", l);
		}
		case "order_detail": {
			ShopOrder o = order(m, p.get("tnid"));
			if (o == null)
				return fail("订单不存在");
			List<Object> goods = new ArrayList<>();
			for (Goods g : o.goods)
				goods.add(map("goods_name", g.name, "goods_attr", g.attr, "goods_price", money(g.price), "goods_number",
						String.valueOf(g.number), "subtotal", money(g.price * g.number), "goods_thumb", g.thumb));
			return ok("", map("order_info", map("order_id", o.id, "order_sn", o.sn, "order_status", ORDER_STATUS[o.status], "order_time",
					o.time, "total_fee", money(o.total()), "consignee", o.consignee, "address", o.address, "handler_url", handlerUrl(o),
					"handler_msg", handlerMsg(o)), "goods_list", goods, "payment_list", Arrays.asList(map("pay_name", o.payName))));
		}
		case "cancelorder": {
			p.put("order_id", p.getOrDefault("tnid", ""));
			return orderAction(p, "cancel_order");
		}
		case "sign_in": {
			LocalDate today = LocalDate.now();
			boolean signed = today.equals(m.lastSign);
			boolean going = signed || today.minusDays(1).equals(m.lastSign);
			int days = going ? m.signDays : 0;
			return ok("", map("SignInDay", String.valueOf(days), "All_point", String.valueOf(m.integral), "Pointed", signed ? "1" : "0",
					"GetScore", String.valueOf(score(days + 1))));
		}
		case "user_sign_in": {
			LocalDate today = LocalDate.now();
			if (today.equals(m.lastSign))
				return fail("今天已经签到过了");
			m.signDays = today.minusDays(1).equals(m.lastSign) ? m.signDays + 1 : 1;
			m.lastSign = today;
			int got = score(m.signDays);
			m.integral += got;
			return ok("签到成功，获得" + got + "积分", "");
		}
		}
		return null;
	}

	/** Points for the n-th check-in in a row: 5 more each day, up to 35 from the seventh day on. */
	static int score(int n) {
		return 5 * Math.min(n, 7);
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int last = parseInt(p.get("last"), 0), amount = parseInt(p.get("amount"), 5);
		if (last < 0 || last >= all.size())
			return new ArrayList<>();
		return all.subList(last, Math.min(all.size(), last + Math.max(amount, 0)));
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	Object addMessage(Map<String, String> p) {
		Member m = member(p);
		if (m == null && !p.getOrDefault("uid", "").isEmpty())
			return fail("请先登录");
		String content = p.getOrDefault("msg_content", "").trim();
		if (content.isEmpty())
			return fail("请输入留言内容");
		messages.add(new String[] { m == null ? "0" : m.uid, p.getOrDefault("msg_type", "0"), p.getOrDefault("msg_title", ""), content,
				now() });
		return ok("留言成功", "");
	}

	Object editProfile(Map<String, String> p, byte[] img) {
		Member m = member(p);
		if (m == null)
			return fail("请先登录");
		String name = p.getOrDefault("tv_username", "").trim();
		if (!name.isEmpty())
			m.nickname = name;
		String avatar = "";
		if (img != null && img.length > 0) {
			String path = "data/avatar/" + m.uid + ".png";
			uploads.put(path, img);
			avatar = BASE + path;
		}
		return ok("修改成功", avatar);
	}

	// ---------------------------------------------------------------- appointments

	Appointment appointment(Member m, String id) {
		for (Appointment a : appointments)
			if (a.id.equals(id) && a.uid.equals(m.uid))
				return a;
		return null;
	}

	/** A catalogue booking (form post: tnid, service_item, coupon) or a free-form need (multipart, optional photo). */
	Object addAppointment(Map<String, String> p, byte[] img, boolean catalogue) {
		Member m = member(p);
		if (m == null)
			return fail("请先登录");
		for (String key : new String[] { "actual_time", "address", "contact", "phone" })
			if (p.getOrDefault(key, "").trim().isEmpty())
				return fail("请填写完整的预约信息");
		City c = city(p.get("city"));
		if (c == null || !c.districts.containsKey(p.get("district")))
			return fail("服务区域不正确");
		Appointment a = new Appointment();
		if (catalogue) {
			Service s = services.get(p.get("tnid"));
			if (s == null)
				return fail("服务项目不存在");
			List<String> names = new ArrayList<>();
			for (String id : p.getOrDefault("service_item", "").split(","))
				for (Item i : s.items)
					if (i.catId.equals(id.trim()))
						names.add(i.name);
			if (names.isEmpty())
				return fail("请选择服务项");
			Voucher used = null;
			String coupon = p.getOrDefault("coupon", "0");
			if (!"0".equals(coupon)) {
				for (Voucher v : m.vouchers)
					if (v.bonusId.equals(coupon) && !v.used)
						used = v;
				if (used == null)
					return fail("服务券不可用");
				used.used = true;
			}
			a.tnid = s.catId;
			a.itemStr = s.name + "：" + String.join("，", names);
			a.coupon = coupon;
		} else {
			if (p.getOrDefault("description", "").trim().isEmpty())
				return fail("请输入您的需求信息");
			a.tnid = "0";
			a.itemStr = "装修需求";
			a.coupon = "0";
		}
		a.id = String.valueOf(nextId++);
		a.no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(a.id));
		a.uid = m.uid;
		a.actualTime = p.get("actual_time").trim();
		a.address = p.get("address").trim();
		a.contact = p.get("contact").trim();
		a.phone = p.get("phone").trim();
		a.description = p.getOrDefault("description", "").trim();
		a.city = c.id;
		a.district = p.get("district");
		a.cdate = now();
		a.stepTimes[0] = a.cdate;
		if (img != null && img.length > 0)
			uploads.put("data/appointment/" + a.id + ".png", img);
		appointments.add(a);
		return ok("预约成功", a.no);
	}

	Object addReview(Map<String, String> p) {
		Member m = member(p);
		if (m == null)
			return fail("请先登录");
		Appointment a = appointment(m, p.get("tnid"));
		if (a == null)
			return fail("预约单不存在");
		if (a.step < STEP_LABEL.length - 1)
			return fail("服务完成后才能评价");
		if (a.review != null)
			return fail("该预约已评价");
		String content = p.getOrDefault("content", "").trim();
		float level;
		try {
			level = Float.parseFloat(p.getOrDefault("level", ""));
		} catch (NumberFormatException e) {
			level = 0;
		}
		if (content.isEmpty() || level <= 0)
			return fail("请填写评价星级和内容");
		// the rating bar sends "4.0" or "3.5": stored as whole stars 1..5
		a.level = String.valueOf(Math.max(1, Math.min(5, Math.round(level))));
		a.review = content;
		return ok("评价成功", "");
	}

	// ---------------------------------------------------------------- shop orders

	ShopOrder order(Member m, String id) {
		for (ShopOrder o : orders)
			if (o.id.equals(id) && o.uid.equals(m.uid))
				return o;
		return null;
	}

	static String handlerUrl(ShopOrder o) {
		if (o.status == 0)
			return "user.php?act=cancel_order&order_id=" + o.id;
		if (o.status == SHIPPED)
			return "user.php?act=affirm_received&order_id=" + o.id;
		return "";
	}

	static String handlerMsg(ShopOrder o) {
		return o.status == 0 ? "取消订单" : o.status == SHIPPED ? "确认收货" : "";
	}

	Object orderAction(Map<String, String> p, String action) {
		Member m = member(p);
		if (m == null)
			return fail("请先登录");
		ShopOrder o = order(m, p.getOrDefault("order_id", ""));
		if (o == null)
			return fail("订单不存在");
		if ("cancel_order".equals(action)) {
			if (o.status != 0)
				return fail("该订单不能取消");
			o.status = CANCELLED;
			return ok("订单已取消", "");
		}
		if (o.status != SHIPPED)
			return fail("该订单还未发货");
		o.status = RECEIVED;
		return ok("已确认收货", "");
	}

	// ---------------------------------------------------------------- web pages (https://app.example/mobile/user.php)

	Object webPage(Map<String, String> p) {
		Member m = member(p);
		String act = p.getOrDefault("act", "");
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (m == null) {
			h.append("<p>请先登录</p>");
		} else if ("recharge".equals(act)) {
			h.append("<h3>会员卡</h3><p>卡号：").append(m.mobile).append("</p><p>余额：").append(String.format("%.2f", m.surplus))
					.append(" 元</p>");
		} else if ("bonus".equals(act)) {
			h.append("<h3>我的优惠券</h3><ul>");
			for (Voucher v : m.vouchers)
				h.append("<li>").append(v.typeName).append(v.used ? "（已使用）" : "（未使用）").append("</li>");
			h.append("</ul>");
		} else {
			return null;
		}
		return new Html(h.append("</body></html>").toString());
	}

	// ---------------------------------------------------------------- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(String msg, Object data) {
		return map("status", "1", "msg", msg, "data", data);
	}

	static Map<String, Object> fail(String msg) {
		return map("status", "0", "msg", msg, "data", "");
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Number || o instanceof Boolean)
			return o.toString();
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object e : (List<?>) o)
				sb.append(sb.length() > 1 ? "," : "").append(json(e));
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty())
			return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Splits a multipart/form-data body: text parts into p, file parts (those with a filename) into files. */
	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary.replace("\"", "");
		int at = all.indexOf(sep);
		while (at >= 0) {
			int start = at + sep.length();
			if (all.startsWith("--", start))
				break;
			int next = all.indexOf(sep, start);
			if (next < 0)
				break;
			int head = all.indexOf("\r\n\r\n", start);
			if (head > 0 && head < next) {
				String headers = new String(Arrays.copyOfRange(body, start, head), StandardCharsets.UTF_8);
				int end = next - 2 >= head + 4 ? next - 2 : head + 4; // the part ends with CRLF before the boundary
				byte[] content = Arrays.copyOfRange(body, head + 4, end);
				String name = attr(headers, "name"), filename = attr(headers, "filename");
				if (filename != null)
					files.put(name, content);
				else if (name != null)
					p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	static String attr(String headers, String key) {
		String k = " " + key + "=\"", h = headers.replace(";" + key + "=\"", "; " + key + "=\"");
		int i = h.indexOf(k);
		if (i < 0)
			return null;
		return h.substring(i + k.length(), h.indexOf('"', i + k.length()));
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** A solid placeholder PNG; its colour follows the path, ads are wide, the explanation tall. */
	static byte[] placeholder(String path) {
		int w = 160, h = 160;
		if (path.startsWith("data/afficheimg/")) {
			w = 640;
			h = 280;
		} else if (path.startsWith("data/explain/")) {
			w = 480;
			h = 640;
		}
		int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16),
				(byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
