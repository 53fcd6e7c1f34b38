/*
 * Launches the HeroCards activity under Robolectric and checks the state that launch leaves
 * behind. That covers the device id, the bundle version in the engine's preferences, update
 * answers, the notice and forum dialogs, and analytics session logging. It also checks that
 * destroying the activity closes the login dialog and drops the payment API instance. idle() runs
 * everything queued on the main looper, so toasts and dialogs posted there exist before they are
 * checked.
 */
package com.sj4399.HeroCards;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.sj4399.pay.YjPaymentApi;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeroCardsTest {

	private Context app;

	@Before
	public void onWifi() {
		app = RuntimeEnvironment.getApplication();
		StartHeroCards.onWifi();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchComputesDeviceIdStoresVersionAndBindsCommon() {
		Robolectric.buildActivity(HeroCards.class).setup();

		assertNotNull(HeroCards.deviceId);
		assertEquals("1.0.0", app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("BundleVersion", null));
		// With the network set up in @Before, the update check is expected to end in the no-update
		// toast.
		Common.checkUpdate();
		idle();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceIdForTheGameIsHashedFromTelephonyIdsAndAndroidId() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Robolectric.buildActivity(HeroCards.class).setup();

		// Expected id: a UUID whose high 64 bits are the ANDROID_ID hash and whose low 64 bits are
		// the device id hash shifted up 32 bits, OR'd with the SIM serial hash.
		String expected = new UUID("9774d56d682e549c".hashCode(),
				((long) "861234567890123".hashCode() << 32) | "89860012345678901234".hashCode()).toString();
		assertEquals(expected, ((Common) Common.rtnActivity()).getDevieceId());
	}

	/**
	 * Opens a board through the given entry point and checks that its WebView loaded url. A
	 * followed link must stay in the same WebView: shouldOverrideUrlLoading returns true and the
	 * link becomes the last loaded URL. The given button must then dismiss the dialog.
	 */
	private void assertBoard(Runnable open, int webViewId, int buttonId, String url) {
		Robolectric.buildActivity(HeroCards.class).setup();
		open.run();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView webView = dialog.findViewById(webViewId);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://notice.example/next.html"));
		assertEquals("http://notice.example/next.html", shadowOf(webView).getLastLoadedUrl());
		dialog.findViewById(buttonId).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noticeBoardLoadsTheNoticeAndCloses() {
		assertBoard(Common::showNoticeDialog, R.id.myWebView, R.id.mybtn,
				"http://notice.example:82/manage/bulletin/notice.html");
	}

	@Test
	public void forumLoadsTheForumAndCloses() {
		assertBoard(Common::showForumDialog, R.id.forumWebView, R.id.forumbtn,
				"http://forum.example/forums-mtag-tagid-81917.html");
	}

	@Test
	public void updateCheckWithoutNetworkTimesOut() {
		Robolectric.buildActivity(HeroCards.class).setup();
		// A null active network makes the update check answer with a time-out, which is expected
		// as the time-out toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Common.checkUpdate();
		idle();
		assertEquals("连接网络超时", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumeAndPauseReachAnalytics() {
		ActivityController<HeroCards> controller = Robolectric.buildActivity(HeroCards.class).setup();
		controller.pause();

		// setup resumes the activity and pause ends the session, so exactly two analytics lines
		// are expected, start before end.
		assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").size());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("session start"));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.startsWith("session end"));
	}

	@Test
	public void closeDismissesTheLoginDialogAndDropsTheApi() {
		ActivityController<HeroCards> controller = Robolectric.buildActivity(HeroCards.class).setup();
		YjPaymentApi api = YjPaymentApi.getInstance();
		Common.doLogin();
		idle();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());

		// Destroying the activity must dismiss the open login dialog and make getInstance build a
		// new payment API object.
		controller.pause().stop().destroy();
		assertFalse(login.isShowing());
		assertNotSame(api, YjPaymentApi.getInstance());
	}
}
