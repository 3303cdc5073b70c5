package tw.com.torlabex.main;

import java.util.TreeMap;

/**
 * Callbacks for login results, the server list, loading completion and login errors.
 */
public interface RunupLoginListener {
	public void onUserLogin(String user_id, int user_state,String facebook_id, String cooperkey, String openID);

	public void SendServerList(TreeMap<String, String> serverlist, int size);

	public void onLoadingComplete();

	public void onError(String msg);
}
