/*
 * Loading indicator that reroutes the back key while it covers the web dialog.
 */
package com.sj4399.pay.wigdet;

import android.content.Context;
import android.view.KeyEvent;

class WaitDialog extends LoadingDialog {

    final BaseWebDialog owner;

    WaitDialog(BaseWebDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean overWrite = true;
        // With WebView history, back stops the current load and hides only this indicator. With no
        // history, it dismisses the owner, whose dismiss also closes this dialog. Other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && owner.webView.canGoBack()) {
            if (owner.webView != null) {
                owner.webView.stopLoading();
            }
            dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && !owner.webView.canGoBack()) {
            owner.dismiss();
        } else {
            overWrite = super.onKeyDown(keyCode, event);
        }
        return overWrite;
    }
}
