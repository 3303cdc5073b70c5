/*
 * Builds the query URLs the SDK sends to its servers for app info, login, server list, open ID,
 * web login, push registration, invoice numbers and purchase receipts. Each builder reads the
 * shared static maps on Runupframework (app info, login info, web info) and fills a HashMap of
 * request fields. Every builder except CreateAppinfoURL passes that map to CreateParame.
 * CreateParame adds cooper_id, time, verify_key, client_id and a client_secret computed by KeySet
 * over the whole map. getArrayURL then drops fields with empty values, and listToString joins the
 * rest with '&'. Fields such as access_token must already be in login info before the post-login
 * builders run, because absent values just vanish from the query.
 */
package tw.com.torlabex.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import tw.com.torlabex.Button.FacebookLoginButton;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.passport.KeySet;
import tw.com.torlabex.passport.RunupUserKey;
import tw.com.torlabex.tools.BasicClass;

public class RunupCreateURL {
	public static String TAG = "RunupCreateURL";
	/* 準備要放入Http的字串 */

	public static String CreateAppinfoURL(Context contx) {
		// Oldv holds the app version saved by an earlier call; it stays empty when nothing was
		// saved, so the version check below fails and the full form is chosen.
		String Oldv = "";
		if (BasicClass.ReadFileData(contx, "varsionCode") != null) {
			Oldv = BasicClass.ReadFileData(contx, "varsionCode");
		}
		String cooperid = Runupframework.Runup_APPIformation.get("Cooper_ID");
		String app_version = Runupframework.Runup_APPIformation
				.get("appversion");
		String firststring = "";
		// The full form with device IDs is sent when _FirstOpen is 0 or the stored version differs
		// from appversion. For example, stored "1.0" with appversion "1.1" gives the full form and
		// saves "1.1", so the next call under "1.1" takes the short form.
		if (Runupframework._FirstOpen == 0 || Oldv == null
				|| !Oldv.equals(app_version)) {
			String uuid = Runupframework.Runup_APPIformation.get("device_uuid");
			String imei = Runupframework.Runup_APPIformation.get("device_imei");
			String mac = Runupframework.Runup_APPIformation.get("device_mac");
			String pkName = Runupframework.Runup_APPIformation.get("pkname");
			// The version is saved before the URL is returned, so only the first call per version
			// carries the device fields, whatever happens to the request.
			BasicClass.SaveFileData(contx, app_version, "varsionCode");
			// The time field is always sent empty in this URL.
			firststring = "&cooper=" + cooperid + "&pkname=" + pkName
					+ "&app_version=" + app_version + "&time=" + "" + "&imei="
					+ imei + "&mac=" + mac + "&uuid=" + uuid;
		} else {
			firststring = "&cooper=" + cooperid + "&app_version=" + app_version;
		}

		// This URL is built by hand and carries no verify_key or client_secret from CreateParame.
		return "https://info.vendor.example/index.php?client_id="
				+ Runupframework.Runup_APPIformation.get("appid")
				+ firststring;
	}

	public static String CreateServerListURL() {
		Log.d(TAG, "Login Step #2");
		String dir = "/game/get_serverlist?";
		// dir ends with '?', so the joined field string from CreateParame follows directly as the
		// query.
		String uRL = Runupframework.Runup_WebINFO.get("openapiUrl") + dir;
		HashMap<String, String> WebParame = new HashMap<String, String>();

		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;
	}

	/**
	 * Recovering a purchase sends the same fields to the same endpoint as a new purchase.
	 */
	public static String CreateRecoveryURL(String productid, String Signature,
			String orderReceipt) {
		return CreatePurchaseURL(productid, Signature, orderReceipt);
	}

	public static String CreatePurchaseURL(String productid, String Signature,
			String orderReceipt) {
		Log.d(TAG, "CreatePurchaseURL #1");
		String uRL;
		// The cooperating-app endpoint already carries a method field, hence its trailing '&'
		// instead of '?'.
		if (BasicClass.isCooperApp()) {
			uRL = "https://service.vendor.example/cooper/index.php?method=onGoogleRecharged&";
		} else {
			uRL = "https://pay.vendor.example/receive/google_receive.php?";
		}

		HashMap<String, String> WebParame = new HashMap<String, String>();

		WebParame.put("sid", GetCooperSerIndex());
		WebParame.put("productid", productid);

		WebParame.put("uid",
				Runupframework.Runup_LoginIformation.get("user_id"));
		WebParame.put("openid",
				Runupframework.Runup_LoginIformation.get("openid"));
		// Signature and receipt are encoded here because getArrayURL puts values into the query as
		// they are.
		WebParame.put("signature", BasicClass.UREncode(Signature));
		WebParame.put("usertoken", BasicClass.UREncode(orderReceipt));
		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;
	}

	/**
	 * Adds access_token and the CreateParame fields to the caller's own map, so the map passed in
	 * is changed.
	 */
	public static String CreateCooperPurchaseURL(
			HashMap<String, String> WebParame) {
		Log.d(TAG, "CreateCooperPurchaseURL #1");

		String uRL = GetReturnURL();

		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;
	}

	/**
	 * Returns Runupframework.Ser_Index when BasicClass.SpecialCopper is true, else the sid from
	 * login info.
	 */
	private static String GetCooperSerIndex() {
		String str = "";
		if (BasicClass.SpecialCopper()) {
			str = Runupframework.Ser_Index;
		} else {
			str = Runupframework.Runup_LoginIformation.get("sid");
		}
		return str;
	}

	private static String GetReturnURL() {
		String ApiUrl = "https://service.vendor.example/cooper/?method=onClient&";
		String Cooper_ID = "cooper="
				+ Runupframework.Runup_APPIformation.get("Cooper_ID");
		String appid = "&app_id="
				+ Runupframework.Runup_APPIformation.get("appid");
		return ApiUrl + Cooper_ID + appid;
	}

	public static String CreateInvoiceNumURL(String productid) {
		Log.d(TAG, "CreateInvoiceNumURL #1");
		String dir = "/recharge/Mobile?";
		String uRL = Runupframework.Runup_WebINFO.get("openapiUrl") + dir;
		HashMap<String, String> WebParame = new HashMap<String, String>();
		WebParame.put("productid", productid);
		WebParame.put("sid", GetCooperSerIndex());
		WebParame.put("uid",
				Runupframework.Runup_LoginIformation.get("user_id"));
		WebParame.put("openid",
				Runupframework.Runup_LoginIformation.get("openid"));
		WebParame.put("pay_code", "google");
		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;
	}

	public static String CreateWebLoginURL() {
		Log.d(TAG, "CreateWebLoginURL #1");
		String dir = "/web/login?";
		String uRL = Runupframework.Runup_WebINFO.get("openapiUrl") + dir;
		HashMap<String, String> WebParame = new HashMap<String, String>();
		WebParame.put("openid",
				Runupframework.Runup_LoginIformation.get("openid"));
		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		WebParame.put("sid", Runupframework.Runup_LoginIformation.get("sid"));
		WebParame.put("user_level", Runupframework.runupUserLevel);
		// The url field is sent only when BasicClass.UrlType has been set.
		if (BasicClass.UrlType != null) {
			WebParame.put("url", BasicClass.UrlType);
		}

		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;

	}

	public static String CreateGcmtURL() {
		Log.d(TAG, "CreateGcmtURL #1");
		String dir = "/message/gcm?";
		String uRL = Runupframework.Runup_WebINFO.get("openapiUrl") + dir;
		HashMap<String, String> WebParame = new HashMap<String, String>();
		// The push ID is encoded before it is stored, since CreateParame does not encode values.
		WebParame.put("gcm_id", BasicClass.UREncode(Runupframework.Runup_GcmId));
		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;
	}

	public static String CreateGetOpenIdURL(String sid) {
		Log.d(TAG, "Login Step #3");
		String dir = "/game/get_openid?";
		String uRL = Runupframework.Runup_WebINFO.get("openapiUrl") + dir;
		HashMap<String, String> WebParame = new HashMap<String, String>();

		WebParame.put("access_token",
				Runupframework.Runup_LoginIformation.get("access_token"));
		// sid is optional; without it the query carries no sid field.
		if (sid != null) {
			WebParame.put("sid", sid);
		}
		String parame = CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, uRL + parame);
		}
		return uRL + parame;
	}

	/**
	 * Fills a caller-supplied map with the same device and app fields as CreateLoginURL, but
	 * without cooper_account, the Facebook fields or root_status. The map is changed in place.
	 */
	public static String CreateUnionLoginURL(HashMap<String, String> WebParame) {
		Log.d(TAG, "CreateUnionLoginURL Step #1");

		WebParame.put("build_version",
				Runupframework.Runup_APPIformation.get("build_version"));
		WebParame.put("device_mac",
				Runupframework.Runup_APPIformation.get("device_mac"));
		WebParame.put("device_imei",
				Runupframework.Runup_APPIformation.get("device_imei"));
		WebParame.put("device_uuid",
				Runupframework.Runup_APPIformation.get("device_uuid"));
		WebParame.put("app_version",
				Runupframework.Runup_APPIformation.get("appversion"));
		WebParame.put("app_tag",
				Runupframework.Runup_APPIformation.get("apptar"));
		WebParame.put("channel_id",
				Runupframework.Runup_APPIformation.get("channelid"));
		WebParame.put("grant_type", "device");
		WebParame.put("scope", "basic");
		WebParame.put("device_model", "android");
		WebParame.put("mode", "device");

		String parame = RunupCreateURL.CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, Runupframework.Runup_WebINFO.get("LoginURL") + "&"
					+ parame);
		}
		// The fields are joined to LoginURL after '&' rather than '?'.
		return Runupframework.Runup_WebINFO.get("LoginURL") + "&" + parame;
	}

	public static String CreateLoginURL(String cooperAcc) {
		Log.d(TAG, "Login Step #1");
		HashMap<String, String> WebParame = new HashMap<String, String>();

		WebParame.put("cooper_account", cooperAcc);
		WebParame.put("build_version",
				Runupframework.Runup_APPIformation.get("build_version"));
		WebParame.put("device_mac",
				Runupframework.Runup_APPIformation.get("device_mac"));
		WebParame.put("device_imei",
				Runupframework.Runup_APPIformation.get("device_imei"));
		WebParame.put("device_uuid",
				Runupframework.Runup_APPIformation.get("device_uuid"));
		WebParame.put("app_version",
				Runupframework.Runup_APPIformation.get("appversion"));
		WebParame.put("app_tag",
				Runupframework.Runup_APPIformation.get("apptar"));
		WebParame.put("channel_id",
				Runupframework.Runup_APPIformation.get("channelid"));
		WebParame.put("grant_type", "device");
		WebParame.put("scope", "basic");
		WebParame.put("device_model", "android");
		WebParame.put("mode", "device");
		// Cooper_ID must be present, since equals is called on it. Only when it matches the
		// Facebook cooper ID are the Facebook token and app ID added.
		if (Runupframework.Runup_APPIformation.get("Cooper_ID").equals(
				Runupframework.Runup_CoooprtData.get("FacebookCooperID"))) {
			WebParame.put("fb_access_token", FacebookLoginButton.FBAccessToken);
			WebParame.put("fb_app_id",
					Runupframework.Runup_APPIformation.get("fbappid"));
		}
		// root_status is "1" when isRoot finds an executable su binary, else "0".
		WebParame.put("root_status", RunupCreateURL.rootStatus());

		String parame = RunupCreateURL.CreateParame(WebParame);
		if (Runupframework.Runup_Debug) {
			Log.d(TAG, Runupframework.Runup_WebINFO.get("LoginURL") + "&"
					+ parame);
		}
		return Runupframework.Runup_WebINFO.get("LoginURL") + "&" + parame;
	}

	private static String CreateParame(HashMap<String, String> WebParame) {
		// The time is read once and shared by the time field and CreateVerify_key, so both carry
		// the same value.
		String time = BasicClass.getUnixTime();
		WebParame.put("cooper_id",
				Runupframework.Runup_APPIformation.get("Cooper_ID"));
		WebParame.put("time", time);
		String verify_key;
		verify_key = RunupUserKey.CreateVerify_key(time);
		WebParame.put("verify_key", verify_key);

		// The raw client key is stored under client_secret so that KeySet.getClientKey sees it
		// along with all other fields; the put after that call then overwrites it with the
		// computed key.
		WebParame.put("client_secret",
				Runupframework.Runup_APPIformation.get("clientkey"));
		WebParame.put("client_id",
				Runupframework.Runup_APPIformation.get("appid"));

		String createclient = null;
		// If getClientKey throws, createclient stays null, getArrayURL drops the null
		// client_secret, and the URL goes out without that field.
		try {
			createclient = KeySet.getClientKey(WebParame);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebParame.put("client_secret", createclient);
		// HashMap order is not fixed, so the order of fields in the query can differ between
		// calls.
		ArrayList<String> listurl = getArrayURL(WebParame);
		String KeyList = listToString(listurl);
		return KeyList;
	}

	private static String rootStatus() {
		boolean isroot = RunupCreateURL.isRoot();
		if (isroot) {
			return "1";
		} else {
			return "0";
		}
	}

	private static boolean isRoot() {

		final String binPath = "/system/bin/su";

		final String xBinPath = "/system/xbin/su";

		// && binds tighter than ||, so a path counts only if it both exists and passes
		// isExecutable; either path alone is enough.
		return new File(binPath).exists() && isExecutable(binPath)

		|| new File(xBinPath).exists() && isExecutable(xBinPath);

	}

	private static boolean isExecutable(String filePath) {

		Process p = null;

		try {

			// Runs ls -l on the path and reads only the first line of its output.
			p = Runtime.getRuntime().exec("ls -l " + filePath);

			// Owner permission flag in the "ls -l" output: setuid or executable
			String str = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();

			if (str != null && str.length() >= 4) {

				// In a mode string such as "-rwsr-xr-x", index 3 is 's', so this case returns
				// true.
				char flag = str.charAt(3);

				if (flag == 's' || flag == 'x')

					return true;

			}

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			// The process is destroyed on every path, including the early return and the
			// IOException case.
			if (p != null) {

				p.destroy();

			}

		}

		// No output, a line shorter than four characters, any other flag or an IOException all
		// give false.
		return false;

	}
	
	private static ArrayList<String> getArrayURL(
			HashMap<String, String> Loginformation) {
		ArrayList<String> listurl = new ArrayList<String>();
		String _value;
		Set<?> set = Loginformation.entrySet();
		Iterator<?> iterator = set.iterator();

		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> mapentryx = (Map.Entry<String, String>) iterator
					.next();
			_value = null;
			// ReplaceBlank is used only to test the value; the pair keeps the unmodified value.
			if (mapentryx.getValue() != null) {
				_value = BasicClass.ReplaceBlank(mapentryx.getValue()
						.toString());
			}
			// Drops fields whose value is null or whose cleaned form is empty, the text "null" or
			// "Error"; a missing openid, for example, never shows up as openid=null.
			if (mapentryx.getValue() != null && _value != null
					&& !_value.equals("null") && !_value.equals("")
					&& _value.length() > 0
					&& !_value.equals("Error")) {
				listurl.add(mapentryx.getKey() + "=" + mapentryx.getValue());
			}
		}
		return listurl;
	}

	/**
	 * Puts '&' only between items, so ["a=1","b=2"] gives "a=1&b=2", an empty list gives "" and a
	 * null list gives null.
	 */
	private static String listToString(List<String> stringList) {
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append("&");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
		return null;
	}
}
