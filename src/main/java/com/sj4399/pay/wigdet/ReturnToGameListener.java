/*
 * Button handler for the network alert. It dismisses the web dialog, which also hides its
 * indicator, and the dialog passed to showNetworkError, then clears dialogShown so a later failure
 * can show the alert again.
 */
package com.sj4399.pay.wigdet;

import android.app.Dialog;
import android.content.DialogInterface;

class ReturnToGameListener implements DialogInterface.OnClickListener {

    final BaseWebDialog owner;
    private final Dialog dialog;

    ReturnToGameListener(BaseWebDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dismiss();
        this.dialog.dismiss();
        owner.dialogShown = false;
    }
}
