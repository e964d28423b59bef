/*
 * Tests the free shop, MainActivity, against the Servers test server, which answers every request
 * with LIST unless a test swaps the answer. The shop fetches the list in the background and shows
 * it through an adapter. It keeps the XML, its version and an update flag in the Hospital
 * preferences, and marks packages installed from the shop there with 1. Every test opens the shop
 * through open(), which waits on a condition while idling the main looper so that results posted
 * back are handled.
 */
package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.norlavio.data.CommonData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Servers;

/** The free shop against the tests' own server. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	/**
	 * Return 1, version 3, p_frog 100, p_pay 10 and a label, then three games a, b and c worth
	 * 300, 500 and 250, with idx 11, 12 and 13.
	 */
	static final String LIST = "<?xml version=\"1.0\" encoding=\"euc-kr\"?><data><return>1</return><version>3</version>"
			+ "<p_type>0</p_type><p_frog>100</p_frog><p_pay>10</p_pay><p_label>코인</p_label>"
			+ game("a", "300", "11") + game("b", "500", "12") + game("c", "250", "13") + "</data>";

	/**
	 * The store link holds %26, which the shop must turn into & when it opens the link.
	 */
	static String game(String name, String frog, String idx)
	{
		return "<gameinfo><g_idx>" + idx + "</g_idx><g_name>게임 " + name + "</g_name><package>com.example." + name
				+ "</package><img_url>" + name + ".png</img_url><frog>" + frog + "</frog><sale>0</sale><ver>0</ver><idx>" + idx
				+ "</idx><store>market://details?id=com.example." + name + "%26referrer=shop</store><g_text>설명</g_text></gameinfo>";
	}

	Application app;
	SharedPreferences pref;
	ActivityController<MainActivity> controller;

	@Before
	public void serve() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// The shop's own preference file.
		pref = app.getSharedPreferences("Hospital", 0);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		Servers.reset();
		Servers.answer = request -> LIST;
	}

	MainActivity open(BooleanSupplier done) throws InterruptedException
	{
		// The extras the game passes: tel, ver and gameidx.
		Intent intent = new Intent(app, MainActivity.class).putExtra("tel", "3").putExtra("ver", "0").putExtra("gameidx", "120");
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		await(done);
		return controller.get();
	}

	MainActivity openList() throws InterruptedException
	{
		MainActivity shop = open(() -> controller.get().adapter != null);
		assertTrue(shop.adapter != null);
		return shop;
	}

	static void await(BooleanSupplier done) throws InterruptedException
	{
		// Up to 100 polls at 50 ms, about 5 seconds.
		for (int wait = 0; wait < 100 && !done.getAsBoolean(); wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void install(String name, boolean fromShop)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example." + name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Marks the package the way the shop does after sending a user to the store.
		if (fromShop) {
			pref.edit().putString(info.packageName, "1").commit();
		}
	}

	@Test
	public void listHasARowPerGameNotInstalledWithItsPointsAClosingRowAndIsCached() throws Exception
	{
		// b is installed without the shop's mark, c with it, and a not at all.
		install("b", false);
		install("c", true);
		MainActivity shop = openList();

		// a and c remain, as the install row and the point row, plus a closing row with an empty
		// name; b drops out.
		assertEquals(3, shop.adapter.getCount());
		assertEquals("com.example.a", shop.arr.get(0).getPackg());
		assertEquals("com.example.c", shop.arr.get(1).getPackg());
		assertEquals("", shop.arr.get(2).getName());
		View row = shop.adapter.getView(0, null, shop.mainList);
		assertEquals("게임 a", ((TextView) row.findViewById(xmlData.gamename)).getText().toString());
		// Game a's 300 is shown as 30 coins with this list's p_frog 100 and p_pay 10.
		assertEquals("코인 30 지급", ((TextView) row.findViewById(xmlData.money)).getText().toString());
		// The header's third child carries the label text.
		assertEquals("유무료 포인트 받기", ((TextView) shop.commonLayout.getChildAt(2)).getText().toString());
		assertTrue(Servers.requests.get(0).has("cmd=10"));
		// Images load in the background from /appview/image/ plus img_url; this waits for the last
		// one.
		await(() -> Servers.requests.stream().anyMatch(r -> r.path.equals("/appview/image/c.png")));
		assertTrue(Servers.requests.stream().anyMatch(r -> r.path.equals("/appview/image/a.png")));

		// The first fetch caches the XML and its version and raises update; the second fetch, with
		// the same version, lowers it.
		assertEquals(LIST, pref.getString("XML", "").trim());
		assertEquals("3", pref.getString("version", ""));
		assertTrue(pref.getBoolean("update", false));
		openList();
		assertFalse(pref.getBoolean("update", true));
	}

	@Test
	public void onAWideSHW_M380TwoGamesShareARow() throws Exception
	{
		MainActivity shop = openList();
		// Set after the list loads, so only the new adapter below sees a wide SHW-M380W and puts
		// two games in one customList1 row.
		CommonData.getModel = "SHW-M380W";
		CommonData.getWidth = 1280;
		CommonData.getHeight = 752;
		View row = new ListAdapter(shop, 0, shop.arr).getView(0, null, shop.mainList);
		assertTrue(row instanceof customList1);
		assertEquals("게임 a", ((TextView) row.findViewById(xmlData.gamename)).getText().toString());
		assertEquals("게임 b", ((TextView) row.findViewById(xmlData.gamename1)).getText().toString());
	}

	@Test
	public void aReturnOtherThanOneOrNoConnectionToastsAndClearsTheCache() throws Exception
	{
		// Anything but return 1 is a failure: it shows the network toast, empties the cached XML
		// and raises update so the next open fetches again.
		Servers.answer = request -> "<data><return>0</return></data>";
		pref.edit().putString("XML", LIST).putBoolean("update", false).commit();
		open(() -> ShadowToast.getLatestToast() != null);
		assertEquals("네트워크 상태를 확인해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals("", pref.getString("XML", "x"));
		assertTrue(pref.getBoolean("update", false));

		Servers.answer = request -> LIST;
		openList();
		ShadowToast.reset();
		// With no server at all, the same toast appears.
		Servers.stopHttp();
		open(() -> ShadowToast.getLatestToast() != null);
		assertEquals("네트워크 상태를 확인해주세요", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensTheHelpPage() throws Exception
	{
		MainActivity shop = openList();
		shop.TopHelp.performClick();
		assertEquals("http://web.bridgeapp.example/appview/help.php", shadowOf(shop).getNextStartedActivity().getDataString());
	}

	@Test
	public void installOpensTheStoreRemembersThePackageAndBecomesThePointButton() throws Exception
	{
		MainActivity shop = openList();
		View button = shop.adapter.getView(0, null, shop.mainList).findViewById(xmlData.downBtn);
		// Rimgs[12] is the install background; once the store opens and the package is marked, the
		// row shows Rimgs[11].
		assertSame(CommonData.Rimgs[12], button.getBackground());
		button.performClick();
		// The %26 in the store link reaches the market as &.
		assertEquals("market://details?id=com.example.a&referrer=shop", shadowOf(shop).getNextStartedActivity().getDataString());
		assertEquals("1", pref.getString("com.example.a", ""));
		assertSame(CommonData.Rimgs[11], shop.adapter.getView(0, null, shop.mainList).findViewById(xmlData.downBtn).getBackground());

		shadowOf(app).checkActivities(true);
		// The same button with no market shows a toast instead of failing.
		button.performClick();
		assertEquals("마켓이 설치되어있지 않습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointButtonSendsTheInstalledGameOrOffersItsDownloadAgain() throws Exception
	{
		// a is marked but not installed; c is marked and installed.
		pref.edit().putString("com.example.a", "1").commit();
		install("c", true);
		MainActivity shop = openList();

		shop.adapter.getView(0, null, shop.mainList).findViewById(xmlData.downBtn).performClick();
		// A marked game that isn't installed gets a dialog offering the download again.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("게임이 설치되지 않았습니다."));

		// Only the point request fails, so a list reload still succeeds.
		Servers.answer = request -> request.has("cmd=20") ? "<data><return>0</return></data>" : LIST;
		shop.adapter.getView(2, null, shop.mainList).findViewById(xmlData.downBtn).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("네트워크 상태를 확인해주세요", ShadowToast.getTextOfLatestToast());
		// A failed point request keeps the shop open.
		assertFalse(shop.isFinishing());

		Servers.answer = request -> LIST;
		shop.adapter.getView(2, null, shop.mainList).findViewById(xmlData.downBtn).performClick();
		await(shop::isFinishing);
		assertTrue(shop.isFinishing());
		assertTrue(Servers.requests.get(Servers.requests.size() - 1).has("cmd=20"));
		// cmd=20 carries c's idx 13, and success closes the shop with a completion toast.
		assertTrue(Servers.requests.get(Servers.requests.size() - 1).has("pidx=13"));
		assertEquals("포인트 누적이 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingAndComingBackRebuildsTheList() throws Exception
	{
		MainActivity shop = openList();
		ListAdapter first = shop.adapter;
		// Waits for the last row's image so its bitmap is tracked before pausing.
		await(() -> shop.arr.get(2).getImg() != null);
		List<Bitmap> tracked = new ArrayList<>(MainActivity.recycleArray);
		controller.pause();
		// Pausing recycles every tracked bitmap, and null entries are allowed.
		assertTrue(tracked.stream().allMatch(bitmap -> bitmap == null || bitmap.isRecycled()));
		controller.resume();
		await(() -> shop.adapter != first);
		assertNotSame(first, shop.adapter);
		// Resume builds a new adapter: three uninstalled games plus the closing row.
		assertEquals(3 + 1, shop.adapter.getCount());
	}
}
