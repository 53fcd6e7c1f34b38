/*
 * Handles PayDialog's messages on its Handler's thread. Message 0 marks the payment as ended and
 * stores a result JSON rebuilt by buildResultJson; message 1 calls finishPay.
 */
package com.sj4399.pay.wigdet;

import android.os.Handler;
import android.os.Message;

import com.sj4399.pay.internal.YjLog;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler {
    final PayDialog dialog;

    PayResultHandler(PayDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        JSONObject object = null;
        int code = 0;
        String result = null;
        switch (msg.what) {
            case 0:
                // 控制支付最后状态
                dialog.paid = true;
                try {
                    String jsonStr = (String) msg.obj;
                    // Null or blank text is recorded as failure 10001.
                    if (jsonStr == null || jsonStr.trim().length() <= 0) {
                        dialog.result = dialog.buildResultJson(10001, "充值失败");
                        return;
                    } else {
                        object = new JSONObject(jsonStr);
                        // Only codes 10000 and 10001 set dialog.result; any other code leaves the
                        // earlier value, which is null if nothing was stored before.
                        code = (Integer) object.get("code");
                        result = (String) object.get("result");

                        // 10000 成功
                        if (code == 10000) {
                            dialog.result = dialog.buildResultJson(code, "充值成功");
                        } else // 10001 失败
                            if (code == 10001) {
                                dialog.result = dialog.buildResultJson(code, "充值失败");
                            }
                    }
                } catch (JSONException e) {
                    // A parse failure is also recorded as failure 10001.
                    YjLog.e("pay result: json parse error!");
                    dialog.result = dialog.buildResultJson(10001, "充值失败");
                }
                break;
            case 1:
                dialog.finishPay();
                break;
        }
    }
}
