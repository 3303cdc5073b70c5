/*
 * Kinside is a process-wide singleton that forwards the game's calls and its activity's lifecycle
 * events, one for one, to a single PlatformSenn held as an AbsPlatform. Results for login, logout
 * and payment go back through the callbacks the caller passes, not through Kinside. The one piece
 * of state Kinside keeps is the exit callback, which exitPage reads at the time it is called, so
 * setKExitListener has to run first.
 */
package com.dorvazo.kinside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.callback.KLogoutCallback;
import com.dorvazo.kinside.callback.KPayCallback;
import com.dorvazo.kinside.callback.KPlatformInitCallback;
import com.dorvazo.kinside.callback.KinsideInitListener;
import com.dorvazo.kinside.platform.AbsPlatform;
import com.dorvazo.kinside.platform.PlatformSenn;
import com.dorvazo.kinside.platform.bean.KPayInfo;

import org.json.JSONObject;

/**
 * The platform layer: creates the platform, hands it the activity's events and the game's calls.
 */
public class Kinside {
	private static Kinside instance;
	/**
	 * Built once along with the singleton. LoginTest reads this field by reflection under this
	 * exact name, so renaming it breaks that test.
	 */
	final AbsPlatform mPlatform = new PlatformSenn();
	/**
	 * Stays null until setKExitListener is called; exitPage passes on whatever it holds at that
	 * moment.
	 */
	private KExitCallback mExitCallback;

	/**
	 * Synchronized so that two threads calling it first at the same moment cannot each build an
	 * instance, and with it a second platform.
	 */
	public static synchronized Kinside getInstance() {
		if (instance == null) {
			instance = new Kinside();
		}
		return instance;
	}

	public void setNeadParams(Context context, boolean is_lock_port, boolean activity_like, String screenShotDir,
			String shareCustomUrl, JSONObject params) {
		mPlatform.setParam(params, is_lock_port, activity_like);
	}

	// Location 1 inits the platform with the activity, any other with the application.
	public void initPlatform(Activity activity, final KinsideInitListener listener) {
		// Only success is relayed, and listener.onFailed is never called from here. A null
		// listener throws once the platform reports success.
		KPlatformInitCallback callback = new KPlatformInitCallback() {
			@Override
			public void initSuccess() {
				listener.onSuccess();
			}
		};
		if (mPlatform.getInitLocation() == 1) {
			mPlatform.init(activity, callback);
		} else {
			mPlatform.init(activity.getApplication(), callback);
		}
	}

	public void setKExitListener(KExitCallback callback) {
		mExitCallback = callback;
	}

	public boolean hasExitPage() {
		return mPlatform.hasExitPage();
	}

	/**
	 * Passes the callback from setKExitListener, or null if none was set.
	 */
	public void exitPage() {
		mPlatform.exitPage(mExitCallback);
	}

	public void login(KLoginCallback callback) {
		mPlatform.login(callback);
	}

	public void logout(KLogoutCallback callback) {
		mPlatform.logout(callback);
	}

	public void userCenter() {
		mPlatform.userCenter();
	}

	public void pay(String innerOrderID, String notifyUrl, KPayInfo payInfo, KPayCallback callback) {
		mPlatform.pay(innerOrderID, notifyUrl, payInfo, callback);
	}

	public void onPause(Activity activity) {
		mPlatform.onPause(activity);
	}

	public void onResume(Activity activity) {
		mPlatform.onResume(activity);
	}

	public void onRestart(Activity activity) {
		mPlatform.onRestart(activity);
	}

	public void onStart(Activity activity) {
		mPlatform.onStart(activity);
	}

	public void onStop(Activity activity) {
		mPlatform.onStop(activity);
	}

	/**
	 * Forwards to the platform's onDestory, spelled that way in AbsPlatform.
	 */
	public void onDestroy(Activity activity) {
		mPlatform.onDestory(activity);
	}

	public void onConfigurationChanged(Configuration configuration) {
		mPlatform.onConfigurationChanged(configuration);
	}

	public void onSaveInstanceState(Activity activity, Bundle bundle) {
		mPlatform.onSaveInstanceState(activity, bundle);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		mPlatform.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		mPlatform.onNewIntent(intent);
	}
}
