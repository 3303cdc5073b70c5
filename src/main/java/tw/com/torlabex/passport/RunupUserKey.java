/*
 * Java side of three native key functions. Each static helper creates a new instance and calls the
 * matching native method, and getcooperkey supplies the app's Cooper_Key from Runupframework.
 * checkRunupUserKey and CreateVerify_key build on getcooperkey; the first compares a given key
 * with its result for the same time.
 */
package tw.com.torlabex.passport;

import tw.com.torlabex.main.Runupframework;

public class RunupUserKey {
	public native String getRunupUserKey(String time);
	public static String getclientkey(String time){
		RunupUserKey rKey = new RunupUserKey();
		return rKey.getRunupUserKey(time);
	}

	public native String getRunupURLKey(String time, String value);
	public static String geturlkey(String time, String value){
		RunupUserKey rKey = new RunupUserKey();
		return rKey.getRunupURLKey(time,value);
	}

	public native String getRunupCooperKey(String time, String Cooper_key);
	public static String getcooperkey(String time) {
		RunupUserKey rKey = new RunupUserKey();		
		return rKey.getRunupCooperKey(time,Runupframework.Runup_APPIformation.get("Cooper_Key"));
	}
	public static boolean checkRunupUserKey(String key,String time) {		
		String ckey = getcooperkey(time);	
		if (key.equals(ckey)){
			return true;
		} else {
			return false;
		}
	}
	public static String CreateVerify_key(String time){
		return getcooperkey(time);
	}
	
}
