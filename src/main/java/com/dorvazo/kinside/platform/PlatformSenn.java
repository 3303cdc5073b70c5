/*
 * Adapts an external login, logout, member-page and recharge SDK (Runupframework and BasicClass)
 * to the AbsPlatform contract, and leaves most optional hooks empty. init(Activity) must run
 * first: it keeps the activity that login, logout, userCenter and pay all use, and it registers
 * the SDK listener that reports logouts. Login goes out through LoginActivity and comes back
 * through onActivityResult, which sets isLogin and calls the stored login callback. Logout calls
 * the SDK and hears back through the listener from init, which clears isLogin.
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
import com.dorvazo.kinside.platform.bean.KUserInfo;
import com.norriza.demoapp.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.torlabex.main.RunupRechargeListener;
import tw.com.torlabex.main.RunupSystemListener;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

public class PlatformSenn extends AbsPlatform {
    /**
     * Set by login and read when the login activity returns its result, so login must be called
     * before that result can be delivered.
     */
    private KLoginCallback mLoginCallback;
    /**
     * Set by logout; the SDK listener checks it for null, because the SDK can report a logout that
     * this class did not start.
     */
    private KLogoutCallback mLogoutCallback;
    /**
     * Assigned only in init(Activity). The init(Application) overload leaves it unset.
     */
    private Activity mActivity;
    /**
     * Set to true on a parsed login result and back to false when the SDK reports a logout.
     */
    private  boolean isLogin;
    @Override
    public String getPlatformID() {
        return "sennandroid";
    }

    @Override
    public String getPlatformVersion() {
        return "";
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void setParam(JSONObject jsonObject, boolean is_lock_port, boolean activity_like) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestory(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // The login result is accepted only when request code 2, which login uses, comes back
        // together with result code 1. Any other pair is ignored and no callback fires; a null
        // intent also fires none.
        if (resultCode==1 && requestCode==2) {//登陆成功
            if (data!=null){
                try {
                    String res = data.getStringExtra("res");
                    // getString and getInt throw JSONException when a key is missing. So if any of
                    // openid, sid, runup_time, runup_sign or app_id is absent, control jumps to
                    // the catch and onFailed runs instead of onSuccess.
                    JSONObject jsonObject = new JSONObject(res);
                    String openid = jsonObject.getString("openid");
                    int sid = jsonObject.getInt("sid");
                    String runup_time = jsonObject.getString("runup_time");
                    String runup_sign = jsonObject.getString("runup_sign");
                    String app_id = jsonObject.getString("app_id");
                    this.isLogin=true;
                    // Only openid goes into KUserInfo. The whole parsed object is passed along as
                    // well, so callers can read the other fields.
                    mLoginCallback.onSuccess(new KUserInfo(openid,null,null,null,null,null), jsonObject,true);
                } catch (JSONException e) {
                    mLoginCallback.onFailed("登录失败");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void init(Application application, KPlatformInitCallback kPlatformInitCallback) {
    }


    @Override
    public void init(Activity activity, final KPlatformInitCallback kPlatformInitCallback) {
        mActivity=activity;
        // Success is reported before the listeners are registered and without waiting on any SDK
        // result.
        kPlatformInitCallback.initSuccess();
        Runupframework.register_system_Listener(new RunupSystemListener() {
            @Override
            public void onLogOut() {
                isLogin=false;
                if (mLogoutCallback!=null)
                    mLogoutCallback.onSuccess();
            }

            @Override
            public void onError(String s) {
                if (mLogoutCallback!=null)
                    mLogoutCallback.onFailed();
            }
        });


        Runupframework.register_recharge_listener(new RunupRechargeListener() {
            @Override
            public void onRecharge() {
            }
        });

    }
    @Override
    public void login(KLoginCallback kLoginCallback) {
        mLoginCallback=kLoginCallback;
        Intent intent = new Intent(mActivity,LoginActivity.class);
        mActivity.startActivityForResult(intent,2);
    }


    @Override
    public void logout(KLogoutCallback kLogoutCallback) {
        mLogoutCallback=kLogoutCallback;
        // No callback fires here. The outcome comes back later through the system listener
        // registered in init.
        BasicClass.RunupLogOut(mActivity);
    }

    @Override
    public boolean hasUserCenter() {
        return true;
    }

    @Override
    public void userCenter() {
        BasicClass.OpenMemberWeb(mActivity);
    }

    @Override
    public void pay(String innerOrderID, String notifyUrl, KPayInfo kPayInfo, KPayCallback kPayCallback) {
        // Only the product ID and server ID from kPayInfo go to the SDK, along with the activity.
        // kPayCallback is not called in this method.
        BasicClass.Runup_Recharge(kPayInfo.getProduct_ID(), mActivity, kPayInfo.getServer_ID());

    }

    @Override
    public String PakgeName() {
        return null;
    }

    @Override
    public String Pcustom() {
        return null;
    }

    @Override
    public String ProductVersion() {
        return null;
    }

    @Override
    public void antiAddiction() {

    }

    @Override
    public boolean hasExitPage() {
        return false;
    }

    @Override
    public void exitPage(KExitCallback kExitCallback) {

    }

    @Override
    public void realNameSignIn() {

    }

    @Override
    public boolean hasBBS() {
        return false;
    }

    @Override
    public void enterBBS() {

    }

    @Override
    public void createRole(KRoleInfo kRoleInfo) {

    }

    @Override
    public boolean hasFeedBack() {
        return false;
    }

    @Override
    public void userFeedBack() {

    }

    @Override
    public void roleUpgrade(KRoleInfo kRoleInfo) {

    }

    @Override
    public void enterGame(KRoleInfo kRoleInfo) {

    }

    @Override
    public void showPausePage() {

    }

    @Override
    public void submitExtendData(KRoleInfo kRoleInfo) {

    }

    @Override
    public void showBalance() {

    }

    @Override
    public int getInitLocation() {
        return 1;
    }
}
