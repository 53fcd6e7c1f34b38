/*
 * Shared WebViewClient that ties page events to the owning BaseWebDialog's views. A page start
 * shows loadingDialog; a finished page hides it and reveals the close button. Lost connectivity or
 * a load error stops the page and raises the owner's network alert. LoginWebViewClient and
 * PayWebViewClient extend it and call through to these methods.
 */
package com.sj4399.pay.wigdet;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sj4399.pay.internal.PayUtils;

public class BaseWebViewClient extends WebViewClient {
    final BaseWebDialog owner;

    protected BaseWebViewClient(BaseWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Connectivity is checked on every resource load, so a dropped connection stops loading
        // mid-page instead of waiting for the page to fail.
        if (!PayUtils.isNetworkAvailable(owner.getContext())) {
            if (owner.webView != null) {
                owner.webView.stopLoading();
            }
            owner.showNetworkError(owner);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (owner.loadingDialog.isShowing()) {
            owner.loadingDialog.dismiss();
        }

        if (!owner.closeButton.isShown()) {
            owner.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!owner.loadingDialog.isShowing()) {
            owner.loadingDialog.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the failed page with errorHtml, which is then seen behind the alert.
        owner.webView.loadDataWithBaseURL(null, owner.errorHtml, "text/html", "UTF-8", null);
        owner.showNetworkError(owner);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
