/*
 * Static helpers that read device, OS, package, screen and network facts from Android system
 * services and return them as strings for the statistics report. They also provide a get/set pair
 * for the new-install flag, kept in a private SharedPreferences file.
 */
package com.sj4399.pay.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class DeviceInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns whatever TelephonyManager reports as the device id; StatisticsParamsBuilder sends it
     * as gUid.
     */
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    /**
     * Writes to the same preferences file and key that getNewUserFlag reads; commit saves
     * synchronously before returning.
     */
    public static void setNewUserFlag(Context context, int value) {
        SharedPreferences preference = context.getSharedPreferences("com.youjia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("isNewUser", value);
        editor.commit();
    }

    public static String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Returns the package's versionCode as a decimal string, for example 12 becomes "12"; if the
     * package lookup throws, it logs the error and returns "".
     */
    public static String getVersionCode(Context context) {
        String cv = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cv = info.versionCode + "";
            if (cv == null || cv.length() <= 0) {
                cv = "";
            }
        } catch (Exception ex) {
            Log.e("VersionInfo", "Exception", ex);
        }

        return cv;
    }

    /**
     * Uses the default display's pixel metrics, width first; for example, 1080 by 1920 gives
     * "1080*1920".
     */
    public static String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "*" + screenHeight;
    }

    // Maps the IMSI's MCC/MNC prefix to the Chinese carrier name
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        // A null IMSI yields an empty carrier string rather than an operator name.
        if(imsi == null) {
            return "";
        } else if(!imsi.startsWith("46000") && !imsi.startsWith("46002")) {
            // Any prefix other than the four listed falls back to the operator name reported by
            // the network.
            return imsi.startsWith("46001")?"中国联通":(imsi.startsWith("46003")?"中国电信":telephonyManager.getNetworkOperatorName());
        } else {
            return "中国移动";
        }
    }

    // Returns "WIFI", "2G", "3G" or an unknown-network label based on the TelephonyManager network type
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // info is dereferenced directly, so this expects an active connection; the reporting path
        // checks the network before it gets here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        String netType = "";
        if(info.getTypeName().equals("WIFI")) {
            netType = "WIFI";
        } else {
            // Starts as the unknown label, which stays for mobile types not listed below, for
            // example LTE.
            netType = "未知网络";
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = telManager.getNetworkType();
            switch(networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    // This is the last case, so leaving the switch without a break changes
                    // nothing.
                    netType = "3G";
            }
        }

        return netType;
    }

    public static int getNewUserFlag(Context context) {
        SharedPreferences preference = context.getSharedPreferences("com.youjia", Context.MODE_PRIVATE);
        // Defaults to 0 when no value was ever stored, which AgentLauncher reads as a new install.
        return preference.getInt("isNewUser", 0);
    }
}
