/*
 * Maps reference-canvas coordinates to screen pixels by multiplying by screen size over
 * CommonData.maxWidth and maxHeight, truncating toward zero.
 */
package com.game.bridge;

import android.graphics.Bitmap;

import com.norlavio.data.CommonData;

public class ReSizing {
	 Bitmap bitmap;
	 
	 /**
	  * Static, so each new instance replaces the scale for every existing one.
	  */
	 private static float scaleW;
	 private static float scaleH;

	 public ReSizing(int Width,int Height){
	  scaleW = ((float) Width /CommonData.maxWidth);
	  scaleH = ((float) Height / CommonData.maxHeight);
	  
	  System.out.println(scaleW+"========x");
	  System.out.println(scaleH+"========y");
	  
	 }
	 
	 public int ReX (int x){
	  // For width 720, scaleW is 720/752 ≈ 0.957, so ReX(30) gives 28.
	  return (int) (scaleW * x);
	 }
	 
	 public int ReY (int y){
	  return (int) (scaleH * y);
	 }

	}
