package com.sj4399.pay.agent;

import android.content.Context;
import android.net.Proxy;

/**
 * The HTTP proxy that the system sets for the app (http.proxyHost, http.proxyPort).
 */
@SuppressWarnings("deprecation")
class ProxyInfo {

	static boolean isProxyEnabled(Context context) {
		// Proxy.getDefaultHost() is null when http.proxyHost is unset, so null means no proxy.
		return getHost(context) != null;
	}

	static String getHost(Context context) {
		return Proxy.getDefaultHost();
	}

	static int getPort(Context context) {
		return Proxy.getDefaultPort();
	}
}
