package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend, which can't be had here: a small JDK HttpServer on this machine.
 * It answers the app's unified action (a form POST whose field "application" names the action, signed with
 * "sign" as HttpsUtils describes) from in-memory state, with the XML answer that EpaymentXMLData parses;
 * and, as an HTTP proxy (http.proxyHost/http.proxyPort), the plain-http GETs that the app makes to its other
 * servers. Each area registers its actions and pages in a class of its own beside this one.
 */
public class Backend {
	/** The key the app signs with (JfpalApplication sets Constants.API_SIGN_KEY to it). */
	public static final String SIGN_KEY = "YOUR_API_SIGN_KEY";

	/** One request: its form fields, or for a proxied GET its query. */
	public static final class Request {
		public final Map<String, String> fields;
		public final URI uri;

		Request(Map<String, String> fields, URI uri) {
			this.fields = fields;
			this.uri = uri;
		}

		public String get(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}
	}

	/** The XML answer: result code and message, named fields, and the JSON body behind getJSONData. */
	public static final class Answer {
		final String code;
		final String message;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		Object bean;

		private Answer(String code, String message) {
			this.code = code;
			this.message = message;
		}

		public static Answer ok() {
			return new Answer("0000", "成功");
		}

		public static Answer fail(String code, String message) {
			return new Answer(code, message);
		}

		public Answer field(String name, Object value) {
			fields.put(name, value == null ? "" : String.valueOf(value));
			return this;
		}

		/** The resultBean of the JSON body: a JSONObject, a JSONArray or a plain value. */
		@SuppressWarnings("unchecked")
		public Answer json(Object resultBean) {
			bean = resultBean;
			return this;
		}

		@SuppressWarnings("unchecked")
		String toXml() {
			JSONObject result = new JSONObject();
			result.put("resultCode", code);
			result.put("message", message);
			JSONObject body = new JSONObject();
			body.put("result", result);
			body.put("resultBean", bean);
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
			element(sb, "resultValue", code);
			element(sb, "resultMessage", message);
			for (Map.Entry<String, String> f : fields.entrySet()) {
				element(sb, f.getKey(), f.getValue());
			}
			element(sb, "jsonData", body.toJSONString());
			return sb.append("</response>").toString();
		}

		private static void element(StringBuilder sb, String name, String text) {
			sb.append('<').append(name).append('>')
					.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(name).append('>');
		}
	}

	public interface Action {
		Answer handle(Request request) throws Exception;
	}

	/** A page of another server, fetched through the proxy; returns the body, or null for 404. */
	public interface Page {
		byte[] handle(Request request) throws Exception;
	}

	/** A user of the app. */
	public static final class User {
		public String phone;
		public String password;
		public String realName = "";
		public String identity = "";
		/** 0 none, 1 filled in, 2 pending, 3 passed, 4 refused, as the screens read authFlag. */
		public String authFlag = "0";
		public boolean closed;
		/** Account balance and points, in fen and points. */
		public long balance;
		public long points;
		/** Bound cards, each by the field names the app reads (cards area). */
		public final List<Map<String, String>> cards = new CopyOnWriteArrayList<Map<String, String>>();
		/** Further stored details, by the field names the app sends and reads. */
		public final Map<String, String> details = new ConcurrentHashMap<String, String>();
	}

	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** SMS codes sent, by phone and code type. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
	private final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
	private HttpServer server;

	public Backend() {
		reset();
	}

	/** Forgets all state and registers every area's actions anew (their own state with them). */
	public void reset() {
		users.clear();
		codes.clear();
		actions.clear();
		pages.clear();
		StartActions.register(this);
		AccountActions.register(this);
		PayActions.register(this);
		CardActions.register(this);
		ReaderActions.register(this);
		TravelActions.register(this);
		MallActions.register(this);
		CouponPages.register(this);
	}

	/** Adds a user as UserRegister would. */
	public User addUser(String phone, String password) {
		User u = new User();
		u.phone = phone;
		u.password = password;
		users.put(phone, u);
		return u;
	}

	public void action(String name, Action action) {
		actions.put(name, action);
	}

	/** A page of another server, by the path that its URL ends in (host left out). */
	public void page(String path, Page page) {
		pages.put(path, page);
	}

	public User user(String phone) {
		return users.get(phone);
	}

	/** The user a request is for: mobileNo, else the phone that PayInfo carries. */
	public User user(Request r) {
		User u = user(r.get("mobileNo"));
		return u != null ? u : user(r.get("phoneNum"));
	}

	/** Starts on 127.0.0.1 at the port (0 takes a free one). */
	public Backend start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the app at this stand-in: the unified action URL, and the proxy for plain-http calls. */
	public void pointAppHere() {
		System.setProperty("base_release_url", "http://127.0.0.1:" + port() + "/action");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "text/xml; charset=UTF-8";
		try {
			URI uri = ex.getRequestURI();
			if ("POST".equals(ex.getRequestMethod()) && "/action".equals(uri.getPath())) {
				String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
				out = unified(body).toXml().getBytes(StandardCharsets.UTF_8);
			} else {
				Map<String, String> fields = form(uri.getRawQuery(), StandardCharsets.UTF_8);
				if ("POST".equals(ex.getRequestMethod())) {
					fields.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
				}
				out = null;
				for (Map.Entry<String, Page> p : pages.entrySet()) {
					if (uri.getPath() != null && uri.getPath().endsWith(p.getKey())) {
						out = p.getValue().handle(new Request(fields, uri));
						break;
					}
				}
				type = "text/plain; charset=UTF-8";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Checks the signature, then hands the fields to the action the request names. */
	Answer unified(String body) throws Exception {
		int at = body.lastIndexOf("&sign=");
		if (at < 0) {
			return Answer.fail("0099", "签名错误");
		}
		String signed = body.substring(0, at);
		String sign = URLDecoder.decode(body.substring(at + 6), "UTF-8");
		if (!md5((signed + SIGN_KEY).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign)) {
			return Answer.fail("0099", "签名错误");
		}
		Map<String, String> fields = form(signed, StandardCharsets.UTF_8);
		Action action = actions.get(fields.get("application"));
		if (action == null) {
			return Answer.fail("0098", "不支持的交易：" + fields.get("application"));
		}
		return action.handle(new Request(fields, null));
	}

	static Map<String, String> form(String text, Charset cs) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return m;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
		}
		return m;
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** Runs alone: java standin.Backend [port] */
	public static void main(String[] args) throws Exception {
		Backend b = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in on http://127.0.0.1:" + b.port() + "/action");
	}
}
