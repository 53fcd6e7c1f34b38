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
     * Uses the raw "phone" service name, which is the value of Context.TELEPHONY_SERVICE.
     */
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService("phone");
        return manager.getDeviceId();
    }

    /**
     * Stores the flag in the "com.youjia" preferences; commit writes synchronously, so the flag is
     * saved before the caller continues.
     */
    public static void setNewUserFlag(Context context, int value) {
        SharedPreferences preference = context.getSharedPreferences("com.youjia", 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("isNewUser", value);
        editor.commit();
    }

    public static String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getVersionCode(Context context) {
        // Falls back to an empty string when package info cannot be read.
        String cv = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cv = info.versionCode + "";
            // versionCode + "" always gives a non-empty string, so this branch does not change the
            // result.
            if (cv == null || cv.length() <= 0) {
                cv = "";
            }
        } catch (Exception ex) {
            Log.e("VersionInfo", "Exception", ex);
        }

        return cv;
    }

    public static String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Formatted as width*height in pixels, for example "1080*1920".
        return screenWidth + "*" + screenHeight;
    }

    // Maps the IMSI's MCC/MNC prefix to the Chinese carrier name
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if(imsi == null) {
            return "";
        } else if(!imsi.startsWith("46000") && !imsi.startsWith("46002")) {
            // Any IMSI not matching the known prefixes falls back to the operator name reported by
            // the system.
            return imsi.startsWith("46001")?"中国联通":(imsi.startsWith("46003")?"中国电信":telephonyManager.getNetworkOperatorName());
        } else {
            return "中国移动";
        }
    }

    // Returns "WIFI", "2G", "3G" or an unknown-network label based on the TelephonyManager network type
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo info = manager.getActiveNetworkInfo();
        String netType = "";
        // Only a WIFI type name is labelled WIFI; any other connection is classified by the
        // telephony network type.
        if(info.getTypeName().equals("WIFI")) {
            netType = "WIFI";
        } else {
            netType = "未知网络";
            TelephonyManager telManager = (TelephonyManager)context.getSystemService("phone");
            int networkType = telManager.getNetworkType();
            // Types not listed here keep the unknown-network label.
            switch(networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                    netType = "2G";
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                    netType = "3G";
            }
        }

        return netType;
    }

    /**
     * Defaults to 0 when never written, which AgentLauncher treats as a new install.
     */
    public static int getNewUserFlag(Context context) {
        SharedPreferences preference = context.getSharedPreferences("com.youjia", 0);
        int value = preference.getInt("isNewUser", 0);
        return value;
    }
}
