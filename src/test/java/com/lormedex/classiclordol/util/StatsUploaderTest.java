/*
 * Points StatsUploader.uploadUrl at a local HttpServer that queues every request body. It fills in
 * shadowed phone, Wi-Fi and Android-id values, then checks the exact form body that reportStats
 * posts. Bodies are taken from a blocking queue with a ten-second timeout, so a post made on
 * another thread is still awaited. tearDown stops the server and restores the URL that was read
 * when the test object was built.
 */
package com.lormedex.classiclordol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Filled by the server's handler thread and drained by the test with poll.
	 */
	private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();

	/**
	 * Field initializers run before setUp changes the URL, so this keeps the default for tearDown.
	 */
	private final String defaultUrl = StatsUploader.uploadUrl;

	private HttpServer server;

	private TelephonyManager tm;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), "utf-8"));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		StatsUploader.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/MmChnl";
		AppConstants.channelId = "2200123";

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("862012345678901");
		shadowOf(tm).setSubscriberId("460001234567890");
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@After
	public void tearDown() {
		server.stop(0);
		StatsUploader.uploadUrl = defaultUrl;
	}

	/**
	 * Builds the expected body: "value=" followed by the query in padded standard Base64.
	 */
	private static String value(String query) {
		return "value=" + Base64.getEncoder().encodeToString(query.getBytes());
	}

	@Test
	public void reportsStatsToTheChannelServer() throws Exception {
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		StatsUploader.reportStats(context, ClientUtils.getMetaString(context, "pid"));
		// With a ready SIM, the subscriber id is sent as imsi.
		assertEquals(value("pid=300008&lsn=76791955&imsi=460001234567890&chlid=2200123"), bodies.poll(10, TimeUnit.SECONDS));

		// With no SIM, imsi is sent as 0; lsn and the other fields stay the same.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		StatsUploader.reportStats(context, "300008");
		assertEquals(value("pid=300008&lsn=76791955&imsi=0&chlid=2200123"), bodies.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void nothingListeningGivesNullAndTheTaskAbsorbsIt() throws Exception {
		// Binding port 0 and then closing the socket leaves a known port with no listener.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		StatsUploader.uploadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/MmChnl";
		socket.close();
		// A refused connection makes postBytes return null instead of throwing, and UploadTask.run
		// must finish without an exception.
		assertNull(StatsUploader.postBytes(StatsUploader.uploadUrl, "value=".getBytes()));
		new UploadTask("value=").run();
	}
}
