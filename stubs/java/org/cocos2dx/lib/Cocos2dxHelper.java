/*
 * Stand-in for the Cocos2d-x engine's helper: keeps the game's key/value pairs in the app's
 * preferences, where the game reads them.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static SharedPreferences preferences;

	static void init(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringForKey(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
