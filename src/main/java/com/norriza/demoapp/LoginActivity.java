/*
 * Shows the login layout and starts Runupframework with a listener in which only onUserLogin acts.
 * On login it packs the open id, sid, time, sign and app id into a JSON object and returns its
 * text to the caller as the "res" extra with result code 1, then finishes. onCreate stores the
 * instance in the static activity and context fields. Activity results are passed to the framework
 * before the superclass sees them.
 */
package com.norriza.demoapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.torlabex.R;
import tw.com.torlabex.main.RunupLoginListener;
import tw.com.torlabex.main.Runupframework;

public class LoginActivity extends Activity {
	/**
	 * activity and context are set to the current instance in onCreate; usid, open_id, character,
	 * gameid and is_runing are never assigned in this class.
	 */
	public static Activity activity;
	public static Context context;
	public static int usid;
	public static String open_id;
	public static String character;
	public static String gameid;
	public static boolean is_runing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		context = this;
		activity = this;

		try {
			// The error, loading and server-list callbacks are empty, and any exception from init
			// is caught and dropped, so only a completed login ends this activity with a result.
			Runupframework.init(activity, new RunupLoginListener() {
				@Override
				public void onLoadingComplete() {
				}

				@Override
				public void onError(String error) {
				}

				@Override
				public void SendServerList(TreeMap<String, String> servelist, int defaultserver) {
				}

				@Override
				public void onUserLogin(String openid, int sid, String runup_time, String runup_sign, String app_id) {
					System.out.println("onUserLogin");
					JSONObject res = new JSONObject();

					// If a put throws, the keys added before it stay and the partial object is
					// still returned.
					try {
						res.put("openid", openid);
						res.put("sid", sid);
						res.put("runup_time", runup_time);
						res.put("runup_sign", runup_sign);
						res.put("app_id", app_id);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent in = new Intent();
					in.putExtra("res", res.toString());
					// The caller reads extra "res", for example {"openid":"...","sid":2,...}, when
					// the result code is 1.
					setResult(1, in);
					LoginActivity.this.finish();

				}
			},false);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Runupframework.FacebookonActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
