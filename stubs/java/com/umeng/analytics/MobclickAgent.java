/*
 * Stand-in for the Umeng analytics agent (an outside service that is not rebuilt): it records each
 * session's start and end in the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static long sessionStart;

	public static void onResume(Context context) {
		sessionStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		long duration = SystemClock.elapsedRealtime() - sessionStart;
		Log.i(TAG, "session end: " + context.getClass().getName() + " after " + duration + " ms");
	}
}
