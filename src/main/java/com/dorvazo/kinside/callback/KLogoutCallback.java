/*
 * Logout outcome as success or failure, with no detail given.
 */
package com.dorvazo.kinside.callback;

public interface KLogoutCallback {
	void onSuccess();

	void onFailed();
}
