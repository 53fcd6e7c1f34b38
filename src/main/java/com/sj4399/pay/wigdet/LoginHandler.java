/*
 * Handles LoginDialog timeouts on its Handler's thread. Message 1, posted by LoginTimeoutTask,
 * stops the page, hides the spinner, cancels the timer and shows the network alert; other codes
 * are ignored.
 */
package com.sj4399.pay.wigdet;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final LoginDialog dialog;

    LoginHandler(LoginDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dialog.webView.stopLoading();
                dialog.loadingDialog.dismiss();
                dialog.cancelTimer(dialog.loginTimer);
                dialog.showNetworkError(dialog);
                break;
        }
    }
}
