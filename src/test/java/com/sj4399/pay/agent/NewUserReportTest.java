/*
 * Checks the statistics report HeroCards sends on a new-process launch by catching it on the wire.
 * A loopback proxy is set through http.proxyHost and http.proxyPort, the properties that
 * android.net.Proxy's default host and port read. The proxy accepts each CONNECT, ends TLS with
 * the key from KEYS, records the request URI in requests and answers with an empty 200. Carrier
 * and network-type classes are checked directly through DeviceInfo.
 */
package com.sj4399.pay.agent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.sj4399.HeroCards.HeroCards;
import com.sj4399.HeroCards.StartHeroCards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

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

	private static final String KEYS = "/stats.payment.example.p12";
	/**
	 * Filled by the server thread and drained by the tests with time-outs, so it must be a
	 * thread-safe blocking queue.
	 */
	private final BlockingQueue<URI> requests = new LinkedBlockingQueue<URI>();
	private ServerSocket proxy;
	private Context app;
	private ConnectivityManager connectivity;
	private TelephonyManager telephony;

	/**
	 * The system proxy is a local one that tunnels CONNECT to a stand-in statistics server, which
	 * ends TLS with a test certificate for stats.payment.example and keeps each request's URI.
	 */
	@Before
	public void startStatisticsEndpoint() throws Exception {
		app = RuntimeEnvironment.getApplication();
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		StartHeroCards.onWifi();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(getClass().getResourceAsStream(KEYS), "changeit".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		// Port 0 picks any free port, and binding to loopback keeps the proxy off other
		// interfaces; the chosen port goes into http.proxyPort.
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread server = new Thread(() -> {
			// Connections are served one at a time; closing proxy in @After makes accept throw,
			// and the loop then sees isClosed and ends.
			while (!proxy.isClosed()) {
				try (Socket socket = proxy.accept()) {
					tunnel(socket, tls.getSocketFactory());
				} catch (IOException e) {
					// closed, or the client gave up
				}
			}
		});
		server.setDaemon(true);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	private void tunnel(Socket socket, SSLSocketFactory tls) throws IOException {
		String connect = readHead(socket.getInputStream());
		socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
		// Layers server-side TLS over the tunnelled socket with autoClose false, leaving the plain
		// socket to the try-with-resources in the server loop.
		SSLSocket secure = (SSLSocket) tls.createSocket(socket, null, socket.getPort(), false);
		secure.setUseClientMode(false);
		String get = readHead(secure.getInputStream());
		requests.add(URI.create("https://" + connect.split(" ")[1] + get.split(" ")[1]));
		secure.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
		secure.close();
	}

	/** Reads a request's head and gives its request line. */
	private static String readHead(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
		String line = reader.readLine();
		for (String header = line; header != null && !header.isEmpty(); header = reader.readLine()) {
		}
		return line;
	}

	@After
	public void stopStatisticsEndpoint() throws IOException {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		proxy.close();
	}

	/** Launches HeroCards as a new process would. */
	private static void launchInNewProcess() {
		// firstRun is static and outlives activities in the same JVM, so it is set back to true
		// before each such launch.
		AgentLauncher.firstRun = true;
		Robolectric.buildActivity(HeroCards.class).setup();
	}

	private Map<String, String> nextReport() throws Exception {
		URI uri = requests.poll(20, TimeUnit.SECONDS);
		assertNotNull("no statistics request", uri);
		assertEquals("https://stats.payment.example:443/statistics_mobile/log.js", uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
		Map<String, String> params = new HashMap<String, String>();
		// Splits each pair on its first '=' only, so an encoded value may itself contain '=';
		// values are decoded as UTF-8.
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
		// newUid 0 marks the first report on this device.
		assertEquals("0", report.get("newUid"));

		Robolectric.buildActivity(HeroCards.class).setup();
		// Across the plain launch above and this one, exactly one more report is expected, and it
		// carries newUid 1; the final poll shows that no third report was sent.
		launchInNewProcess();
		assertEquals("1", nextReport().get("newUid"));
		assertNull(requests.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void noNetworkSendsNothingAndWarns() throws Exception {
		// With no active network the agent only logs a warning under YJAgent, sends nothing and
		// leaves the new-user flag at 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launchInNewProcess();
		assertEquals("当前网络异常！", ShadowLog.getLogsForTag("YJAgent").get(0).msg);
		assertNull(requests.poll(1, TimeUnit.SECONDS));
		assertEquals(0, DeviceInfo.getNewUserFlag(app));
	}

	@Test
	public void carrierComesFromTheImsiPrefix() {
		shadowOf(telephony).setNetworkOperatorName("Other Mobile");
		// Each case is an IMSI and then the expected carrier. No IMSI gives an empty string, and
		// the 46000 to 46003 prefixes map to fixed names. Any other prefix falls back to the
		// network operator name.
		String[][] cases = {{null, ""}, {"460021", "中国移动"}, {"460011", "中国联通"},
				{"460031", "中国电信"}, {"310260", "Other Mobile"}};
		for (String[] c : cases) {
			shadowOf(telephony).setSubscriberId(c[0]);
			assertEquals(c[0], c[1], DeviceInfo.getCarrier(app));
		}
	}

	@Test
	public void nonWifiAccessIsClassedByTheTelephonyNetworkType() {
		// Renaming the active network's type to MOBILE makes it count as not WiFi, so the
		// telephony network type decides: EDGE gives 2G, UMTS gives 3G, and LTE gives the unknown
		// label.
		ReflectionHelpers.setField(connectivity.getActiveNetworkInfo(), "mTypeName", "MOBILE");
		Object[][] cases = {{TelephonyManager.NETWORK_TYPE_EDGE, "2G"}, {TelephonyManager.NETWORK_TYPE_UMTS, "3G"},
				{TelephonyManager.NETWORK_TYPE_LTE, "未知网络"}};
		for (Object[] c : cases) {
			shadowOf(telephony).setNetworkType((Integer) c[0]);
			assertEquals(c[1], DeviceInfo.getNetworkType(app));
		}
	}
}
