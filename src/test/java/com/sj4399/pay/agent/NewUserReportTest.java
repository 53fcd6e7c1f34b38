package com.sj4399.pay.agent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.sj4399.HeroCards.HeroCards;
import com.sj4399.HeroCards.StartHeroCards;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewUserReportTest {

	private final BlockingQueue<URI> requests = new LinkedBlockingQueue<URI>();
	private HttpServer statistics;
	private Context app;
	private ConnectivityManager connectivity;
	private TelephonyManager telephony;

	@Before
	public void startStatisticsEndpoint() throws Exception {
		app = RuntimeEnvironment.getApplication();
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		StartHeroCards.onWifi();
		statistics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		statistics.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		statistics.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(statistics.getAddress().getPort()));
	}

	@After
	public void stopStatisticsEndpoint() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		statistics.stop(0);
	}

	/** Launches HeroCards as a new process would. */
	private static void launchInNewProcess() {
		AgentLauncher.firstRun = true;
		Robolectric.buildActivity(HeroCards.class).setup();
	}

	private Map<String, String> nextReport() throws Exception {
		URI uri = requests.poll(20, TimeUnit.SECONDS);
		assertNotNull("no statistics request", uri);
		assertEquals("http://stats.payment.example/statistics_mobile/log.js", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : uri.getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return params;
	}

	@Test
	public void launchReportsANewInstallThenAReturningOne() throws Exception {
		shadowOf(telephony).setSubscriberId("460001234567890");
		launchInNewProcess();
		Map<String, String> report = nextReport();
		assertEquals("hc20130001", report.get("appKey"));
		assertEquals("1", report.get("versionCode"));
		assertEquals("0", report.get("channelId"));
		assertEquals("", report.get("gUid"));
		assertEquals("WIFI", report.get("access"));
		assertEquals("中国移动", report.get("carrier"));
		assertEquals(DeviceInfo.getDeviceModel(), report.get("device"));
		assertEquals(DeviceInfo.getOsVersion(), report.get("os"));
		assertTrue(report.get("screen").matches("\\d+\\*\\d+"));
		assertEquals("0", report.get("newUid"));

		Robolectric.buildActivity(HeroCards.class).setup();
		launchInNewProcess();
		assertEquals("1", nextReport().get("newUid"));
		assertNull(requests.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void noNetworkSendsNothingAndWarns() throws Exception {
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launchInNewProcess();
		assertEquals("当前网络异常！", ShadowLog.getLogsForTag("YJAgent").get(0).msg);
		assertNull(requests.poll(1, TimeUnit.SECONDS));
		assertEquals(0, DeviceInfo.getNewUserFlag(app));
	}

	@Test
	public void carrierComesFromTheImsiPrefix() {
		shadowOf(telephony).setNetworkOperatorName("Other Mobile");
		String[][] cases = {{null, ""}, {"460021", "中国移动"}, {"460011", "中国联通"},
				{"460031", "中国电信"}, {"310260", "Other Mobile"}};
		for (String[] c : cases) {
			shadowOf(telephony).setSubscriberId(c[0]);
			assertEquals(c[0], c[1], DeviceInfo.getCarrier(app));
		}
	}

	@Test
	public void nonWifiAccessIsClassedByTheTelephonyNetworkType() {
		ReflectionHelpers.setField(connectivity.getActiveNetworkInfo(), "mTypeName", "MOBILE");
		Object[][] cases = {{TelephonyManager.NETWORK_TYPE_EDGE, "2G"}, {TelephonyManager.NETWORK_TYPE_UMTS, "3G"},
				{TelephonyManager.NETWORK_TYPE_LTE, "未知网络"}};
		for (Object[] c : cases) {
			shadowOf(telephony).setNetworkType((Integer) c[0]);
			assertEquals(c[1], DeviceInfo.getNetworkType2(app));
		}
	}
}
