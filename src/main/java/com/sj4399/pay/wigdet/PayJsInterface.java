/*
 * Bridge the payment page calls as local_obj. WebView runs these methods off the UI thread, so
 * each only posts a message to the dialog's handler: close as 1, and payResult as 0 carrying the
 * page's JSON text.
 */
package com.sj4399.pay.wigdet;

import android.webkit.JavascriptInterface;

public class PayJsInterface {

    final PayDialog dialog;

    public PayJsInterface(PayDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void close() {
        dialog.sendMessage(dialog.handler, 1, null);
    }

    @JavascriptInterface
    public void payResult(String jsonResult) {
        dialog.sendMessage(dialog.handler, 0, jsonResult);
    }
}
