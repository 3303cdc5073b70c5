/*
 * Starts an SDK inside a host activity and keeps all of its state in static fields that other
 * classes read and write. init stores the context, reads the manifest meta-data, and then either
 * lays a loading overlay over the activity or goes straight to RunupStartUp. RunupStartUp collects
 * app and device identifiers into Runup_APPIformation, keeps a UUID in storage and requests the
 * app-info config over HTTP. RunupListener receives the reply, passes it to RequestHandle and
 * closes the loading indicator; in overlay mode that leads on to the update and message checks and
 * then auto-login. init must run first, because the other methods read Runup_Context,
 * Runup_activity and the maps it fills, and login, recharge and system events are passed on to the
 * listeners registered here.
 */
package tw.com.torlabex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

import tw.com.torlabex.Button.FacebookLoginButton;
import tw.com.torlabex.Button.GoogleLoginButton;
import tw.com.torlabex.R;
import tw.com.torlabex.activity.CSActivityView;
import tw.com.torlabex.activity.WebSiteActivity;
import tw.com.torlabex.http.RequestHandle;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.http.RunupHttpListener;
import tw.com.torlabex.http.RunupHttpRequest;
import tw.com.torlabex.passport.RunupPassport;
import tw.com.torlabex.tools.BasicClass;

//Runupframework.java
@SuppressLint({ "InflateParams", "DefaultLocale" })
public class Runupframework {
	static {
		System.out.println(" loadLibrary ");
		// Runs once, the first time the class is initialized, so the native library has to load on
		// the device or the first use of the class fails.
		System.loadLibrary("RunupUserKey");
	}

	// To output the debug log or not.
	public static boolean Runup_Debug;
	public static String TAG = "Runupframework";
	// Holds the push id read from the "gcmId" file, or the fixed string RunupStartUp puts here
	// when push is off or nothing was saved.
	public static String RUNUP_GCM_FILE_SAVE;
	// Set by RunupStartUp: 0 when this run had to create a new UUID, 1 when a stored one was
	// found.
	public static int _FirstOpen;

	// A global context of the activity.
	public static Context Runup_Context;
	// The same object as Runup_Context, cast to Activity, so init needs an Activity context.
	public static Activity Runup_activity;

	// save the informations of the application .
	public static HashMap<String, String> Runup_APPIformation;

	// save the informations of the server .
	public static HashMap<String, String> Runup_WebINFO;

	// save the informations of the Cooperator .
	public static HashMap<String, String> Runup_CoooprtData;

	// save the data of the passport.
	public static TreeMap<String, String> Runup_ServerList;
	// Set back to null by each call to init.
	public static String Ser_Index;

	// save the data of the passport.
	public static HashMap<String, String> Runup_LoginIformation;

	// Basic URL
	public static final String BasicURL = "http://appinfo.gameportal.example/";

	// Mode
	public static final String Mode = "android";

	// parameter
	public static String uuidFileName = "RunupUUID";
	public static String UserTypeFileName = "RunupUserType";
	public static String VersionFileName = "RunupVersion";

	// Is 1 while a dialog opened by progDiaShow is showing and 0 otherwise, so repeated calls to
	// progDiaShow do not stack dialogs.
	public static int pdcount = 0;

	// runup_gmail service
	public static final String grantType = "authorization_code";
	public static final String scope = "basic";

	// user level
	public static String runupUserLevel;

	// Show Loading status.
	public static boolean RunupShowLoading;
	// Only ShowLoading sets these three views; other methods touch them only when RunupShowLoading
	// is true.
	private static RelativeLayout loadingLayout;
	private static ProgressBar pr;
	private static ImageButton retryButton;

	// Cached by getImei each time it looks up the telephony service.
	static TelephonyManager manager;

	public static String Runup_GcmId;

	public static String GcmFileName = "RunupGCM";


	// Interface
	public static RunupLoginListener _loginlistener;
	public static RunupRechargeListener _rechargelistener;
	public static RunupSystemListener _systemlistener;

	public static void register_login_Listener(RunupLoginListener mListener) {
		// Register the passport listener.
		_loginlistener = mListener;
	}

	// Listener
	static RunupHttpListener RunupListener = new RunupHttpListener() {
		@Override
		public void onRequest(String Request, int ErrorCode) {
			if (Runup_Debug) {
				Log.d(TAG, Request);
			}
			// A positive ErrorCode counts as a failed request. Zero or negative codes go on to
			// parse the reply, and a reply that RequestHandle rejects takes the same error path.
			if (ErrorCode > 0) {
				// Show the error.
				ErrorHandle();
			} else {
				if (RequestHandle.RequestAppInfoHandleDo(Request)) {
					// Closes the indicator that GetWebConfig opened. Only the overlay path goes on
					// to onLoadingComplete and the update checks, through HideLoadingLayout;
					// dialog mode just closes the dialog.
					if (RunupShowLoading) {
						HideLoadingLayout();
					} else {
						progDiaDis();
					}
				} else {
					// Show the error.
					ErrorHandle();
				}
			}

		}

	};

	public static void register_recharge_listener(
			RunupRechargeListener mListener) {
		_rechargelistener = mListener;
	}

	public static void register_system_Listener(RunupSystemListener mListener) {
		// Register the system listener.
		_systemlistener = mListener;
	}

	// Like onRecharge, this calls its listener directly, so the matching register_* method has to
	// be called first.
	public static void OnLoginError(String message) {
		// Output the error.
		_loginlistener.onError(message);
	}

	public static void onRecharge() {
		_rechargelistener.onRecharge();
	}

	public static void onLogOut(Context con) {
		final Activity act = (Activity) con;
		// When called on the UI thread, runOnUiThread runs this cleanup at once, before the system
		// listener below. From another thread the cleanup is queued and the listener may run
		// first.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Needs RunupStartUp to have filled both maps. The Facebook logout happens only
				// when the configured cooperator id matches the stored Facebook cooperator id.
				if (Runup_APPIformation.get("Cooper_ID").equals(
						Runup_CoooprtData.get("FacebookCooperID"))) {
					FacebookLoginButton.callFacebookLogout(act);
				}
				FacebookLoginButton._isruning = 0;
				GoogleLoginButton._isruning = 0;
				// Writes null under "usertype", the same key onUserLogin stores the cooperator id
				// under.
				BasicClass.SaveFileData(Runup_Context, null, "usertype");
				System.gc();
			}
		});

		_systemlistener.onLogOut();
	}

	// An id of 3, for example, becomes "3" and goes to RunupPassport.GetOpenIdDo. Zero or a
	// negative id sets the error text and shows it through ErrorHandle.
	public static void SetServerId(int UseSId) {
		if (UseSId < 1) {
			BasicClass.ErrorString = "SId Error";
			ErrorHandle();
			return;
		}
		String sid;
		try {
			sid = Integer.toString(UseSId);
		} catch (Exception e) {
			BasicClass.ErrorString = "SId Error";
			ErrorHandle();
			return;
		}
		if (sid.length() < 1) {
			BasicClass.ErrorString = "SId Error";
			ErrorHandle();
			return;
		}
		RunupPassport.GetOpenIdDo(sid);
	}

	public static void onUserLogin() {

		// Records which cooperator logged in. A Gmail cooperator also stores the account name
		// under "account".
		BasicClass.SaveFileData(Runup_Context,
				Runup_APPIformation.get("Cooper_ID"), "usertype");
		if (Runup_CoooprtData.get("GmailCooperID").equals(
				Runup_APPIformation.get("Cooper_ID"))) {
			BasicClass.SaveFileData(Runup_Context, RunupPassport.logInUserName,
					"account");
		}
		// Runup_LoginIformation must already hold the login reply; the sid text is turned into an
		// int for the listener.
		int sid = BasicClass.GetStringToInt(Runup_LoginIformation.get("sid"));
		_loginlistener.onUserLogin(Runup_LoginIformation.get("openid"), sid,
				Runup_LoginIformation.get("openid_time"),
				Runup_LoginIformation.get("logined_sign"),
				Runup_APPIformation.get("appid"));

		// The progress dialog is closed only after the host listener has returned.
		progDiaDis();
		System.gc();
	}

	public static void sendServerList(
			TreeMap<String, String> SERVER_LIST) {
		// The dialog is closed first so the host can show its own server choice; the first_login
		// text is passed on as an int.
		progDiaDis();
		_loginlistener.SendServerList(SERVER_LIST, BasicClass.GetStringToInt(Runup_LoginIformation.get("first_login")));
	}

	public static void onLoadingComplete() {
		// Output the message.
		_loginlistener.onLoadingComplete();
	}

	public static void init(final Context m_context,
			final RunupLoginListener LoginListener, boolean Debug) {
		// With no context nothing is stored, and the error is only reported.
		if (m_context == null) {
			Log.d(TAG, "m_context IS NULL");
			BasicClass.ErrorString = "m_context IS NULL";
			ErrorHandle();
			return;
		}

		Ser_Index = null;
		Runup_Debug = Debug;
		Runup_Context = m_context;
		// Throws ClassCastException when the context is not an Activity.
		Runup_activity = (Activity) Runup_Context;

		ApplicationInfo info = null;
		try {
			info = Runup_activity.getPackageManager().getApplicationInfo(
					Runup_activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The overlay is the default: a missing key or "yes" turns it on, and any other value,
		// such as "no", switches to the progress-dialog mode.
		if (info.metaData.getString("RunupShowLoading") == null
				|| info.metaData.getString("RunupShowLoading").equals("yes")) {
			RunupShowLoading = true;
		} else {
			RunupShowLoading = false;
		}
		// Register the login Listener.
		register_login_Listener(LoginListener);


		// Runs on the UI thread because ShowLoading adds views. Both branches end in RunupStartUp.
		Runup_activity.runOnUiThread(new Runnable() {
			public void run() {

				if (RunupShowLoading == true) {
					ShowLoading();
				} else {

					RunupStartUp();
				}
				return;
			}
		});
	}

	public static void RunupStartUp() {


		// Built again on each start-up, including each retry from the overlay.
		Runup_CoooprtData = new HashMap<String, String>();
		Runup_CoooprtData.put("FacebookCooperID", "20000001");
		Runup_CoooprtData.put("GmailCooperID", "20000002");
		Runup_CoooprtData.put("FacebookCooperkey", "YOUR_FACEBOOK_COOPER_KEY");
		Runup_CoooprtData.put("GmailCooperkey", "YOUR_GMAIL_COOPER_KEY");
		Runup_CoooprtData.put("maxCooperID", "20000999");

		ApplicationInfo info = null;
		try {
			info = Runup_activity.getPackageManager().getApplicationInfo(
					Runup_activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Save the application informations.
		Runup_APPIformation = new HashMap<String, String>();
		// The manifest can give a numeric meta-data value as an integer, and then getString
		// returns null. The getInt fallback turns 123 into "123", and a missing key gives "0".
		String RunupAppId = info.metaData.getString("RunupAppId");
		if (RunupAppId == null || RunupAppId.equals("null")) {
			RunupAppId = Integer.toString(info.metaData.getInt("RunupAppId"));
		}
		String RunupChannelId = info.metaData.getString("RunupChannelId");
		if (RunupChannelId == null || RunupChannelId.equals("null")) {
			RunupChannelId = Integer.toString(info.metaData.getInt("RunupChannelId"));
		}
		// This key has no numeric fallback, so the value may be null.
		String RunupAppName = info.metaData.getString("RunupAppName");

		String RunupCooperId = info.metaData.getString("RunupCooperId");
		if (RunupCooperId == null || RunupCooperId.equals("null")) {
			RunupCooperId = Integer.toString(info.metaData.getInt("RunupCooperId"));
		}

		// Only cooperator ids other than this literal read a key. For this id the map has no
		// "Cooper_Key" entry.
		if (!RunupCooperId.equals("20000000")) {
			String RunupCooperkey = info.metaData.getString("RunupCooperkey");
			if (RunupCooperkey == null || RunupCooperkey.equals("null")) {
				RunupCooperkey = Integer.toString(info.metaData.getInt("RunupCooperkey"));
			}
			Runup_APPIformation.put("Cooper_Key", RunupCooperkey);
		}
		String RunupAppkey = info.metaData.getString("RunupAppkey");
		if (RunupAppkey == null || RunupAppkey.equals("null")) {
			RunupAppkey = Integer.toString(info.metaData.getInt("RunupAppkey"));
		}
		String RunupFacebookappId = info.metaData
				.getString("com.facebook.sdk.ApplicationId");
		if (RunupFacebookappId == null || RunupFacebookappId.equals("null")) {
			RunupFacebookappId = Integer.toString(info.metaData.getInt("com.facebook.sdk.ApplicationId"));
		}
		Runup_APPIformation.put("appid", RunupAppId);
		Runup_APPIformation.put("clientkey", RunupAppkey);
		Runup_APPIformation.put("fbappid", RunupFacebookappId);
		Runup_APPIformation.put("channelid", RunupChannelId);
		Runup_APPIformation.put("Cooper_ID", RunupCooperId);
		Runup_APPIformation.put("RunupAppName", RunupAppName);
		Runup_APPIformation.put("RunupGCM", info.metaData.getString("RunupGCM"));

		if (Runup_Debug == true) {
			Log.d(TAG, "APP ID = " + Runup_APPIformation.get("appid"));
			// Keys are masked so they never reach the log.
			Log.d(TAG, "CLIENTKEY = " + (Runup_APPIformation.get("clientkey") != null ? "***" : null));
			Log.d(TAG, "CHANNEL ID = " + Runup_APPIformation.get("channelid"));
			Log.d(TAG, "Cooper ID = " + Runup_APPIformation.get("Cooper_ID"));
			Log.d(TAG, "Cooper_Key = " + (Runup_APPIformation.get("Cooper_Key") != null ? "***" : null));
			Log.d(TAG, "Facebook ID = " + Runup_APPIformation.get("fbappid"));
		}

		// If this lookup fails, "apptar", "appversion" and "pkname" stay absent from the map.
		try {
			long versionCode = Runup_activity
					.getPackageManager()
					.getPackageInfo(
							Runup_activity.getApplication().getPackageName(), 0).versionCode;
			String pkName = Runup_activity.getPackageName();
			Runup_APPIformation.put("apptar", pkName);
			Runup_APPIformation.put("appversion", String.valueOf(versionCode));
			Runup_APPIformation.put("pkname", pkName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getMacAddress and getImei return null when their lookup throws, so these entries may be
		// null.
		Runup_APPIformation.put("device_mac", getMacAddress());
		Runup_APPIformation.put("device_mode", getDeviceMode());
		Runup_APPIformation.put("device_imei", getImei());
		Runup_APPIformation.put("build_version", getBuildVersion());
		Runup_APPIformation.put("android_id", getAndroidID());
		String xUUID = BasicClass.ReadFileData(Runup_Context, "uuId");

		// A stored value that is empty or reads "Error" counts as missing. A new UUID is then made
		// and saved, so later launches reuse it.
		if (xUUID == null || xUUID.length() == 0 || xUUID.equals("")
				|| xUUID.equals("Error")) {
			_FirstOpen = 0;
			Runup_APPIformation.put("device_uuid", setUUID());
		} else {
			_FirstOpen = 1;
			Runup_APPIformation.put("device_uuid", xUUID);
		}

		// The saved push id is read only when the meta-data says "yes". In every other case the
		// same fixed string is used.
		if (Runup_APPIformation.get("RunupGCM") != null
				&& Runup_APPIformation.get("RunupGCM").equals("yes")) {

			RUNUP_GCM_FILE_SAVE = BasicClass.ReadFileData(Runup_Context,
					"gcmId");
			if (RUNUP_GCM_FILE_SAVE == null) {
				RUNUP_GCM_FILE_SAVE = "XXXXXX";
			}
		} else {
			RUNUP_GCM_FILE_SAVE = "XXXXXX";
		}

		if (Runup_Debug == true) {
			Log.d(TAG, "APP VERSION = " + Runup_APPIformation.get("appversion"));
			Log.d(TAG, "APP TAR = " + Runup_APPIformation.get("apptar"));
			Log.d(TAG, "IMEI = " + Runup_APPIformation.get("device_imei"));
			Log.d(TAG, "MAC ADDRESS = " + Runup_APPIformation.get("device_mac"));
			Log.d(TAG, "ANDROID ID = " + Runup_APPIformation.get("android_id"));
			Log.d(TAG, "BUI VERSION = "
					+ Runup_APPIformation.get("build_version"));
			Log.d(TAG, "UUID = " + Runup_APPIformation.get("device_uuid"));
		}

		// Offline, a toast is shown. In overlay mode the retry button appears, and pressing it
		// runs this method again; dialog mode offers no retry here.
		if (BasicClass.checkNetwork(Runup_Context)) {

			// Get the web config.
			GetWebConfig();
		} else {
			toask("NetWork is Down", Runup_Context);

			if (RunupShowLoading == true) {
				retryButton.setVisibility(View.VISIBLE);
				pr.setVisibility(View.GONE);
			}

		}
	}

	public static void toask(String text, Context cont) {
		Toast toast = Toast.makeText(cont, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void ShowLoading() {
		LayoutInflater inflater = Runup_activity.getLayoutInflater();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// Platform 0 looks resources up by name through reflection on the host package's R class;
		// other platforms use this library's R fields directly.
		if (BasicClass.GetMyPlatform() == 0) {
			// Resources looked up by name
			int layout = Runupframework.Rr(Runup_Context, "layout",
					"grunup_loading");
			loadingLayout = (RelativeLayout) inflater.inflate(layout, null);
			int progressBarId = Runupframework.getId(Runup_Context,
					"launcher_progressBar");
			pr = (ProgressBar) loadingLayout.findViewById(progressBarId);
			int retry_button = Runupframework.getId(Runup_Context,
					"retryButton");
			retryButton = (ImageButton) loadingLayout.findViewById(retry_button);

		} else {
			loadingLayout = (RelativeLayout) inflater.inflate(R.layout.grunup_loading, null);
			pr = (ProgressBar) loadingLayout.findViewById(R.id.launcher_progressBar);
			retryButton = (ImageButton) loadingLayout.findViewById(R.id.retryButton);
		}

		// The overlay is added over the activity's content at full width and height, without
		// replacing it.
		Runup_activity.addContentView(loadingLayout, params);
		retryButton.setVisibility(View.GONE);
		pr.setVisibility(View.VISIBLE);

		// Retry acts on ACTION_DOWN; returning false leaves the touch to the view's normal
		// handling.
		retryButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					retryButton.setVisibility(View.GONE);
					pr.setVisibility(View.VISIBLE);
					RunupStartUp();
				}
				return false;
			}
		});
		// Start-up runs only after the views are attached, so ErrorHandle and the offline branch
		// can find them.
		RunupStartUp();
	}

	public static void HideLoadingLayout() {
		AnimationSet set;
		Animation animation;
		set = new AnimationSet(false);
		animation = new AlphaAnimation(1, 0);
		// A 20 ms fade. The view is hidden when the animation ends, but onLoadingComplete and the
		// checks below run at once without waiting for it.
		animation.setDuration(20);
		set.addAnimation(animation);
		set.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Hide the loading layout.
				loadingLayout.setVisibility(View.GONE);
			}
		});

		loadingLayout.startAnimation(set);
		onLoadingComplete();
		// Auto-login starts here only when no dialog is shown. Otherwise the message dialog's
		// button decides what happens next, and the update dialog sends the user to the store.
		if (UpdateProAndMessageDia()) {
			// Check then do the auto login.
			RunupPassport.RunupAutoLogin(Runup_Context);
		}
	}

	// Returns true when nothing blocks auto-login; one literal appid skips both checks. With
	// updateonsdk "1", a local version of 5 and a minimum of 7, the update dialog opens and false
	// is returned. messageIsOpen is matched with endsWith, so "1" and "11" both open the message.
	public static boolean UpdateProAndMessageDia() {
		boolean MessageDia = true;

		if (Runup_APPIformation.get("appid").equals("20010006")) {
			MessageDia = true;
		} else {
			if (Runup_WebINFO.get("updateonsdk") != null
					&& Runup_WebINFO.get("updateonsdk").equals("1")) {
				int localVersion = BasicClass.GetStringToInt(Runup_APPIformation
						.get("appversion"));
				int serverVersion = BasicClass
						.GetStringToInt(Runup_WebINFO.get("updateMinVersion"));
				if (localVersion < serverVersion) {
					UpdateDialog();
					return false;
				}
			}
			if (Runup_WebINFO.get("messageIsOpen") != null) {
				if (Runup_WebINFO.get("messageIsOpen").endsWith("1")) {
					MessageDialog();
					MessageDia = false;
				}
			}
		}
		return MessageDia;
	}

	public static void MessageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Runup_activity);
		builder.setMessage(Runup_WebINFO.get("message"));
		// Not cancelable, so the only way out is the button. A messageAction of "1" finishes the
		// activity, and any other value starts auto-login.
		builder.setCancelable(false);
		builder.setPositiveButton("O K",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (Runup_WebINFO.get("messageAction").equals("1")) {
							System.gc();
							Runup_activity.finish();
						} else {
							// Check then do the auto login.
							RunupPassport.RunupAutoLogin(Runup_Context);
						}
					}
				});
		builder.create().show();
	}

	public static void UpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Runup_activity);
		builder.setMessage(Runup_WebINFO.get("updateMessage"));
		// Not cancelable. Its only button opens the update URL and closes the dialog, and
		// auto-login is not called from it.
		builder.setCancelable(false);
		builder.setPositiveButton(" O K ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						GoToGooglePlay();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public static void GoToGooglePlay() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW lets the system pick an app to handle the URL.
		intent.setData(Uri.parse(Runup_WebINFO.get("updateApkUrl")));
		Runup_activity.startActivity(intent);
	}

	public static void AccountBlockDialog(String meg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Runup_activity);
		builder.setMessage(meg);
		builder.setCancelable(false);
		builder.setTitle("gameportal.example");
		// Closing finishes the activity and then kills this app's own process; any throwable from
		// killProcess is ignored.
		builder.setPositiveButton("Close App",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Runup_activity.finish();
						System.gc();
						try {
							android.os.Process.killProcess(android.os.Process.myPid());

						} catch (Throwable e) {
						}
					}
				});
		builder.setNegativeButton("Customer Service",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The URL is put in CSActivityView's static field before the activity
						// starts.
						CSActivityView.startURL = Runup_WebINFO.get("url_service");
						Intent intent = new Intent();
						intent.setClass(Runup_activity, CSActivityView.class);
						Runup_activity.startActivity(intent);
					}
				});
		builder.create().show();
	}

	private static void MaintainDialog() {
		String contentTitle;
		// Built on Runup_Context rather than Runup_activity; init sets both to the same object.
		AlertDialog.Builder builder = new AlertDialog.Builder(Runup_Context);
		if (BasicClass.GetMyPlatform() == 1) {
			contentTitle = Runup_Context.getResources().getString(
					R.string.app_name);
		} else {
			// When the name is not found, the id lookup gives 0, getString throws and is caught,
			// and the title becomes the literal "app_name".
			contentTitle = Runupframework.getString(Runup_Context, "app_name");
		}
		builder.setMessage(Runup_WebINFO.get("maintainmessage"));
		builder.setTitle(contentTitle);
		builder.setCancelable(false);
		builder.setPositiveButton(" O K ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears both login buttons' running flags, as onLogOut does.
						GoogleLoginButton._isruning = 0;
						FacebookLoginButton._isruning = 0;
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public static void MaintainMessage() {

		if ("1".equals("1")) {
			MaintainDialog();
		} else {
			OpenMaintainWebSite();
		}
	}

	private static void OpenMaintainWebSite() {
		WebSiteActivity.startURL = "http://maintenance.example";

		Runup_activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(Runup_activity,
						WebSiteActivity.class);
				Runup_activity.startActivity(intent);
			}
		});
	}

	public static void GetWebConfig() {
		if (RunupShowLoading == false) {
			// The progress dialog shows only in dialog mode; in overlay mode the overlay is
			// already up.
			progDiaShow(Runup_activity, ".Loading...");
		}
		// Each request starts from an empty config map. The listener is registered and the URL set
		// before Gethttp, and the reply arrives in RunupListener.
		Runup_WebINFO = new HashMap<String, String>();
		RunupHttpRequest.register_Listener(RunupListener);
		RunupHttpRequest.sUrl = RunupCreateURL
				.CreateAppinfoURL(Runup_Context);
		RunupHttpRequest.Gethttp(TAG);
	}

	public static void ErrorHandle() {

		// Shows whatever BasicClass.ErrorString holds, so callers set it first, as SetServerId
		// does. In overlay mode the progress bar is swapped for the retry button.
		toask(BasicClass.ErrorString, Runup_Context);
		if (RunupShowLoading == true) {
			retryButton.setVisibility(View.VISIBLE);
			pr.setVisibility(View.GONE);
		} else {
			progDiaDis();
		}
	}

	// uuid
	@SuppressLint("DefaultLocale")
	private static String setUUID() {
		// Makes a random UUID and upper-cases it, then saves it under "uuId", the key RunupStartUp
		// reads on later launches.
		UUID guid = UUID.randomUUID();
		String uuid = guid.toString();
		String uuString = uuid.toUpperCase();
		uuString = uuString.trim();
		if (uuString == null || uuString.length() == 0 || uuString.equals("")
				|| uuString.equals("Error")) {

			uuString = getAndroidID().trim();
		}

		BasicClass.SaveFileData(Runup_Context, uuString, "uuId");

		return uuString;
	}

	// androidID
	@SuppressLint("DefaultLocale")
	public static String getAndroidID() {
		// The cast to ContextWrapper holds for an Activity. The result is the upper-cased
		// ANDROID_ID, a dash and the upper-cased Build.ID; if reading Build.ID throws, the
		// ANDROID_ID alone is returned.
		String aid = Settings.Secure.getString(((ContextWrapper) Runup_Context)
				.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		aid = aid.toUpperCase();
		try {
			// Build.ID
			String bid = Build.ID.toUpperCase();
			aid = aid + "-" + bid;
		} catch (Exception e) {
		}
		return aid;

	}

	// Device mode
	public static String getDeviceMode() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case-sensitive. Manufacturer "samsung" with model "SM-G900" gives "Samsung
		// SM-G900", while a model that begins with the manufacturer's name is returned alone,
		// capitalized.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private static String capitalize(String s) {

		// null or empty input gives an empty string; otherwise only the first character is
		// upper-cased.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String getBuildVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	@SuppressLint("DefaultLocale")
	public static String getMacAddress() {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) Runup_Context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			// A MAC such as "aa:bb:cc:dd:ee:ff" becomes "AA-BB-CC-DD-EE-FF". Any exception along
			// the way leaves the result null.
			mac = info.getMacAddress();
			mac = mac.replace(":", "-");
			mac = mac.toUpperCase();

		} catch (Exception e) {
		}

		return mac;
	}

	public static String getImei() {
		String imei = null;

		try {
			// Any exception, for example a SecurityException when the permission is missing, is
			// swallowed and the method returns null.
			manager = (TelephonyManager) Runup_Context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = manager.getDeviceId();
		} catch (Exception e) {
		}

		return imei;
	}

	// ProgressDialog
	public static ProgressDialog pDialog = null;

	public static void progDiaShow(Context action, String message) {

		try {
			// Shows an indeterminate dialog with no title only while none is open. If show throws,
			// pdcount stays 0.
			if (pdcount == 0) {
				pDialog = ProgressDialog.show(action, "", message, true);
				pdcount = 1;
			}
		} catch (Exception e) {
		}
	}

	public static void progDiaDis() {

		try {
			// Sets pdcount back to 0 after dismissing, so the next progDiaShow can open a dialog;
			// exceptions are swallowed.
			if (pDialog != null || pdcount == 1) {
				pDialog.dismiss();
				pdcount = 0;
			}
		} catch (Exception e) {
		}
	}

	public static void FacebookonActivityResult(int requestCode,
			int resultCode, Intent data) {

		// View holds a hidden onActivityResult(int, int, Intent), so a Button's static one takes
		// another name.
		FacebookLoginButton.onFacebookActivityResult(requestCode, resultCode, data);

	}

	public static int Rr(Context context, String className, String name) {
		// Passes straight to getIdByName, so a name that is not found gives 0.
		return getIdByName(context, className, name);
	}

	public static String[] getStringArray(Context context, String name) {
		// Returns null when the array cannot be found.
		String[] result = null;
		try {
			result = context.getResources().getStringArray(
					Rr(context, "array", name));
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	public static Drawable getDrawable(Context context, String name) {
		// Unlike getString, this catches nothing, so a missing name passes id 0 to Resources and
		// the exception reaches the caller; getColor behaves the same.
		Drawable result = context.getResources().getDrawable(
				Rr(context, "drawable", name));
		return result;
	}

	public static int getColor(Context context, String name) {
		int result = context.getResources().getColor(
				Rr(context, "color", name));
		return result;
	}

	public static int getId(Context context, String name) {
		int result = Rr(context, "id", name);
		return result;
	}

	public static String getString(Context context, String name) {
		String string;
		try {
			string = context.getString(Rr(context, "string", name));
		} catch (Exception e) {
			// Falls back to the name itself, so a missing "title" string comes back as "title";
			// getValue does the same for the "appvalue" class.
			string = name;
		}

		return string;
	}

	public static String getValue(Context context, String name) {
		String string;
		try {
			string = context.getString(Rr(context, "appvalue", name));
		} catch (Exception e) {
			string = name;
		}
		return string;
	}

	public static int getIdByName(Context context, String className,
			String name) {
		String packageName = context.getPackageName();

		Class<?> r = null;
		int id = 0;
		try {
			// Loads the host package's R class by reflection and picks the nested class whose name
			// after '$' matches, for example "layout" in "R$layout". It then reads the static int
			// field with that name and returns it, or 0 after any caught failure.
			r = Class.forName(packageName + ".R");
			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}

}
