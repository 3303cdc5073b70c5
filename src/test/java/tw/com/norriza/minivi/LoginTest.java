/*
 * Robolectric tests of Kinside's login as a player meets it. The game's login call opens
 * LoginActivity. Its web config loading, Google and Facebook buttons, server-list rules,
 * auto-login and errors run against the RunupServer that AppSession starts. The activity's result
 * then goes back through MainActivity to the game's KLoginCallback. Each test drives taps and
 * dialogs, lets requests finish through Device.await, and checks the result intent, the static
 * Runup state, the toasts and the data kept across runs.
 */
package tw.com.norriza.minivi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.FacebookActivity;

import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.platform.AbsPlatform;
import com.dorvazo.kinside.platform.bean.KUserInfo;
import com.norriza.demoapp.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import tw.com.torlabex.R;
import tw.com.torlabex.Button.GoogleLoginButton;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.passport.RunupPassport;
import tw.com.torlabex.tools.BasicClass;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppSession {
	@Test
	public void googleLoginWithOneAccountReachesTheGame() throws Exception {
		addAccount("player@gmail.com", "com.google");
		LoginActivity login = openLogin();
		login.findViewById(R.id.googleLoginButton1).performClick();
		finishLogin(login);
		// Result code 1 marks a login that went through to the game.
		assertEquals(1, shadowOf(login).getResultCode());
		// The openid the game received has to match the one in LoginActivity's res JSON.
		JSONObject res = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("res"));
		assertEquals(res.getString("openid"), openid);
		// With no server list turned on, the login carries sid 1.
		assertEquals("1", res.getString("sid"));
		assertEquals("20010001", res.getString("app_id"));
		assertTrue(Kinside.getInstance() != null && openid.length() == 32);
		assertNull(failure);
	}

	@Test
	public void severalGoogleAccountsAreOfferedToChooseFrom() throws Exception {
		addAccount("first@gmail.com", "com.google");
		addAccount("second@gmail.com", "com.google");
		LoginActivity login = openLogin();
		login.findViewById(R.id.googleLoginButton1).performClick();
		// With two accounts, a chooser titled Account Select appears instead of an immediate
		// login.
		AlertDialog select = latestDialog();
		assertEquals("Account Select", shadowOf(select).getTitle());
		shadowOf(select).clickOnItem(1);
		finishLogin(login);
		assertEquals("first@gmail.com", RunupPassport.logInUserName);
		assertNotNull(openid);
	}

	@Test
	public void serverListRulesPickTheServer() throws Exception {
		// Turns on the server list for logins. Per the comments below, the second field is the
		// server's state, where 2 means maintenance, and a third field of 1 marks the server for
		// first logins.
		server.multiServer = true;
		server.addServer("7", "0", "1");
		// A first login goes to the server marked for first logins.
		googleLogin("servers@gmail.com");
		// The chosen server's id ends up as sid in the login information.
		assertEquals("7", Runupframework.Runup_LoginIformation.get("sid"));
		// Cleared so that the next steps can check that no login reached the game.
		openid = null;
		// A returning player whose servers are all in maintenance gets the maintain dialog.
		server.servers.clear();
		// Both servers are in state 2, so no open server is left to pick.
		server.addServer("1", "2", "0");
		server.addServer("2", "2", "0");
		LoginActivity login = openLogin();
		login.findViewById(R.id.googleLoginButton1).performClick();
		assertEquals("All servers are under maintenance.", shadowOf(latestDialog()).getMessage());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Otherwise the list goes to the game, which picks the server.
		server.servers.clear();
		server.addServer("1", "0", "0");
		server.addServer("2", "0", "0");
		login.findViewById(R.id.googleLoginButton1).performClick();
		// With two open servers nothing is picked for the player. The list waits in
		// Runup_ServerList, pdcount is back to 0, and the game has no openid yet.
		Device.await(() -> Runupframework.Runup_ServerList != null && Runupframework.Runup_ServerList.size() == 2 && Runupframework.pdcount == 0);
		assertNull(openid);
		// The game picks server 2, which finishes the login with sid 2.
		Runupframework.SetServerId(2);
		finishLogin(login);
		assertEquals("2", new JSONObject(shadowOf(login).getResultIntent().getStringExtra("res")).getString("sid"));
	}

	@Test
	public void closedServerListShowsTheMaintainDialog() throws Exception {
		addAccount("closed@gmail.com", "com.google");
		server.multiServer = true;
		// An error reply to the server-list request shows the same maintenance dialog and leaves
		// LoginActivity open.
		server.serverListError = "1005";
		LoginActivity login = openLogin();
		login.findViewById(R.id.googleLoginButton1).performClick();
		assertEquals("All servers are under maintenance.", shadowOf(latestDialog()).getMessage());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void refusedRequestsToastTheErrorAndDoNotLogIn() throws Exception {
		addAccount("refused@gmail.com", "com.google");
		// A wrong app key makes the first try fail with the client secret toast.
		server.appKeys.put("20010001", "another-app-key");
		LoginActivity login = openLogin();
		login.findViewById(R.id.googleLoginButton1).performClick();
		Device.await(() -> "Client Secret Error(1001)".equals(ShadowToast.getTextOfLatestToast()));
		// reset restores the app key, so in the second try only the cooper key for 20000002 is
		// wrong, which gives the verify key toast.
		server.reset();
		server.cooperKeys.put("20000002", "another-cooper-key");
		login.findViewById(R.id.googleLoginButton1).performClick();
		Device.await(() -> "Verify Key Error(1001)".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failure finishes LoginActivity or reaches the game.
		assertTrue(!login.isFinishing());
		assertNull(openid);
	}

	@Test
	public void autoLoginLogsInAgainWithoutATap() throws Exception {
		addAccount("other@gmail.com", "com.google");
		addAccount("auto@gmail.com", "com.google");
		// In auto mode, a saved user type and account log the player in with no tap, picking the
		// saved account of the two.
		server.config.put("loginmod", "auto");
		// 20000002 is the user type a Google login saves, as the logout test shows.
		BasicClass.SaveFileData(main, "20000002", "usertype");
		BasicClass.SaveFileData(main, "auto@gmail.com", "account");
		finishLogin(openLogin());
		assertEquals("auto@gmail.com", RunupPassport.logInUserName);
		assertNotNull(openid);
	}

	@Test
	public void cooperLoginNeedsAnAccount() throws Exception {
		LoginActivity login = openLogin();
		HashMap<String, String> params = new HashMap<String, String>();
		// Without cooper_account the platform login stops with the account name error toast.
		RunupPassport.PlatformLoginRunup(params, login);
		assertEquals("PlatformLogin Account Name Error", ShadowToast.getTextOfLatestToast());
		params.put("cooper_account", "cooper-player");
		// With an account name the platform login goes through and leaves cooper id 20000003 set.
		RunupPassport.PlatformLoginRunup(params, login);
		finishLogin(login);
		assertEquals("20000003", Runupframework.Runup_APPIformation.get("Cooper_ID"));
		assertNotNull(openid);
	}

	@Test
	public void logoutReachesTheGameAndForgetsTheLogin() throws Exception {
		googleLogin("leaving@gmail.com");
		// A Google login saves user type 20000002 across runs.
		assertEquals("20000002", BasicClass.ReadFileData(main, "usertype"));
		// mPlatform is private to Kinside, so it is read by reflection.
		AbsPlatform platform = ReflectionHelpers.getField(Kinside.getInstance(), "mPlatform");
		assertTrue(platform.isLogin());
		// An array so the anonymous callback can write to it. The assert that follows shows
		// onSuccess runs before logout returns.
		final boolean[] loggedOut = { false };
		Kinside.getInstance().logout(new com.dorvazo.kinside.callback.KLogoutCallback() {
			public void onSuccess() {
				loggedOut[0] = true;
			}

			public void onFailed() {
			}
		});
		assertTrue(loggedOut[0]);
		assertFalse(platform.isLogin());
		// Logout also removes the saved user type, so the next start finds no saved login.
		assertNull(BasicClass.ReadFileData(main, "usertype"));
	}

	// Facebook's sign-in answers LoginActivity, as Android hands its result back.
	void answerFacebook(LoginActivity login) {
		Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
		// Building FacebookActivity from the intent runs the sign-in, which sets the result code
		// and intent that are handed back.
		Activity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn).setup().get();
		shadowOf(login).receiveResult(signIn, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
	}

	@Test
	public void facebookLoginLogsInAndLogoutSignsOut() throws Exception {
		// The sign-in uses this Facebook-type account, and its name becomes the logged-in user
		// name.
		addAccount("100200300", FacebookActivity.ACCOUNT_TYPE);
		LoginActivity login = openLogin();
		login.findViewById(R.id.facebookLoginButton1).performClick();
		answerFacebook(login);
		finishLogin(login);
		assertEquals("100200300", RunupPassport.logInUserName);
		assertNotNull(FacebookActivity.getCurrentAccessToken());
		assertNotNull(openid);
		// Even with a null callback, logout signs out of Facebook and the token is gone.
		Kinside.getInstance().logout(null);
		assertNull(FacebookActivity.getCurrentAccessToken());
	}

	@Test
	public void autoLoginWithFacebookSignsInAgain() throws Exception {
		addAccount("100200301", FacebookActivity.ACCOUNT_TYPE);
		server.config.put("loginmod", "auto");
		// In auto mode, a saved user type of 20000001 starts a Facebook sign-in with no tap, so
		// only Facebook's answer needs to be given.
		BasicClass.SaveFileData(main, "20000001", "usertype");
		LoginActivity login = openLogin();
		answerFacebook(login);
		finishLogin(login);
		assertEquals("100200301", RunupPassport.logInUserName);
	}

	@Test
	public void loginResultMissingAFieldFails() throws Exception {
		Kinside.getInstance().login(new KLoginCallback() {
			public void onSuccess(KUserInfo userInfo, JSONObject result, boolean isLogin) {
				openid = userInfo.getUserId();
			}

			public void onFailed(String msg) {
				failure = msg;
			}
		});
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// res has openid and sid but no app_id. So despite result code 1 the game's onFailed is
		// called and openid stays null.
		shadowOf(main).receiveResult(request, 1, new Intent().putExtra("res", "{\"openid\":\"abc\",\"sid\":1}"));
		assertEquals("登录失败", failure);
		assertNull(openid);
	}

	View loadingLayout(LoginActivity login) {
		// The loading layout is the progress bar's parent. The tests wait for it to turn GONE once
		// the web config has loaded.
		return (View) login.findViewById(R.id.launcher_progressBar).getParent();
	}

	void tapRetry(LoginActivity login) {
		// A bare ACTION_DOWN at 0,0 is the event dispatched to the retry button to start a retry.
		login.findViewById(R.id.retryButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void startUpLoadsTheWebConfigAndKeepsTheDevice() throws Exception {
		// An app that turns push on in its meta-data reads the push id it saved.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData.putString("RunupGCM", "yes");
		// With RunupGCM set to yes, start-up reads this saved push id into RUNUP_GCM_FILE_SAVE.
		BasicClass.SaveFileData(main, "gcm-1", "gcmId");
		LoginActivity login = openLogin();
		assertEquals("gcm-1", Runupframework.RUNUP_GCM_FILE_SAVE);
		Device.await(() -> loadingLayout(login).getVisibility() == View.GONE);
		String uuid = Runupframework.Runup_APPIformation.get("device_uuid");
		// The device uuid is kept under uuId, and varsionCode keeps the app's version code 1.
		assertEquals(uuid, BasicClass.ReadFileData(login, "uuId"));
		assertEquals("1", BasicClass.ReadFileData(login, "varsionCode"));
		// A first open sends the package name with the device's ids.
		assertTrue(RunupCreateURL.CreateAppinfoURL(login).contains("&pkname=" + login.getPackageName() + "&"));
		// android_id is the ANDROID_ID from Device.prepare in upper case, then a dash, then
		// Build.ID in upper case.
		assertEquals("9774D56D682E549C-" + android.os.Build.ID.toUpperCase(), Runupframework.Runup_APPIformation.get("android_id"));
		// A second open reuses the saved uuid instead of making a new one.
		openLogin();
		assertEquals(uuid, Runupframework.Runup_APPIformation.get("device_uuid"));
	}

	@Test
	public void networkDownToastsAndRetryLoads() throws Exception {
		// With no network, opening the screen toasts at once and shows Retry instead of loading.
		Device.setNetwork(main, false);
		LoginActivity login = openLoginScreen();
		assertEquals("NetWork is Down", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, login.findViewById(R.id.retryButton).getVisibility());
		Device.setNetwork(main, true);
		tapRetry(login);
		Device.await(() -> loadingLayout(login).getVisibility() == View.GONE);
	}

	@Test
	public void failedFetchShowsRetryAndATapRetries() throws Exception {
		// Without openapiUrl the config is not usable. The fetch fails with a toast, Retry shows
		// and the progress bar hides.
		server.config.remove("openapiUrl");
		LoginActivity login = openLoginScreen();
		Device.await(() -> login.findViewById(R.id.retryButton).getVisibility() == View.VISIBLE);
		assertEquals("openapiUrl is Null", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.launcher_progressBar).getVisibility());
		// reset brings openapiUrl back, so the retry loads.
		server.reset();
		tapRetry(login);
		Device.await(() -> loadingLayout(login).getVisibility() == View.GONE);
	}

	@Test
	public void oldVersionGetsTheUpdateDialog() throws Exception {
		server.config.put("updateonsdk", "1");
		// A minimum version of 2 is above the app's version 1, the value kept under varsionCode,
		// so the update dialog appears.
		server.config.put("updateMinVersion", "2");
		openLogin();
		AlertDialog update = latestDialog();
		assertEquals("A new version is out.", shadowOf(update).getMessage());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's positive button opens updateApkUrl as the data of the started activity.
		assertEquals(server.config.get("updateApkUrl"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void openMessageIsShownBeforeAutoLogin() throws Exception {
		addAccount("message@gmail.com", "com.google");
		// With the open message on, auto-login waits: while the message shows, no login runs
		// (_isruning is 0), and only its OK button lets the login go on.
		server.config.put("messageIsOpen", "1");
		server.config.put("loginmod", "auto");
		BasicClass.SaveFileData(main, "20000002", "usertype");
		LoginActivity login = openLogin();
		AlertDialog message = latestDialog();
		assertEquals("Welcome back.", shadowOf(message).getMessage());
		assertEquals(0, GoogleLoginButton._isruning);
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finishLogin(login);
		assertNotNull(openid);
	}
}
