package com.game.bridge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 리스트 항목 뷰를 코드로 구성한다
 */
public class customList extends LinearLayout{
	
	/**
	 * Row views are found by their xmlData ids, and 900 for the root.
	 */
	public customList(Context cont){
		super(cont);
		
		android.widget.RelativeLayout.LayoutParams params = new  android.widget.RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		android.widget.LinearLayout.LayoutParams params1 = new  android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		
		//부모 리니어레이아웃
		this.setId(900);
		
			//앱 이미지
			RelativeLayout rl = new RelativeLayout(cont);
			// rl holds ll1 and ll2, both filling it, so the image frame and the info row overlap.
			rl.setLayoutParams(params);
			
			//리니어 부모
			LinearLayout ll1 = new LinearLayout(cont);
			ll1.setLayoutParams(params1);
			ll1.setGravity(Gravity.CENTER);
			ll1.setId(xmlData.backgroundImg1);
			//이미지 프레임
			ImageView iv1 = new ImageView(cont);
			android.widget.LinearLayout.LayoutParams params3 = new  android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			iv1.setLayoutParams(params3);
			iv1.setId(xmlData.capyImg);
			//이미지
			ll1.addView(iv1);
		rl.addView(ll1);
			
			//유료
			LinearLayout ll2 = new LinearLayout(cont);
			ll2.setLayoutParams(params1);
			ll2.setGravity(Gravity.CENTER_VERTICAL);
			ll2.setId(xmlData.backgroundImg);
				//설치버튼
				ImageView iv2 = new ImageView(cont);
				android.widget.LinearLayout.LayoutParams params4 = new  android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params4.weight = 0.0f;
				iv2.setLayoutParams(params4);
				iv2.setId(xmlData.iconImg);
			ll2.addView(iv2);
				//어플정보
				android.widget.LinearLayout.LayoutParams params5 = new  android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
				// Weight 1 gives ll3 the width left between iv2 and iv4.
				params5.weight = 1.0f;
				LinearLayout ll3 = new LinearLayout(cont);
				ll3.setLayoutParams(params5);
				ll3.setGravity(Gravity.CENTER_VERTICAL);
				ll3.setOrientation(VERTICAL);
					//아이콘 나타낼곳
					LinearLayout ll4 = new LinearLayout(cont);
					ll4.setLayoutParams(params3);
					ll4.setGravity(Gravity.CENTER_VERTICAL);
					//유무료 이미지
					ImageView iv3 = new ImageView(cont);
					iv3.setLayoutParams(params3);
					iv3.setId(xmlData.freeImg);
					ll4.addView(iv3);
					//게임명
					TextView tv1 = new TextView(cont);
					tv1.setLayoutParams(params3);
					tv1.setTextColor(Color.parseColor("#424242"));
					tv1.setId(xmlData.gamename);
					ll4.addView(tv1);
				ll3.addView(ll4);
				//포인트 출력
				TextView tv2 = new TextView(cont);
				tv2.setLayoutParams(params3);
				tv2.setTextColor(Color.parseColor("#585858"));
				tv2.setId(xmlData.gameex);
				ll3.addView(tv2);
				//포인트 안내 text
				TextView tv3 = new TextView(cont);
				tv3.setLayoutParams(params3);
				tv3.setTextColor(Color.parseColor("#585858"));
				tv3.setId(xmlData.money);
				ll3.addView(tv3);	
			ll2.addView(ll3);
			
			//아래 말풍선
			ImageView iv4 = new ImageView(cont);
			// A copy of params3, which iv1, ll4, iv3, tv1, tv2 and tv3 share, so this margin and
			// weight apply to iv4 alone. The 10 is raw pixels, not scaled by ReSizing.
			params3 = new android.widget.LinearLayout.LayoutParams(params3);
			params3.rightMargin = 10;
			params3.weight = 0.0f;
			iv4.setLayoutParams(params3);
			iv4.setId(xmlData.downBtn);
				
			ll2.addView(iv4);
		rl.addView(ll2);
		
		this.addView(rl);
	}
	
	

}
