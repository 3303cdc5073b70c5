package tw.com.torlabex.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

import tw.com.torlabex.R;
import tw.com.torlabex.activity.AppPurchase;
import tw.com.torlabex.activity.WebViewActivity;
import tw.com.torlabex.main.Runupframework;

/**
 * Shared helpers of the Runup SDK: the last error text, JSON and number parsing, the data kept
 * across runs, the network and web-config checks, the signing clock and the cooper ids.
 */
public class BasicClass {
	// The text the toasts and dialogs show for the last error.
	public static String ErrorString;
	// Passed on as "url" by CreateWebLoginURL when set.
	public static String UrlType;

	/**
	 * A JSON object's text to a map of its values as text; nested objects and arrays keep their
	 * JSON text. Returns null when the text is not a JSON object.
	 */
	public static HashMap<String, String> GetJSONObject(String json) {
		try {
			JSONObject object = new JSONObject(json);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	// 0 when the text is not a number.
	public static int GetStringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// Each kept value lives in the preferences file Runupframework names for it.
	private static String FileName(String name) {
		if (name.equals("uuId")) {
			return Runupframework.uuidFileName;
		} else if (name.equals("varsionCode")) {
			return Runupframework.VersionFileName;
		} else if (name.equals("gcmId")) {
			return Runupframework.GcmFileName;
		}
		return Runupframework.UserTypeFileName;
	}

	/** Keeps data under name across runs; null clears it. */
	public static void SaveFileData(Context context, String data, String name) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FileName(name), Context.MODE_PRIVATE).edit();
		if (data == null) {
			editor.remove(name);
		} else {
			editor.putString(name, data);
		}
		editor.commit();
	}

	/** The data kept under name, or null when nothing is kept. */
	public static String ReadFileData(Context context, String name) {
		return context.getSharedPreferences(FileName(name), Context.MODE_PRIVATE).getString(name, null);
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// The web config is usable once it names the API and login URLs.
	public static boolean CheckWebConfigisAvi() {
		return Runupframework.Runup_WebINFO != null && Runupframework.Runup_WebINFO.get("openapiUrl") != null
				&& Runupframework.Runup_WebINFO.get("LoginURL") != null;
	}

	/**
	 * 1 when the SDK's compiled R names the app's resources, so R is used; 0 when they differ and
	 * resources are looked up by name on the app's R.
	 */
	public static int GetMyPlatform() {
		return Runupframework.Rr(Runupframework.Runup_Context, "layout", "grunup_loading") == R.layout.grunup_loading ? 1 : 0;
	}

	// The device's time in seconds.
	public static String getThisUnixTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * The time requests are signed with: the server's time from the web config, moved on by the
	 * seconds passed since the config arrived (its ClientTime); the device's time without one.
	 */
	public static String getUnixTime() {
		if (Runupframework.Runup_WebINFO == null || Runupframework.Runup_WebINFO.get("time") == null) {
			return getThisUnixTime();
		}
		long passed = Long.parseLong(getThisUnixTime()) - Long.parseLong(Runupframework.Runup_WebINFO.get("ClientTime"));
		return String.valueOf(Long.parseLong(Runupframework.Runup_WebINFO.get("time")) + passed);
	}

	// null stays null.
	public static String UREncode(String str) {
		try {
			return str == null ? null : URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	// Drops spaces, tabs and line breaks.
	public static String ReplaceBlank(String str) {
		return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
	}

	// A cooper app logs in through its own platform: its cooper id lies above Runup's own ids.
	public static boolean isCooperApp() {
		return GetStringToInt(Runupframework.Runup_APPIformation.get("Cooper_ID")) > GetStringToInt(Runupframework.Runup_CoooprtData
				.get("maxCooperID"));
	}

	// A cooper app that named its server through Runup_Recharge pays on that server.
	public static boolean SpecialCopper() {
		return isCooperApp() && Runupframework.Ser_Index != null;
	}

	public static void UpdateCooperId(String cooperId, String cooperKey) {
		Runupframework.Runup_APPIformation.put("Cooper_ID", cooperId);
		Runupframework.Runup_APPIformation.put("Cooper_Key", cooperKey);
	}

	public static void RunupLogOut(Context context) {
		Runupframework.onLogOut(context);
	}

	public static void OpenMemberWeb(Activity activity) {
		activity.startActivity(new Intent(activity, WebViewActivity.class));
	}

	public static void Runup_Recharge(String product, Activity activity, String server) {
		AppPurchase.product_mark = product;
		Runupframework.Ser_Index = server;
		activity.startActivity(new Intent(activity, AppPurchase.class));
	}
}
