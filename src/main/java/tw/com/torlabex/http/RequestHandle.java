/*
 * Parses JSON replies from the server for web verification, order numbers, OpenID, login, app
 * info, push ids and server lists, and stores accepted values in static fields read elsewhere
 * (Runupframework maps, AppPurchase.orderReq). Most handlers follow one order: parse the reply,
 * reject it on an error description, check the client key with KeySet.CheckClientKey, check
 * verify_key and time with RunupUserKey, then check required fields. On any failure they set
 * BasicClass.ErrorString and return false, and exceptions are caught and turned into an error
 * string. Server lists are stored as a TreeMap, and ServerListDo later picks a server id or a
 * status string from that map.
 */
package tw.com.torlabex.http;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tw.com.torlabex.activity.AppPurchase;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.passport.KeySet;
import tw.com.torlabex.passport.RunupPassport;
import tw.com.torlabex.passport.RunupUserKey;
import tw.com.torlabex.tools.BasicClass;

public class RequestHandle {
	/**
	 * Set to 1 only when a login reply carries a nonempty specialtype; nothing in this class
	 * resets it.
	 */
	public static int AccountBack = 0;
	public static int ErrorCode;
	/**
	 * Keeps the last "ret" value parsed by RequestWebVerifyHandleDo, even when that call returns
	 * false.
	 */
	public static String WebVerifyReturn;
	public static String TAG = "RequestHandle"; 
	
	/**
	 * Returns true only for ret "1" or "10101". Any other nonempty ret is passed to the message
	 * method, which overwrites ErrorString only when ret is "0"; for ret "2" the call returns
	 * false and leaves ErrorString as it was.
	 */
	public static boolean RequestWebVerifyHandleDo(String _Request) {
		try {
			HashMap<String, String> Verifydata = BasicClass.GetJSONObject(_Request);
			WebVerifyReturn = Verifydata.get("ret");
			// A missing "ret" throws here and returns false with the error below.
			if (WebVerifyReturn.length() > 0) {
				if (WebVerifyReturn.equals("1") || WebVerifyReturn.equals("10101")) {
					Verifydata.clear();
					return true;
				}  else {
					RequestWebVerifyHandleDoMessage(_Request);		
				}
			} else {
				BasicClass.ErrorString = "WebVerifyHandleDo Error";
			}
		} catch (Exception e) {
			BasicClass.ErrorString = "WebVerifyHandleDo Error";
		}
		return false;
	}
	
	/**
	 * Parses the same reply a second time, and copies msg into ErrorString only when ret is "0".
	 * Parse errors are swallowed here, so the caller still just returns false.
	 */
	public static void RequestWebVerifyHandleDoMessage(String _Request) {
		try {
			HashMap<String, String> Verifydata = BasicClass.GetJSONObject(_Request);
			String webstat = Verifydata.get("ret");
		    String _msg = Verifydata.get("msg");
		    if (webstat.equals("0")) {
		    	Verifydata.clear();
		    	BasicClass.ErrorString = _msg;
		    }
		} catch (Exception e) {
		}
	}
	

	public static boolean RequestInvoiceNumHandleDo(String _Request) {
		try {
			HashMap<String, String> WebParame = BasicClass.GetJSONObject(_Request);
			if (!Error_DescriptionCheck(WebParame)) {
				return false;
			} else {
				if (!KeySet.CheckClientKey(_Request)) {
					BasicClass.ErrorString = "Invoice Num Clint Key Error";
					return false;	
				} else if (!RunupUserKey.checkRunupUserKey(WebParame.get("verify_key"), WebParame.get("time"))) {
					BasicClass.ErrorString = "Invoice Num Verify Key Error";
					return false;	
				} else {
					// The order number is stored before it is checked, so a rejected reply still
					// leaves AppPurchase.orderReq null or empty.
					AppPurchase.orderReq = WebParame.get("orderno");
					if (AppPurchase.orderReq == null) {
						// The server's own msg is preferred over the generic text when no order
						// number came back.
						if (WebParame.get("msg") == null) {
							BasicClass.ErrorString = "Invoice Num is Null";
							return false;
						} else {
							BasicClass.ErrorString = WebParame.get("msg");
							return false;
						}
					} else if (AppPurchase.orderReq.length() < 1){
						BasicClass.ErrorString = "Invoice Num Length Error";
						return false;
					}
					return true;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "----Invoice Num System Error-----" +  e.toString());
			BasicClass.ErrorString = "Invoice Num System Error";
		}
		return false;
	}

	/**
	 * After the key checks, openid must be nonempty and not "Error", sid must be nonempty, and
	 * logined_sign must be at least 32 characters long.
	 */
	public static boolean RequestOpenIdHandleDo(String _Request) {
		HashMap<String, String> OpenIdMap = new HashMap<String, String>();
		try {
			OpenIdMap = BasicClass.GetJSONObject(_Request);
			if (!Error_DescriptionCheck(OpenIdMap)) {
				return false;
			} else {
				if (!KeySet.CheckClientKey(_Request)) {
					BasicClass.ErrorString = "Get OpenId Clint Key Error";
					return false;	
				} else if (!RunupUserKey.checkRunupUserKey(OpenIdMap.get("verify_key"), OpenIdMap.get("time"))) {
					BasicClass.ErrorString = "Get OpenId Verify Key Error";
					return false;		
				} else if (OpenIdMap.get("openid") == null || OpenIdMap.get("openid").equals("Error") ||  OpenIdMap.get("openid").length() < 1) {
					BasicClass.ErrorString = "Get OpenId Error";
					return false;								
				} else if (OpenIdMap.get("sid") == null ||  OpenIdMap.get("sid").length() < 1) {
					BasicClass.ErrorString = "Get OpenId Sid Error";
					return false;								
				} else if (OpenIdMap.get("logined_sign") == null || OpenIdMap.get("logined_sign").length() < 32) {
					BasicClass.ErrorString = "Get OpenId logined sign Error";
					return false;								
				}
				// Adds to the existing login map rather than replacing it, so
				// Runup_LoginIformation must already be non-null, for example after
				// RequestLoginHandleDo. If it is null, the NullPointerException is caught and
				// reported as a system error. The reply's time is stored under openid_time.
				Runupframework.Runup_LoginIformation.put("openid", OpenIdMap.get("openid"));
				Runupframework.Runup_LoginIformation.put("logined_sign", OpenIdMap.get("logined_sign"));
				Runupframework.Runup_LoginIformation.put("sid", OpenIdMap.get("sid"));
				Runupframework.Runup_LoginIformation.put("openid_time", OpenIdMap.get("time"));
				return true;
			}
		} catch (Exception e) {
			Log.d(TAG, "-----Get OpenId data error-----" +  e.toString());
			BasicClass.ErrorString = "Get OpenId System Error";
		}
		return false;
	}		
	
	public static boolean RequestLoginHandleDo(String _Request) {
		// The map is replaced first, so if parsing throws, the login data from an earlier call is
		// not left behind; an empty map remains.
		Runupframework.Runup_LoginIformation = new HashMap<String, String>();
		
		try {
			Runupframework.Runup_LoginIformation = BasicClass.GetJSONObject(_Request);
			if (!Error_DescriptionCheck(Runupframework.Runup_LoginIformation)) {
				return false;
			} else if (Runupframework.Runup_LoginIformation.get("specialtype") != null && !Runupframework.Runup_LoginIformation.get("specialtype").equals("") 
					&& Runupframework.Runup_LoginIformation.get("specialtype").length() >= 1) {
				BasicClass.ErrorString = Runupframework.Runup_LoginIformation.get("specialmessage");
				AccountBack = 1;
				return false;
			} else {
				if (!KeySet.CheckClientKey(_Request)) {
					BasicClass.ErrorString = "Clint Key Error";
					return false;	
				} else if (!RunupUserKey.checkRunupUserKey(Runupframework.Runup_LoginIformation.get("verify_key"), Runupframework.Runup_LoginIformation.get("time"))) {
					BasicClass.ErrorString = "Verify Key Error";
					return false;	
				} else if (Runupframework.Runup_LoginIformation.get("access_token") == null || Runupframework.Runup_LoginIformation.get("access_token").equals("Error") ||  Runupframework.Runup_LoginIformation.get("access_token").length() < 16) {
					BasicClass.ErrorString = "Access Token Error";
					return false;								
				} else if (Runupframework.Runup_LoginIformation.get("user_id") == null || Runupframework.Runup_LoginIformation.get("user_id").equals("Error") || Runupframework.Runup_LoginIformation.get("user_id").length() < 1 ) {
					BasicClass.ErrorString = "UID Error";
					return false;
				} else if (Runupframework.Runup_LoginIformation.get("client_type") == null || Runupframework.Runup_LoginIformation.get("client_type").length() < 1) {
					BasicClass.ErrorString = "Client Type Error";
					return false;								
				}
				return true;
			}
		} catch (Exception e) {
			Log.d(TAG, "-----Login-data-error-----" +  e.toString());
			BasicClass.ErrorString = "Login-data System Error";
		}
		return false;
	}
			
	/**
	 * This handler has no key or error-description checks. Runup_WebINFO is replaced, with
	 * ClientTime added, before openapiUrl and LoginURL are checked, so a rejected reply still
	 * overwrites the stored app info.
	 */
	public static boolean RequestAppInfoHandleDo(String _Request) {
		boolean REQ = false;
		try {
			Runupframework.Runup_WebINFO = BasicClass.GetJSONObject(_Request);
			// ClientTime takes the value from BasicClass.getThisUnixTime.
			Runupframework.Runup_WebINFO.put("ClientTime", BasicClass.getThisUnixTime());
			if (Runupframework.Runup_WebINFO.get("openapiUrl") == null) {
				BasicClass.ErrorString = "openapiUrl is Null";
			} else if (Runupframework.Runup_WebINFO.get("LoginURL")==null) {
				BasicClass.ErrorString = "LoginURL is Null";
			} else {
				REQ = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "-----Save AppInfo Error-----" + e.toString());
			BasicClass.ErrorString = "AppInfo System Error";
		}
		return REQ;
	}

	/**
	 * This handler has no error-description check. A status of "0" gives false with ErrorString
	 * unchanged, and a missing status throws and is reported as "GcnId System Error".
	 */
	public static boolean RequestGcnIdHandleDo(String _Request) {
		HashMap<String, String> GcmMap = new HashMap<String, String>();
		try {
			GcmMap = BasicClass.GetJSONObject(_Request);
			if (!KeySet.CheckClientKey(_Request)) {
				BasicClass.ErrorString = "GcnId Clint Key Error";
				return false;	
			} else if (!RunupUserKey.checkRunupUserKey(GcmMap.get("verify_key"), GcmMap.get("time"))) {
				BasicClass.ErrorString = "GcnId Verify Key Error";
				return false;	
			} else {
				return !GcmMap.get("status").equals("0");
			}
		} catch (Exception e) {
			Log.d(TAG, "-----GcnId data error-----" +  e.toString());
			BasicClass.ErrorString = "GcnId System Error";
		}
		return false;
	}	
	

	/**
	 * Only error codes 1004 and 1005 count as a server-side failure here; either one also sets
	 * RunupPassport.ServerlistisNull.
	 */
	public static boolean RequestServerListHandleDo(String _Request) {
		HashMap<String, String> ServerMap = new HashMap<String, String>();
		try {
			ServerMap = BasicClass.GetJSONObject(_Request);
			if (!Error_DescriptionCheckForServerList(ServerMap)) {
				RunupPassport.ServerlistisNull = true;
				return false;
			} else {
				if (!KeySet.CheckClientKey(_Request)) {
					BasicClass.ErrorString = "Server List Clint Key Error";
					return false;	
				} else if (!RunupUserKey.checkRunupUserKey(ServerMap.get("verify_key"), ServerMap.get("time"))) {
					BasicClass.ErrorString = "Server List Verify Key Error";
					return false;	
				} 
				// makeServerList parses the whole reply again to reach the nested server_list
				// value.
				return makeServerList(_Request);
			}
		} catch (Exception e) {
			Log.d(TAG, "-----Server List data error-----" +  e.toString());
			BasicClass.ErrorString = "Server List System Error";
		}
		return false;
	}
	
	/**
	 * The server_list value is parsed as a nested JSON object, and each entry is copied into a
	 * TreeMap ordered by key string. For example, keys "1", "2" and "10" end up in the order "1",
	 * "10", "2". Runup_ServerList is replaced only when server_list is present and parsing
	 * succeeds.
	 */
	private static boolean makeServerList(String req) {
		boolean rel = false;
		try {
			HashMap<String, String> SList = new HashMap<String, String>();
			SList = BasicClass.GetJSONObject(req);
			if (SList.containsKey("server_list")) {
				String server_list = SList.get("server_list");
				SList = BasicClass.GetJSONObject(server_list);
				TreeMap<String, String> serverlistString = new TreeMap<String, String>(); 
				Set<?> set = SList.entrySet();
				Iterator<?> iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry mapentryx = (Map.Entry) iterator.next();
					serverlistString.put(mapentryx.getKey().toString(), mapentryx.getValue().toString());
				}
				Runupframework.Runup_ServerList = serverlistString;
				return true;
			} else {
				BasicClass.ErrorString = "Server List Error (makeServerList)";
				rel = false;
			}
		} catch (Exception e) {
			BasicClass.ErrorString = "makeServerList Error (System)";
			rel = false;
		}
		return rel;
	}
	
	
	
	/**
	 * With exactly one entry the result is that server's sid. With more entries and FIRST_LOGIN
	 * "1", the result is the sid of the server flagged first_login, which is null if none is
	 * flagged. Otherwise the result is "showmaintainmessage" when GetServerMaintain reports every
	 * server protected, and "sendserverlist" in all other cases. FIRST_LOGIN must be non-null
	 * whenever there is more than one entry.
	 */
	public static String ServerListDo(TreeMap<String, String> SERVER_LIST, String FIRST_LOGIN) {	
		String returnSatatus = "sendserverlist";
		if (SERVER_LIST.size() == 1) {
			returnSatatus = GetSId(SERVER_LIST);
		} else {
			if (FIRST_LOGIN.equals("1")) {
				returnSatatus = GetFirstLoginServer(SERVER_LIST);
			} else {
				if (!GetServerMaintain(SERVER_LIST)) {
					if (SERVER_LIST.size() == 1) {
						Log.d(TAG, SERVER_LIST.toString());
						returnSatatus =  GetSId(SERVER_LIST);
					} else {
						returnSatatus =  (FIRST_LOGIN.equals("1")) ? GetFirstLoginServer(SERVER_LIST) :  "sendserverlist";
					}
				} else {
					returnSatatus = "showmaintainmessage";
				}

			}
		}
		return returnSatatus;
	}
	

	
	private static String GetSId(TreeMap<String, String> SERVER_LIST) {
		HashMap<String, String> item = new HashMap<String, String>();
		// Relies on TreeMap.toString giving "{key=value}" and on the single key being "1". For
		// {1={"sid":"7"}}, removing "{1=" leaves {"sid":"7"}} for the parser. With any other key
		// the prefix stays in the string.
		item = BasicClass.GetJSONObject(SERVER_LIST.toString().replace("{1=", ""));
		return (item.get("sid") != null) ? item.get("sid") : "sendserverlist";
	}
	
	
	/**
	 * Scans every server in key order, so when several have first_login "1", the last one's sid
	 * wins.
	 */
	private static String GetFirstLoginServer(TreeMap<String, String> SERVER_LIST) {
		String sid = null;
		Set<?> set = SERVER_LIST.entrySet();
		Iterator<?> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry mapentryx = (Map.Entry) iterator.next();
			HashMap<String, String> item = new HashMap<String, String>();
			item = BasicClass.GetJSONObject(mapentryx.getValue().toString());
			Set<?> setB = item.entrySet();
			Iterator<?> iteratorB = setB.iterator();
			while (iteratorB.hasNext()) {
				Map.Entry mapB = (Map.Entry) iteratorB.next();
				if (mapB.getKey().toString().equals("first_login") && mapB.getValue().toString().equals("1")) {
					sid = item.get("sid");
				}
			}
		}
		return sid;
	}
	
	
	/**
	 * Returns false at the first protect value other than 2. It returns true when every protect
	 * value is 2, and also when no server has a protect key at all. A protect value that is not an
	 * integer throws NumberFormatException, which is not caught here or in ServerListDo.
	 */
	private static boolean GetServerMaintain(TreeMap<String, String> SERVER_LIST) {
		boolean REL = true;
		Set<?> set = SERVER_LIST.entrySet();
		Iterator<?> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry mapentryx = (Map.Entry) iterator.next();
			HashMap<String, String> item = new HashMap<String, String>();
			item = BasicClass.GetJSONObject(mapentryx.getValue().toString());
			Set<?> setB = item.entrySet();
			Iterator<?> iteratorB = setB.iterator();
			while (iteratorB.hasNext()) {
				Map.Entry mapB = (Map.Entry) iteratorB.next();
				if (mapB.getKey().toString().equals("protect")) {
					int x = Integer.valueOf(mapB.getValue().toString());
					if (x == 2) {
						// This continue only moves on to the next key of the same server item.
						continue;
					}  else {
						return false;
					}
				}
			}
		}
		return REL;
	}

	
	/**
	 * Any other error code, or none, passes. The message is built as description plus code, for
	 * example "desc(1004)".
	 */
	private static boolean Error_DescriptionCheckForServerList(HashMap<String, String> returnMap) {
		if (returnMap.get("error") != null && returnMap.get("error").equals("1004")) {
			BasicClass.ErrorString = returnMap.get("error_description") + "(" + returnMap.get("error") + ")";
			return false;
		}  else if (returnMap.get("error") != null && returnMap.get("error").equals("1005")) {
			BasicClass.ErrorString = returnMap.get("error_description") + "(" + returnMap.get("error") + ")";
			return false;
		}
		return true;
	}
	
	/**
	 * Any nonempty error_description fails the reply, whatever the error code. If error is absent,
	 * the message ends in "(null)" because of string concatenation.
	 */
	private static boolean Error_DescriptionCheck(HashMap<String, String> returnMap) {
		if (returnMap.get("error_description") != null && returnMap.get("error_description").length() > 0) {
			BasicClass.ErrorString = returnMap.get("error_description") + "(" + returnMap.get("error") + ")";
			return false;
		}  
		return true;
	}
}
