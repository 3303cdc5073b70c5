package tw.com.torlabex.util;

import android.util.Base64;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing helper's purchase: its receipt JSON and a signature over it.
 */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mOriginalJson;
	private final String mSignature;

	Purchase(String sku, String developerPayload, String orderId) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		String json;
		try {
			json = new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
					.put("developerPayload", developerPayload).put("purchaseToken", orderId.toLowerCase()).toString();
		} catch (JSONException e) {
			json = "{}";
		}
		mOriginalJson = json;
		String signature;
		try {
			// Plain SHA-256 digest of the receipt, unlike Google Play, which gives an RSA
			// signature checked with the app's public key.
			signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			signature = "";
		}
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getSignature() {
		return mSignature;
	}

	public String toString() {
		return "PurchaseInfo(type:inapp):" + mOriginalJson;
	}
}
