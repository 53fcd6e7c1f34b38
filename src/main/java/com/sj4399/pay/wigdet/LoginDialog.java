/*
 * Shows the login page in the base web dialog and turns the final redirect into a User.
 * LoginWebViewClient starts a timeout timer on each page start. When the WebView reaches the
 * callback prefix, it calls parseCallbackUrl, which decodes the URL, splits its query into
 * key-value pairs and hands them to handleLoginResult. That method builds a User, passes it to the
 * listener, then stores it in UserSession. loginTimer, timeoutTask and handler are shared with
 * LoginWebViewClient, LoginTimeoutTask and LoginHandler.
 */
package com.sj4399.pay.wigdet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.sj4399.pay.internal.PayUtils;
import com.sj4399.pay.model.User;
import com.sj4399.pay.model.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends BaseWebDialog {

    private OnYjLoginListener loginListener;

    Timer loginTimer;

    /**
     * 25 * 1000 = 25000 ms, the delay before LoginTimeoutTask first runs.
     */
    long timeoutMillis = 25 * 1000;
    TimerTask timeoutTask;

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so messages sent from the
     * timer thread are handled there.
     */
    Handler handler = new LoginHandler(this);

    public LoginDialog(Context context, OnYjLoginListener listener) {
        super(context);
        loginListener = listener;
    }

    void parseCallbackUrl(String url) {
        String callbackUrl;
        try {
            callbackUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback that uses the platform default charset if UTF-8 is reported unsupported.
            callbackUrl = URLDecoder.decode(url);
        }
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(callbackUrl);
        } catch (MalformedURLException e) {
            // ignore !
        }
        /**
         * 从 Url 查询串中获取登录信息：uid、username、display_name、expired_at、
         * access_token
         */
        String query = parsedUrl.getQuery();
        String[] infos = query.split("&");
        HashMap<String, String> userInfoMap = new HashMap<String, String>();
        for (String info : infos) {
            // The limit of 2 keeps '=' inside a value: "access_token=a=b" gives key access_token
            // and value "a=b". An item with no '=' is dropped, and a repeated key keeps its last
            // value.
            String[] pair = info.split("=", 2);
            if (pair.length > 1) {
                userInfoMap.put(pair[0], pair[1]);
            }
        }
        handleLoginResult(userInfoMap);
    }

    private void handleLoginResult(HashMap<String, String> infoMap) {
        String uid = infoMap.get("uid");
        String username = infoMap.get("username");
        String nickname = infoMap.get("display_name");

        // Long.valueOf throws NumberFormatException when expired_at is missing or not numeric.
        long expiredAt = Long.valueOf(infoMap.get("expired_at"));

        String accessToken = infoMap.get("access_token");

        // 将登录信息存入 User ，并存入 UserSession 中
        User user = new User();
        user.setUid(uid);
        user.setUserName(username);
        user.setNickName(nickname);
        user.setExpiredAt(expiredAt);
        user.setAccessToken(accessToken);

        // The listener is called before UserSession.setUser runs.
        loginListener.onComplete(user);
        UserSession.getInstance().setUser(user);
    }

    /**
     * Cancels every task on the given timer and clears timeoutTask; a null timer, as before the
     * first page start, is skipped. A cancelled Timer cannot schedule again, so LoginWebViewClient
     * makes a new one each time.
     */
    void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timeoutTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, because webView exists only once the base class has built it.
        webView.setWebViewClient(new LoginWebViewClient(this));

        WebSettings settings = webView.getSettings();
        // Stops the WebView from offering to store passwords or form data typed on the login page.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        String url =  PayUtils.getLoginUrl(getContext());
        webView.loadUrl(url);
        closeButton.setOnClickListener(new LoginCloseListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean back = false;
        // Back walks WebView history first; with no history it closes the indicator and the dialog
        // and stops the timer. Any other key returns false without calling super.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            back = true;
        } else if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            dismiss();
            cancelTimer(loginTimer);
            back = true;
        }
        return back;
    }
}
