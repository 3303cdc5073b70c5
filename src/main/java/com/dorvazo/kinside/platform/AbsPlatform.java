/*
 * Sets out what a platform has to supply under Kinside: identity strings, parameter setup,
 * activity lifecycle hooks, two init entry points, and the game's account, payment, role and page
 * calls. Kinside forwards to it one for one and uses getInitLocation to choose which init overload
 * to call. The has* queries let a caller check for a page before opening it, as
 * Kinside.hasExitPage does before exitPage.
 */
package com.dorvazo.kinside.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.callback.KLogoutCallback;
import com.dorvazo.kinside.callback.KPayCallback;
import com.dorvazo.kinside.callback.KPlatformInitCallback;
import com.dorvazo.kinside.platform.bean.KPayInfo;
import com.dorvazo.kinside.platform.bean.KRoleInfo;

import org.json.JSONObject;

/**
 * A platform under Kinside: its lifecycle hooks and the game's calls.
 */
public abstract class AbsPlatform {
	public abstract String getPlatformID();

	public abstract String getPlatformVersion();

	/**
	 * True while a player is logged in. LoginTest checks that it turns false once logout succeeds.
	 */
	public abstract boolean isLogin();

	/**
	 * Receives the game's JSON parameters and the two flags passed to Kinside.setNeadParams.
	 */
	public abstract void setParam(JSONObject jsonObject, boolean is_lock_port, boolean activity_like);

	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	/**
	 * Spelled this way; Kinside.onDestroy forwards here.
	 */
	public abstract void onDestory(Activity activity);

	public abstract void onNewIntent(Intent intent);

	public abstract void onSaveInstanceState(Activity activity, Bundle bundle);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onConfigurationChanged(Configuration configuration);

	/**
	 * Kinside calls this overload, with the activity's Application, when getInitLocation returns
	 * anything but 1.
	 */
	public abstract void init(Application application, KPlatformInitCallback callback);

	/**
	 * Kinside calls this overload, with the activity itself, only when getInitLocation returns 1.
	 */
	public abstract void init(Activity activity, KPlatformInitCallback callback);

	public abstract void login(KLoginCallback callback);

	public abstract void logout(KLogoutCallback callback);

	public abstract boolean hasUserCenter();

	public abstract void userCenter();

	public abstract void pay(String innerOrderID, String notifyUrl, KPayInfo payInfo, KPayCallback callback);

	public abstract String PakgeName();

	public abstract String Pcustom();

	public abstract String ProductVersion();

	public abstract void antiAddiction();

	public abstract boolean hasExitPage();

	/**
	 * Receives the callback from Kinside.setKExitListener, which is null if none was set.
	 */
	public abstract void exitPage(KExitCallback callback);

	public abstract void realNameSignIn();

	public abstract boolean hasBBS();

	public abstract void enterBBS();

	public abstract void createRole(KRoleInfo roleInfo);

	public abstract boolean hasFeedBack();

	public abstract void userFeedBack();

	public abstract void roleUpgrade(KRoleInfo roleInfo);

	public abstract void enterGame(KRoleInfo roleInfo);

	public abstract void showPausePage();

	public abstract void submitExtendData(KRoleInfo roleInfo);

	public abstract void showBalance();

	/**
	 * 1 selects the Activity init and any other value selects the Application init.
	 */
	public abstract int getInitLocation();
}
