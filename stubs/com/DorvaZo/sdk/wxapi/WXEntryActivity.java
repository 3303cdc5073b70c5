package com.DorvaZo.sdk.wxapi;

import android.app.Activity;

/**
 * Stand-in for the game engine's WeChat entry activity; WeChat is not part of this project.
 */
public class WXEntryActivity extends Activity {
}
