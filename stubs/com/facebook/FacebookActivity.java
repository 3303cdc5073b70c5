package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Facebook's sign-in service (not part of this project): signs in the device's
 * Facebook account, answers the caller with the user's id and a new access token, and signs out.
 */
public class FacebookActivity extends Activity {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
	private static String currentAccessToken;

	public static void logIn(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			setResult(RESULT_CANCELED);
		} else {
			currentAccessToken = UUID.randomUUID().toString().replace("-", "");
			setResult(RESULT_OK, new Intent().putExtra("user_id", accounts[0].name).putExtra("access_token",
					currentAccessToken));
		}
		finish();
	}

	public static String getUserId(Intent data) {
		return data.getStringExtra("user_id");
	}

	public static String getAccessToken(Intent data) {
		return data.getStringExtra("access_token");
	}

	// The token of the signed-in user; null once signed out.
	public static String getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void logOut() {
		currentAccessToken = null;
	}
}
