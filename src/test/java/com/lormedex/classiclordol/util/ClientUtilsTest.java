/*
 * Runs ClientUtils under Robolectric against the app's manifest and meta-data, shadowed system
 * services, a local HttpServer and temporary folders. The scale factors and the default time zone
 * are put back in finally blocks. tearDown stops any server and empties the three static GameData
 * lists. serve replaces the server field on each call, so a test that serves twice stops the first
 * server before the second call.
 */
package com.lormedex.classiclordol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lormedex.classiclordol.data.Clock;
import com.lormedex.classiclordol.data.GameData;
import com.lormedex.classiclordol.data.GameRoom;
import com.lormedex.classiclordol.data.GoodInfo;
import com.lormedex.classiclordol.data.GoodItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ClientUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void channelIdComesFromShippedMmiapXml() {
		assertEquals("2200123", ClientUtils.getChannelId(context));
	}

	@Test
	public void metaDataReadsPidAsStringAndInt() {
		assertEquals("300008", ClientUtils.getMetaString(context, "pid"));
		assertEquals(300008, ClientUtils.getMetaInt(context, "pid"));
	}

	@Test
	public void versionComesFromManifest() {
		assertEquals(12, ClientUtils.getVersionCode(context));
		assertEquals("1.2.0", ClientUtils.getVersionName(context));
	}

	/**
	 * A fresh directory for each test; listsMissingFiles points dataDir into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Only the latest server started by serve is kept here, so a test must stop an earlier one
	 * itself before serving again.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		// The lists are static, so leftovers would leak into the next test.
		GameData.goods.clear();
		GameData.hiddenGoods.clear();
		GameData.pendingTasks.clear();
	}

	/** Answers each request with the given status and, as body, the request's body after the given prefix. */
	private String serve(final int status, final String prefix) throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the returned URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The prefix lets a test tell the server's reply apart from a plain echo of what it
			// sent.
			byte[] body = (prefix + new String(in.readAllBytes(), "utf-8")).getBytes("utf-8");
			// The declared length equals the byte count of the body, which is written whole;
			// closing the stream ends the exchange.
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void scalesSizesToTheScreen() {
		AppConstants.scaleX = 1.5f;
		AppConstants.scaleY = 2f;
		try {
			// 101 × 1.5 = 151.5 comes out as 152, and 152 / 1.5 ≈ 101.33 comes back as 101.
			assertEquals(152, ClientUtils.scaleWidth(101));
			assertEquals(101, ClientUtils.unscaleWidth(152));
			assertEquals(20, ClientUtils.scaleHeight(10));
			// (1,1,3,3) with factors 1.5 and 2 gives (1,2,4,6): here 1.5 and 4.5 become 1 and 4,
			// unlike the 151.5 that scaleWidth turned into 152.
			assertEquals(new Rect(1, 2, 4, 6), ClientUtils.scaledRect(1, 1, 3, 3));
		} finally {
			// The factors are static and shared, so they are put back even if an assertion fails.
			AppConstants.scaleX = 1f;
			AppConstants.scaleY = 1f;
		}
	}

	@Test
	public void tellsWhetherTheDeviceIsOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default connectivity reports an active, connected network.
		assertTrue(ClientUtils.isNetworkActive(context));
		assertTrue(ClientUtils.isNetworkConnected(context));

		// With no active network but a connected Wi-Fi entry, isNetworkActive is false while
		// isNetworkConnected stays true, so the two methods read different state.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(ClientUtils.isNetworkActive(context));
		assertTrue(ClientUtils.isNetworkConnected(context));

		// Once the only Wi-Fi entry is disconnected, isNetworkConnected turns false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(ClientUtils.isNetworkConnected(context));
	}

	@Test
	public void httpGetReturnsTheBodyAndThrowsOnAnotherStatus() throws Exception {
		// The GET sends an empty body, so the echo is just the prefix "page".
		assertEquals("page", ClientUtils.httpGet(serve(200, "page"), 0, 0));
		// Stop this server before serve overwrites the field, or it keeps running.
		server.stop(0);
		try {
			// A 404 must surface as an exception, not as a returned body.
			ClientUtils.httpGet(serve(404, "missing"), 0, 0);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void postXmlReturnsTheAnswerWithoutNewlinesAndEmptyOnAnotherStatus() throws Exception {
		// The reply is the prefix plus the posted XML, and postXml strips both newlines from it.
		assertEquals("ok:<a>1</a><b>2</b>", ClientUtils.postXml(serve(200, "ok:"), "<a>1</a>\n<b>2</b>\n", 0));
		server.stop(0);
		// A 500 gives an empty string instead of an exception, unlike httpGet.
		assertEquals("", ClientUtils.postXml(serve(500, "error"), "<a>1</a>", 0));
	}

	@Test
	public void identifiesTheDevice() {
		// Granted so that the telephony reads below are allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("A");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		shadowOf(tm).setDeviceId("12");
		shadowOf(tm).setSubscriberId("460001234567890");
		// For device id "12" and MAC "A" the uuid is this fixed 32-character string.
		assertEquals("00000000000019450000000000000041", ClientUtils.getDeviceUuid(context));
		assertEquals("12", ClientUtils.getDeviceId2(context));
		assertEquals("460001234567890", ClientUtils.getSubscriberId2(context));

		// With no device id, getDeviceUuid returns "" instead of failing.
		shadowOf(tm).setDeviceId(null);
		assertEquals("", ClientUtils.getDeviceUuid(context));
	}

	@Test
	public void wrapsTextAtTheGivenWidth() {
		Paint paint = new Paint();
		// Under Robolectric the default Paint fits four characters into width 4, as the expected
		// splits show.
		assertEquals(Arrays.asList("abc"), new ArrayList(ClientUtils.wrapText("abc", paint, 4)));
		assertEquals(Arrays.asList("abcd", "efgh", "ij"), new ArrayList(ClientUtils.wrapText("abcdefghij", paint, 4)));
		// A newline ends a line early: "ab" stands alone, then "cdefgh" wraps after four
		// characters.
		assertEquals(Arrays.asList("ab", "cdef", "gh"), new ArrayList(ClientUtils.wrapText("ab\ncdefgh", paint, 4)));
	}

	@Test
	public void datesAndDaysBetween() {
		// todayString is based on this serverTime value.
		AppConstants.serverTime = 1705320000L;
		assertEquals("2024-01-15", ClientUtils.todayString());
		// daysBetween(a, b) counts a minus b: the 15th minus the 10th gives 5, and swapping the
		// arguments gives -5.
		assertEquals(5, ClientUtils.daysBetween(ClientUtils.todayString(), "2024-01-10"));
		assertEquals(-5, ClientUtils.daysBetween("2024-01-10", "2024-01-15"));
		// An empty second date gives -1 and one in another format gives 0, so neither case throws.
		assertEquals(-1, ClientUtils.daysBetween("2024-01-15", ""));
		assertEquals(0, ClientUtils.daysBetween("2024-01-15", "15.01.2024"));
		TimeZone zone = TimeZone.getDefault();
		// In this zone the two days straddle the spring clock change, a 23-hour day that must
		// still count as one.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(1, ClientUtils.daysBetween("2024-03-11", "2024-03-10"));
		} finally {
			// The default zone is global, so it is put back even on failure.
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Builds a good with id, name and file name set; its description stays null.
	 */
	private static GoodItem good(int id, String fileName) {
		GoodItem item = new GoodItem();
		item.info = new GoodInfo();
		item.info.id = id;
		item.name = "good" + id;
		item.fileName = fileName;
		return item;
	}

	@Test
	public void movesHiddenGoodsAside() {
		GoodItem g8999 = good(8999, "a"), g9000 = good(9000, "b"), g10000 = good(10000, "c"), g10001 = good(10001, "d");
		GameData.goods.addAll(Arrays.asList(g8999, g9000, g10000, g10001));
		ClientUtils.filterHiddenGoods();
		// 9000 and 10000 move to hiddenGoods and 8999 and 10001 stay, with the order kept in both
		// lists.
		assertEquals(Arrays.asList(g8999, g10001), GameData.goods);
		assertEquals(Arrays.asList(g9000, g10000), GameData.hiddenGoods);
	}

	@Test
	public void listsMissingFilesOnce() throws Exception {
		folder.newFile("a.png");
		AppConstants.dataDir = folder.getRoot().getPath();
		GameData.goods.addAll(Arrays.asList(good(1, "a.png"), good(2, "b.png"), good(3, "c.png"), good(4, "b.png")));
		// a.png exists and is left out; b.png appears twice but is listed once, in order of first
		// appearance.
		assertEquals(Arrays.asList("b.png", "c.png"), ClientUtils.listMissingFiles());
		AppConstants.dataDir = new File(folder.getRoot(), "absent").getPath();
		// With a data directory that does not exist, every distinct file name counts as missing.
		assertEquals(Arrays.asList("a.png", "b.png", "c.png"), ClientUtils.listMissingFiles());
	}

	/**
	 * Wraps one room in a list, the shape of a pendingTasks entry; tasks differ only in
	 * delayLevel.
	 */
	private static List task(String delayLevel) {
		GameRoom room = new GameRoom("1", "1", "1", "0", "0", "0", "0", "0", "0", "0", "", "");
		room.delayLevel = delayLevel;
		return new ArrayList(Arrays.asList(room));
	}

	@Test
	public void takesOneDueTaskAndKeepsTheRest() {
		List first = task("0"), second = task("1");
		GameData.pendingTasks.addAll(Arrays.asList(first, second));
		Clock.current.elapsed = 1000;
		// At elapsed 1000 no task is due, and both stay queued.
		assertTrue(ClientUtils.takeDueTasks().isEmpty());
		assertEquals(2, GameData.pendingTasks.size());

		Clock.current.elapsed = 5000;
		// At 5000 the "0" task is returned and removed, while the "1" task stays queued.
		assertEquals(Arrays.asList(first), ClientUtils.takeDueTasks());
		assertEquals(Arrays.asList(second), GameData.pendingTasks);
	}
}
