/*
 * Drives login and payment through Common's static entry points under Robolectric, with no real
 * pages. The tests call the dialogs' WebViewClient and JavaScript interface directly, as a page
 * would, and read ShadowHeroCards.received for what reached the game's native side. Login is
 * completed by reporting CALLBACK as a started page. A relaunch destroys the activity and builds a
 * new one, so saved state can be checked across launches.
 */
package com.sj4399.pay.wigdet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.sj4399.HeroCards.Common;
import com.sj4399.HeroCards.HeroCards;
import com.sj4399.HeroCards.ShadowHeroCards;
import com.sj4399.HeroCards.StartHeroCards;
import com.sj4399.pay.YjPaymentApi;
import com.sj4399.pay.internal.PayUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {

	/**
	 * Redirect to the login's redirect_uri carrying the account; display_name is the UTF-8
	 * percent-encoding of the nickname the first test expects.
	 */
	private static final String CALLBACK = "http://www.portal.example/?uid=42&username=hero"
			+ "&display_name=%E8%8B%B1%E9%9B%84&expired_at=1924992000&access_token=tok42";

	private Context app;
	private ActivityController<HeroCards> controller;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		StartHeroCards.onWifi();
		// received is static, so it is cleared to keep one test's native calls out of the next.
		ShadowHeroCards.received.clear();
		controller = Robolectric.buildActivity(HeroCards.class).setup();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void relaunch() {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(HeroCards.class).setup();
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Tests invoke this client's callbacks instead of loading real pages.
	 */
	private static WebViewClient client(BaseWebDialog dialog) {
		return shadowOf(dialog.webView).getWebViewClient();
	}

	private LoginDialog openLogin() {
		Common.doLogin();
		idle();
		return (LoginDialog) ShadowDialog.getLatestDialog();
	}

	private void login() {
		LoginDialog dialog = openLogin();
		client(dialog).onPageStarted(dialog.webView, CALLBACK, null);
		idle();
	}

	private PayDialog openPay(int amount, String orderId) {
		Common.doPay(amount, orderId);
		idle();
		return (PayDialog) ShadowDialog.getLatestDialog();
	}

	/** The pay page reports its result to local_obj, then closes. */
	private static void pageAnswers(PayDialog dialog, String json) {
		// Fetches the object registered on the WebView under the name local_obj, the name that
		// page script calls it by.
		PayJsInterface page = (PayJsInterface) shadowOf(dialog.webView).getJavascriptInterface("local_obj");
		page.payResult(json);
		page.close();
		idle();
	}

	private String account() {
		return app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("account", null);
	}

	@Test
	public void loginKeepsTheUserAcrossLaunchesAndTellsTheGame() {
		LoginDialog dialog = openLogin();
		assertTrue(dialog.isShowing());
		String url = shadowOf(dialog.webView).getLastLoadedUrl();
		// The loaded URL must equal getLoginUrl's result: the HTTPS authorize address with
		// client_id from the app key and the encoded redirect address.
		assertEquals(PayUtils.getLoginUrl(app), url);
		assertTrue(url.startsWith("https://") && url.contains("oauth2/authorize.do?"));
		assertTrue(url.contains("client_id=hc20130001"));
		assertTrue(url.contains("redirect_uri=http%3A%2F%2Fwww.portal.example%2F"));

		// Reporting only the start of the redirect page is enough to finish login. The dialog
		// closes, the game gets the uid, and username goes to the engine's account key. The
		// remaining fields land on the API's user.
		client(dialog).onPageStarted(dialog.webView, CALLBACK, null);
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("[loginSuccess(42)]", ShadowHeroCards.received.toString());
		assertEquals("hero", account());
		assertEquals("英雄", YjPaymentApi.getInstance().getUser().getNickName());
		assertEquals(1924992000L, YjPaymentApi.getInstance().getUser().getExpiredAt());
		assertEquals("tok42", YjPaymentApi.getInstance().getUser().getAccessToken());

		relaunch();
		// Clearing the shadow's dialog record lets the null check below show that login after a
		// relaunch restores the saved user and reports it without any dialog.
		ShadowDialog.reset();
		Common.doLogin();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("[loginSuccess(42), loginSuccess(42)]", ShadowHeroCards.received.toString());
	}

	@Test
	public void loginWithoutNetworkOnlyShowsAToast() {
		offline();
		Common.doLogin();
		idle();
		assertEquals("网络异常,请检查网络!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginDialogClosesByItsButtonAndByBack() {
		LoginDialog dialog = openLogin();
		dialog.closeButton.performClick();
		assertFalse(dialog.isShowing());

		dialog = openLogin();
		// onKeyDown must return true for back, consuming the key, and dismiss the dialog; neither
		// way of closing reports anything to the game.
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(dialog.isShowing());
		assertTrue(ShadowHeroCards.received.isEmpty());
	}

	@Test
	public void stuckOnTheAuthorizePageShowsTheNetworkError() {
		LoginDialog dialog = openLogin();
		client(dialog).onPageStarted(dialog.webView, shadowOf(dialog.webView).getLastLoadedUrl(), null);
		// The timer armed by onPageStarted waits 25 s. Running timeoutTask directly skips that
		// wait and must raise an alert whose button also closes the login dialog.
		assertEquals(25 * 1000, dialog.timeoutMillis);
		dialog.timeoutTask.run();
		idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常,请检查网络!", shadowOf(alert).getMessage().toString());
		assertEquals("返回游戏", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
		assertFalse(dialog.isShowing());
	}

	/** A cancelled Timer refuses new tasks; a live one takes this no-op. */
	private static void assertCancelled(Timer timer) {
		// Timer.schedule throws IllegalStateException once the timer is cancelled; on a live timer
		// the no-op task is accepted and fail is reached.
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("timer still running");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void aRedirectEndsThePreviousPageTimerAndTheCallbackItsOwn() {
		LoginDialog dialog = openLogin();
		String authorize = shadowOf(dialog.webView).getLastLoadedUrl();
		client(dialog).onPageStarted(dialog.webView, authorize, null);
		Timer first = dialog.loginTimer;
		// Each onPageStarted cancels the previous page's timer; the callback also leaves the
		// current loginTimer cancelled, whether or not it made a new one.
		client(dialog).onPageStarted(dialog.webView, authorize + "&state=1", null);
		assertCancelled(first);
		Timer redirected = dialog.loginTimer;
		client(dialog).onPageStarted(dialog.webView, CALLBACK, null);
		assertCancelled(redirected);
		assertCancelled(dialog.loginTimer);
	}

	@Test
	public void logoutForgetsTheUserAndTheNextLoginOpensTheDialog() {
		login();
		// doDestoryLogin clears the user both in memory and in preferences, so the next login
		// opens the dialog and a relaunch restores nobody.
		Common.doDestoryLogin();
		idle();
		assertNull(YjPaymentApi.getInstance().getUser());
		assertTrue(openLogin().isShowing());

		relaunch();
		assertNull(YjPaymentApi.getInstance().getUser());
	}

	@Test
	public void paidOrderTellsTheGameSuccess() throws Exception {
		login();
		PayDialog dialog = openPay(60, "order-7");
		String url = shadowOf(dialog.webView).getLastLoadedUrl();
		assertTrue(url.startsWith("http://payment.example/pay?"));
		// The pay URL carries the amount as money, the app key, the uid as userid and the order id
		// as mark; no server parameter is expected.
		for (String param : new String[] {"money=60", "appkey=hc20130001", "userid=42", "mark=order-7"}) {
			assertTrue(url, url.contains(param));
		}
		assertFalse(url.contains("server="));
		// Android lets page script call only methods marked @JavascriptInterface for apps
		// targeting API 17 or later, so both methods must carry it.
		assertTrue(PayJsInterface.class.getMethod("payResult", String.class).isAnnotationPresent(JavascriptInterface.class));
		assertTrue(PayJsInterface.class.getMethod("close").isAnnotationPresent(JavascriptInterface.class));

		// Result code 10000 is success; the keys here are unquoted and must still parse.
		pageAnswers(dialog, "{code:10000,result:'ok'}");
		assertFalse(dialog.isShowing());
		assertEquals("[loginSuccess(42), rechargeCallFuc(success)]", ShadowHeroCards.received.toString());
	}

	@Test
	public void failedClosedOrBackedOutPaymentIsCancelled() {
		login();
		ShadowHeroCards.received.clear();
		// Code 10001, the close button and the back key each end a payment with exactly one cancel
		// report.
		pageAnswers(openPay(6, "a"), "{code:10001,result:'no'}");

		openPay(6, "b").closeButton.performClick();
		idle();

		PayDialog backed = openPay(6, "c");
		backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(backed.isShowing());
		assertEquals("[rechargeCallFuc(cancel), rechargeCallFuc(cancel), rechargeCallFuc(cancel)]",
				ShadowHeroCards.received.toString());
	}

	@Test
	public void unreadablePayResultsAreFailures() {
		login();
		ShadowHeroCards.received.clear();
		// An empty or non-JSON result also reports cancel.
		for (String json : new String[] {"", "not json"}) {
			pageAnswers(openPay(6, "x"), json);
		}
		assertEquals("[rechargeCallFuc(cancel), rechargeCallFuc(cancel)]", ShadowHeroCards.received.toString());
	}

	@Test
	public void chargeChecksNetworkThenLoginThenAmount() {
		// Each case expects its own toast and no pay dialog: not signed in, then a zero amount
		// after login, then no network with a valid amount.
		Common.doPay(6, "x");
		idle();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		login();
		Common.doPay(0, "x");
		idle();
		assertEquals("充值金额不能为负数", ShadowToast.getTextOfLatestToast());

		offline();
		Common.doPay(6, "x");
		idle();
		assertEquals("网络异常,请检查网络!", ShadowToast.getTextOfLatestToast());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof PayDialog);
		}
	}

	@Test
	public void pageErrorShowsTheErrorPageAndAlertWhoseButtonClosesBoth() {
		login();
		PayDialog dialog = openPay(6, "x");
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The dialog must load its errorHtml into the
		// WebView and show an alert whose button closes both.
		client(dialog).onReceivedError(dialog.webView, -2, "host lookup", "http://payment.example/pay");
		idle();
		assertEquals(dialog.errorHtml, shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常,请检查网络!", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sslErrorStopsTheLoad() {
		LoginDialog dialog = openLogin();
		final boolean[] cancelled = {false};
		// The handler only records a cancel call, so the assertion shows that the client cancels
		// the load on an SSL error, here a null one.
		client(dialog).onReceivedSslError(dialog.webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}
}
