package tw.com.norriza.minivi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.platform.bean.KUserInfo;
import com.norriza.demoapp.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import runupserver.RunupServer;
import tw.com.torlabex.R;
import tw.com.torlabex.Button.FacebookLoginButton;
import tw.com.torlabex.Button.GoogleLoginButton;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

/** The app started as Android starts it, with the helpers that log in as a player does. */
public abstract class AppSession {
	RunupServer server;
	MainActivity main;
	Intent loginIntent;
	String openid;
	String failure;

	@Before
	public void startApp() throws Exception {
		server = Device.prepare(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh process: no login running, no saved login.
		GoogleLoginButton._isruning = 0;
		FacebookLoginButton._isruning = 0;
		BasicClass.SaveFileData(main, null, "usertype");
		Runupframework.pdcount = 0;
	}

	void addAccount(String name, String type) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
	}

	// The game's login call, up to the SDK's login screen; openLogin waits for its web config.
	LoginActivity openLoginScreen() throws Exception {
		Kinside.getInstance().login(new KLoginCallback() {
			public void onSuccess(KUserInfo userInfo, JSONObject result, boolean isLogin) {
				openid = userInfo.getUserId();
			}

			public void onFailed(String msg) {
				failure = msg;
			}
		});
		loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
	}

	LoginActivity openLogin() throws Exception {
		LoginActivity login = openLoginScreen();
		Device.await(() -> Runupframework.Runup_WebINFO.get("ClientTime") != null);
		return login;
	}

	// LoginActivity's result, handed back to MainActivity as Android would.
	void finishLogin(Activity login) throws Exception {
		Device.await(login::isFinishing);
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	// A Google login as a tap starts it, up to the game's callback.
	void googleLogin(String account) throws Exception {
		addAccount(account, "com.google");
		openid = null;
		LoginActivity login = openLogin();
		login.findViewById(R.id.googleLoginButton1).performClick();
		finishLogin(login);
		assertNotNull(openid);
	}

	AlertDialog latestDialog() throws Exception {
		Device.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
