/*
 * Callbacks for login: the user's identity and signature, a server list to pick from, load
 * completion and errors.
 */
package tw.com.torlabex.main;

import java.util.TreeMap;

public interface RunupLoginListener {
	public void onUserLogin(String openid, int sid, String runup_time, String runup_sign, String app_id);

	public void SendServerList(TreeMap<String, String> serverlist, int first_login);

	public void onLoadingComplete();

	public void onError(String msg);
}
