package com.DorvaZo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the game engine's log: debug lines under the tag's name.
 */
public class DorvaZoLog {
	public enum Tag {
		GAMEACTIVITY
	}

	public static void d(Tag tag, String msg) {
		Log.d(tag.name(), msg);
	}
}
