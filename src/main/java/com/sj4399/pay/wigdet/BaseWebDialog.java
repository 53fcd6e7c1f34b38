/*
 * Builds a full-screen, title-less dialog whose content is a FrameLayout holding a
 * JavaScript-enabled WebView, with an initially hidden close icon in the top-right corner and a
 * WaitDialog used as a loading indicator. onCreate creates rootLayout first and then runs the init
 * methods, because initWebView and initCloseButton both add their views into it. Subclasses and
 * the WebViewClients use webView, loadingDialog, closeButton and dialogShown directly, so these
 * are usable only after onCreate has run. showNetworkError uses dialogShown so that repeated
 * failures stack at most one alert.
 */
package com.sj4399.pay.wigdet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * WebView 总 Dialog
 */
public class BaseWebDialog extends Dialog {
    protected WebView webView;
    protected LoadingDialog loadingDialog;
    protected ImageView closeButton;
    private String url = "";
    private FrameLayout rootLayout;
    /**
     * Inline page that BaseWebViewClient loads into the WebView when a page load fails.
     */
    String errorHtml = "<html><body>网络好像不给力,请稍后再试....</body></html>";
    /**
     * Set when the network alert appears and cleared by ReturnToGameListener when its button is
     * tapped.
     */
    protected boolean dialogShown = false;
    /**
     * Kept beside getContext() because LoginWebViewClient starts activities from it.
     */
    protected Context context;

    protected BaseWebDialog(Context context) {
        // The default theme is translucent with no title bar, so only the views added in onCreate
        // are visible.
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected BaseWebDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 初始化 WebView
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The vertical wrapper fills rootLayout, and the WebView reuses the same MATCH_PARENT
        // params.
        LinearLayout webViewContainer = new LinearLayout(context);
        webViewContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.setLayoutParams(containerLayoutParams);

        webView = new WebView(context);
        webView.setLayoutParams(containerLayoutParams);
        webViewContainer.addView(webView);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        // PayDialog's pages call back into PayJsInterface, which needs JavaScript.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // LOAD_NO_CACHE makes every load go to the network instead of serving a cached page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDefaultTextEncodingName("UTF-8");

        // rootLayout must already exist; onCreate creates it before calling this.
        rootLayout.addView(webViewContainer);
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        // The icon is looked up by name in the host app's package at runtime, so a drawable named
        // yj_cross_close must exist there; getIdentifier returns 0 when it does not.
        int res = getContext().getResources().getIdentifier(
                "yj_cross_close", "drawable", getContext().getPackageName());
        Drawable crossIcon = getContext().getResources().getDrawable(res);
        closeButton.setImageDrawable(crossIcon);
        // Stays hidden until BaseWebViewClient.onPageFinished shows it after a page finishes
        // loading.
        closeButton.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams crossLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        crossLayoutParams.gravity = Gravity.RIGHT;
        // The margins and padding are raw pixels, not dp.
        crossLayoutParams.setMargins(0, 10, 10, 0);
        closeButton.setPadding(20, 20, 20, 20);
        rootLayout.addView(closeButton, crossLayoutParams);
    }

    /**
     * 加载动画
     */
    private void initLoadingDialog() {
        // WaitDialog gets this dialog so that its back key can act on webView or close this
        // dialog.
        loadingDialog = new WaitDialog(this, getContext());
        loadingDialog.setMessage("正在处理...");
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * When the user taps the alert's only button, the dialog argument is dismissed together with
     * this one; callers in this package pass the dialog itself. setCancelable(false) means the
     * back key cannot close the alert.
     */
    public void showNetworkError(final Dialog dialog) {
        if (!dialogShown) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                    getContext()).setMessage("网络异常,请检查网络!")
                    .setCancelable(false)
                    .setPositiveButton("返回游戏", new ReturnToGameListener(this, dialog));

            AlertDialog alert= alertBuilder.create();
            alert.show();
            dialogShown = true;
        }
    }

    @Override
    public void dismiss() {
        // Hides the loading indicator first so it does not stay on screen after the web dialog.
        // loadingDialog is created in onCreate, so this relies on onCreate having run.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content is added, so it comes ahead of
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rootLayout = new FrameLayout(getContext());

        // The WebView is added before the close button, so the button is drawn on top of it in the
        // FrameLayout.
        initLoadingDialog();
        initWebView();
        initCloseButton();

        addContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
