/*
 * Callback receiving a response body and an error code, 0 on success.
 */
package tw.com.torlabex.http;

public interface RunupHttpListener {
	public void onRequest(String request, int ErrorCode);
}
