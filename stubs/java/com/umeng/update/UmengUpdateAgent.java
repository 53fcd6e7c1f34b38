/*
 * Stand-in for the Umeng update agent (an outside service that is not rebuilt). With no update
 * server to reach, update() answers from the device alone: no connection 3 (time-out), only-WiFi
 * set and not on WiFi 2, else 1 (no update).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		int status = 1;
		if (info == null || !info.isConnected()) {
			status = 3;
		} else if (updateOnlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
			status = 2;
		}
		if (updateListener != null) {
			updateListener.onUpdateReturned(status, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setPositiveButton("确定", null).show();
	}
}
