/*
 * Checks that each engine call made through GameRenderer on a launched activity lands where it
 * should, once the splash is skipped. The calls cover purchases, volumes, music and effects, stage
 * voices, the banner, rankings, pages, shops, free coins and the exit dialogs. Work queued on the
 * main looper is handled only after idle(), which is why most tests call it before asserting.
 * Billing, Leaderboard, OfferWall and Servers record the calls in static fields, which the tests
 * read before and after each call.
 */
package com.df.bladezkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.bridge.MainActivity;
import com.norlavio.data.CommonData;

import game.util.game_tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;
import standin.Leaderboard;
import standin.OfferWall;
import testing.Servers;

/** What the engine asks for through GameRenderer's static methods, on a launched game. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest
{
	bladezkg game;

	@Before
	public void launch()
	{
		// A line number is given so SetPhoneNumber doesn't fall back to the device id.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		// Lets Robolectric's MediaPlayer prepare any source, so music can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(bladezkg.class).setup().get();
		// Called directly to skip the ten splash draws that would otherwise start the game.
		game.GameStart();
	}

	void idle()
	{
		// Runs what is queued on the main looper, such as handler messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void itemPurchasesReachBillingAndOnlyForItemsZeroToFive()
	{
		// Reset to a value no item uses, so a purchase that never reaches billing leaves it
		// unchanged.
		Billing.lastItem = -1;
		// Only items 0 to 5 have codes (10 to 60), so item 7 must leave billing untouched.
		GameRenderer.OnItemBuy(7);
		idle();
		assertEquals(-1, Billing.lastItem);
		GameRenderer.OnItemBuy(2);
		idle();
		assertEquals(2, Billing.lastItem);
	}

	@Test
	public void volumesAreClampedAndAppliedToMusicThatPlaysAndThatStartsLater()
	{
		// Volumes come in as percentages: 150 is clamped to 1.0, and 35 becomes 0.35.
		GameRenderer.OnSetSoundVol(0, 150);
		assertEquals(1.f, bladezkg.m_BgmVol, 0);
		GameRenderer.OnSetSoundVol(1, 35);
		assertEquals(0.35f, bladezkg.m_SoundVol, 0.0001);
		// Set before the music starts, so OnStartMusic must apply 0.4, and then 0 must reach the
		// playing track.
		GameRenderer.OnSetSoundVol(0, 40);
		GameRenderer.OnStartSound(0, 1, 0);
		assertEquals(0.4f, shadowOf(bladezkg.m_Music).getLeftVolume(), 0.0001);
		GameRenderer.OnSetSoundVol(0, 0);
		assertEquals(0.f, shadowOf(bladezkg.m_Music).getLeftVolume(), 0);
	}

	@Test
	public void musicLoopsUntilStopped()
	{
		// Type 0 is music, so number 1 plays the second track, bgm2.
		GameRenderer.OnStartSound(0, 1, 0);
		assertEquals(R.raw.bgm2, shadowOf(bladezkg.m_Music).getSourceResId());
		assertTrue(bladezkg.m_Music.isPlaying());
		assertTrue(bladezkg.m_Music.isLooping());
		GameRenderer.OnStopSound(0, 1);
		assertNull(bladezkg.m_Music);
	}

	@Test
	public void effectsPlayWithTheirLoopCountAndStop()
	{
		// A loop argument of 1 becomes SoundPool's -1 (endless) and 0 stays 0, while for type 2
		// the count 3 passes through unchanged.
		GameRenderer.OnStartSound(1, 3, 1);
		assertEquals(-1, shadowOf(bladezkg.m_SoundPool).getResourcePlaybacks(bladezkg.SOUND_TABLE[3]).get(0).loop);
		GameRenderer.OnStartSound(1, 4, 0);
		assertEquals(0, shadowOf(bladezkg.m_SoundPool).getResourcePlaybacks(bladezkg.SOUND_TABLE[4]).get(0).loop);
		GameRenderer.OnStartSound(2, 5, 3);
		assertEquals(3, shadowOf(bladezkg.m_SoundPool).getResourcePlaybacks(bladezkg.SOUND_TABLE[5]).get(0).loop);
		GameRenderer.OnStopSound(1, 3);
		// Stopping clears the slot's stream id.
		assertEquals(0, bladezkg.m_StreamId[3]);
	}

	@Test
	public void stageVoicesOfThePlayerTypeLoadAndUnload()
	{
		// The first voice slot comes right after the 32 effects.
		int firstVoice = bladezkg.SOUND_TABLE.length;
		GameRenderer.OnStageVoiceSet(1);
		GameRenderer.OnStartSound(1, firstVoice, 0);
		assertTrue(shadowOf(bladezkg.m_SoundPool).wasResourcePlayed(R.raw.mi_voice01));
		GameRenderer.OnStageVoiceDelete(1);
		GameRenderer.OnStartSound(1, firstVoice + 1, 0);
		// After the delete the voice slot is empty, so playing it does nothing.
		assertFalse(shadowOf(bladezkg.m_SoundPool).wasResourcePlayed(R.raw.mi_voice02));
	}

	@Test
	public void bannerShowsHidesAndGoes()
	{
		GameRenderer.OnShowBanner();
		idle();
		ViewGroup content = game.findViewById(android.R.id.content);
		// Child 0 is the GL view, and the banner's container is added beside it.
		ViewGroup container = (ViewGroup) content.getChildAt(1);
		WebView banner = (WebView) container.getChildAt(0);
		assertTrue(shadowOf(banner).getLastLoadedUrl().startsWith(CommonData.h_ip + "/"));
		// The manager itself listens for the banner's touches.
		assertSame(game.m_WebViewManager, shadowOf(banner).getOnTouchListener());
		GameRenderer.OnBannerVisible(0);
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		GameRenderer.OnBannerVisible(1);
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		GameRenderer.OnRemoveBanner();
		idle();
		// Removal empties the container rather than removing it.
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void rankingOpensAndTakesTheScore()
	{
		int opened = Leaderboard.opened;
		// Two set calls open the board only once, and the score call submits board 3 with 900.
		GameRenderer.OnOpenFeintSet(0);
		GameRenderer.OnOpenFeintSet(1);
		GameRenderer.OnOpenFeintScoreUp(3, 900);
		idle();
		assertEquals(opened + 1, Leaderboard.opened);
		assertEquals(3, Leaderboard.board);
		assertEquals(900, Leaderboard.score);
	}

	@Test
	public void reviewEventAndMoviePagesOpen()
	{
		GameRenderer.OnReviewPage();
		idle();
		// getNextStartedActivity takes from a queue, so each assertion consumes one started
		// activity.
		assertEquals("market://details?id=com.df.bladezkg", shadowOf(game).getNextStartedActivity().getDataString());
		GameRenderer.OnEventPage(1);
		GameRenderer.OnEventPage(3);
		idle();
		// Page 1 gives num=1, and page 3 starts nothing, as the null that follows shows.
		assertEquals(CommonData.h_ip + "/app/event.php?num=1", shadowOf(game).getNextStartedActivity().getDataString());
		assertNull(shadowOf(game).getNextStartedActivity());
		GameRenderer.OnMovieRun();
		idle();
		Intent movie = shadowOf(game).getNextStartedActivity();
		assertEquals("video/*", movie.getType());
		assertEquals(game_tool.DATA_FOLDER + "movie.mp4", movie.getData().getPath());
	}

	@Test
	public void withNoMarketTheReviewPageToastsInstead()
	{
		// Makes startActivity throw when no activity resolves the intent, which reaches OpenPage's
		// catch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GameRenderer.OnReviewPage();
		idle();
		assertEquals("마켓이 설치되어있지 않습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freeShopOpensWithTheGamesExtrasAndTheOfferWallShows()
	{
		int shown = OfferWall.shown;
		GameRenderer.OnShowFrogFreeShop();
		GameRenderer.OnShowTnkFreeShop();
		idle();
		Intent shop = shadowOf(game).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(CommonData.Tels, shop.getStringExtra("tel"));
		assertEquals(CommonData.game_ver, shop.getStringExtra("ver"));
		assertEquals(CommonData.game_idx, shop.getStringExtra("gameidx"));
		// The default is true, so reading false proves the extra was set.
		assertFalse(shop.getBooleanExtra("popups", true));
		// The offer wall counts how often it is shown; one call adds one.
		assertEquals(shown + 1, OfferWall.shown);
	}

	@Test
	public void freeCoinsAreCheckedThenCollectedOnceAndShown() throws Exception
	{
		Servers.reset();
		// The server answers both requests with 30 points.
		Servers.answer = request -> "<?xml version=\"1.0\" encoding=\"euc-kr\"?><data><return>1</return><value>"
				+ "30" + "</value><my_frog>0</my_frog></data>";
		GameRenderer.OnGetFreeCoin();
		awaitToast();
		// The check (cmd=32) comes first, then the give (cmd=33).
		assertEquals(2, Servers.requests.size());
		assertTrue(Servers.requests.get(0).has("cmd=32"));
		assertTrue(Servers.requests.get(1).has("cmd=33"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("30 "));

		Servers.reset();
		// With zero points, only the check is sent.
		Servers.answer = request -> "<data><return>1</return><value>0</value></data>";
		// Cleared so awaitToast waits for the new toast instead of seeing the previous one.
		ShadowToast.reset();
		GameRenderer.OnGetFreeCoin();
		awaitToast();
		assertEquals(1, Servers.requests.size());
	}

	void awaitToast() throws InterruptedException
	{
		// The coin request runs on its own thread, so this polls up to 100 times at 50 ms, about 5
		// seconds, idling so the toast posted back can show.
		for (int wait = 0; wait < 100 && ShadowToast.getLatestToast() == null; wait++) {
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void cheatAppAndBlockedUserEndTheGameAfterTheDialog()
	{
		GameRenderer.OnCheatAppCheck(4);
		idle();
		AlertDialog cheat = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(cheat).getMessage().toString().contains("4"));
		// Showing the dialog doesn't end the game; only its button does.
		assertFalse(game.isFinishing());
		cheat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());

		// A fresh activity is needed because the first one is already finishing, and
		// GameRenderer.mContext is pointed at it before the next call.
		game = Robolectric.buildActivity(bladezkg.class).setup().get();
		GameRenderer.mContext = game;
		GameRenderer.OnBlackUserFinish();
		idle();
		AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
		// Must be a new dialog, not the cheat dialog left over from before.
		assertTrue(blocked != cheat);
		blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}
}
