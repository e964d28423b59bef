/*
 * Runs one pass of Point and prints each result instead of asserting. It never calls
 * Servers.reset, so it needs an outside server answering on the code's host names. A cmd 20 post
 * for idx 11 comes first, then check, give, the game list and popup, and two deductions.
 * PointCheck, PointGive and popupData leave their results in static PointResult and PopupResult
 * fields, which are read right after each call. NewGames and popupData hand a value to the
 * callback, which is collected through a one-slot queue.
 */
package com.telvirix.http;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The point library's example (README): Point's five calls against the game's server stand-in,
 * each result printed. Run by ./start.sh com.telvirix.http.PointExample
 */
@RunWith(RobolectricTestRunner.class)
public class PointExample
{
	@Test
	public void run() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("01077778888");
		// poll waits up to ten seconds and gives null on timeout, so a missing answer prints null
		// instead of hanging the run.
		final BlockingQueue<Object> returned = new ArrayBlockingQueue<>(1);
		ServiceCallbackDF callback = new ServiceCallbackDF() {
			@Override
			public void onReturn(Context context, Object r) { returned.add(r); }
		};

		// the shop reports an installed game (idx 11) first, so that there are points to collect
		HttpRequest.setUrl("");
		HttpRequest.httpPostRequest("20", "120", "01077778888", "3", "11", "0", "pidx");

		Point point = new Point(context, 120, 0, 3);
		point.PointCheck();
		System.out.println("PointCheck: return " + PointResult.returns + ", points waiting " + PointResult.point + ", total " + PointResult.my_frog);
		point.PointGive();
		System.out.println("PointGive: return " + PointResult.returns + ", points given " + PointResult.point);
		point.NewGames(callback);
		System.out.println("NewGames: " + returned.poll(10, TimeUnit.SECONDS));
		point.popupData(callback);
		// The callback's value is dropped; it only signals that PopupResult has been filled.
		returned.poll(10, TimeUnit.SECONDS);
		System.out.println("popupData: return " + PopupResult.returns + ", " + PopupResult.name + ", " + PopupResult.point
				+ " points, " + PopupResult.url + ", " + PopupResult.explanation);
		// 100000 exceeds any plausible total, so the second deduction shows the refusal code,
		// which GameServer gives as 2.
		System.out.println("delPoint(20): " + point.delPoint(20));
		System.out.println("delPoint(100000): " + point.delPoint(100000));
	}
}
