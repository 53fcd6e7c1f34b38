/*
 * Sends one install-status report per process, and uses a stored flag to tell a first launch from
 * later ones.
 */
package com.sj4399.pay.agent;

import android.content.Context;
import android.util.Log;

import com.sj4399.pay.internal.PayUtils;

public class AgentLauncher {

	/**
	 * Static, so once a report is sent it stays false for the life of the process; with no network
	 * it stays true, and a later initAgent call tries again.
	 */
	public static boolean firstRun = true;

	// Reports once per process whether this install is new (0) or returning (1)
	public static void initAgent(Context context) {
		if (PayUtils.isNetworkAvailable(context)) {
			if (firstRun) {
				int isNewUser = DeviceInfo.getNewUserFlag(context);
				if (isNewUser == 0) {
					NewUserReporter.reportNewUserStatus(context, 0);
					DeviceInfo.setNewUserFlag(context, 1);
					firstRun = false;
				} else {
					NewUserReporter.reportNewUserStatus(context, 1);
					firstRun = false;
				}
			}
		} else {
			Log.w("YJAgent", "当前网络异常！");
		}

	}
}
