/*
 * Starts a background StatisticsTask that carries the install flag as a string, but only when the
 * network is available; otherwise the report is dropped.
 */
package com.sj4399.pay.agent;

import android.content.Context;

import com.sj4399.pay.internal.PayUtils;

public class NewUserReporter {
    public static void reportNewUserStatus(Context context, int isNewUser) {
        String newUid = String.valueOf(isNewUser);
        if(PayUtils.isNetworkAvailable(context)) {
            StatisticsTask statisticsTask = new StatisticsTask(context);
            statisticsTask.execute(new String[] {newUid});
        }
    }
}
