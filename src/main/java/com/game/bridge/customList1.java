/*
 * Builds a list row entirely in code: a full-size RelativeLayout holding a centred picture layer
 * with a horizontal bar drawn over it. The bar shows, left to right, an icon, a left info column,
 * a button image, a second icon, a right info column and a second button image. Children get fixed
 * ids from xmlData so they can be found with findViewById and filled in later, since no image or
 * text is set here. Several LayoutParams objects are shared between views.
 */
package com.game.bridge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class customList1 extends LinearLayout {
	public customList1(final Context context) {
		super(context);
		RelativeLayout.LayoutParams rland = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		android.widget.LinearLayout.LayoutParams linear = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Fixed row id; the xmlData child ids must not collide with it, or findViewById from this
		// row could return the row itself.
		setId(900);
		
		//全体
		RelativeLayout rl = new RelativeLayout(context);
		// Neither lin1 nor lin2 gets positioning rules, so both sit at the top-left of rl and
		// lin2, added later, draws over lin1.
		rl.setLayoutParams(rland);
		
			//背景（赤/緑）
			LinearLayout lin1 = new LinearLayout(context);
			lin1.setLayoutParams(linear);
			lin1.setGravity(Gravity.CENTER);
			lin1.setId(xmlData.backgroundImg1);
				//カピ
				ImageView image0 = new ImageView(context);
				// This one LayoutParams object is reused by many views on both sides, so changing
				// its size or margins changes all of them at once.
				android.widget.LinearLayout.LayoutParams linear1 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				image0.setLayoutParams(linear1);
				image0.setId(xmlData.capyImg);
				lin1.addView(image0);
			rl.addView(lin1);
			
			//背景(赤/緑)
			LinearLayout lin2 = new LinearLayout(context);
			lin2.setLayoutParams(linear);
			lin2.setGravity(Gravity.CENTER_VERTICAL);
			lin2.setId(xmlData.backgroundImg);
				//カピラインメージ
				ImageView image1 = new ImageView(context);
				android.widget.LinearLayout.LayoutParams linear2 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// linear2 is shared by image1 and image2; weight 0 keeps both icons at their own
				// size so only the info columns stretch.
				linear2.weight = 0;
				image1.setLayoutParams(linear2);
				image1.setId(xmlData.iconImg);
				
				lin2.addView(image1);
					//プレイヤー情報（左）
					LinearLayout lin5 = new LinearLayout(context);
					// Width comes from MainActivity.rs.ReX(540) and weight 1 adds a share of
					// lin2's leftover width; lin6 reuses this object, so both columns get equal
					// extra space.
					android.widget.LinearLayout.LayoutParams linear5 = new android.widget.LinearLayout.LayoutParams(MainActivity.rs.ReX(540),LayoutParams.FILL_PARENT);
					linear5.weight = 1;
					lin5.setLayoutParams(linear5);
					lin5.setGravity(Gravity.CENTER_VERTICAL);
					lin5.setOrientation(LinearLayout.VERTICAL);
						//free/name
						LinearLayout lin55 = new LinearLayout(context);
						lin55.setLayoutParams(linear1);
						lin55.setGravity(Gravity.CENTER_VERTICAL);
						
							//フリー/名前
							ImageView image3 = new ImageView(context);
							image3.setLayoutParams(linear1);
							image3.setId(xmlData.freeImg);
							lin55.addView(image3);
							
							TextView gameName = new TextView(context);
							gameName.setLayoutParams(linear1);
							gameName.setTextColor(Color.parseColor("#424242"));
							gameName.setId(xmlData.gamename);
							lin55.addView(gameName);
						lin5.addView(lin55);
						
						//1
						TextView gameText = new TextView(context);
						gameText.setLayoutParams(linear1);
						gameText.setTextColor(Color.parseColor("#585858"));
						gameText.setId(xmlData.gameex);
						lin5.addView(gameText);
						//2
						TextView pointText = new TextView(context);
						pointText.setLayoutParams(linear1);
						pointText.setTextColor(Color.parseColor("#585858"));
						pointText.setId(xmlData.money);
						lin5.addView(pointText);					
					
					//ようきUP
					ImageView image4 = new ImageView(context);
					// Copies linear1's wrap-content size, then adds a 10-pixel right margin;
					// image5 reuses this same object.
					android.widget.LinearLayout.LayoutParams linear3 = new android.widget.LinearLayout.LayoutParams(linear1);
					linear3.rightMargin = 10;
					linear3.weight = 0;
					image4.setLayoutParams(linear3);
					image4.setId(xmlData.downBtn);	
					// The order of addView calls sets the left-to-right order in lin2, so lin5
					// goes in before image4 even though image4 was built first.
					lin2.addView(lin5);
					lin2.addView(image4);
				//カピライン
				ImageView image2 = new ImageView(context);
				linear2.weight = 0;
				image2.setLayoutParams(linear2);
				image2.setId(xmlData.iconImg1);
				lin2.addView(image2);
			
						//プレイヤー情報（右）
						LinearLayout lin6 = new LinearLayout(context);
						lin6.setLayoutParams(linear5);
						lin6.setGravity(Gravity.CENTER_VERTICAL);
						lin6.setOrientation(LinearLayout.VERTICAL);
						
						LinearLayout lin66 = new LinearLayout(context);
						lin66.setLayoutParams(linear1);
						lin66.setGravity(Gravity.CENTER_VERTICAL);
							//フリー/名前
							ImageView image31 = new ImageView(context);
							image31.setLayoutParams(linear1);
							image31.setId(xmlData.freeImg1);
							lin66.addView(image31);
							
							TextView gameName1 = new TextView(context);
							gameName1.setLayoutParams(linear1);
							gameName1.setTextColor(Color.parseColor("#424242"));
							gameName1.setId(xmlData.gamename1);
							lin66.addView(gameName1);
						lin6.addView(lin66);
						
						//1
						TextView gameText1 = new TextView(context);
						gameText1.setLayoutParams(linear1);
						gameText1.setTextColor(Color.parseColor("#585858"));
						gameText1.setId(xmlData.gameex1);
						lin6.addView(gameText1);
						//2
						TextView pointText1 = new TextView(context);
						pointText1.setLayoutParams(linear1);
						pointText1.setTextColor(Color.parseColor("#585858"));
						pointText1.setId(xmlData.money1);
						lin6.addView(pointText1);					
						
						//下げるボタンイメージ
						ImageView image5 = new ImageView(context);
						// These write into the linear3 object image4 already uses, so any
						// different value here would change image4 too.
						linear3.rightMargin = 10;
						linear3.weight = 0;
						image5.setLayoutParams(linear3);
						image5.setId(xmlData.downBtn1);
						
					lin2.addView(lin6);
					lin2.addView(image5);
			rl.addView(lin2);
	    //全体
		addView(rl);
		
	}
}
