package com.sj4399.pay.wigdet;

/**
 * 支付结果接口 提供支付结束后的回调接口 <br/>
 * 支付结束后回调 {@code onComplete}，支付取消回调 {@code onCancel}
 */
public interface OnYjPayResultListener {
    /**
     * 支付结束后调用
     *
     * @param json json 格式字符串
     *             <p>
     */
    public void onComplete(String json);

    /**
     * 支付取消后调用
     * <p>
     */
    public void onCancel();
}
