/*
 * Shares one instance, made on first getInstance; init must run before setUser or logout, because
 * preferences stays null until it does. init rebuilds the user from the preferences file, setUser
 * overwrites both the field and the file, and logout empties both.
 */
package com.sj4399.pay.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user, and a copy in the app's preferences so that it lasts across launches.
 */
public class UserSession {

	private static final String PREFS = "yj_user_session";
	private static UserSession instance;
	private SharedPreferences preferences;
	private User user;

	private UserSession() {}

	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/**
	 * Restores the saved user, if any.
	 */
	public void init(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		user = null;
		// The uid key alone decides whether a user is restored; other missing keys come back null,
		// or 0 for expired_at.
		if (preferences.contains("uid")) {
			user = new User();
			user.setUid(preferences.getString("uid", null));
			user.setUserName(preferences.getString("username", null));
			user.setNickName(preferences.getString("display_name", null));
			user.setExpiredAt(preferences.getLong("expired_at", 0));
			user.setAccessToken(preferences.getString("access_token", null));
		}
	}

	public User getUser() {
		return user;
	}

	/**
	 * user must not be null, since each of its getters is called; logout is the way to forget a
	 * user.
	 */
	public void setUser(User user) {
		this.user = user;
		preferences.edit()
				.putString("uid", user.getUid())
				.putString("username", user.getUserName())
				.putString("display_name", user.getNickName())
				.putLong("expired_at", user.getExpiredAt())
				.putString("access_token", user.getAccessToken())
				.commit();
	}

	public void logout() {
		user = null;
		// clear removes every key in this preferences file, so the next init restores no user.
		preferences.edit().clear().commit();
	}
}
