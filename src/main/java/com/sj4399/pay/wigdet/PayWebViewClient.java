/*
 * Payment variant of BaseWebViewClient that also checks connectivity before each navigation.
 */
package com.sj4399.pay.wigdet;

import android.webkit.WebView;

import com.sj4399.pay.internal.PayUtils;

class PayWebViewClient extends BaseWebViewClient {
    final PayDialog dialog;

    PayWebViewClient(PayDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldOverWrite = false;
        // When offline, the load stops, the owner's alert appears, and true is returned so the
        // WebView does not load the URL; otherwise the default decision applies.
        if (!PayUtils.isNetworkAvailable(dialog.getContext())) {
            if (dialog.webView != null) {
                dialog.webView.stopLoading(); // 停止加载页面
            }
            dialog.showNetworkError(dialog);
            shouldOverWrite = true;
        } else {
            shouldOverWrite = super.shouldOverrideUrlLoading(view, url);
        }
        return shouldOverWrite;
    }
}
