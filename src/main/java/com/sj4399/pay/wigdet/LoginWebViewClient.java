/*
 * Adds login steps to BaseWebViewClient. Each page start replaces loginTimer with a new Timer that
 * runs a LoginTimeoutTask for that URL after timeoutMillis, and a finished page cancels it, so the
 * timeout acts only on a page that does not finish in time. A page whose URL starts with the
 * callback prefix is passed to parseCallbackUrl, and then the dialog closes. sms: links are handed
 * to the system as ACTION_VIEW intents.
 */
package com.sj4399.pay.wigdet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Timer;

class LoginWebViewClient extends BaseWebViewClient {

    final LoginDialog dialog;

    LoginWebViewClient(LoginDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dialog.cancelTimer(dialog.loginTimer);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The old timer is cancelled before being replaced; otherwise it would keep running the
        // previous page's task.
        dialog.cancelTimer(dialog.loginTimer);
        dialog.loginTimer = new Timer();
        dialog.timeoutTask = new LoginTimeoutTask(this, url);
        // The period argument is 1 ms, so after timeoutMillis the task repeats until the timer is
        // cancelled.
        dialog.loginTimer.schedule(dialog.timeoutTask,
                dialog.timeoutMillis,
                1);

        if (url.startsWith("http://www.portal.example/?")) {
            // The timer just started is cancelled before parsing, so the callback page produces no
            // timeout.
            dialog.cancelTimer(dialog.loginTimer);
            dialog.parseCallbackUrl(url);
            if (dialog.loadingDialog.isShowing()) {
                dialog.loadingDialog.dismiss();
            }
            if (dialog.webView != null) {
                dialog.webView.stopLoading();
            }
            dialog.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldOverride = false;
        /**
         * 拦截发送短信 Intent
         */
        if (url.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // Returning true afterwards keeps the WebView from trying to load the sms: URL itself.
            dialog.context.startActivity(intent);
            shouldOverride = true;
        } else {
            shouldOverride = super.shouldOverrideUrlLoading(view, url);
        }
        return shouldOverride;
    }
}
