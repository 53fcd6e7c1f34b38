/*
 * Passes pay-result callbacks straight to the wrapped listener: a cancel becomes onCancel, and a
 * completion forwards its transaction number; the api field is kept but not read here.
 */
package com.sj4399.pay;

import com.sj4399.pay.wigdet.OnYjPayResultListener;

class PayResultListenerWrapper implements OnYjPayResultListener {
    final YjPaymentApi api;
    private final OnYjPayResultListener listener;

    PayResultListenerWrapper(YjPaymentApi api, OnYjPayResultListener listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }

    @Override
    public void onComplete(String transNo) {
        listener.onComplete(transNo);
    }
}
