/*
 * Pins down rules the SDK's answers rest on: login-answer checks, server-list choice, JSON and
 * file helpers, the server-clock signing time, the co-operator test and concurrent HTTP requests.
 * app() resets the static app settings before each test, since these rules read them from
 * Runupframework's static maps. login() and signed() build an answer that passes every check, so
 * each test can break one check at a time.
 */
package tw.com.torlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.norriza.minivi.Device;
import tw.com.torlabex.http.RequestHandle;
import tw.com.torlabex.http.RunupHttpRequest;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.passport.KeySet;
import tw.com.torlabex.passport.RunupUserKey;
import tw.com.torlabex.tools.BasicClass;

/** The rules the SDK's answers and choices rest on. */
@RunWith(RobolectricTestRunner.class)
public class RunupRulesTest {
	@Before
	public void app() {
		Runupframework.Runup_APPIformation = new HashMap<String, String>();
		Runupframework.Runup_APPIformation.put("clientkey", "minivi-app-key");
		Runupframework.Runup_APPIformation.put("Cooper_ID", "20000002");
		Runupframework.Runup_APPIformation.put("Cooper_Key", "YOUR_GMAIL_COOPER_KEY");
		Runupframework.Runup_CoooprtData = new HashMap<String, String>();
		Runupframework.Runup_CoooprtData.put("maxCooperID", "20000999");
	}

	// A login answer signed as the server signs it.
	static HashMap<String, String> login(String token) {
		HashMap<String, String> answer = new HashMap<String, String>();
		answer.put("access_token", token);
		answer.put("user_id", "100001");
		answer.put("client_type", "0");
		answer.put("time", "1700000000");
		// verify_key is derived from the same time value, so changing either one alone breaks the
		// pair.
		answer.put("verify_key", RunupUserKey.CreateVerify_key("1700000000"));
		return answer;
	}

	static String signed(HashMap<String, String> answer) throws Exception {
		// client_secret is added last, computed by KeySet from the fields already present.
		return new JSONObject(answer).put("client_secret", KeySet.getClientKey(answer)).toString();
	}

	@Test
	public void loginAnswersAreCheckedInOrder() throws Exception {
		assertTrue(RequestHandle.RequestLoginHandleDo(signed(login("0123456789abcdef01"))));
		HashMap<String, String> forged = login("0123456789abcdef01");
		// Each failed check leaves its reason in BasicClass.ErrorString.
		assertFalse(RequestHandle.RequestLoginHandleDo(new JSONObject(forged).put("client_secret", "forged").toString()));
		assertEquals("Clint Key Error", BasicClass.ErrorString);
		// The verify key belongs to another time, but the answer is signed again, so only the
		// verify-key check fails.
		forged.put("verify_key", RunupUserKey.CreateVerify_key("1700000001"));
		assertFalse(RequestHandle.RequestLoginHandleDo(signed(forged)));
		assertEquals("Verify Key Error", BasicClass.ErrorString);
		// A ten-character token, against the eighteen used above, fails only the token check.
		assertFalse(RequestHandle.RequestLoginHandleDo(signed(login("0123456789"))));
		assertEquals("Access Token Error", BasicClass.ErrorString);
		// An error answer is reported as its description followed by its code in brackets.
		assertFalse(RequestHandle.RequestLoginHandleDo("{\"error\":\"1003\",\"error_description\":\"Bad token\"}"));
		assertEquals("Bad token(1003)", BasicClass.ErrorString);
		// AccountBack is static, so it is put back to 0 for later tests.
		assertFalse(RequestHandle.RequestLoginHandleDo("{\"specialtype\":\"1\",\"specialmessage\":\"Blocked\"}"));
		assertEquals(1, RequestHandle.AccountBack);
		RequestHandle.AccountBack = 0;
	}

	static String server(String sid, String protect, String firstLogin) {
		return "{\"sid\":\"" + sid + "\",\"protect\":\"" + protect + "\",\"first_login\":\"" + firstLogin + "\"}";
	}

	@Test
	public void serverListRules() {
		TreeMap<String, String> list = new TreeMap<String, String>();
		list.put("1", server("4", "2", "0"));
		// A single entry with protect 2 and first_login 0 still yields its sid, 4.
		assertEquals("4", RequestHandle.ServerListDo(list, "0"));
		list.put("2", server("5", "0", "1"));
		// With a flag of 1, the result is sid 5, the entry whose first_login is 1. With a flag of
		// 0, two servers give sendserverlist.
		assertEquals("5", RequestHandle.ServerListDo(list, "1"));
		assertEquals("sendserverlist", RequestHandle.ServerListDo(list, "0"));
		list.put("2", server("5", "2", "0"));
		// Once both entries have protect 2, the answer becomes showmaintainmessage.
		assertEquals("showmaintainmessage", RequestHandle.ServerListDo(list, "0"));
	}

	@Test
	public void basicRules() throws Exception {
		HashMap<String, String> map = BasicClass.GetJSONObject("{\"a\":1,\"server_list\":{\"1\":{\"sid\":\"2\"}}}");
		assertEquals("1", map.get("a"));
		// Numbers come back as strings, and nested objects as JSON text that GetJSONObject must
		// parse again.
		assertEquals("2", BasicClass.GetJSONObject(BasicClass.GetJSONObject(map.get("server_list")).get("1")).get("sid"));
		assertNull(BasicClass.GetJSONObject("not json"));
		assertEquals(0, BasicClass.GetStringToInt("x"));
		BasicClass.SaveFileData(RuntimeEnvironment.getApplication(), "20000002", "usertype");
		assertEquals("20000002", BasicClass.ReadFileData(RuntimeEnvironment.getApplication(), "usertype"));
		// After null is saved, reading gives null.
		BasicClass.SaveFileData(RuntimeEnvironment.getApplication(), null, "usertype");
		assertNull(BasicClass.ReadFileData(RuntimeEnvironment.getApplication(), "usertype"));
		// Requests are signed with the server's clock, moved on from when its config arrived.
		Runupframework.Runup_WebINFO = new HashMap<String, String>();
		Runupframework.Runup_WebINFO.put("time", "1000");
		// The server time is 1000 and the device clock runs 5 seconds past ClientTime, so the
		// signing time is 1000 + 5 = 1005. The value 1006 allows for a second ticking over between
		// the two clock reads.
		Runupframework.Runup_WebINFO.put("ClientTime", String.valueOf(Long.parseLong(BasicClass.getThisUnixTime()) - 5));
		long signedTime = Long.parseLong(BasicClass.getUnixTime());
		assertTrue(signedTime == 1005 || signedTime == 1006);
		assertFalse(BasicClass.isCooperApp());
		// The result is false for 20000002 and true for 20001000, which lie on either side of the
		// maxCooperID of 20000999 set in app().
		Runupframework.Runup_APPIformation.put("Cooper_ID", "20001000");
		assertTrue(BasicClass.isCooperApp());
	}

	@Test
	public void requestsInFlightTogetherEachAnswerTheirOwnListener() throws Exception {
		// A server that puts a notice before one answer, an object holding an object.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/notice") ? "Notice: cached\n{\"a\":{\"b\":\"1\"},\"c\":\"2\"}"
					: "{\"d\":\"3\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// Port 0 let the OS pick a free port, which is read back here.
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		final String[] answers = new String[2];
		RunupHttpRequest.register_Listener((request, error) -> answers[0] = error + " " + request);
		RunupHttpRequest.sUrl = base + "/notice";
		RunupHttpRequest.Gethttp("first");
		// The second listener is registered while the first request may still be in flight; each
		// answer must still reach the listener registered just before its request.
		RunupHttpRequest.register_Listener((request, error) -> answers[1] = error + " " + request);
		RunupHttpRequest.sUrl = base + "/plain";
		RunupHttpRequest.Gethttp("second");
		Device.await(() -> answers[0] != null && answers[1] != null);
		http.stop(0);
		// The error code 0 comes first, followed by the whole body, notice line included.
		assertEquals("0 Notice: cached\n{\"a\":{\"b\":\"1\"},\"c\":\"2\"}", answers[0]);
		assertEquals("0 {\"d\":\"3\"}", answers[1]);
	}
}
