/*
 * Called by the platform once init succeeds; it has no failure path.
 */
package com.dorvazo.kinside.callback;

public interface KPlatformInitCallback {
	void initSuccess();
}
