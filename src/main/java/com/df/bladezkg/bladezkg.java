/*
 * Hosts the game: onCreate loads every effect into one shared SoundPool and shows the splash view,
 * and GameStart later swaps in the GL view. The static sound methods work on static fields they
 * share (m_Music, m_SoundPool, m_SoundId, m_StreamId and the two volumes), so they run without an
 * instance and reach the latest activity through m_Activity. Requests that need the UI thread
 * arrive as message codes in ItemBuyHandler, which runs on the main looper: purchases, rankings,
 * pages, shops and exit dialogs. Banner calls use runOnUiThread instead. Sound slots are shared by
 * index: 0 to 31 hold effects, and 32 onward hold the current player type's voices.
 */
package com.df.bladezkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.game.bridge.MainActivity;
import com.lantarex.C2DMReceiver;
import com.norlavio.data.CommonData;
import com.telvirix.http.Point;
import com.telvirix.http.PointResult;

import game.util.game_tool;

import java.io.File;

import standin.Billing;
import standin.Leaderboard;
import standin.OfferWall;

/**
 * The game's activity: shows the splash, then the GL view, and carries out what the engine asks
 * for through GameRenderer, directly or as a message code to ItemBuyHandler.
 */
public class bladezkg extends Activity 
{
	/**
	 * Loads the native library once, when the class is first used, before any instance exists.
	 */
	static
	{
		System.loadLibrary("bladezkg");
	}
	
	/**
	 * Static, so its value survives a new activity; tests reset it to 0 before each launch.
	 */
	static int				m_InitFirstFlag			= 0;
	/**
	 * Board and score for the next leaderboard submission; they must be set before code 110 is
	 * handled, because that case reads them.
	 */
	static int				m_OpenFeintScoreType	= 0;
	static int				m_OpenFeintScore		= 0;
	/**
	 * Shown in the exit dialog for code 2000, so it must hold its value before that message is
	 * handled.
	 */
	int						m_CheatAppNum			= 0;
	
	/**
	 * Null until GameStart, which is why onPause and onResume check it.
	 */
	DemoGLSurfaceView		m_GLView				= null;
	DFWebViewManager		m_WebViewManager		= null;
	
	// 사운드 ( 배경음 / 효과음 / 스테이지 보이스 )
	static bladezkg			m_Activity				= null;
	/**
	 * Only one background track exists at a time; OnStartMusic releases the previous player before
	 * it creates the next.
	 */
	static MediaPlayer		m_Music					= null;
	static SoundPool		m_SoundPool				= null;
	/**
	 * Volumes run from 0 to 1 and are kept here, so music or effects started later begin at the
	 * current level.
	 */
	static float			m_BgmVol				= 1.f;
	static float			m_SoundVol				= 1.f;
	/**
	 * SoundPool ids by slot, where 0 means not loaded and OnStartSound skips the slot. m_StreamId
	 * at the same index holds the latest stream played from that slot, or 0 once it is stopped.
	 */
	static int[]			m_SoundId;
	static int[]			m_StreamId;
	
	/**
	 * Indexed by the music number: 1 plays bgm2, and numbers outside 0 to 7 are ignored.
	 */
	static final int[] MUSIC_TABLE = {
		R.raw.bgm1, R.raw.bgm2, R.raw.bgm3, R.raw.bgm4, R.raw.bgm5,
		R.raw.main_menu, R.raw.opening, R.raw.ending };
	
	/**
	 * Its 32 entries fill slots 0 to 31; the voice slots start at its length.
	 */
	static final int[] SOUND_TABLE = {
		R.raw.game_explosive, R.raw.game_explosive2, R.raw.game_getitem, R.raw.game_getitem2,
		R.raw.game_getitem3, R.raw.game_menu, R.raw.game_mybullet, R.raw.game_select,
		R.raw.game_start, R.raw.game_warning,
		R.raw.op_enemy_wave, R.raw.op_gauge, R.raw.op_laser_chu, R.raw.op_laser_sosim,
		R.raw.op_plasma_chu, R.raw.op_shot_chu, R.raw.op_tanmak, R.raw.op_wakeup,
		R.raw.system_continue, R.raw.system_gameover, R.raw.system_gamestart, R.raw.system_laser,
		R.raw.system_missionstart, R.raw.system_missionstart2, R.raw.system_pause,
		R.raw.system_plasma, R.raw.system_shot,
		R.raw.booster, R.raw.laser, R.raw.metalcrash, R.raw.plasma, R.raw.shot };
	
	// 플레이어 타입별 스테이지 보이스. 효과음 뒤의 번호로 재생한다.
	static final int[][] VOICE_TABLE = {
		{ R.raw.m_voice01, R.raw.m_voice02, R.raw.m_voice03, R.raw.m_voice04,
		  R.raw.m_voice05, R.raw.m_voice06, R.raw.m_voice07, R.raw.m_voice08 },
		{ R.raw.mi_voice01, R.raw.mi_voice02, R.raw.mi_voice03, R.raw.mi_voice04,
		  R.raw.mi_voice05, R.raw.mi_voice06, R.raw.mi_voice07, R.raw.mi_voice08 } };
	
	/**
	 * Sizes the slot arrays for 32 effects plus 8 voices, 40 in all; the voice part takes the
	 * length of the first VOICE_TABLE row for every player type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		m_Activity			= this;
		m_WebViewManager	= new DFWebViewManager(this);
		
		// At most 8 streams play at once; beyond that, SoundPool stops a lower-priority stream.
		m_SoundPool	= new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		m_SoundId	= new int[SOUND_TABLE.length + VOICE_TABLE[0].length];
		m_StreamId	= new int[m_SoundId.length];
		for(int i = 0; i < SOUND_TABLE.length; i++)
		{
			// Loading runs in the background, so an effect played right away may not sound yet.
			m_SoundId[i] = m_SoundPool.load(this, SOUND_TABLE[i], 1);
		}
		
		// The splash comes first, and GameStart replaces it; tests see this after its tenth draw.
		setContentView(new BladeZWatingView(this));
	}
	
	// 스플래시 뒤 게임 화면 시작.
	public void GameStart()
	{
		// A fresh GL view is built on each call and replaces whatever content was shown.
		m_GLView = new DemoGLSurfaceView(this);
		setContentView(m_GLView);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// The engine is told before the GL view pauses, and this runs even during the splash,
		// while m_GLView is still null.
		GameRenderer.OnGamePause(1, 0);
		if(m_GLView != null)
		{
			m_GLView.onPause();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Only the GL view resumes here; nothing is sent to the engine.
		if(m_GLView != null)
		{
			m_GLView.onResume();
		}
	}
	
	// 전화번호. "+82" 는 "0" 으로, 번호가 없으면 단말기 ID.
	public void SetPhoneNumber()
	{
		TelephonyManager mTel = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		try{
			// getLine1Number may return null, and the resulting exception falls through to the
			// device id. Example: +821012345678 becomes 01012345678, and only the first +82 is
			// replaced.
			CommonData.Phonenum = mTel.getLine1Number().replaceFirst("\\+[8][2]", "0");
		}catch(Exception e){
			CommonData.Phonenum = mTel.getDeviceId();
		}
	}
	
	// 단말기 모델명.
	public void SetPhoneModelName()
	{
		CommonData.getModel = Build.MODEL;
	}
	
	// 배경음 볼륨.
	public static void OnBgmVol(float vol)
	{
		// Stored even when no music is playing, so OnStartMusic can apply it later.
		m_BgmVol = vol;
		if(m_Music != null)
		{
			m_Music.setVolume(vol, vol);
		}
	}
	
	// 효과음 볼륨.
	public static void OnSoundVol(float vol)
	{
		m_SoundVol = vol;
		// Only recorded streams are adjusted; effects started afterward take m_SoundVol when they
		// play.
		for(int i = 0; i < m_StreamId.length; i++)
		{
			if(m_StreamId[i] != 0)
			{
				m_SoundPool.setVolume(m_StreamId[i], vol, vol);
			}
		}
	}
	
	// 배경음 재생 ( 반복 ).
	public static void OnStartMusic(int num)
	{
		if(num < 0 || num >= MUSIC_TABLE.length)
		{
			return;
		}
		// Releases the current player first, so starting a track twice never leaves two tracks
		// playing.
		OnStopMusic(num);
		// MediaPlayer.create returns null when the resource can't be prepared, and the check below
		// then skips playback.
		m_Music = MediaPlayer.create(m_Activity, MUSIC_TABLE[num]);
		if(m_Music != null)
		{
			m_Music.setLooping(true);
			m_Music.setVolume(m_BgmVol, m_BgmVol);
			m_Music.start();
		}
	}
	
	// 배경음 정지.
	public static void OnStopMusic(int num)
	{
		if(m_Music != null)
		{
			m_Music.stop();
			m_Music.release();
			m_Music = null;
		}
	}
	
	// 효과음 재생. look 은 SoundPool 의 반복 횟수 ( -1 : 무한 반복 ).
	public static void OnStartSound(int type, int num, int look)
	{
		// A slot id of 0 means the effect or voice was never loaded or has been unloaded, so the
		// call is dropped without sound.
		if(num < 0 || num >= m_SoundId.length || m_SoundId[num] == 0)
		{
			return;
		}
		// Only the latest stream per slot is remembered, because playing a slot again overwrites
		// its earlier id. Every sound uses priority 1 and rate 1.0.
		m_StreamId[num] = m_SoundPool.play(m_SoundId[num], m_SoundVol, m_SoundVol, 1, look, 1.f);
	}
	
	// 효과음 정지.
	public static void OnStopSound(int type, int num)
	{
		if(num >= 0 && num < m_StreamId.length && m_StreamId[num] != 0)
		{
			m_SoundPool.stop(m_StreamId[num]);
			// Clearing the id makes a second stop, and OnSoundVol, skip this slot.
			m_StreamId[num] = 0;
		}
	}
	
	// 스테이지 보이스 로드.
	public static void OnStageVoiceLoad(int playerType)
	{
		if(playerType < 0 || playerType >= VOICE_TABLE.length)
		{
			return;
		}
		// Unloads the previous player type's voices first, so slots 32 to 39 hold one type at a
		// time.
		OnStageVoiceUnLoad();
		for(int i = 0; i < VOICE_TABLE[playerType].length; i++)
		{
			// Voice i goes to slot 32 + i; for type 1, mi_voice01 lands in slot 32.
			m_SoundId[SOUND_TABLE.length + i] = m_SoundPool.load(m_Activity, VOICE_TABLE[playerType][i], 1);
		}
	}
	
	// 스테이지 보이스 해제.
	public static void OnStageVoiceUnLoad()
	{
		for(int i = SOUND_TABLE.length; i < m_SoundId.length; i++)
		{
			if(m_SoundId[i] != 0)
			{
				// A playing voice is stopped before its sound is unloaded.
				OnStopSound(2, i);
				m_SoundPool.unload(m_SoundId[i]);
				m_SoundId[i] = 0;
			}
		}
	}
	
	// 배너 시작.
	public void showBanner()
	{
		// WebView work must run on the UI thread; runOnUiThread posts it there when called from
		// another thread.
		runOnUiThread(new Runnable() {
			public void run() {
				m_WebViewManager.createNOpen(CommonData.h_ip + "/app/banner.php?gameidx=" + CommonData.game_idx);
			}
		});
	}
	
	// 배너 제거.
	public void removeBanner()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				m_WebViewManager.remove();
			}
		});
	}
	
	// 배너 숨김 / 보이기.
	public void setVisibleBanner(final boolean isVisible)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				m_WebViewManager.setVisible(isVisible);
			}
		});
	}
	
	// 페이지 열기. 마켓이나 브라우저가 없으면 안내.
	void OpenPage(Uri uri)
	{
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			// Any failure to start, not only a missing market, shows the same toast and keeps the
			// game running.
			Toast.makeText(this, "마켓이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 안내 후 게임 종료.
	void FinishDialog(String text)
	{
		// Not cancelable, so the back key can't dismiss it; only the button finishes the activity.
		new AlertDialog.Builder(this).setMessage(text).setCancelable(false)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
	}
	
	// 무료 코인 받기. 상점에서 받은 포인트를 확인하고 지급받는다.
	void GetFreeCoin()
	{
		// The point checks are network calls, so they run on a new thread and the toast is posted
		// back to the UI thread.
		new Thread() {
			public void run() {
				Point point = new Point(bladezkg.this, Integer.parseInt(CommonData.game_idx),
						Integer.parseInt(CommonData.game_ver), Integer.parseInt(CommonData.Tels));
				point.PointCheck();
				// Read from the static result that PointCheck fills. Points are given only when it
				// is above zero, so a zero check makes one request instead of two.
				final int coin = PointResult.point;
				if(coin > 0)
				{
					point.PointGive();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(bladezkg.this, coin > 0 ? coin + " 포인트가 지급되었습니다." : "받을 포인트가 없습니다.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Tied to the main looper, so a message sent from any thread runs its case on the UI thread,
	 * where activities, dialogs and purchases can start. Codes with no case are ignored.
	 */
	public Handler ItemBuyHandler = new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				// 아이템 구매 ( 10 ~ 60 : 아이템 0 ~ 5 )
				case 10: case 20: case 30: case 40: case 50: case 60:
				{
					// Example: code 30 gives item 2, and the result goes back to the engine as 1
					// if paid and 0 if not.
					int item = msg.what / 10 - 1;
					boolean paid = Billing.purchase(bladezkg.this, item);
					GameRenderer.OnItemResult(paid ? 1 : 0, item);
				}
				break;
				// 랭킹 보기
				case 100:
					Leaderboard.open(bladezkg.this);
				break;
				// 랭킹 점수 갱신
				case 110:
					Leaderboard.submitScore(m_OpenFeintScoreType, m_OpenFeintScore);
				break;
				// 게임 초기화 완료 : 푸시 등록
				case 200:
					// Registers for push only when no registration is stored, so repeated init
					// messages don't register again.
					if(!C2DMReceiver.isRegisted(bladezkg.this))
					{
						C2DMReceiver.registrationGCM(bladezkg.this);
					}
				break;
				// 리뷰 페이지
				case 300:
					OpenPage(Uri.parse("market://details?id=" + getPackageName()));
				break;
				// 이벤트 페이지
				case 310: case 320: case 330:
					// Codes 310, 320 and 330 become num 0, 1 and 2.
					OpenPage(Uri.parse(CommonData.h_ip + "/app/event.php?num=" + (msg.what - 310) / 10));
				break;
				// 영상 재생
				case 400:
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(game_tool.DATA_FOLDER + "movie.mp4")), "video/*");
					startActivity(intent);
				}
				break;
				// 무료 상점
				case 1000:
				{
					Intent intent = new Intent(bladezkg.this, MainActivity.class);
					// Passes the game's identifiers as extras, and sets popups to false
					// explicitly.
					intent.putExtra("tel", CommonData.Tels);
					intent.putExtra("ver", CommonData.game_ver);
					intent.putExtra("gameidx", CommonData.game_idx);
					intent.putExtra("popups", false);
					startActivity(intent);
				}
				break;
				// 외부 무료 상점
				case 1100:
					OfferWall.show(bladezkg.this);
				break;
				// 무료 코인 받기
				case 1200:
					GetFreeCoin();
				break;
				// 치트 앱 발견
				case 2000:
					FinishDialog("치트 프로그램(" + m_CheatAppNum + ")이 발견되었습니다. 게임을 종료합니다.");
				break;
				// 블랙 유저
				case 2010:
					FinishDialog("이용이 제한된 사용자입니다. 게임을 종료합니다.");
				break;
			}
		}
	};
}
