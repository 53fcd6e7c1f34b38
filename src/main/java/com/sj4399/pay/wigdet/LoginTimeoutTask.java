/*
 * Timer task bound to one page URL. It posts message 1 to LoginDialog's handler and cancels the
 * timer only when that URL is https and contains oauth2/authorize.do. It is scheduled with a 1 ms
 * period, so for other URLs it keeps running until LoginWebViewClient cancels the timer.
 */
package com.sj4399.pay.wigdet;

import android.os.Message;

import java.util.TimerTask;

class LoginTimeoutTask extends TimerTask {
    final LoginWebViewClient client;
    private final String url;

    LoginTimeoutTask(LoginWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public void run() {
        if (this.url.startsWith("https")
                && this.url.contains("oauth2/authorize.do")) {

            // obtainMessage binds the message to the handler, so sendToTarget delivers it on the
            // handler's thread rather than the timer thread.
            Message message = client.dialog.handler.obtainMessage();
            message.what = 1;
            message.sendToTarget();
            client.dialog.cancelTimer(client.dialog.loginTimer);
        }
    }
}
