package runupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the Runup game servers (not part of this project). It listens on 127.0.0.1: http
 * on port 80 for the login, server list, open ID, invoice number and picture upload, and https on
 * port 443 for the app info and the purchase verify. The code's host names reach it through the JVM's
 * hosts file setting (jdk.net.hosts.file). It checks each request's client_secret and verify_key,
 * signs its answers the same way, and keeps the accounts, tokens and orders it hands out.
 */
public class RunupServer {
	public static final String OPENAPI = "http://info.vendor.example/openapi";
	private static final String URL_KEY = "165032";
	private static RunupServer shared;

	// The web config the app info answers; tests may change it.
	public final Map<String, String> config = new LinkedHashMap<String, String>();
	public final Map<String, String> appKeys = new HashMap<String, String>();
	public final Map<String, String> cooperKeys = new HashMap<String, String>();
	public final Set<String> blockedAccounts = new HashSet<String>();
	public final Set<String> products = new HashSet<String>();
	// The server list by index, each a server's fields (sid, name, protect, first_login).
	public final Map<String, Map<String, String>> servers = new LinkedHashMap<String, Map<String, String>>();
	public boolean multiServer;
	// "1004" or "1005" makes the server list answer that error.
	public String serverListError;

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();

	public RunupServer() {
		reset();
	}

	/** The one server of this JVM, started on first use. */
	public static synchronized RunupServer shared() throws Exception {
		if (shared == null) {
			shared = new RunupServer();
			shared.start();
		}
		return shared;
	}

	/** Back to the registrations and settings it starts with; accounts and orders are kept. */
	public synchronized void reset() {
		config.clear();
		config.put("openapiUrl", OPENAPI);
		config.put("LoginURL", OPENAPI + "/login?");
		config.put("loginmod", "manual");
		config.put("updateonsdk", "0");
		config.put("updateMinVersion", "1");
		config.put("updateMessage", "A new version is out.");
		config.put("updateApkUrl", "market://details?id=tw.com.norriza.minivi");
		config.put("messageIsOpen", "0");
		config.put("message", "Welcome back.");
		config.put("messageAction", "0");
		config.put("maintainmessage", "All servers are under maintenance.");
		config.put("url_recharge", "http://info.vendor.example/portal/recharge");
		config.put("logoutbutton", "http://info.vendor.example/portal/logout");
		config.put("uploadpic", "http://info.vendor.example/portal/uploadpic");
		config.put("reuploadpic", "http://info.vendor.example/portal/reuploadpic");
		config.put("uploadservicepicURL", "http://info.vendor.example/upload");
		config.put("reuploadservicepicURL", "http://info.vendor.example/reupload");
		config.put("url_notice", "http://info.vendor.example/portal/notice");
		config.put("url_service", "http://info.vendor.example/portal/service");
		appKeys.clear();
		appKeys.put("20010001", "minivi-app-key");
		cooperKeys.clear();
		cooperKeys.put("20000001", "YOUR_FACEBOOK_COOPER_KEY");
		cooperKeys.put("20000002", "YOUR_GMAIL_COOPER_KEY");
		cooperKeys.put("20000003", "minivi-cooper-key");
		blockedAccounts.clear();
		products.clear();
		products.add("minivi.gem.60");
		servers.clear();
		addServer("1", "0", "1");
		multiServer = false;
		serverListError = null;
	}

	public void addServer(String sid, String protect, String firstLogin) {
		Map<String, String> server = new LinkedHashMap<String, String>();
		server.put("sid", sid);
		server.put("name", "Server " + sid);
		server.put("protect", protect);
		server.put("first_login", firstLogin);
		servers.put(String.valueOf(servers.size() + 1), server);
	}

	public void start() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new Handler());
		http.start();
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"));
		keyStore.load(in, password);
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new Handler());
		https.start();
	}

	private class Handler implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			String answer;
			try {
				synchronized (RunupServer.this) {
					answer = answer(exchange);
				}
			} catch (Exception e) {
				answer = error("1000", "Server Error " + e);
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private String answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/upload") || path.equals("/reupload")) {
			return upload(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes(),
					path.equals("/reupload"));
		}
		// Values come as the app signed them: split, not decoded.
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (path.equals("/index.php")) {
			// The app info carries the device's identifiers, so it is answered over https only.
			return exchange instanceof HttpsExchange ? appInfo(params) : error("1403", "Use https");
		}
		boolean verify = path.equals("/receive/google_receive.php") || path.equals("/cooper/index.php");
		String refused = checkRequest(params);
		if (refused != null) {
			return verify ? new JSONObject().put("ret", "0").put("msg", refused).toString() : error("1001", refused);
		}
		if (path.equals("/openapi/login")) {
			return login(params);
		}
		String user = tokens.get(params.get("access_token"));
		if (user == null) {
			return verify ? new JSONObject().put("ret", "0").put("msg", "Token Error").toString() : error("1007", "Token Error");
		}
		if (path.equals("/openapi/game/get_serverlist")) {
			return serverList(params);
		} else if (path.equals("/openapi/game/get_openid")) {
			return openId(params, user);
		} else if (path.equals("/openapi/recharge/Mobile")) {
			return invoice(params, user);
		} else if (verify) {
			return verifyPurchase(params, user);
		}
		return error("1404", "No Such Method");
	}

	private String appInfo(Map<String, String> params) throws Exception {
		if (!appKeys.containsKey(params.get("client_id"))) {
			return error("1001", "Unknown Client");
		}
		return new JSONObject(config).put("time", now()).toString();
	}

	// Why the request is refused, or null when its client_secret and verify_key are right.
	private String checkRequest(Map<String, String> params) throws Exception {
		String appKey = appKeys.get(params.get("client_id"));
		String cooperKey = cooperKeys.get(params.get("cooper_id"));
		if (appKey == null || cooperKey == null) {
			return "Unknown Client";
		} else if (!sign(params, appKey).equals(params.get("client_secret"))) {
			return "Client Secret Error";
		} else if (!hmac(cooperKey, params.get("time")).equals(params.get("verify_key"))) {
			return "Verify Key Error";
		}
		return null;
	}

	private String login(Map<String, String> params) throws Exception {
		String account = params.get("cooper_account");
		String cooperId = params.get("cooper_id");
		if (account == null) {
			return error("1008", "Account Error");
		} else if (cooperId.equals("20000001") && (params.get("fb_access_token") == null || params.get("fb_app_id") == null)) {
			return error("1006", "Facebook Token Error");
		} else if (blockedAccounts.contains(account)) {
			return new JSONObject().put("specialtype", "1").put("specialmessage", "This account is blocked.").toString();
		}
		String key = cooperId + ":" + account;
		String firstLogin = accounts.containsKey(key) ? "0" : "1";
		if (!accounts.containsKey(key)) {
			accounts.put(key, String.valueOf(100000 + accounts.size() + 1));
		}
		String token = hex(16);
		tokens.put(token, accounts.get(key));
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("access_token", token);
		answer.put("user_id", accounts.get(key));
		answer.put("client_type", multiServer ? "1" : "0");
		answer.put("first_login", firstLogin);
		return signed(answer, params);
	}

	private String serverList(Map<String, String> params) throws Exception {
		if (serverListError != null) {
			return error(serverListError, "Server List Closed");
		}
		Map<String, String> answer = new LinkedHashMap<String, String>();
		JSONObject list = new JSONObject();
		for (Map.Entry<String, Map<String, String>> server : servers.entrySet()) {
			list.put(server.getKey(), new JSONObject(server.getValue()));
		}
		answer.put("server_list", list.toString());
		return signed(answer, params);
	}

	private String openId(Map<String, String> params, String user) throws Exception {
		String sid = params.get("sid") != null ? params.get("sid") : servers.values().iterator().next().get("sid");
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("openid", hmac(user, sid).substring(0, 32));
		answer.put("sid", sid);
		answer.put("logined_sign", hmac(appKeys.get(params.get("client_id")), user + sid + params.get("time")));
		return signed(answer, params);
	}

	private String invoice(Map<String, String> params, String user) throws Exception {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		if (!products.contains(params.get("productid"))) {
			answer.put("msg", "Product Not Found");
		} else {
			String orderno = "RU" + (System.currentTimeMillis() % 100000000L) + orders.size();
			orders.put(orderno, new String[] { user, params.get("productid"), "0" });
			answer.put("orderno", orderno);
		}
		return signed(answer, params);
	}

	// ret 1 delivers the order, 10101 tells it was delivered before, 0 refuses with msg.
	private String verifyPurchase(Map<String, String> params, String user) throws Exception {
		JSONObject receipt = new JSONObject(URLDecoder.decode(params.get("usertoken"), "UTF-8"));
		String[] order = orders.get(receipt.optString("developerPayload"));
		JSONObject answer = new JSONObject();
		if (order == null || !order[0].equals(user)) {
			return answer.put("ret", "0").put("msg", "Order Not Found").toString();
		} else if (!order[1].equals(receipt.optString("productId")) || !order[1].equals(params.get("productid"))) {
			return answer.put("ret", "0").put("msg", "Product Error").toString();
		} else if (order[2].equals("1")) {
			return answer.put("ret", "10101").toString();
		}
		order[2] = "1";
		return answer.put("ret", "1").toString();
	}

	private String upload(String contentType, byte[] body, boolean reupload) throws Exception {
		Map<String, String> parts = new HashMap<String, String>();
		String boundary = "--" + contentType.replaceAll(".*boundary=([^;]*).*", "$1");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head > 0 && name > 0) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
			}
		}
		JSONObject answer = new JSONObject();
		if (parts.get("attach[]") == null || parts.get("attach[]").isEmpty()) {
			return answer.put("status", "0").put("msg", "No Picture").toString();
		} else if (parts.get("sessionid") == null || parts.get("basic_id") == null || parts.get("sign") == null
				|| (reupload && parts.get("reply_id") == null)) {
			return answer.put("status", "0").put("msg", "Upload Data Error").toString();
		} else if (!hmac(parts.get("sessionid"), parts.get("basic_id")).equals(parts.get("sign"))) {
			return answer.put("status", "0").put("msg", "Sign Error").toString();
		}
		return answer.put("status", "1").toString();
	}

	private String signed(Map<String, String> answer, Map<String, String> request) throws Exception {
		String time = now();
		answer.put("time", time);
		answer.put("verify_key", hmac(cooperKeys.get(request.get("cooper_id")), time));
		String secret = sign(answer, appKeys.get(request.get("client_id")));
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : answer.entrySet()) {
			json.put(entry.getKey(), entry.getKey().equals("server_list") ? new JSONObject(entry.getValue()) : entry.getValue());
		}
		return json.put("client_secret", secret).toString();
	}

	/**
	 * The client_secret of a set of values: the non-empty pairs URL-encoded, the client key as
	 * client_secret, keys in descending order, joined with an encoded '=' and '&', then keyed.
	 */
	static String sign(Map<String, String> values, String clientKey) throws Exception {
		Map<String, String> pairs = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			String value = entry.getValue();
			String blank = value == null ? "" : value.replaceAll("\\s", "");
			if (blank.isEmpty() || blank.equals("null") || blank.equals("Error")) {
				continue;
			}
			boolean array = entry.getKey().equals("server_list") || entry.getKey().equals("notify");
			pairs.put(encode(entry.getKey()), encode(array ? "Array" : value));
		}
		pairs.put("client_secret", clientKey);
		List<String> keys = new ArrayList<String>(pairs.keySet());
		Collections.sort(keys, Collections.reverseOrder());
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(text.length() > 0 ? "%26" : "").append(key).append("%3D").append(pairs.get(key));
		}
		return hmac(URL_KEY, text.toString().replace("~", "%7E"));
	}

	private static String encode(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A");
	}

	/** The portal signs an upload's basic_id with its session id this way. */
	public static String hmac(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.isEmpty() ? new byte[1] : key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return hex(mac.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
	}

	private String hex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		return hex(data);
	}

	private static String hex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String error(String code, String description) {
		return "{\"error\":\"" + code + "\",\"error_description\":\"" + description + "\"}";
	}
}
