/*
 * Shared plumbing of the HTTP(S) stand-in hosts. Every host name of the code resolves to 127.0.0.1, so all hosts of
 * one port share one listener there: each stand-in adds (host, path, handler) and a request goes to the handler of
 * its Host header. HTTPS takes its certificate from the JVM's default key store (javax.net.ssl.keyStore and
 * javax.net.ssl.keyStorePassword). Also the small request and reply helpers the stand-ins use: form fields, cookies,
 * multipart parts, JSON text.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class StandInHttp {
	static final SecureRandom RANDOM = new SecureRandom();

	private static final Map<Integer, HttpServer> servers = new HashMap<>();
	private static final Map<Integer, ExecutorService> pools = new HashMap<>();
	/** port -> path -> host -> handler */
	private static final Map<Integer, Map<String, Map<String, HttpHandler>>> routes = new HashMap<>();

	/** Answers requests for host and path (a path prefix) on 127.0.0.1:port; https on port 443. */
	public static synchronized void add(int port, String host, String path, HttpHandler handler) throws IOException {
		HttpServer server = servers.get(port);
		if (server == null) {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
			if (port == 443) {
				HttpsServer https = HttpsServer.create(address, 0);
				try {
					https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
				} catch (NoSuchAlgorithmException e) {
					throw new IOException(e);
				}
				server = https;
			} else {
				server = HttpServer.create(address, 0);
			}
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-http-" + port);
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(pool);
			server.start();
			servers.put(port, server);
			pools.put(port, pool);
			routes.put(port, new HashMap<>());
		}
		Map<String, HttpHandler> hosts = routes.get(port).get(path);
		if (hosts == null) {
			final Map<String, HttpHandler> byHost = new HashMap<>();
			hosts = byHost;
			routes.get(port).put(path, byHost);
			server.createContext(path, exchange -> {
				HttpHandler h;
				synchronized (StandInHttp.class) {
					h = byHost.get(hostOf(exchange));
				}
				try {
					if (h == null)
						send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
					else
						h.handle(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			});
		}
		hosts.put(host, handler);
	}

	/** Stops answering host and path; a port with nothing left is closed. */
	public static synchronized void remove(int port, String host, String path) {
		Map<String, Map<String, HttpHandler>> paths = routes.get(port);
		if (paths == null || !paths.containsKey(path))
			return;
		paths.get(path).remove(host);
		if (paths.get(path).isEmpty()) {
			paths.remove(path);
			servers.get(port).removeContext(path);
		}
		if (paths.isEmpty()) {
			servers.remove(port).stop(0);
			pools.remove(port).shutdownNow();
			routes.remove(port);
		}
	}

	static String hostOf(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null)
			return "";
		int colon = host.lastIndexOf(':');
		return (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Fields of a form-urlencoded body (POST) or of the query (GET). */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		String text = "POST".equals(exchange.getRequestMethod())
				? new String(body(exchange), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> fields = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static String cookie(HttpExchange exchange, String name) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name))
					return kv[1];
			}
		return null;
	}

	/** One part of a multipart/form-data body. */
	static class Part {
		String name, filename;
		byte[] data;
	}

	static List<Part> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		List<Part> parts = new ArrayList<>();
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0)
			return parts;
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] data = body(exchange);
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(data, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2; // past the delimiter and its CRLF
			int next = indexOf(data, delimiter, headersStart);
			if (next < 0 || headersStart > data.length)
				break;
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (headersEnd < 0 || headersEnd > next)
				break;
			Part part = new Part();
			for (String line : new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8)
					.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					part.name = param(line, "name");
					part.filename = param(line, "filename");
				}
			}
			int dataStart = headersEnd + 4;
			part.data = java.util.Arrays.copyOfRange(data, dataStart, Math.max(dataStart, next - 2)); // CRLF before the delimiter
			parts.add(part);
			start = next;
		}
		return parts;
	}

	private static String param(String header, String name) {
		for (String p : header.split(";")) {
			String[] kv = p.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equalsIgnoreCase(name))
				return kv[1].replace("\"", "");
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** JSON text already made, put into an object as it is. */
	static class Raw {
		final String json;

		Raw(String json) {
			this.json = json;
		}
	}

	/** A JSON object from key, value pairs: String quoted, Raw as it is, null as null, other values as text. */
	static Raw obj(Object... keyValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			if (i > 0)
				sb.append(',');
			sb.append(quote((String) keyValues[i])).append(':');
			Object v = keyValues[i + 1];
			if (v == null)
				sb.append("null");
			else if (v instanceof Raw)
				sb.append(((Raw) v).json);
			else if (v instanceof String)
				sb.append(quote((String) v));
			else
				sb.append(v);
		}
		return new Raw(sb.append('}').toString());
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
