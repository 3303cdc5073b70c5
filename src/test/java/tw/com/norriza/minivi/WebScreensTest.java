/*
 * Checks the SDK's web screens and picture upload by calling their WebView clients directly. The
 * shadow WebView only records the last URL handed to it, so loaded() reads that URL. startPage()
 * calls onPageStarted the way a navigation would. openUserCenter() signs in and builds the
 * WebViewActivity that the userCenter call started. pick() and send() carry an upload from the
 * gallery request, through UploadFile, to its result dialog. galleryPicture() supplies a real JPEG
 * file and a media provider that resolves it. server, main and openid come from the shared session
 * base class.
 */
package tw.com.norriza.minivi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.callback.KLogoutCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import runupserver.RunupServer;
import tw.com.torlabex.R;
import tw.com.torlabex.activity.CSActivityView;
import tw.com.torlabex.activity.FunmilyLoginActivity;
import tw.com.torlabex.activity.UploadFile;
import tw.com.torlabex.activity.WebSiteActivity;
import tw.com.torlabex.activity.WebViewActivity;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends AppSession {
	WebViewActivity openUserCenter() throws Exception {
		googleLogin("member@gmail.com");
		Kinside.getInstance().userCenter();
		// Built from the intent the userCenter call started, so the activity gets the extras the
		// SDK put there.
		return Robolectric.buildActivity(WebViewActivity.class, Device.nextStarted(WebViewActivity.class)).setup().get();
	}

	static String loaded(Activity activity) {
		// Every screen here keeps its WebView under webView1, so these helpers serve them all.
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	static void startPage(Activity activity, String url) {
		WebView web = activity.findViewById(R.id.webView1);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}

	static void touch(Activity activity, int button) {
		View view = activity.findViewById(button);
		// The buttons are driven by a dispatched press and release at the origin rather than by
		// performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	void confirm(String message) throws Exception {
		assertEquals(message, shadowOf(latestDialog()).getMessage());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void userCenterShowsThePortalAndItsButtons() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi network, which the recharge URL later carries as networktype=wifi.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WebViewActivity web = openUserCenter();
		String login = loaded(web);
		// The first page is the open API's login page, carrying the signed-in openid.
		assertTrue(login, login.startsWith(RunupServer.OPENAPI + "/web/login?") && login.contains("openid=" + openid));
		locationIsAsked(web);
		touch(web, R.id.bnote);
		assertEquals(server.config.get("url_notice"), loaded(web));
		touch(web, R.id.bvalue);
		assertEquals(server.config.get("url_service"), loaded(web));
		touch(web, R.id.homeButton);
		// Home goes back to the very URL first loaded.
		assertEquals(login, loaded(web));
		startPage(web, server.config.get("url_recharge"));
		// Starting the recharge page makes the screen load it again with the network type
		// appended.
		assertEquals(server.config.get("url_recharge") + "?networktype=wifi", loaded(web));
		touch(web, R.id.backButton);
		confirm("確定返回遊戲？");
		assertTrue(web.isFinishing());
	}

	@Test
	public void logoutPageLogsOut() throws Exception {
		WebViewActivity web = openUserCenter();
		// The game's logout callback, which PlatformSenn keeps from the game's logout call.
		final int[] loggedOut = { 0 };
		Kinside.getInstance().logout(new KLogoutCallback() {
			public void onSuccess() {
				loggedOut[0]++;
			}

			public void onFailed() {
			}
		});
		// A URL ending in #logout asks for confirmation before logging out.
		startPage(web, server.config.get("logoutbutton") + "#logout");
		confirm("確定登出？");
		assertTrue(web.isFinishing());
		// The test expects two calls: one from the logout call itself and one when the page's
		// logout uses the callback kept from it.
		assertEquals(2, loggedOut[0]);
		// The saved usertype is gone after the logout.
		assertEquals(null, BasicClass.ReadFileData(main, "usertype"));
	}

	@Test
	public void userCenterWithoutNetworkSaysSo() throws Exception {
		googleLogin("offline@gmail.com");
		// With the network reported down, the screen is expected to show only a toast.
		Device.setNetwork(main, false);
		Kinside.getInstance().userCenter();
		Robolectric.buildActivity(WebViewActivity.class, Device.nextStarted(WebViewActivity.class)).setup();
		assertEquals("Network is Down", ShadowToast.getTextOfLatestToast());
	}

	// The device's gallery: one picture, 200 by 100, as MediaStore gives it.
	Uri galleryPicture() throws Exception {
		final File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/picture.jpg");
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		// A real JPEG file is written so UploadFile has an actual image to decode from the path
		// the provider reports.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Every query answers with one row whose _data column holds the file's absolute
				// path.
				MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
				cursor.addRow(new Object[] { picture.getAbsolutePath() });
				return cursor;
			}

			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The authority "media" routes the resolver to the provider registered above; query
		// ignores the rest of the URI.
		return Uri.parse("content://media/external/images/media/1");
	}

	// The picker's answer to the screen that asked, then UploadFile with the picture shown.
	UploadFile pick(Activity screen) throws Exception {
		// The screen asked for a picture for a result. Taking that request here lets the answer go
		// back to it.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// RESULT_OK carries the gallery URI, after which the test expects UploadFile to have been
		// started.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		UploadFile upload = Robolectric.buildActivity(UploadFile.class, Device.nextStarted(UploadFile.class)).setup().get();
		Device.await(() -> upload.findViewById(R.id.button1) != null);
		return upload;
	}

	String send(UploadFile upload) throws Exception {
		upload.findViewById(R.id.button1).performClick();
		String message = shadowOf(latestDialog()).getMessage().toString();
		// The result dialog is closed with its negative button, and the upload screen must then be
		// finishing.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(upload.isFinishing());
		return message;
	}

	static String anchor(String basicId, String sign) {
		// Builds the JSON fragment that upload URLs carry after '#', with the fixed session id
		// s-1. A valid sign is RunupServer.hmac of that session id and the basic_id.
		return "#{\"sessionid\":\"s-1\",\"basic_id\":\"" + basicId + "\",\"sign\":\"" + sign + "\",\"reply_id\":\"r-1\",\"main_url\":\"u\"}";
	}

	@Test
	public void pictureUploadFromTheUserCenter() throws Exception {
		WebViewActivity web = openUserCenter();
		startPage(web, server.config.get("uploadpic") + anchor("b-1", RunupServer.hmac("s-1", "b-1")));
		UploadFile upload = pick(web);
		// 200 by 100 fits the 1024 by 600 frame undistorted.
		assertEquals(1024, upload.newBitmap.getWidth());
		// The width scale is 1024 / 200 = 5.12, so the height becomes 100 × 5.12 = 512, which is
		// within 600.
		assertEquals(512, upload.newBitmap.getHeight());
		// The scaled picture is also saved as image.jpg in a folder named after the package.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tw.com.norriza.minivi/image.jpg").length() > 0);
		assertEquals("Upload Success", send(upload));
	}

	@Test
	public void uploadShowsTheServersMessageOrItsFailure() throws Exception {
		WebViewActivity web = openUserCenter();
		startPage(web, server.config.get("reuploadpic") + anchor("b-2", "forged"));
		// The reupload page sets uploadpictype to 1; the plain upload page on the service screen
		// leaves it at 0.
		assertEquals(1, UploadFile.uploadpictype);
		// A forged sign gets the server's Sign Error back as the dialog message.
		assertEquals("Sign Error", send(pick(web)));
		HashMap<String, String> userdata = UploadFile.userdata;
		Runupframework.Runup_WebINFO.put("reuploadservicepicURL", "http://unreachable.vendor.example/reupload");
		// The first attempt's userdata is reused while the reupload URL points at a host that
		// cannot be reached, so this send is expected to fail.
		UploadFile.SendData(galleryPicture(), userdata);
		// Built without an intent, so what this screen shows comes from the static SendData call
		// just made.
		UploadFile upload = Robolectric.buildActivity(UploadFile.class).setup().get();
		Device.await(() -> upload.findViewById(R.id.button1) != null);
		assertEquals("Upload Failure", send(upload));
	}

	@Test
	public void customerServiceFromTheBlockDialog() throws Exception {
		addAccount("blocked@gmail.com", "com.google");
		// The server refuses this account, so login ends in the Account Block dialog, whose
		// negative button opens customer service.
		server.blockedAccounts.add("blocked@gmail.com");
		openLogin().findViewById(R.id.googleLoginButton1).performClick();
		assertEquals("Account Block", shadowOf(latestDialog()).getMessage());
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CSActivityView service = Robolectric.buildActivity(CSActivityView.class, Device.nextStarted(CSActivityView.class)).setup().get();
		assertEquals(server.config.get("url_service"), loaded(service));
		locationIsAsked(service);
		startPage(service, server.config.get("uploadpic") + anchor("b-3", "x"));
		assertEquals(0, UploadFile.uploadpictype);
		assertEquals(Intent.ACTION_PICK, shadowOf(service).getNextStartedActivityForResult().intent.getAction());
		// Back is sent straight to onKeyDown, which asks for confirmation before quitting.
		service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("確 定 退 出？");
		assertTrue(service.isFinishing());
	}

	static void titleAndProgress(Activity page) {
		WebView web = page.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(web);
		// The chrome client's callbacks are called directly; the screen should copy the title into
		// protxt and the progress into progressBar1.
		shadow.getWebChromeClient().onReceivedTitle(web, "Notice");
		shadow.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals("Notice", ((TextView) page.findViewById(R.id.protxt)).getText().toString());
		assertEquals(60, ((ProgressBar) page.findViewById(R.id.progressBar1)).getProgress());
	}

	// A page's request for the location asks the user first; Cancel refuses it.
	void locationIsAsked(Activity page) throws Exception {
		// A one-slot array lets the anonymous callback hand its answer back to the test.
		final String[] answer = new String[1];
		WebView web = page.findViewById(R.id.webView1);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://info.vendor.example",
				new GeolocationPermissions.Callback() {
					public void invoke(String origin, boolean allow, boolean retain) {
						answer[0] = origin + " " + allow;
					}
				});
		// Nothing is answered until the user chooses in the dialog.
		assertEquals(null, answer[0]);
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel answers false for the same origin the page asked about.
		assertEquals("http://info.vendor.example false", answer[0]);
	}

	@Test
	public void webPagesShowTheirPageTitleAndProgress() throws Exception {
		openLogin();
		// startURL is static and is set before setup so the activity loads it.
		WebSiteActivity.startURL = server.config.get("url_notice");
		WebSiteActivity site = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
		assertEquals(server.config.get("url_notice"), loaded(site));
		titleAndProgress(site);
		locationIsAsked(site);
		FunmilyLoginActivity.startURL = server.config.get("url_service");
		FunmilyLoginActivity funmily = Robolectric.buildActivity(FunmilyLoginActivity.class).setup().get();
		assertEquals(server.config.get("url_service"), loaded(funmily));
		titleAndProgress(funmily);
		locationIsAsked(funmily);
	}
}
