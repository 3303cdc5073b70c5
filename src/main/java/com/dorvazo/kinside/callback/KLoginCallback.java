/*
 * Login outcome: user, raw result JSON and isLogin, or a failure message.
 */
package com.dorvazo.kinside.callback;

import com.dorvazo.kinside.platform.bean.KUserInfo;

import org.json.JSONObject;

public interface KLoginCallback {
	void onSuccess(KUserInfo userInfo, JSONObject result, boolean isLogin);

	void onFailed(String msg);
}
