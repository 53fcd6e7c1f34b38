/*
 * Forwards each login completion unchanged to the wrapped listener, and keeps a reference to the
 * YjPaymentApi that created it.
 */
package com.sj4399.pay;

import com.sj4399.pay.model.User;
import com.sj4399.pay.wigdet.OnYjLoginListener;

class LoginListenerWrapper implements OnYjLoginListener {
    private final OnYjLoginListener listener;
    final YjPaymentApi api;

    LoginListenerWrapper(YjPaymentApi api, OnYjLoginListener listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onComplete(User user) {
        listener.onComplete(user);
    }
}
