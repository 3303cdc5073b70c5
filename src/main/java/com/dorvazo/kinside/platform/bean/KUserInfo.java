package com.dorvazo.kinside.platform.bean;

/**
 * The logged-in user as the game gets it; PlatformSenn fills in only the user id.
 */
public class KUserInfo {
	private final String userId;

	public KUserInfo(String userId, String userName, String token, String sid, String time, String sign) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
