/*
 * Sends error messages to the Android log under one fixed tag.
 */
package com.sj4399.pay.internal;

import android.util.Log;

public class YjLog {

	private static final String TAG = "YjPay";

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
