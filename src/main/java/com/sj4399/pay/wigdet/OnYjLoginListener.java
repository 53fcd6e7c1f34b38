package com.sj4399.pay.wigdet;

import com.sj4399.pay.model.User;

/**
 * <p>
 * SDK 登录接口
 * <p>
 * 定义登录的回调接口
 */
public interface OnYjLoginListener {
    /**
     * 登录结束后回调本方法
     * <p>
     *
     * @param user User 对象
     */
    public void onComplete(User user);
}
