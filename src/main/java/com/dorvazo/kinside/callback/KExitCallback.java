/*
 * What an exit page reports: the player exits or enters BBS.
 */
package com.dorvazo.kinside.callback;

public interface KExitCallback {
	void exit();

	void enterBBS();
}
