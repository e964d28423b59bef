/*
 * A GL surface runs GameRenderer continuously on a translucent surface with 8-bit RGBA channels
 * and a 16-bit depth buffer, and forwards touches to native code. Each touch event is reduced to a
 * state, x and y for slots 0 and 1 (state -1 none, 0 down, 1 up, 2 move) and sent in a single
 * nativeTouch call. Both SensorEventListener methods are empty.
 */
package com.df.bladezkg;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView implements SensorEventListener{

	GameRenderer mRenderer;

	public DemoGLSurfaceView(Context context) {
		super(context);
		mRenderer = new GameRenderer(context);
        
		// 알파 포함 32비트로 구성.
		setEGLConfigChooser( 8, 8, 8, 8, 16 , 0);
		
  		// A translucent holder format lets the alpha channel chosen above show what lies behind
  		// the surface.
  		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
		// 렌더러 셋팅.
		setRenderer(mRenderer);
	    this.setRenderMode(RENDERMODE_CONTINUOUSLY);// 연속 렌더링 세팅
		
	}

	private static native void nativeTouch(int pointerId0,float x0, float y0, int pointerId1,float x1, float y1);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//해당 터치 이벤트를 Native로 보낸다.
		//Native에서 터치 정보를 처리한다.
		
		// touch event info buffer
		// -1 : nothing, 0 : down, 1 : up, 2 : move
		
		final int MAX_TOUCH 	= 10;
		// New arrays are built for each event, and only indexes 0 and 1 are passed on.
		int[] touch_state 		= new int[MAX_TOUCH]; 
		int[] touch_x 			= new int[MAX_TOUCH]; 
		int[] touch_y 			= new int[MAX_TOUCH]; 
		
		int iPointerCount 		= event.getPointerCount();
		int iAction 			= event.getAction();
		int iPointerId 			= 0;
				
		
		// -1 로 초기화
		for( int i=0; i<MAX_TOUCH; ++i )
		{
			touch_state[i] = -1;
		}
		
		// 기본 멀티 터치 정보
		for( int i=0; i< iPointerCount; ++i )
		{
			// Coordinates are read by pointer index and truncated to int.
			touch_x[i] = (int) event.getX(i);
			touch_y[i] = (int) event.getY(i);
		}
		
		//멀티 터치 일경우 이벤트 확인.. event.getAction(); 에 +256 된 값으로 멀티 터치 이벤트 확인.
		switch(iAction&MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				touch_state[0] = 0;
				break;			
			case MotionEvent.ACTION_UP:	
				touch_state[0] = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				touch_state[0] = 2;			
				
				// For a move, only slots 0 and 1 are marked, and slot 1 only when there are at
				// least two pointers.
				if(iPointerCount > 1)
				{
					touch_state[1] = 2;		
				}
				break;			
			case MotionEvent.ACTION_POINTER_DOWN:
				{					
					// The pointer index is taken from the action bits and then mapped to its
					// pointer id, which picks the slot; for example, a second finger with index 1
					// and id 1 sets touch_state[1] to 0 while slot 0 stays at -1.
					iPointerId = (iAction&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;	
					iPointerId = event.getPointerId(iPointerId);
					touch_state[iPointerId] = 0;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				{ 
					iPointerId = (iAction&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;	
					iPointerId = event.getPointerId(iPointerId);
					touch_state[iPointerId] = 1;
				}  
				
				break;			
		}		
		
		Log.v("pointerId", "pointerId="+iPointerId);
		
		nativeTouch(touch_state[0],touch_x[0],touch_y[0],
					touch_state[1],touch_x[1],touch_y[1]
				);
		
		// Returning true consumes the event, so later moves and ups keep arriving here.
		return true;
	}	
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}
	
}
