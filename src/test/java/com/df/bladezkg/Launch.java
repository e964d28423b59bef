/*
 * Runs the whole start of the game under Robolectric, beginning at the manifest's launcher
 * activity, and prints what each screen shows. It supplies only what a device would: a line number
 * and device id, media info for the player, and draws until the splash gives way. It also makes
 * the GL renderer's create, size and frame calls and sends the push service's reply to a
 * registration. The closing line prints the phone number, the model, and whether push registration
 * was saved.
 */
package com.df.bladezkg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.lantarex.C2DMReceiver;
import com.norlavio.data.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The start (start.sh): runs the game from its launcher activity under Robolectric and plays
 * Android's part and no more: the phone's line number and id, a sound decoder, drawing the splash,
 * the GL surface and a frame, and the device's push service answering the registration request.
 * It prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setLine1Number("+821012345678");
		phone.setDeviceId("350000000000001");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

		// The activity is found from the manifest's launcher intent rather than named, so this
		// runs whatever the app launches.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity game = Robolectric.buildActivity(main, launcher).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);

		// Draws until the splash is replaced; only the first draw's canvas and text are printed.
		for (int draw = 1; content.getChildAt(0) instanceof BladeZWatingView; draw++) {
			Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			content.getChildAt(0).draw(canvas);
			if (draw == 1) {
				System.out.println("== splash screen: " + shadowOf(canvas).getDescription().trim());
				for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
					System.out.println(shadowOf(canvas).getDrawnTextEvent(i).text);
				}
			}
		}

		DemoGLSurfaceView view = (DemoGLSurfaceView) content.getChildAt(0);
		System.out.println("== game screen: " + view.getClass().getSimpleName() + " rendered by " + view.mRenderer.getClass().getSimpleName());
		// Called directly with null GL objects, in the order a GL thread would use: create, size,
		// then one frame.
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 800, 480);
		view.mRenderer.onDrawFrame(null);
		// Lets the queued push registration request run.
		shadowOf(Looper.getMainLooper()).idle();

		Intent register = shadowOf(app).getNextStartedService();
		if (register != null) {
			System.out.println("== push service: " + register.getAction() + " sender " + register.getStringExtra("sender"));
			// Answers as the device's push service would, with a registration id built from the
			// sender and addressed by the app's package category.
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
					.addCategory(app.getPackageName()).putExtra("registration_id", "device-" + register.getStringExtra("sender")));
			shadowOf(Looper.getMainLooper()).idle();
			// Polls up to 50 times at 100 ms for the app's pushSaveOpt file before printing.
			for (int wait = 0; wait < 50 && !app.getFileStreamPath("pushSaveOpt").exists(); wait++) {
				Thread.sleep(100);
			}
		}
		System.out.println("== phone " + CommonData.Phonenum + ", model " + CommonData.getModel
				+ ", push registered: " + C2DMReceiver.isRegisted(app));
	}
}
