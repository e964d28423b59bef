/*
 * Shows a black, focusable waiting screen with the app icon and four lines of notice text, then
 * hands control to the activity. Each onDraw increments a static counter and requests another
 * draw, and the tenth draw calls GameStart on the bladezkg activity instead.
 */
package com.df.bladezkg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.LinearLayout;

import game.util.game_tool;

class BladeZWatingView extends LinearLayout 
{
	bladezkg 		mContext;
	Button			StartButton;
	Bitmap			bladezicon;
	
	private String 	mGameDir = game_tool.DATA_FOLDER;
	
	/**
	 * Static, so every instance shares one count, and nothing here resets it.
	 */
	static int		view_count = 0;
	
	public BladeZWatingView(Context context) 
	{
		super(context);
		
		// The cast throws ClassCastException unless the view is created with a bladezkg activity
		// as its context.
		mContext	= (bladezkg)context;
	
		setBackgroundColor(Color.BLACK);
		setFocusable(true);
		
		bladezicon	= BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon);
		
		this.invalidate();		
	}	
	
	@Override
	public void onDraw(Canvas canvas) 
	{	
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		paint.setColor(Color.WHITE);
		
		canvas.drawBitmap(bladezicon, 20, 20, paint);
		
		paint.setTextSize(16);
		canvas.drawText("[ 리소스 압축 해제중. ]",		 				20, 120, paint);	
		canvas.drawText("1.첫 실행시에만 몇분의 시간이 걸릴 수 있습니다.",  20, 160, paint);
		canvas.drawText("2.기기를 끄거나 어플을 종료 시키지 말아주세요.",  20, 180, paint);
		canvas.drawText("3.압축 해제시에는 20M 정도의 용량이 더 필요합니다.", 20, 200, paint);
		
		// 10번 그린 뒤 게임 시작
		view_count += 1;
		// Only the draw that makes the count exactly 10 calls GameStart and skips invalidate;
		// every other draw requests another one.
		if( view_count == 10)
		{
			mContext.GameStart();
		}
		else
		{
			invalidate();
		}
	}
	
}
