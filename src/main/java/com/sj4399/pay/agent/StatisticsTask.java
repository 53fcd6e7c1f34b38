/*
 * Sends the statistics report as an HTTP GET on a background thread. doInBackground hands its
 * arguments to postStatistics, which builds the device parameters, adds the first argument as
 * newUid and calls sendRequest. sendRequest adds the encoded parameters as the query string, uses
 * the system proxy when one is set, and logs the response status line. Failures are only logged,
 * and nothing is returned to the caller.
 */
package com.sj4399.pay.agent;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import com.sj4399.pay.internal.PayUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

class StatisticsTask extends AsyncTask<String, Void, Void> {
    private Context context;

    public StatisticsTask(Context context) {
        this.context = context;
    }

    private static void sendRequest(Context context, String url, Bundle params, String charset) {
        // The parameters become the query string, for example "log.js?appKey=...&newUid=0", in the
        // given charset.
        String realUrl = url + "?" + PayUtils.encodeUrl(params, charset);
        DefaultHttpClient client = new DefaultHttpClient();
        // Route through the system proxy when one is configured
        if (ProxyInfo.isProxyEnabled(context)) {
            String proxyHost = ProxyInfo.getHost(context);
            int proxyPort = ProxyInfo.getPort(context);
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            HttpParams clientParams = client.getParams();
            clientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        HttpGet get = new HttpGet(realUrl);
        try {
            HttpResponse response = client.execute(get);
            StatusLine status = response.getStatusLine();
            // Only the status line is logged; the response body is never read.
            Log.i("StatisticsRequest", "请求状态：" + status);
        } catch (ClientProtocolException e) {
            Log.e("StatisticsRequest", "URL协议或格式不正确:" + e.getMessage());
        } catch (IOException e) {
            Log.e("StatisticsRequest", "读取链接时出现异常:" + e.getMessage());
        } finally {
            ClientConnectionManager manager = client.getConnectionManager();
            // Runs whether the request succeeds or throws, so each call releases the connections
            // of the client it created.
            manager.shutdown();
        }
    }

    protected Void postStatistics(String... params) {
        String url = "https://stats.payment.example/statistics_mobile/log.js";
        String charset = "UTF-8";
        Bundle statisticsParams = StatisticsParamsBuilder.buildParams(context);
        // Expects at least one argument; NewUserReporter passes exactly one, the install flag.
        String newUid = params[0];
        statisticsParams.putString("newUid", newUid);
        sendRequest(context, url, statisticsParams, charset);
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return postStatistics(params);
    }
}
