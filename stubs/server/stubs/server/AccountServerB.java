/*
 * Stand-in for the sign-in service of unnamed.NetworkHelper's screens (https://www.account-service.example, port 443
 * on 127.0.0.1): authorize (a verification code "sent" to an e-mail address or phone number: it is logged and kept in
 * a mailbox), token, register/new, password/reset, login, profile and the avatar image, with a cookie session; every
 * reply in the envelope {"code":200,"msg":..,"result":{"data":{..}}}. Also the app's version check at
 * R.string.website (http://www.vendor.example, port 80): /app/getVersion/ answers from the version it holds.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AccountServerB {
	public static final String HOST = "www.account-service.example";
	public static final int PORT = 443;
	public static final String VERSION_HOST = "www.vendor.example";
	public static final int VERSION_PORT = 80;
	static final String SESSION = "sessionid";

	/** One account: its address is an e-mail address or a phone number "+<zone><number>". */
	public static class Account {
		public final String userId;
		public String email = "", phone = "", password, nickname = " ";

		Account(String password) {
			this.userId = StandInHttp.hex(4);
			this.password = password;
		}
	}

	/** An authorization in progress: the address, what it is for, the code sent there. */
	static class Grant {
		final String address, scope, verification;
		final boolean phone;

		Grant(String address, boolean phone, String scope, String verification) {
			this.address = address;
			this.phone = phone;
			this.scope = scope;
			this.verification = verification;
		}
	}

	private static final List<Account> accounts = new ArrayList<>();
	private static final Map<String, Grant> codes = new HashMap<>();
	private static final Map<String, Grant> tokens = new HashMap<>();
	private static final Map<String, Account> sessions = new HashMap<>();
	private static final Map<String, String> mailbox = new HashMap<>();
	private static final Map<String, HttpHandler> pages = new LinkedHashMap<>();
	private static int versionCode = 1;
	private static String versionName = "1.0", versionDescription = "";
	private static boolean started;

	static {
		pages.put("/account/auth/authorize/", AccountServerB::authorize);
		pages.put("/account/auth/token/", AccountServerB::token);
		pages.put("/account/app/register/new/", AccountServerB::registerNew);
		pages.put("/account/app/password/reset/", AccountServerB::passwordReset);
		pages.put("/account/app/login/", AccountServerB::login);
		pages.put("/account/app/profile/", AccountServerB::profile);
		pages.put("/account/app/avatar/", AccountServerB::avatar);
	}

	public static synchronized void start() throws IOException {
		if (started)
			return;
		for (Map.Entry<String, HttpHandler> page : pages.entrySet())
			StandInHttp.add(PORT, HOST, page.getKey(), page.getValue());
		StandInHttp.add(VERSION_PORT, VERSION_HOST, "/app/getVersion/", AccountServerB::version);
		started = true;
	}

	/** Stops answering and forgets accounts, codes and sessions. */
	public static synchronized void stop() {
		for (String path : pages.keySet())
			StandInHttp.remove(PORT, HOST, path);
		StandInHttp.remove(VERSION_PORT, VERSION_HOST, "/app/getVersion/");
		started = false;
		accounts.clear();
		codes.clear();
		tokens.clear();
		sessions.clear();
		mailbox.clear();
	}

	/** The last verification code sent to an address (an e-mail address, or "+<zone><number>"), or null. */
	public static synchronized String lastCode(String address) {
		return mailbox.get(address.toLowerCase());
	}

	/** The version the check answers with. */
	public static synchronized void setVersion(int code, String name, String description) {
		versionCode = code;
		versionName = name;
		versionDescription = description;
	}

	/** The account of an e-mail address or a phone number "+<zone><number>", or null. */
	public static synchronized Account account(String address) {
		for (Account a : accounts)
			if (a.email.equalsIgnoreCase(address) || a.phone.equals(address))
				return a;
		return null;
	}

	static String ok(StandInHttp.Raw data) {
		return StandInHttp.obj("code", 200, "msg", "OK", "result", StandInHttp.obj("data", data)).json;
	}

	static String error(int code, String msg) {
		return StandInHttp.obj("code", code, "msg", msg).json;
	}

	/** email, or phone and zone; scope user_register or reset_password. Sends a code to the address. */
	static void authorize(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String scope = f.get("scope"), email = f.get("email"), phone = f.get("phone"), zone = f.get("zone");
		String reply;
		synchronized (AccountServerB.class) {
			String address = null;
			if (email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				address = email.toLowerCase();
			else if (email == null && phone != null && phone.matches("\\d{5,15}") && zone != null && zone.matches("\\d{1,4}"))
				address = "+" + zone + phone;
			if (!"user_register".equals(scope) && !"reset_password".equals(scope)) {
				reply = error(400, "Unknown scope");
			} else if (address == null) {
				reply = error(400, email != null ? "Invalid e-mail address" : "Invalid phone number");
			} else if ("user_register".equals(scope) && account(address) != null) {
				reply = error(409, "This account already exists");
			} else if ("reset_password".equals(scope) && account(address) == null) {
				reply = error(404, "No account with this address");
			} else {
				String verification = String.format("%06d", StandInHttp.RANDOM.nextInt(1000000));
				String code = StandInHttp.hex(16);
				codes.put(code, new Grant(address, email == null, scope, verification));
				mailbox.put(address, verification);
				System.out.println("[account-service] verification code for " + address + ": " + verification);
				reply = ok(StandInHttp.obj("code", code));
			}
		}
		StandInHttp.sendJson(ex, reply);
	}

	/** code (from authorize), verification_code (the one sent), grant_type=verification_code: an access token. */
	static void token(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String reply;
		synchronized (AccountServerB.class) {
			Grant g = codes.get(f.get("code"));
			if (!"verification_code".equals(f.get("grant_type"))) {
				reply = error(400, "Unsupported grant type");
			} else if (g == null) {
				reply = error(400, "Invalid authorization code");
			} else if (!g.verification.equals(f.get("verification_code"))) {
				reply = error(401, "Wrong verification code");
			} else {
				codes.remove(f.get("code"));
				String token = StandInHttp.hex(16);
				tokens.put(token, g);
				reply = ok(StandInHttp.obj("access_token", token, "token_type", "bearer"));
			}
		}
		StandInHttp.sendJson(ex, reply);
	}

	/** The token's grant, if it was given for scope and a password is there; else null and the reply says why. */
	private static Grant grant(Map<String, String> f, String scope, String[] reply) {
		Grant g = tokens.get(f.get("access_token"));
		String password = f.get("password");
		if (g == null || !g.scope.equals(scope))
			reply[0] = error(401, "Invalid access token");
		else if (password == null || password.length() < 6)
			reply[0] = error(400, "The password needs at least 6 characters");
		else
			return g;
		return null;
	}

	/** Opens a session for the account: the cookie goes with the reply. */
	private static void session(HttpExchange ex, Account a) {
		String id = StandInHttp.hex(16);
		sessions.put(id, a);
		ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + id + "; Path=/");
	}

	static void registerNew(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String[] reply = new String[1];
		synchronized (AccountServerB.class) {
			Grant g = grant(f, "user_register", reply);
			if (g != null && account(g.address) != null) {
				reply[0] = error(409, "This account already exists");
			} else if (g != null) {
				tokens.remove(f.get("access_token"));
				Account a = new Account(f.get("password"));
				if (g.phone)
					a.phone = g.address;
				else
					a.email = g.address;
				accounts.add(a);
				session(ex, a);
				reply[0] = ok(StandInHttp.obj("user_id", a.userId));
			}
		}
		StandInHttp.sendJson(ex, reply[0]);
	}

	static void passwordReset(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String[] reply = new String[1];
		synchronized (AccountServerB.class) {
			Grant g = grant(f, "reset_password", reply);
			Account a = g == null ? null : account(g.address);
			if (g != null && a == null) {
				reply[0] = error(404, "No account with this address");
			} else if (a != null) {
				tokens.remove(f.get("access_token"));
				a.password = f.get("password");
				session(ex, a);
				reply[0] = ok(StandInHttp.obj("user_id", a.userId));
			}
		}
		StandInHttp.sendJson(ex, reply[0]);
	}

	/** username (an e-mail address or "+<zone><number>") and password. */
	static void login(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String reply;
		synchronized (AccountServerB.class) {
			String username = f.get("username");
			Account a = username == null ? null : account(username);
			if (a == null || !a.password.equals(f.get("password"))) {
				reply = error(401, "Wrong user name or password");
			} else {
				session(ex, a);
				reply = ok(StandInHttp.obj("user_id", a.userId));
			}
		}
		StandInHttp.sendJson(ex, reply);
	}

	/** The session's account: nickname, email, avatar_url, phone, user_id. */
	static void profile(HttpExchange ex) throws IOException {
		String reply;
		synchronized (AccountServerB.class) {
			Account a = sessions.get(StandInHttp.cookie(ex, SESSION));
			if (a == null)
				reply = error(401, "Not logged in");
			else
				reply = ok(StandInHttp.obj("nickname", a.nickname, "email", a.email,
						"avatar_url", "https://" + HOST + "/account/app/avatar/" + a.userId + ".jpg", "phone", a.phone,
						"user_id", a.userId));
		}
		StandInHttp.sendJson(ex, reply);
	}

	/** avatar/<user_id>.jpg: the default avatar, a square in a colour made from the user id. */
	static void avatar(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/account/app/avatar/".length());
		String userId = name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name;
		boolean known = false;
		synchronized (AccountServerB.class) {
			for (Account a : accounts)
				known |= a.userId.equals(userId);
		}
		if (!known) {
			StandInHttp.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((userId.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		StandInHttp.send(ex, 200, "image/jpeg", out.toByteArray());
	}

	/** /app/getVersion/?type=..&owner=..&appno=..: the version held. */
	static void version(HttpExchange ex) throws IOException {
		Map<String, String> f = StandInHttp.form(ex);
		String type = f.getOrDefault("type", "1");
		String reply;
		synchronized (AccountServerB.class) {
			reply = StandInHttp.obj("version", versionCode, "ver_name", versionName,
					"type", type.matches("\\d+") ? Integer.valueOf(type) : 1,
					"dl_link", "http://" + VERSION_HOST + "/app/download/" + versionName + ".apk",
					"update_desc", versionDescription).json;
		}
		StandInHttp.sendJson(ex, reply);
	}
}
