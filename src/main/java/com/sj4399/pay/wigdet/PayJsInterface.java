package com.sj4399.pay.wigdet;

public class PayJsInterface {

    final PayDialog dialog;

    public PayJsInterface(PayDialog dialog) {
        this.dialog = dialog;
    }

    public void close() {
        dialog.sendMessage(dialog.handler, 1, null);
    }

    public void payResult(String jsonResult) {
        dialog.sendMessage(dialog.handler, 0, jsonResult);
    }
}
