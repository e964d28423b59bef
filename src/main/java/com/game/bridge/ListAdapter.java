/*
 * Shows a list of game offers, each with an icon, a name, a description, a payout label and a
 * button, and handles taps on that button. getView uses one game per row, or two games per row
 * when the device model check matches and the screen is wider than tall; in both cases the final
 * row is drawn as a banner. Each button's tag holds the game's index in arr. The first tap opens
 * the store page and marks the package in MainActivity.pref; later taps check that the package is
 * installed and start pointThread, which reports back through ToastHandler. posi is the state
 * shared by the tap, the thread and the handler.
 */
package com.game.bridge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.data.CommonData;
import com.telvirix.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	/* 
	 * [리스트 뷰에 게임 정보 나열하는 클래스]
	 * 
	 * 1. 담당 기능
	 *  - 게임 정보를 리스트 형태로 나열한다.
	 * 
	 * 2. 기능 Method
	 * 
	 *  - listClick			: 마켓 페이지를 열고 설치 시도를 기록함.
	 *  - PointSend			: 게임 설치 여부 체크 후 포인트 지급 요청
	 *  - pointThread		: 포인트 지급을 서버에 요청함.
	 *  - Toast로드 핸들러	: 포인트지급 Thread에서 작동중 요청받은 내용을 확인후 알려줌.
	 * 
	 */
	ArrayList<ListData> arr;
	LayoutInflater inflater;
	Context context;
	int layout1;
	View layoutView;
	BitmapDrawable bitmapDrawable;
	public ProgressDialog mProgress1;
	/**
	 * Half the list size, rounded down. In the two-column layout rows 0 to total-1 each hold a
	 * pair, and row total is the banner.
	 */
	int total;
	/**
	 * Index of the game last tapped through PointSend. pointThread and the reinstall dialog read
	 * it later, so a second tap before they run replaces it.
	 */
	int posi;
	int type;
	
	// 포인트 지급을 서버에 요청함 (Thread로 작동)
	Thread pointThread = new Thread(){
		// Runs off the UI thread because the HTTP call blocks. PointSend wraps this object in a
		// new Thread on each tap, so this body runs again on every request.
		public void run(){
			HttpRequest.setUrl("");
			// Sends the tapped game's getidx value, not getIdx, together with the shared
			// CommonData fields; posi must already have been set by PointSend.
			HttpRequest.httpPostRequest("20", CommonData.game_idx, CommonData.Phonenum, CommonData.Tels, arr.get(posi).getidx(), CommonData.game_ver,"pidx");
			// Only a response code of "1" counts as success (message 0); any other code becomes
			// message 1, so the UI work happens on the handler's thread.
			ToastHandler.sendEmptyMessage("1".equals(HttpRequest.code) ? 0 : 1);
		}
		
	};
	
	/* Toast로드 핸들러  ( 포인트지급 Thread에서 작동중 요청받은 내용을 확인후 알려줌.
	 * 
	 *  - case 0: 포인트 누적 완료 (열린 Activity 종료)
	 *  - case 1: 네트워크 오류
	 * 
	 * */
	public Handler ToastHandler = new Handler(){
		// Runs on the looper of the thread that built the adapter, so it may touch the dialog and
		// activities. Both cases end with the progress dialog dismissed.
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				mProgress1.dismiss();
				// On success every activity in MainActivity.openActivities is finished before the
				// toast appears.
				for(int i=0;i<MainActivity.openActivities.size();i++)
					MainActivity.openActivities.get(i).finish();
				Toast.makeText(context, "포인트 누적이 완료 되었습니다.", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "네트워크 상태를 확인해주세요", Toast.LENGTH_SHORT).show();
			}
			mProgress1.dismiss();
		}
	};
	

	/**
	 * Keeps a reference to arr1 rather than a copy, so later changes to that list show up in
	 * getCount and getView. One progress dialog is built here and reused for every point request.
	 */
	public ListAdapter(Context c, int layout,ArrayList<ListData> arr1) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arr=arr1;
		this.context = c;
		this.layout1=layout;
		mProgress1 = new ProgressDialog(c);
		mProgress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress1.setMessage("Waiting...");

		// Every branch gives size/2: 8 games give 4, and 7 games give 3.
		total=arr1.size()/2;
		if(arr1.size()%2==0){
		total=arr1.size()/2;
		}else{
		total=arr1.size()/2;
		}
	}

	/**
	 * In two-column mode the count is total+1 rows. For 8 games, rows 0-3 show the pairs (0,1) to
	 * (6,7) and row 4 is the banner. Otherwise there is one row per element, and the last
	 * element's row is drawn as the banner. getModel must be non-empty, because its last character
	 * is cut off before the comparison.
	 */
	public int getCount() {
		if(CommonData.getModel.substring(0, CommonData.getModel.length()-1).equals("SHW-M380")
				&& CommonData.getWidth>CommonData.getHeight)
			return total+1;
		return arr.size();
	}

	public Object getItem(int position) {
		
		// Returns the game's getIdx string, not the ListData element.
		return arr.get(position).getIdx();
	}

	public long getItemId(int position) {
		return position;
	}

	/*
	 * getView = 기기 모델 및 화면 방향에 따라 Layout 수정 Method
	 *  - 가로 화면의 SHW-M380 에서는 한 줄에 게임 두 개를 표시
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// In two-column mode row n starts at list index 2n; for example, row 3 covers indexes 6
		// and 7.
		int Pos=position*2;
		final View view1;

		// A new view is built on every call and convertView is never reused, so nothing from an
		// earlier row carries over.
		if(CommonData.getModel.substring(0, CommonData.getModel.length()-1).equals("SHW-M380")
				&& CommonData.getWidth>CommonData.getHeight){
			view1=new customList1(context);
		}else{
			view1=new customList(context);
		}
		
		final ImageView iv0,iv1,iv2,btn,iv00,iv22,btn1;
		
		final TextView tv,tv2,tv3,tv00,tv22,tv33;
		LinearLayout ly,ly1;
		

		
		iv0 = (ImageView) view1.findViewById(xmlData.iconImg);
		
		iv1= (ImageView) view1.findViewById(xmlData.capyImg);
		iv2= (ImageView) view1.findViewById(xmlData.freeImg);
		btn = (ImageView) view1.findViewById(xmlData.downBtn);
		tv = (TextView) view1.findViewById(xmlData.gamename);
		tv2 = (TextView) view1.findViewById(xmlData.gameex);
		tv3 = (TextView) view1.findViewById(xmlData.money);
		ly=(LinearLayout) view1.findViewById(xmlData.backgroundImg);
		ly1 = (LinearLayout) view1.findViewById(xmlData.backgroundImg1);
		
		// This must be the same test as in getCount, so that the row count fits the layout chosen
		// here.
		if(CommonData.getModel.substring(0, CommonData.getModel.length()-1).equals("SHW-M380")
				&& CommonData.getWidth>CommonData.getHeight){
			iv00 = (ImageView) view1.findViewById(xmlData.iconImg1);
			iv22= (ImageView) view1.findViewById(xmlData.freeImg1);
			btn1 = (ImageView) view1.findViewById(xmlData.downBtn1);
			tv00 = (TextView) view1.findViewById(xmlData.gamename1);
			tv22 = (TextView) view1.findViewById(xmlData.gameex1);
			tv33 = (TextView) view1.findViewById(xmlData.money1);
			// Positions above total are left empty; position total is the banner row.
			if(total>=position){
				if(total==position){
					
					LayoutParams tr1= new LinearLayout.LayoutParams(MainActivity.rs.ReX(470), MainActivity.rs.ReY(119));
					tr1.topMargin=MainActivity.rs.ReY(50);
					tr1.bottomMargin=MainActivity.rs.ReY(50);
					iv1.setLayoutParams(tr1);
					iv1.setBackgroundDrawable(CommonData.Rimgs[1]);
					ly1.setBackgroundDrawable(CommonData.Rimgs[9]);
				}else{
					LayoutParams tr2= new LinearLayout.LayoutParams(MainActivity.rs.ReX(64), MainActivity.rs.ReY(35));
					iv2.setLayoutParams(tr2);
					iv22.setLayoutParams(tr2);
					// Any exception while filling the pair, such as an index past the end of arr,
					// is caught and ignored, and the rest of the row stays as built.
					try{
						if(arr.get(Pos).getVersion().equals("1")){
							iv2.setBackgroundDrawable(CommonData.Rimgs[5]);
						}else{
							iv2.setBackgroundDrawable(CommonData.Rimgs[4]);
						}
					
						// An entry with an empty name acts as a blank second slot: it gets no
						// badge, icon or button image, though its text and listener are still set.
						if(arr.get(Pos+1).getVersion().equals("1")){
							if(!arr.get(Pos+1).getName().equals(""))
								iv22.setBackgroundDrawable(CommonData.Rimgs[5]);
						}else{
							if(!arr.get(Pos+1).getName().equals(""))
								iv22.setBackgroundDrawable(CommonData.Rimgs[4]);
						}
					
						// Pos is always even here, so every row after the first takes Rimgs[8].
						if(Pos==0){
							
							ly.setBackgroundDrawable(CommonData.Rimgs[7]);
							
						}else{
							if(Pos%2==0)
								ly.setBackgroundDrawable(CommonData.Rimgs[8]);
							else
								ly.setBackgroundDrawable(CommonData.Rimgs[9]);
						}
						android.widget.RelativeLayout.LayoutParams rr1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainActivity.rs.ReY(146));
						ly.setLayoutParams(rr1);
						ly.setPadding(MainActivity.rs.ReX(10), MainActivity.rs.ReY(10),0, 0);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
						tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
						tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
						tv.setShadowLayer(1f, 1f, 1f, Color.WHITE);
						tv2.setShadowLayer(1f, 1f, 1f, Color.WHITE);
						tv3.setShadowLayer(1f, 1f, 1f, Color.WHITE);
						
						tv00.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
						tv22.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
						tv33.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
						tv00.setShadowLayer(1f, 1f, 1f, Color.WHITE);
						tv22.setShadowLayer(1f, 1f, 1f, Color.WHITE);
						tv33.setShadowLayer(1f, 1f, 1f, Color.WHITE);

						tv.setText(arr.get(Pos).getName());
						tv00.setText(arr.get(Pos+1).getName());
						tv.setSingleLine();
						tv.setEllipsize(TruncateAt.END);
						tv2.setSingleLine();
						tv2.setEllipsize(TruncateAt.END);
						tv22.setSingleLine();
						tv22.setEllipsize(TruncateAt.END);
						tv00.setSingleLine();
						tv00.setEllipsize(TruncateAt.END);
						tv.setTypeface(null, Typeface.BOLD);
						tv00.setTypeface(null, Typeface.BOLD);
						tv2.setText(arr.get(Pos).getExtext());
						tv22.setText(arr.get(Pos+1).getExtext());
						tv3.setText(CommonData.plabel+" "+arr.get(Pos).getFrog()+" 지급");
						if(!arr.get(Pos+1).getName().equals("")){
						tv33.setText(CommonData.plabel+" "+arr.get(Pos+1).getFrog()+" 지급");
						}
						
						LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(MainActivity.rs.ReX(105),MainActivity.rs.ReY(105));
						p1.rightMargin = MainActivity.rs.ReX(10);
						iv0.setLayoutParams(p1);
						iv00.setLayoutParams(p1);
						if (arr.get(Pos).getImg() != null)
							iv0.setImageBitmap(arr.get(Pos).getImg());
						else
							iv0.setBackgroundDrawable(CommonData.Rimgs[3]); 
			 			
						if (arr.get(Pos+1).getImg() != null)
							iv00.setImageBitmap(arr.get(Pos+1).getImg());
						else
						{
							if(!arr.get(Pos+1).getName().equals(""))
							iv00.setBackgroundDrawable(CommonData.Rimgs[3]); 
						}
						
						// The tags carry the list index each button stands for; listClick and
						// PointSend read them back with Integer.parseInt.
						btn.setTag(Pos);
						btn1.setTag(Pos+1);
						LayoutParams tr = new LinearLayout.LayoutParams(
								MainActivity.rs.ReX(117), MainActivity.rs.ReY(49));
						
						tr.rightMargin = MainActivity.rs.ReX(15);
						btn.setLayoutParams(tr);
						btn1.setLayoutParams(tr);

						// A package missing from pref, or stored as "0", has not had its store
						// page opened yet, so the button opens the store. Any other value means it
						// has, and the button requests points.
						if(MainActivity.pref.getString(arr.get(Pos).getPackg(),"0").equals("0")){
							btn.setBackgroundDrawable(CommonData.Rimgs[12]);
							btn.setOnClickListener(listClick);
						}else{
							btn.setBackgroundDrawable(CommonData.Rimgs[11]);
							btn.setOnClickListener(PointSend);
						}

						if(MainActivity.pref.getString(arr.get(Pos+1).getPackg(),"0").equals("0")){
							if(!arr.get(Pos+1).getName().equals(""))
								btn1.setBackgroundDrawable(CommonData.Rimgs[12]);
							btn1.setOnClickListener(listClick);
						}else{
							if(!arr.get(Pos+1).getName().equals(""))
								btn1.setBackgroundDrawable(CommonData.Rimgs[11]);
							btn1.setOnClickListener(PointSend);
						}
					
					}catch(Exception ex){
				
					}
				}
			}
		}else{
			// 게임 정보 바 마지막 게임 정보를 없게 하기위해 위의 Layout을 직접설정.
			if(arr.size()-1==position){
				// The final element's row shows only the banner, so that element's game data is
				// never drawn.
				LayoutParams tr1= new LinearLayout.LayoutParams(MainActivity.rs.ReX(470), MainActivity.rs.ReY(119));
				tr1.topMargin=MainActivity.rs.ReY(50);
				tr1.bottomMargin=MainActivity.rs.ReY(50);
				iv1.setLayoutParams(tr1);
				iv1.setBackgroundDrawable(CommonData.Rimgs[1]);
				ly1.setBackgroundDrawable(CommonData.Rimgs[9]);
			}else{
				
				LayoutParams tr2= new LinearLayout.LayoutParams(MainActivity.rs.ReX(64), MainActivity.rs.ReY(35));
				iv2.setLayoutParams(tr2);
				// A version of "1" picks Rimgs[5] as the badge, and anything else picks Rimgs[4].
				// This branch has no catch, so a null version throws here.
				if(arr.get(position).getVersion().equals("1")){
					iv2.setBackgroundDrawable(CommonData.Rimgs[5]);
				}else{
					iv2.setBackgroundDrawable(CommonData.Rimgs[4]);
				}
				
				
				// Row 0 gets its own background; the other rows alternate between two backgrounds
				// by parity.
				if(position==0){
					ly.setBackgroundDrawable(CommonData.Rimgs[7]);
				}else{
					if(position%2==0)
						ly.setBackgroundDrawable(CommonData.Rimgs[8]);
					else
						ly.setBackgroundDrawable(CommonData.Rimgs[9]);
				}
				android.widget.RelativeLayout.LayoutParams rr1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainActivity.rs.ReY(146));
				ly.setLayoutParams(rr1);
				ly.setPadding(MainActivity.rs.ReX(10), MainActivity.rs.ReY(10),0, 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv.setShadowLayer(1f, 1f, 1f, Color.WHITE);
				tv2.setShadowLayer(1f, 1f, 1f, Color.WHITE);
				tv3.setShadowLayer(1f, 1f, 1f, Color.WHITE);
				
				

				tv.setText(arr.get(position).getName());
				tv.setSingleLine();
				tv.setEllipsize(TruncateAt.END);
				tv2.setSingleLine();
				tv2.setEllipsize(TruncateAt.END);
				tv.setTypeface(null, Typeface.BOLD);
				tv2.setText(arr.get(position).getExtext());
				tv3.setText(CommonData.plabel+" "+arr.get(position).getFrog()+" 지급");

				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(MainActivity.rs.ReX(105),MainActivity.rs.ReY(105));
				p1.rightMargin = MainActivity.rs.ReX(10);
				iv0.setLayoutParams(p1);
				if (arr.get(position).getImg() != null)
					iv0.setImageBitmap(arr.get(position).getImg());
				else
					iv0.setBackgroundDrawable(CommonData.Rimgs[3]); 
	 			

				// The tag is the list index, which the click listeners read back.
				btn.setTag(position);
				LayoutParams tr = new LinearLayout.LayoutParams(
						MainActivity.rs.ReX(117), MainActivity.rs.ReY(49));
				
				tr.rightMargin = MainActivity.rs.ReX(15);
				btn.setLayoutParams(tr);

				if(MainActivity.pref.getString(arr.get(position).getPackg(),"0").equals("0")){
					btn.setBackgroundDrawable(CommonData.Rimgs[12]);
					btn.setOnClickListener(listClick);
				}else{
					btn.setBackgroundDrawable(CommonData.Rimgs[11]);
					btn.setOnClickListener(PointSend);
				}
			}
		}
		return view1;
		
	}
		
	// 마켓 페이지를 열고 설치 시도를 기록함.
	View.OnClickListener listClick = new View.OnClickListener() {
		// Opens the store URL with ACTION_VIEW, and only after that marks the package "1" in pref.
		// If no activity handles the URL, startActivity throws, the mark is skipped and the button
		// stays in store mode.
		public void onClick(View v) {
			String url = arr.get(Integer.parseInt(v.getTag().toString())).getStore();
	        try {
	        	Uri uri = Uri.parse(url);
	            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	            context.startActivity(intent);
	            MainActivity.edit.putString(arr.get(Integer.parseInt(v.getTag().toString())).getPackg(), "1");
	            MainActivity.edit.commit();
	            
        } catch (Exception e) {
            Toast.makeText(context,"마켓이 설치되어있지 않습니다.",Toast.LENGTH_SHORT).show();
        }
		}

	};	
	
	// 게임 설치 여부를 확인하고 포인트 지급을 서버에 요청함.
	View.OnClickListener PointSend = new View.OnClickListener() {
		// Decides installation by scanning every installed package for the tapped game's package
		// name; the loop does not stop at a match.
		public void onClick(View v) {
			posi=Integer.parseInt(v.getTag().toString());
			int installed=0;
			int j;
			
			final List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
			
       for(j=0; j<packs.size(); j++) {
            PackageInfo p = packs.get(j);
          	if(p.packageName.equals(arr.get(posi).getPackg())){
              	installed=1;
            }
        }

        // If installed, it shows the spinner and runs the request on a fresh thread, and the
        // handler later dismisses the spinner. If not, it offers to open the store page again and
        // leaves the pref flag unchanged.
        if(installed==1){
        	mProgress1.show();
         	new Thread(pointThread).start();
        }else{
        	
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
			alert_confirm.setMessage("게임이 설치되지 않았습니다. 재 다운로드 하시겠습니까?").setPositiveButton("예",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads posi when "예" is pressed, so it uses whatever index the latest
							// PointSend tap stored.
							String url = arr.get(posi).getStore();
					        try {
					        	Uri uri = Uri.parse(url);
					            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					            context.startActivity(intent);
					            
				        } catch (Exception e) {
				            Toast.makeText(context,"마켓이 설치되어있지 않습니다.",Toast.LENGTH_SHORT).show();
				        }
						}
					}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert_confirm.create().show();
			
        }
	}

	};

	
}
