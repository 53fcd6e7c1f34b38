/*
 * Opens the payment page with params as its query string and exposes PayJsInterface to page
 * scripts as local_obj. The script calls and the close icon post messages to PayResultHandler,
 * which records paid and result or calls finishPay. finishPay reports onComplete or onCancel and
 * then dismisses. paid and result are written by PayResultHandler and read here.
 */
package com.sj4399.pay.wigdet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.sj4399.pay.internal.PayUtils;

public class PayDialog extends BaseWebDialog {

    private static final String TAG = PayDialog.class.getSimpleName();

    private OnYjPayResultListener listener;
    private String payUrl;

    /**
     * 充值结束标志
     */
    boolean paid = false;
    /**
     * 充值结果
     */
    String result;

    Handler handler = new PayResultHandler(this);

    private PayJsInterface jsInterface = new PayJsInterface(this);

    public PayDialog(Context context, Bundle params, OnYjPayResultListener listener) {
        super(context);

        this.listener = listener;
        this.payUrl = "http://payment.example/pay?" + PayUtils.buildQueryString(params);
    }

    final String buildResultJson(int code, String payResult) {
        // Plain concatenation with unquoted keys: code 10000 and "充值成功" give
        // {code:10000,result:"充值成功"}.
        return "{code:" + code + ",result:" + "\"" + payResult + "\"" + "}";
    }

    /**
     * paid picks the callback: onComplete with result once a payResult message was handled,
     * otherwise onCancel. The dialog is dismissed in both cases.
     */
    final void finishPay() {
        if (paid) {
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
        dismiss();
    }

    final void sendMessage(Handler handler, int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before loadUrl so that the first page can already call local_obj.
        webView.addJavascriptInterface(jsInterface, "local_obj");
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.loadUrl(payUrl);
        closeButton.setOnClickListener(new PayCloseListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean shouldOverWrite = true;
        // Once paid, any key finishes the flow. Otherwise back walks history, and back on the
        // first page counts as a cancel.
        if (paid) {
            finishPay();
        } else if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
        } else if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            finishPay();
        } else {
            shouldOverWrite = super.onKeyDown(keyCode, event);
        }
        return shouldOverWrite;
    }
}
