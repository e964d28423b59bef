package com.df.bladezkg;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Message;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Bridges the GL thread and the native game. Static methods either call bladezkg directly or post
 * a numeric message code to ItemBuyHandler.
 */
class GameRenderer implements GLSurfaceView.Renderer {
    
	/**
	 * Static and set by the latest constructor; the static methods need a renderer to have been
	 * built first.
	 */
	static bladezkg mContext;
	static int stop_view = 0;
	
	// 'GameRenderer' Constructor
    public GameRenderer(Context context) {
    	mContext = (bladezkg)context;
    }
	
    int count = 0;
    
    public void onDrawFrame(GL10 gl) 
    {
    	// A RuntimeException from a frame is dropped without logging, so rendering goes on with
    	// the next frame.
    	try {
    		nativeRender();
    	} catch (RuntimeException e) {
    		// 렌더링 중 예외는 무시한다. //
    	}
    }
    
    static private native void nativeGLInit();

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {    	
    	// GL setup runs on every surface creation, while nativeInit, behind the flag, runs only
    	// once per process.
    	nativeGLInit();
    	
    	/// 게임 초기화.
    	if(bladezkg.m_InitFirstFlag == 0)
    	{
    		bladezkg.m_InitFirstFlag = 1;
        	nativeInit();
        	// Message 200 is posted only after nativeInit has finished.
        	Message msg = Message.obtain(mContext.ItemBuyHandler, 200); // 가상 이벤트 함수를 호출함.
        	mContext.ItemBuyHandler.sendMessage(msg);			
    		
    		mContext.SetPhoneNumber();
    		mContext.SetPhoneModelName();
    		
    	}		
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}
    
	// 외부 함수 선언
	private static native void nativeInit();
	private static native void nativeResize(int w, int h);
	
	private static native void nativeRender();
	private static native void nativePause(int pause_attr,int isPopUP);
	private static native void nativeItemResult(int ItemCode,int IsPurchase);
	
	// 아이템 선택 구매 함수.
	public static void SelectItemBuy(int itemcode)
	{
		// Item codes 0 to 5 map to messages 10 to 60, i.e. (itemcode + 1) * 10; other codes do
		// nothing.
		switch(itemcode) 
		{
			case 0:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 10); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
			case 1:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 20); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
			case 2:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 30); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
			case 3:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 40); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
			case 4:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 50); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
			case 5:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 60); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
			default:
			break;
		}
	}
	
	// 사운드 볼륨 셋팅.	
	public static void OnSetSoundVol(int soundtype, int vol)
	{
		// Percent to a 0..1 gain: 35 gives 0.35, and 100 or more gives 1. Negative values pass
		// through scaled, e.g. -20 gives -0.2.
		float voltemp = vol / 100.f;
		
		if(vol == 0)
		{
			voltemp = 0;
		}
		else if(vol >= 100)
		{
			voltemp = 1;
		}
		
		// Type 0 sets BGM volume, type 1 sets effects volume; other types are ignored.
		switch(soundtype)
		{
			case 0:
			{
				bladezkg.OnBgmVol(voltemp);	
			}
			break;
			case 1:
			{
				bladezkg.OnSoundVol(voltemp);
			}
			break;
		}
	}
	
	// 사운드 재생... 사운드 타입에 따라서 BGM,2D,3D가 나뉜다... 
	public static void OnStartSound(int sound_type, int sound_num, int look)
	{	
		switch(sound_type)
		{
			case 0: 	// BGM
			{
				bladezkg.OnStartMusic(sound_num);		
			}
			break;
			
			case 1: 	// 2D Sound
			{
				int sound_look_temp = 0;
				
				// For 2D sounds, look 1 becomes -1 and any other value 0; 3D sounds pass look
				// unchanged.
				if(look == 1)
				{
					sound_look_temp = -1;
				}
			    
				bladezkg.OnStartSound(sound_type,sound_num,sound_look_temp );
			}
			break;
			
			case 2: 	// 3D Sound
			{
				bladezkg.OnStartSound(sound_type,sound_num,look);
			}
			break;
		}		
	}
	
	// 사운드 정지. 사운드 타입에 따라서 BGM,2D,3D가 나뉜다... 
	public static void OnStopSound(int sound_type, int sound_num)
	{		
		switch(sound_type)
		{
			case 0: 	// BGM
			{
				// An IllegalStateException while stopping music is printed and otherwise ignored.
				try
				{
					bladezkg.OnStopMusic(sound_num);			
				}
				catch(IllegalStateException ise)
				{
					ise.printStackTrace();							
				}
			}
			break;
			
			case 1: 	// 2D Sound
			{		
				bladezkg.OnStopSound(sound_type,sound_num);					
			}
			break;
			
			case 2: 	// 3D Sound
			{		
				bladezkg.OnStopSound(sound_type,sound_num);		
			}
			break;
		}
	}
	
	
	// 스테이지 보이스 로드.
	public static void OnStageVoiceSet(int byPlayerType)
	{
		bladezkg.OnStageVoiceLoad(byPlayerType);
	}
	
	// 스테이지 보이스 해제.
	public static void OnStageVoiceDelete(int byPlayerType)
	{
		bladezkg.OnStageVoiceUnLoad();
	}
	
	// 아이템 구매 요청.
	public static void OnItemBuy(int selectnum)
	{
		SelectItemBuy(selectnum);
	}
	
	// Native 로 일시정지 상태 전달.
	public static void OnGamePause(int pause_attr, int isPopUp)
	{
		nativePause(pause_attr,isPopUp);
	}
	
	// 아이템 구매 결과를 Native 로 전달.
	public static void OnItemResult(int success,int Item) 
	{
		nativeItemResult(success,Item);	
	}
	
	public static void OnOpenFeintSet(int scorefind)
	{	
		// 오픈 피트에서의 정보요청.
		switch(scorefind)
		{
			case 1:			// 1이면 정보를 요청함.
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 100); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
		}
		
	}
	
	// 유저의 랭킹 점수 갱신 컨트롤...
	public static void OnOpenFeintScoreUp(int StageNumber, int score)
	{	
		// Fields are set before message 110 is posted so the handler can read them.
		bladezkg.m_OpenFeintScoreType	= StageNumber;
		bladezkg.m_OpenFeintScore 		= score;
		
		Message msg = Message.obtain(mContext.ItemBuyHandler, 110); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
		
	// 배너 시작 ...
	public static void OnShowBanner()
	{	
		mContext.showBanner();
	}
	
	// 배너 제거 ...
	public static void OnRemoveBanner()
	{	
		mContext.removeBanner();
	}
	
	// 배너 숨김 / 보이기 ...
	public static void OnBannerVisible(int visible)
	{	
		// Only 1 shows the banner; any other value hides it.
		if(visible == 1 )
		{
			mContext.setVisibleBanner(true);
		}
		else
		{
			mContext.setVisibleBanner(false);
		}
	}
	
	// FroG 무료 상점 표시.
	public static void OnShowFrogFreeShop()
	{	
		Message msg = Message.obtain(mContext.ItemBuyHandler, 1000); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
	
	// Tnk 무료 상점 표시.
	public static void OnShowTnkFreeShop()
	{	
		Message msg = Message.obtain(mContext.ItemBuyHandler, 1100); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
	
	// 무료 코인 받기 함수...
	public static void OnGetFreeCoin()
	{	
		Message msg = Message.obtain(mContext.ItemBuyHandler, 1200); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
	
	// GC 처리.
	public static void OnClearGC()
	{
		System.gc();
	}

	// 리뷰 페이지
	public static void OnReviewPage()
	{
		Message msg = Message.obtain(mContext.ItemBuyHandler, 300); // 가상 이벤트 함수를 호출함.
		mContext.ItemBuyHandler.sendMessage(msg);
	}

	// 이벤트 선택에 따르는 3가지 분기...
	public static void OnEventPage(int event_num)
	{
		// Events 0 to 2 map to messages 310, 320 and 330; other values do nothing.
		switch(event_num)
		{
		case 0:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 310); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
		case 1:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 320); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
		case 2:
			{
				Message msg = Message.obtain(mContext.ItemBuyHandler, 330); // 가상 이벤트 함수를 호출함.
				mContext.ItemBuyHandler.sendMessage(msg);
			}
			break;
		}
	}
	
	// 영상 재생.
	public static void OnMovieRun()
	{
		Message msg = Message.obtain(mContext.ItemBuyHandler, 400); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
	
	// 치트 앱 확인.
	public static void OnCheatAppCheck(int num)
	{
		// Stored before message 2000 is posted so the handler can read it.
		mContext.m_CheatAppNum  = num;
		Message msg = Message.obtain(mContext.ItemBuyHandler, 2000); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
	
	// 블랙 유저 처리.
	public static void OnBlackUserFinish()
	{
		Message msg = Message.obtain(mContext.ItemBuyHandler, 2010); 
		mContext.ItemBuyHandler.sendMessage(msg);
	}
	
}
