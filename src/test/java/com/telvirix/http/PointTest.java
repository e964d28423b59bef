/*
 * Tests the point library against Servers. Each test sets Servers.answer to canned XML, calls
 * Point, Point_0524, PointAT, HttpRequest or XmlParser, then checks the parsed result and the form
 * fields of the last request. Asynchronous results come back through the callback into a one-slot
 * queue that the tests poll. serve() gives every test a +82 line number and fresh servers. It also
 * builds a Point whose arguments 120, 2 and 3 appear in requests as mgidx, ver and tel.
 */
package com.telvirix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Servers;

/** The point library against the tests' own server. */
@RunWith(RobolectricTestRunner.class)
public class PointTest
{
	/**
	 * One listed game, com.example.a, worth 300; it serves as the answer to both the list and
	 * popup commands.
	 */
	static final String GAMES = "<?xml version=\"1.0\" encoding=\"euc-kr\"?><data><return>1</return><gameinfo><g_name>퍼즐</g_name><package>com.example.a</package>"
			+ "<frog>300</frog><store>market://details?id=com.example.a</store><ad_text>광고</ad_text></gameinfo></data>";

	Context context;
	Point point;
	/**
	 * Capacity one: add throws IllegalStateException if a second result arrives before the first
	 * is polled, so each test polls after every asynchronous call.
	 */
	BlockingQueue<Object> returned = new ArrayBlockingQueue<>(1);
	ServiceCallbackDF callback = new ServiceCallbackDF() {
		@Override
		public void onReturn(Context context, Object r) { returned.add(r); }
	};

	@Before
	public void serve() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("+821012345678");
		Servers.reset();
		point = new Point(context, 120, 2, 3);
	}

	Servers.Request last()
	{
		// Reads the newest recorded request; it is only meaningful once the call that made it has
		// returned or its callback has fired.
		return Servers.requests.get(Servers.requests.size() - 1);
	}

	/**
	 * Registers the package with Robolectric's package manager, so the library sees the listed
	 * game as installed.
	 */
	void install(String pkg)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void pointCheckAndGiveSendTheirCommandsAndReadTheAnswer()
	{
		Servers.answer = request -> "<data><return>1</return><value>40</value><my_frog>70</my_frog></data>";
		point.PointCheck();
		// value lands in PointResult.point, my_frog in my_frog and return in returns.
		assertEquals(40, PointResult.point);
		assertEquals(70, PointResult.my_frog);
		assertEquals(1, PointResult.returns);
		assertTrue(last().has("cmd=32") && last().has("mdn=01012345678") && last().has("tel=3") && last().has("ver=2") && last().has("mgidx=120"));
		Servers.answer = request -> "<data><return>1</return><value>25</value></data>";
		point.PointGive();
		assertEquals(25, PointResult.point);
		assertTrue(last().has("cmd=33"));
	}

	@Test
	public void newGamesIsOneWhileAListedGameIsNotInstalled() throws Exception
	{
		// NewGames should report 1 while the listed package is missing and 0 once it is installed.
		Servers.answer = request -> GAMES;
		point.NewGames(callback);
		assertEquals(1, returned.poll(5, TimeUnit.SECONDS));
		assertTrue(last().has("cmd=40"));
		install("com.example.a");
		point.NewGames(callback);
		assertEquals(0, returned.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void popupDataReadsTheFirstGameAndIsBlankedWhenInstalledOrRefused() throws Exception
	{
		Servers.answer = request -> GAMES;
		point.popupData(callback);
		returned.poll(5, TimeUnit.SECONDS);
		assertTrue(last().has("cmd=50"));
		assertEquals(1, PopupResult.returns);
		assertEquals(300, PopupResult.point);
		assertEquals("퍼즐", PopupResult.name);
		assertEquals("광고", PopupResult.explanation);

		install("com.example.a");
		point.popupData(callback);
		returned.poll(5, TimeUnit.SECONDS);
		// An installed game gives returns 2 and name "-". A server return of 0 also gives "-", so
		// name is cleared first to keep a stale "-" from passing.
		assertEquals(2, PopupResult.returns);
		assertEquals("-", PopupResult.name);

		Servers.answer = request -> "<data><return>0</return></data>";
		PopupResult.name = "";
		point.popupData(callback);
		returned.poll(5, TimeUnit.SECONDS);
		assertEquals("-", PopupResult.name);
	}

	@Test
	public void delPointAnswersTheServersCode()
	{
		Servers.answer = request -> "<data><return>2</return></data>";
		assertEquals(2, point.delPoint(50));
		// delPoint returns the server's return value as an int and sends the amount as pay.
		assertTrue(last().has("cmd=60") && last().has("pay=50"));
	}

	@Test
	public void synchronousPointAndTheAsyncTaskAskTheSame() throws Exception
	{
		Point_0524 sync = new Point_0524(context, 120, 2, 3);
		// One answer carries both a value and the game list, so every synchronous call can parse
		// it; Point_0524 returns its results instead of using callbacks.
		Servers.answer = request -> GAMES.replace("<return>1</return>", "<return>1</return><value>15</value>");
		assertEquals(15, sync.PointCheck().point);
		sync.PointGive();
		assertTrue(last().has("cmd=33"));
		assertEquals(1, sync.NewGames());
		assertEquals("퍼즐", sync.popupData().name);
		assertEquals(1, sync.delPoint(10));
		assertTrue(last().has("cmd=60") && last().has("pay=10"));
		install("com.example.a");
		assertEquals(0, sync.NewGames());

		Servers.answer = request -> "<data><return>1</return><value>9</value></data>";
		// get waits up to five seconds for the task; its result is then read from PointResult, and
		// it should have sent cmd 32.
		new PointAT().execute().get(5, TimeUnit.SECONDS);
		assertEquals(9, PointResult.point);
		assertTrue(last().has("cmd=32"));
	}

	@Test
	public void httpRequestEncodesTheMdnForTelTwoAndAFailedConnectionGivesMinusOne()
	{
		Servers.answer = request -> "<data><return>1</return></data>";
		HttpRequest.setUrl("");
		// With tel code 2 the mdn goes out encoded, as uEur for 0109. The empty value named mgidx
		// goes out as mgidx=0, and ver as 0.
		HttpRequest.httpPostRequest("32", "120", "0109", "2", "", "", "mgidx");
		assertTrue(last().has("mdn=uEur") && last().has("mgidx=0") && last().has("ver=0"));
		assertEquals("1", HttpRequest.code);
		TelephonyManager phone = context.getSystemService(TelephonyManager.class);
		shadowOf(phone).setLine1Number(null);
		shadowOf(phone).setDeviceId("A1000012345678");
		// Without a line number the device id is encoded as the mdn instead.
		new Point(context, 120, 2, 2).PointCheck();
		assertTrue(last().has("mdn=AEuuuuEngBqzTx"));
		shadowOf(phone).setDeviceId(null);
		new Point(context, 120, 2, 2).PointCheck();
		// With neither number, PointCheck still sends a request, the third one.
		assertEquals(3, Servers.requests.size());

		Servers.stopHttp();
		// Port 80 now refuses connections, which must give code "-1" and Status false; the next
		// reset starts the HTTP server again.
		HttpRequest.httpPostRequest("32", "120", "0109", "3", "", "", "mgidx");
		assertEquals("-1", HttpRequest.code);
		assertFalse(HttpRequest.Status);
	}

	@Test
	public void xmlParserReadsValuesAttributesAndCountsByTag()
	{
		XmlParser xp = new XmlParser();
		xp.setData("<r><g a=\"x\">1</g><g a=\"y\">2</g></r>");
		// Index 1 is the second g. A missing tag gives the default passed in, and getListLength
		// counts elements by tag name.
		assertEquals("2", xp.getColumValue("g", 1, ""));
		assertEquals("none", xp.getColumValue("h", 0, "none"));
		assertEquals("y", xp.getAttributeValue("g", "a", 1));
		assertEquals(2, xp.getListLength("g"));
	}
}
