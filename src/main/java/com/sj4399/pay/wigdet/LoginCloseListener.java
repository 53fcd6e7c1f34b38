/*
 * Close-icon handler for LoginDialog; dismissing the dialog also hides its loading indicator.
 */
package com.sj4399.pay.wigdet;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {
    final LoginDialog dialog;

    LoginCloseListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
