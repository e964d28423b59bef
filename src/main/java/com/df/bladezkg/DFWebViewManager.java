/*
 * Manages one transparent WebView banner pinned to the bottom centre of an activity. createNOpen
 * adds a full-screen RelativeLayout to the activity content on first use and, if no WebView
 * exists, builds one sized from the display and adds it there, then loads the URL. remove detaches
 * the WebView but keeps the container, so the next createNOpen builds a fresh WebView in that same
 * container. setVisible does nothing while no WebView exists.
 */
package com.df.bladezkg;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class DFWebViewManager implements View.OnTouchListener {
	private Activity mContext;
	private WebView mWebView				= null;
	private RelativeLayout m_Container		= null;
	
	public DFWebViewManager(Activity activity) {
		mContext = activity;
	}
	
	public void createNOpen(String url) {
		// 1. container 가 NULL 일 경우 ::
		if (null == m_Container) {
			m_Container = new RelativeLayout(mContext);
			mContext.addContentView(m_Container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
		}
		// 2. webView 가 NULL 일 경우 ::
		if(null == mWebView) {
			WebView webView = new WebView(mContext);
			
			WebView.enablePlatformNotifications();
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setSupportZoom(false);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setOnTouchListener(this);
			
			mWebView = webView;
			
			Window win = mContext.getWindow();
            
            float width	= win.getWindowManager().getDefaultDisplay().getWidth(); 
            float height= win.getWindowManager().getDefaultDisplay().getHeight();
            // s is half the shorter screen side, and the banner keeps a 716:104 shape scaled from
            // it; for an 800x480 display s=240, w=537, h=78 and l=131.5, which is cast to 131.
            float s 	= Math.min(width / 2, height / 2);
            float w 	= s * 716 / 320;
            float h 	= s * 104 / 320;
            float l 	= (width - w) / 2.f;
            
            // 화면 맨아래에 고정 ::
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)w, (int)h);
			// Equal left and right margins centre the banner horizontally.
			params.leftMargin = (int)l;
			params.rightMargin = (int)l;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_Container.addView(mWebView, params);
		}
		// Runs on every call, so later calls reuse the existing WebView and only change the page.
		mWebView.loadUrl(url);
	}
	
	public void remove() {
		if(null != m_Container) {
			m_Container.removeView(mWebView);
			mWebView = null;
		}
	}
	
	public void setVisible(boolean isVisible) {
		if(null != mWebView) {
			mWebView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			// Gives the WebView focus on touch down and up; returning false leaves the event for
			// the WebView's own handling.
			if(false == v.hasFocus()) { v.requestFocus(); }
			break;
		}
		return false;
	}
}
