/*
 * Drives the push receiver through Robolectric from four entry points. The game activity's handler
 * message 200 should start a C2DM REGISTER service unless pushSaveOpt exists. A REGISTRATION
 * broadcast should post the id to the tests' HTTP server. RECEIVE broadcasts should show toasts
 * and notifications, filtered by the receiver options. sendMessageGCM should post to the HTTPS
 * send endpoint. serve() runs before each test, and broadcasts and handler messages only run when
 * idle() drains the main looper. Server requests arrive on other threads, so tests wait on Servers
 * instead of assuming a request is done after idle().
 */
package com.lantarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.df.bladezkg.bladezkg;

import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.Servers;

/** Registration from the game, received messages, receiver options and sending. */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest
{
	Application app;

	@Before
	public void serve() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// This id has seventeen digits; the mdn tests below expect its last eleven, 56789012345,
		// to be sent whenever the line number is unusable.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("35123456789012345");
		// Clears requests left by an earlier test and resets the answer to empty, so each test
		// sees only its own traffic.
		Servers.reset();
	}

	void idle()
	{
		// Broadcasts and handler messages queued by the code under test run only here; without it
		// the assertions would run before the receiver or handler did.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameInitRegistersWithTheSenderOnlyWhenNotRegistered() throws Exception
	{
		bladezkg game = Robolectric.buildActivity(bladezkg.class).create().get();
		// The first message finds no saved registration, so a REGISTER service intent with sender
		// 100000000001 is expected.
		game.ItemBuyHandler.sendEmptyMessage(200);
		idle();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("100000000001", register.getStringExtra("sender"));

		// Mode 0 is MODE_PRIVATE; any byte in pushSaveOpt counts as already registered for the
		// game's check, so the second message must start no service.
		try (FileOutputStream saved = app.openFileOutput("pushSaveOpt", 0)) {
			saved.write(1);
		}
		game.ItemBuyHandler.sendEmptyMessage(200);
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		// Calling registration directly skips that check and carries a different sender.
		C2DMReceiver.registration(app);
		assertEquals("push@push.example", shadowOf(app).getNextStartedService().getStringExtra("sender"));
	}

	/**
	 * Sets the line number, clears earlier requests and sends the REGISTRATION broadcast with id
	 * reg-1, then waits up to five seconds and returns the first request seen.
	 */
	Servers.Request registerWith(String line) throws Exception
	{
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(line);
		Servers.requests.clear();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory(app.getPackageName()).putExtra("registration_id", "reg-1"));
		idle();
		Servers.awaitRequests(1);
		return Servers.requests.get(0);
	}

	@Test
	public void registrationPostsItsIdAndOnlyAOneRegisters() throws Exception
	{
		// An answer of "0" must leave the device unregistered; only "1" registers.
		Servers.answer = request -> "0";
		Servers.Request post = registerWith("+821012345678");
		assertEquals("/pushReg/pushRegGCM.php", post.path);
		// The line number +821012345678 goes out as mdn 01012345678: the leading +82 becomes 0.
		assertTrue(post.has("game_id=120") && post.has("reg_id=reg-1") && post.has("mdn=01012345678") && post.has("tel_co=3"));
		// Gives the background request time to process the answer before checking that nothing was
		// recorded.
		Thread.sleep(300);
		assertFalse(C2DMReceiver.isRegisted(app));

		Servers.answer = request -> "1";
		registerWith("+821012345678");
		// Polls up to fifty times at 100 ms, five seconds in all, for the answer "1" to be saved.
		for (int wait = 0; wait < 50 && !C2DMReceiver.isRegisted(app); wait++) {
			Thread.sleep(100);
		}
		assertTrue(C2DMReceiver.isRegisted(app));
	}

	@Test
	public void withoutANumberOrWithOneStartingWithOneTheDeviceIdIsTheMdn() throws Exception
	{
		// Null, an empty string, and a number starting with 1 all fall back to the device id's
		// last eleven digits. A number starting with 0 is sent unchanged, even when there is no
		// device id.
		assertTrue(registerWith(null).has("mdn=56789012345"));
		assertTrue(registerWith("").has("mdn=56789012345"));
		assertTrue(registerWith("1012345678").has("mdn=56789012345"));
		assertTrue(registerWith("01099998888").has("mdn=01099998888"));
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
		assertTrue(registerWith("01099998888").has("mdn=01099998888"));
	}

	void receive(String msg) throws Exception
	{
		// The receiver URL-decodes msg as KSC5601, so receive encodes that way; deliver passes an
		// already encoded string through.
		deliver(URLEncoder.encode(msg, "ksc5601"));
	}

	void deliver(String msg)
	{
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).putExtra("msg", msg));
		idle();
	}

	@Test
	public void aMessageShowsAsToastAndNotificationAndAUserMessageLosesItsBackslash() throws Exception
	{
		// The same text should appear as a toast and as a notification titled Game, whose content
		// intent opens the bladezkg activity.
		receive("이벤트 안내");
		assertEquals("이벤트 안내", ShadowToast.getTextOfLatestToast());
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Game", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("이벤트 안내", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("com.df.bladezkg.bladezkg", shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// The Java literal holds one leading backslash, which marks a user message; it must be
		// stripped before display.
		receive("\\친구의 메시지");
		assertEquals("친구의 메시지", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachKindOfMessageIsDroppedWhenItsOptionDeniesIt() throws Exception
	{
		// Messages without a backslash count as admin messages, so denying user messages still
		// shows them.
		C2DMReceiver.setReceiverOption(app, C2DMReceiver.RECEIVER_OPTION_INDEX_USER_MESSAGE_ACCESS, C2DMReceiver.RECEIVE_DENY);
		receive("admin");
		assertEquals("admin", ShadowToast.getTextOfLatestToast());
		// Clears the latest toast, so the null check below can only see a toast from the denied
		// message.
		ShadowToast.reset();
		receive("\\user");
		assertNull(ShadowToast.getLatestToast());

		C2DMReceiver.setReceiverOption(app, C2DMReceiver.RECEIVER_OPTION_INDEX_ADMIN_MESSAGE_ACCESS, C2DMReceiver.RECEIVE_DENY);
		C2DMReceiver.setReceiverOption(app, C2DMReceiver.RECEIVER_OPTION_INDEX_USER_MESSAGE_ACCESS, C2DMReceiver.RECEIVE_ACCESS);
		// No reset is needed here: the last toast was cleared above and the denied message added
		// none.
		receive("admin");
		assertNull(ShadowToast.getLatestToast());
		receive("\\user");
		assertEquals("user", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void receiverOptionsGrowToTheIndexSetAndAnswerFFPastTheirEnd()
	{
		// An empty option store gives 0xFF for any index. Setting index 3 grows the store to four
		// bytes, and the test expects index 0 to read RECEIVE_ACCESS as well. Index 4 lies past
		// the end and gives 0xFF again.
		assertEquals((byte) 0xFF, C2DMReceiver.getReceiverOption(app, 0));
		C2DMReceiver.setReceiverOption(app, 3, C2DMReceiver.RECEIVE_ACCESS);
		assertEquals(4, C2DMReceiver.getAllReceiverOptions(app).length);
		assertEquals(C2DMReceiver.RECEIVE_ACCESS, C2DMReceiver.getReceiverOption(app, 3));
		assertEquals(C2DMReceiver.RECEIVE_ACCESS, C2DMReceiver.getReceiverOption(app, 0));
		assertEquals((byte) 0xFF, C2DMReceiver.getReceiverOption(app, 4));
		// setAllReceiverOptions replaces the whole store, so its length follows the array given.
		C2DMReceiver.setAllReceiverOptions(app, new byte[] { 1, 0 });
		assertEquals(2, C2DMReceiver.getAllReceiverOptions(app).length);
	}

	@Test
	public void sendMessagePostsTheUserMessageWithTheAuthorizationKeyAndItArrivesWhole() throws Exception
	{
		Servers.answer = request -> "id=1";
		C2DMReceiver.sendMessageGCM(app, "reg-9", "50% 할인: a+b&c=d");
		Servers.awaitRequests(1);
		Servers.Request sent = Servers.requests.get(0);
		assertEquals("/gcm/send", sent.path);
		assertTrue(sent.has("registration_id=reg-9") && sent.has("collapse_key=update"));
		assertEquals("key=placeholder-auth-key", sent.authorization);
		// The regex picks the form-encoded data.msg value out of the posted body. One UTF-8 decode
		// leaves the text in the encoded form the receiver takes as msg. The toast must then equal
		// the original, so %, +, & and = survive the round trip.
		deliver(URLDecoder.decode(sent.body.replaceAll(".*data\\.msg=([^&]*).*", "$1"), "UTF-8"));
		assertEquals("50% 할인: a+b&c=d", ShadowToast.getTextOfLatestToast());
	}
}
