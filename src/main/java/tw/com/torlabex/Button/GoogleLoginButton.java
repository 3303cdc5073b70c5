/*
 * Runs a Google-account login from a custom button. A click calls GmailLoginDoit, which checks the
 * network, loads the web config first if it is not yet available, then picks a device Google
 * account and hands its cleaned name to RunupPassport. All state is static and shared by every
 * instance: cont is the context of the last constructed button, _isruning blocks re-entry during a
 * login, and autoLogin_Account holds a preferred account name. Several accounts bring up a chooser
 * dialog, one is used directly, and none shows an error toast.
 */
package tw.com.torlabex.Button;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import tw.com.torlabex.R;
import tw.com.torlabex.http.RequestHandle;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.http.RunupHttpListener;
import tw.com.torlabex.http.RunupHttpRequest;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.passport.RunupPassport;
import tw.com.torlabex.tools.BasicClass;

public class GoogleLoginButton extends Button {

	public GoogleLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Kept static because the config listener and GoToLoginRunup use cont rather than a passed
		// context.
		cont = context;

		// The layout editor preview gets a plain background and label, since the real drawable is
		// applied only at draw time.
		if (isInEditMode()) {
			int backgroud = Resources.getSystem().getColor(
					android.R.color.background_light);
			this.setBackgroundColor(backgroud);
			this.setText(" Google ");
		}
		this.setPadding(0, 0, 0, 0);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GmailLoginDoit(cont, null);
			}
		});
	}

	public static Context cont;

	/**
	 * 0 means idle, and GmailLoginDoit does nothing while it is 1; ErrorHandle and the
	 * multi-account chooser reset it to 0.
	 */
	public static int _isruning = 0;

	public static String TAG = "GoogleLoginButton";

	public static void GmailLoginDoit(Context contx, String Account) {

		// A non-null name becomes the preferred account, so GoogleAccountGet goes through
		// GetGoogleAccount and skips the chooser when that account exists.
		if (Account != null)
			autoLogin_Account = Account;

		if (_isruning == 0) {

			// Get Network State

			if (BasicClass.checkNetwork(contx)) {

				if (BasicClass.CheckWebConfigisAvi()) {
					_isruning = 1;
					GoogleAccountGet(contx);
				} else {

					// The flag stays 0 here; the config listener sets it and continues to the
					// account step once the response is accepted.
					GetWebConfig(contx);
				}

			} else {
				Runupframework.toask("NetWork is Down", contx);
			}
		}
	}

	public static void GetWebConfig(Context contx) {

		Runupframework.progDiaShow(contx, ".Loading...");
		Runupframework.Runup_WebINFO = new HashMap<String, String>();
		RunupHttpRequest.register_Listener(RunupWebConfigListener);
		RunupHttpRequest.sUrl = RunupCreateURL.CreateAppinfoURL(contx);
		RunupHttpRequest.Gethttp(TAG);
	}

	static RunupHttpListener RunupWebConfigListener = new RunupHttpListener() {
		@Override
		public void onRequest(String Request, int ErrorCode) {

			if (Runupframework.Runup_Debug)
				Log.d(TAG, Request);

			if (ErrorCode > 0) {

				ErrorHandle();

			} else {

				if (RequestHandle.RequestAppInfoHandleDo(Request)) {

					Runupframework.progDiaDis();
					_isruning = 1;
					GoogleAccountGet(cont);
				} else {
					ErrorHandle();
				}
			}
		}
	};

	public static void ErrorHandle() {

		_isruning = 0;
		Runupframework.toask(BasicClass.ErrorString, cont);
		Runupframework.progDiaDis();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (!isInEditMode()) {
			// Platform 0 loads the image by name through Runupframework, otherwise the bundled
			// resource is used; clearing the text leaves only the image.
			if (BasicClass.GetMyPlatform() == 0) {
				this.setBackgroundDrawable(Runupframework.getDrawable(cont,
						"gamemily_widget_google"));
			} else
				this.setBackgroundResource(R.drawable.gamemily_widget_google);

			this.setText("");
		}
		super.onDraw(canvas);
	}

	private static String autoLogin_Account = null;

	public static void GetGoogleAccount(Context con) {

		AccountManager am = AccountManager.get(con);
		Account[] accounts = am.getAccountsByType("com.google");

		// A preferred name that matches no device account is cleared and GoogleAccountGet runs
		// again, this time taking the chooser path.
		for (Account ac : accounts) {
			if (autoLogin_Account.equals(ac.name)) {
				GoToLoginRunup(StringGmailFormat(autoLogin_Account.trim()));
				return;
			}
		}

		autoLogin_Account = null;
		GoogleAccountGet(con);
	}

	public static void GoogleAccountGet(Context con) {

		if (autoLogin_Account == null) {

			HashMap<String, String> Loginformation = new HashMap<String, String>();
			AccountManager am = AccountManager.get(con);
			Account[] accounts = am.getAccountsByType("com.google");

			for (Account ac : accounts) {

				// Keyed by name, so duplicate names collapse into one entry.
				Loginformation.put(ac.name, ac.name);
			}

			if (Loginformation.size() > 1) {
				// Reset before the dialog so Cancel, which has no listener, leaves the button
				// usable again.
				_isruning = 0;
				final String[] keys = Loginformation.values().toArray(
						new String[0]);
				Arrays.sort(keys, Collections.reverseOrder());

				new AlertDialog.Builder(con)
						.setCancelable(false)
						.setTitle("Account Select")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(keys, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										GoToLoginRunup(StringGmailFormat(keys[which].trim()));
										dialog.dismiss();
									}
								})
						.setNegativeButton("Cancel", null).show();
			} else if (Loginformation.isEmpty()) {
				BasicClass.ErrorString = "No Google Account";
				ErrorHandle();
			} else {
				GoToLoginRunup(StringGmailFormat(Loginformation.values()
						.toString().trim()));
			}
		} else {
			GetGoogleAccount(con);
		}
	}

	public static void GoToLoginRunup(String Gmail) {

		_isruning = 1;
		RunupPassport.LoginString = "Google+";
		BasicClass.UpdateCooperId(
				Runupframework.Runup_CoooprtData.get("GmailCooperID"),
				Runupframework.Runup_CoooprtData.get("GmailCooperkey"));
		RunupPassport.LoginRunup(cont, Gmail);
	}

	/**
	 * Removes every character of the listed ASCII and full-width punctuation set, including
	 * spaces, brackets and hyphens, while letters, digits, '@' and '.' stay; an exception returns
	 * the input unchanged.
	 */
	public static String StringGmailFormat(String str) {

		try {
			str = str
					.replaceAll(
							"[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……& ;*（）——+|{}【】‘；：”“’。，、？|-]",
							"");
		} catch (Exception e) {

		}

		return str;
	}

}
