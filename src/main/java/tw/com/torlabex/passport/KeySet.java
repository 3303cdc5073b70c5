/*
 * Builds and checks a signature over a map of request or response fields. SortString drops empty
 * and placeholder values and URL-encodes the rest. It then adds the app's client secret, joins the
 * pairs in descending key order with encoded = and & separators, and passes the string to the
 * native RunupUserKey.geturlkey. getClientKey returns that result for outgoing data.
 * CheckClientKey parses a JSON reply and compares the result with the reply's own client_secret.
 * Static fields keep the last scanned value and the last server secret.
 */
package tw.com.torlabex.passport;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

@SuppressLint("DefaultLocale")
public class KeySet {
	private static String TAG ="KeySet";
	/**
	 * Last value examined by SortString; static, so every call shares it.
	 */
	private static String _value = null;
	private static String SERVER_CLIENT_KEY;

	private static String SortString(HashMap<String,String> returnMap) throws JSONException,
	UnsupportedEncodingException {
		HashMap<String,String> SetClientKey = new HashMap<String,String>();
		Set set = returnMap.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) {
			Map.Entry mapentry = (Map.Entry) i.next();
			_value = null;
			if (mapentry.getValue() != null) {
				_value = BasicClass.ReplaceBlank(mapentry.getValue().toString());
			}
			// Entries whose value is null, or is empty, "null" or "Error" after ReplaceBlank, are
			// left out of the signature.
			if (mapentry.getValue() == null || _value == null || _value.equals("null")
					|| _value.equals("")
					|| _value.toString().length() == 0
					|| _value.equals("Error"))
				continue;

			// For these two keys the string "Array" is signed in place of the value.
			if (mapentry.getKey().toString().equals("server_list")) {
				SetClientKey.put(URLEn("server_list"), URLEn("Array"));
			} else if (mapentry.getKey().toString().equals("notify")) {
				SetClientKey.put(URLEn("notify"), URLEn("Array"));
			} else {

				String getKey = URLEn(mapentry.getKey().toString());
				String getValue = URLEn(mapentry.getValue().toString());
				SetClientKey.put(getKey, getValue);
			}
		}
		// Overwrites any client_secret from the input, so in CheckClientKey the server's own
		// secret is never part of the signed text; the local value is added without URLEn.
		SetClientKey.put("client_secret", Runupframework.Runup_APPIformation.get("clientkey"));

		String z = URLEn("&");
		String y = URLEn("=");

		Object[] keys = SetClientKey.keySet().toArray();
		// Descending order, e.g. client_secret, b, a; with values k, x, y this gives
		// client_secret%3Dk%26b%3Dx%26a%3Dy once the trailing %26 is cut.
		Arrays.sort(keys, Collections.reverseOrder());
		StringBuilder buffer2 = new StringBuilder();
		for (int i1 = 0; i1 < keys.length; i1++) {
			buffer2.append(keys[i1]).append(y)
			.append(SetClientKey.get(keys[i1]));
			buffer2.append(z);

		}
		String plaintext = buffer2.toString();

		// drop the trailing encoded "&" (%26)
		String Str = plaintext.substring(0, plaintext.length() - 3);
		// URLEncoder already encodes ~, so this only changes raw text such as the unencoded
		// client_secret value.
		Str = Str.replace("~","%7E");

		String myclientkey = RunupUserKey.geturlkey("165032",Str);
		return myclientkey;
	}
	public static String getClientKey(HashMap<String,String> returnMap) throws UnsupportedEncodingException,
	JSONException {
		String myclientkey = SortString(returnMap);
		return myclientkey;
	}

	public static boolean CheckClientKey(String Str)
			throws UnsupportedEncodingException, JSONException {
		SERVER_CLIENT_KEY = "";
		HashMap<String,String> returnMap = BasicClass.GetJSONObject(Str);
		boolean z = false;
		// A null parse result leaves z false, so the check fails.
		if (returnMap != null) {
			SERVER_CLIENT_KEY = returnMap.get("client_secret");
			String myclientkey = SortString(returnMap);
			if (myclientkey.equals(SERVER_CLIENT_KEY)
					|| myclientkey == SERVER_CLIENT_KEY) {
				z = true;
			} else {
				z = false;
			}
		}
		return z;
	}
	protected static String URLEn(String key) {

		final String CONTENT_CHARSET = "UTF-8";
		try {
			key = URLEncoder.encode(key, CONTENT_CHARSET).replace("+", "%20")
					.replace("*", "%2A");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On encoding failure the caller gets null.
			key = null;
		}
		return key;
	}
}
