/*
 * Callbacks for system-level errors, passed as a string, and for logout.
 */
package tw.com.torlabex.main;

public interface RunupSystemListener {
	public void onError(String errorString);

	public void onLogOut();
}
