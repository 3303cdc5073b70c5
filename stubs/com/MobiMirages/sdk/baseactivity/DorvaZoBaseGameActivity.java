package com.MobiMirages.sdk.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the game engine's base activity (the engine is not part of this project): it reads
 * the engine settings from the asset game.properties and logs where the engine would start the game.
 */
public class DorvaZoBaseGameActivity extends Activity {
	public static final String TAG = "DorvaZoEngine";
	protected Properties mProperties = new Properties();
	protected Handler baseGameActivtiyHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseGameActivtiyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "assets copied");
			}
		};
		try {
			InputStream in = getAssets().open("game.properties");
			mProperties.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "no game.properties", e);
		}
	}

	public void enterGame(Activity activity, Bundle extras) {
		Log.d(TAG, "game entered: " + activity.getClass().getName());
	}
}
