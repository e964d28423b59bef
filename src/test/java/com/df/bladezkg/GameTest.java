/*
 * Drives the launched activity through the splash, the engine's first start, the phone number
 * fallback, touch input, pause and resume, and the collector call. Static counters are reset in
 * launch because those statics outlive a single activity. draw() paints the current content view
 * onto a 480 by 800 bitmap, which is how the splash counts its way to the game.
 */
package com.df.bladezkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlavio.data.CommonData;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash, the engine's start, touch, pause and the collector, as the launched game runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	Application app;
	ActivityController<bladezkg> controller;
	bladezkg game;

	@Before
	public void launch()
	{
		app = RuntimeEnvironment.getApplication();
		// Uses the +82 prefix so the rewrite to 0 can be checked.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+821012345678");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("350000000000001");
		// Statics survive across tests, so they are reset before each launch.
		BladeZWatingView.view_count = 0;
		bladezkg.m_InitFirstFlag = 0;
		controller = Robolectric.buildActivity(bladezkg.class).setup();
		game = controller.get();
	}

	View screen()
	{
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	void draw(int times)
	{
		for (int i = 0; i < times; i++) {
			screen().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void tenthDrawOfTheSplashHandsOverToTheGlViewOnlyOnce()
	{
		// Nine draws keep the splash, and the tenth hands over.
		draw(9);
		assertTrue(screen() instanceof BladeZWatingView);
		draw(1);
		assertTrue(screen() instanceof DemoGLSurfaceView);

		// A new splash after the handover never hands over again, even after 20 draws.
		game.setContentView(new BladeZWatingView(game));
		draw(20);
		assertTrue(screen() instanceof BladeZWatingView);
	}

	@Test
	public void surfaceCreatedTwiceInitsTheEngineOnceAndFillsThePhone()
	{
		draw(10);
		GameRenderer renderer = ((DemoGLSurfaceView) screen()).mRenderer;
		// Cleared so the assertions show that the engine's start filled in these values.
		CommonData.Phonenum = "0";
		CommonData.getModel = null;

		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		// A second surface creation must not init again: the flag stays 1, and only one push
		// registration service starts.
		renderer.onSurfaceCreated(null, null);

		assertEquals(1, bladezkg.m_InitFirstFlag);
		// This is +821012345678 with its +82 rewritten to 0.
		assertEquals("01012345678", CommonData.Phonenum);
		assertEquals(Build.MODEL, CommonData.getModel);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withoutALineNumberTheDeviceIdIsUsed()
	{
		// A null line number makes SetPhoneNumber fall back to the device id.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
		game.SetPhoneNumber();
		assertEquals("350000000000001", CommonData.Phonenum);
	}

	@Test
	public void touchEventsOfEachKindReachTheEngine()
	{
		draw(10);
		DemoGLSurfaceView view = (DemoGLSurfaceView) screen();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[1].x = 300;
		// Places pointer index 1 into the action's pointer-index bits.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP,
				MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second }) {
			// Down and up carry one pointer; the pointer actions and the second move carry two.
			int pointers = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
			assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0)));
		}
	}

	@Test
	public void pauseAndResumeReachTheGlView()
	{
		draw(10);
		final boolean[] calls = { false, false };
		// Replaces the GL view with one that only records pause and resume.
		game.m_GLView = new DemoGLSurfaceView(game) {
			@Override
			public void onPause() { calls[0] = true; }
			@Override
			public void onResume() { calls[1] = true; }
		};
		controller.pause();
		assertTrue(calls[0]);
		// Pausing must not resume the view.
		assertFalse(calls[1]);
		controller.resume();
		assertTrue(calls[1]);
	}

	@Test
	public void clearGcRunsTheCollector()
	{
		// Only the weak reference holds the object, so it is gone once the collector has run.
		WeakReference<Object> garbage = new WeakReference<>(new Object());
		GameRenderer.OnClearGC();
		assertNull(garbage.get());
	}
}
