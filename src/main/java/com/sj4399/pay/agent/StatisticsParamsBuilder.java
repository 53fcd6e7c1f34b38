/*
 * Gathers the fixed set of query parameters for a statistics report into one Bundle: app key,
 * version code, device id as gUid, network type, carrier, model, OS release and screen size. Every
 * value comes from PayUtils or DeviceInfo at call time, and StatisticsTask adds newUid afterwards.
 */
package com.sj4399.pay.agent;

import android.content.Context;
import android.os.Bundle;

import com.sj4399.pay.internal.PayUtils;

public class StatisticsParamsBuilder {
    public static Bundle buildParams(Context context) {
        String appKey = PayUtils.getAppKey(context);
        String versionCode = DeviceInfo.getVersionCode(context);
        // The channel id is always the constant "0" here.
        String channelId = "0";
        String gUid = DeviceInfo.getImei(context);
        String access = DeviceInfo.getNetworkType(context);
        String carrier = DeviceInfo.getCarrier(context);
        String device = DeviceInfo.getDeviceModel();
        String os = DeviceInfo.getOsVersion();
        String screen = DeviceInfo.getScreenSize(context);
        Bundle bundle = new Bundle();
        bundle.putString("appKey", appKey);
        bundle.putString("versionCode", versionCode);
        bundle.putString("channelId", channelId);
        bundle.putString("gUid", gUid);
        bundle.putString("access", access);
        bundle.putString("carrier", carrier);
        bundle.putString("device", device);
        bundle.putString("os", os);
        bundle.putString("screen", screen);
        return bundle;
    }
}
