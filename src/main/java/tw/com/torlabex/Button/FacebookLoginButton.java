/*
 * A button that runs a Facebook sign-in and then logs into Runup with the Facebook user id. A tap
 * goes through FacebookLoginDoit: with a network and a usable web config it starts the sign-in at
 * once, and otherwise it fetches the config first, after which RunupWebConfigListener starts the
 * sign-in once the reply parses. The sign-in answers through onFacebookActivityResult, which the
 * hosting activity's onActivityResult has to call. All state is static and shared by every
 * instance: _isruning blocks a second start while one is under way, and cont holds the context of
 * the last button constructed.
 */
package tw.com.torlabex.Button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookActivity;

import java.util.HashMap;

import tw.com.torlabex.R;
import tw.com.torlabex.http.RequestHandle;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.http.RunupHttpListener;
import tw.com.torlabex.http.RunupHttpRequest;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.passport.RunupPassport;
import tw.com.torlabex.tools.BasicClass;

public class FacebookLoginButton extends Button {

	public FacebookLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Static, so each new button overwrites it. The click, the config listener and
		// GoToLoginRunup all use this context, not the one of the view that was tapped.
		cont = context;

		// Layout editor preview only: it gets a light background and a text label, because the
		// drawables are not looked up there.
		if (isInEditMode()) {
			int backgroud = Resources.getSystem().getColor(
					android.R.color.background_light);
			this.setBackgroundColor(backgroud);
			this.setText(" Facebook ");
		}
		this.setPadding(0, 0, 0, 0);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookLoginDoit(cont);
			}
		});
	}

	public static Context cont;

	/**
	 * 0 means idle and 1 means a sign-in or Runup login is under way. Errors and a cancelled
	 * sign-in set it back to 0.
	 */
	public static int _isruning = 0;

	public static String FBAccessToken;

	public static String TAG = "FacebookLoginButton";

	/**
	 * Marks Facebook's answer so that onFacebookActivityResult can ignore results with any other
	 * request code.
	 */
	static final int RC_FACEBOOK_LOGIN = 64206;

	public static void FacebookLoginDoit(Context contx) {

		// Taps that arrive while a login is already running are dropped.
		if (_isruning == 0) {

			// Get Network State

			if (BasicClass.checkNetwork(contx)) {

				// The sign-in needs the API and login URLs from the web config. Without them the
				// config is fetched first and the sign-in starts from the listener.
				if (BasicClass.CheckWebConfigisAvi()) {
					_isruning = 1;
					FacebookLogin(contx);
				} else {

					GetWebConfig(contx);
				}

			} else {
				Runupframework.toask("NetWork is Down", contx);
			}
		}
	}

	public static void GetWebConfig(Context contx) {

		Runupframework.progDiaShow(contx, ".Loading...");
		// A fresh empty map replaces any earlier config before the new reply is handled.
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

			// Any positive ErrorCode counts as a failed request. Only zero or less lets the reply
			// be parsed.
			if (ErrorCode > 0) {

				ErrorHandle();

			} else {

				// If the reply parses as app info, the loading dialog closes and the sign-in
				// starts with the stored static context.
				if (RequestHandle.RequestAppInfoHandleDo(Request)) {

					Runupframework.progDiaDis();
					_isruning = 1;
					FacebookLogin(cont);
				} else {
					ErrorHandle();
				}
			}
		}
	};

	/**
	 * Frees the button for another tap and shows BasicClass.ErrorString, the text of the last
	 * error.
	 */
	public static void ErrorHandle() {

		_isruning = 0;
		Runupframework.toask(BasicClass.ErrorString, cont);
		Runupframework.progDiaDis();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Outside the editor the background is set again on every draw. When GetMyPlatform is 0 it
		// comes from the app's resources by name, and when it is 1 from the SDK's R. The label is
		// cleared so that only the image shows.
		if (!isInEditMode()) {
			if (BasicClass.GetMyPlatform() == 0) {
				this.setBackgroundDrawable(Runupframework.getDrawable(cont,
						"gamemily_widget_facebook"));
			} else
				this.setBackgroundResource(R.drawable.gamemily_widget_facebook);

			this.setText("");
		}
		super.onDraw(canvas);
	}

	// Facebook's sign-in answers through the activity's onActivityResult.
	public static void FacebookLogin(Context con) {

		// con must be an Activity; any other Context fails the cast.
		FacebookActivity.logIn((Activity) con, RC_FACEBOOK_LOGIN);
	}

	public static void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode != RC_FACEBOOK_LOGIN) {
			return;
		}
		// Only RESULT_OK goes on to the Runup login. A cancel or a failure only frees the button.
		if (resultCode == Activity.RESULT_OK) {
			FBAccessToken = FacebookActivity.getAccessToken(data);
			GoToLoginRunup(FacebookActivity.getUserId(data));
		} else {
			_isruning = 0;
		}
	}

	public static void GoToLoginRunup(String userId) {

		// Stays 1 for the whole Runup login.
		_isruning = 1;
		RunupPassport.LoginString = "Facebook";
		// Before logging in, the app's cooper id and key are switched to Facebook's, taken from
		// the cooperation data.
		BasicClass.UpdateCooperId(
				Runupframework.Runup_CoooprtData.get("FacebookCooperID"),
				Runupframework.Runup_CoooprtData.get("FacebookCooperkey"));
		RunupPassport.LoginRunup(cont, userId);
	}

	public static void callFacebookLogout(Activity act) {

		FacebookActivity.logOut();
		FBAccessToken = null;
	}

}
