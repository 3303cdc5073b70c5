/*
 * Init result for the game; Kinside itself only ever calls onSuccess.
 */
package com.dorvazo.kinside.callback;

public interface KinsideInitListener {
	void onSuccess();

	void onFailed(String msg);
}
