/*
 * Gives the payment code its small shared helpers: a short toast, a check for a connected network,
 * the app key read from an XML resource, and URL-encoded query strings. getLoginUrl ties three of
 * them together. It reads the app key, puts it with the fixed redirect address into a Bundle, and
 * encodes that through buildQueryString, which is encodeUrl with UTF-8.
 */
package com.sj4399.pay.internal;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class PayUtils {

	private static final String LOGIN_URL = "https://login.payment.example/oauth2/authorize.do";
	private static final String REDIRECT_URL = "http://www.portal.example/";

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Reads the appkey attribute of res/xml/yj_exchange_conf.xml; null when it is missing.
	 */
	public static String getAppKey(Context context) {
		// The resource is found by name at run time; getIdentifier gives 0 when the package has no
		// xml resource of that name.
		int res = context.getResources().getIdentifier("yj_exchange_conf", "xml", context.getPackageName());
		XmlResourceParser parser = context.getResources().getXml(res);
		try {
			// Only the first start tag, the root element, is read, so <conf appkey="k"/> yields
			// "k"; getAttributeValue gives null when that element has no appkey.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					return parser.getAttributeValue(null, "appkey");
				}
			}
		} catch (Exception e) {
			YjLog.e("yj_exchange_conf: " + e.getMessage());
		} finally {
			parser.close();
		}
		return null;
	}

	/**
	 * Gives k=v&k=v with keys and values URL-encoded in the charset; a null value is sent empty.
	 */
	public static String encodeUrl(Bundle params, String charset) {
		StringBuilder query = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (query.length() > 0) {
					query.append('&');
				}
				// URLEncoder turns spaces into '+' and '/' into %2F, so the redirect address is
				// sent as http%3A%2F%2Fwww.portal.example%2F; pairs follow the Bundle's key order.
				query.append(URLEncoder.encode(key, charset)).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return query.toString();
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the IllegalArgumentException in
	 * encodeUrl cannot come from this call.
	 */
	public static String buildQueryString(Bundle params) {
		return encodeUrl(params, "UTF-8");
	}

	public static String getLoginUrl(Context context) {
		Bundle params = new Bundle();
		params.putString("client_id", getAppKey(context));
		params.putString("redirect_uri", REDIRECT_URL);
		return LOGIN_URL + "?" + buildQueryString(params);
	}
}
