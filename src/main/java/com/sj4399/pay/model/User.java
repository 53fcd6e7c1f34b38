/*
 * Holds the signed-in account as plain properties with no checks of its own; UserSession saves
 * each field to preferences and restores it on init.
 */
package com.sj4399.pay.model;

/**
 * The signed-in account, as the login page's redirect reports it.
 */
public class User {

	private String uid;
	private String userName;
	private String nickName;
	/**
	 * Stays 0 when never set, which is also what init restores when the saved copy has no
	 * expired_at.
	 */
	private long expiredAt;
	private String accessToken;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getExpiredAt() {
		return expiredAt;
	}

	public void setExpiredAt(long expiredAt) {
		this.expiredAt = expiredAt;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
