/*
 * Shows a server-supplied list of apps that are not yet installed, under a shared header, and
 * loads each row's image in the background. onCreate copies intent extras and device facts into
 * CommonData and builds the header with CommonSetting. It then calls init, which starts this
 * activity's run on a worker thread behind a progress dialog. run posts the request, caches the
 * reply XML in shared preferences and calls listSet, which builds the rows and hands off to
 * ToastHandler on the UI thread and to imageThread for images. Bitmaps are gathered in
 * recycleArray and recycled when the activity pauses, stops or is destroyed.
 */
package com.game.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.data.CommonData;
import com.telvirix.http.HttpRequest;
import com.telvirix.http.XmlParser;

import dalvik.system.VMRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity implements  Runnable, View.OnClickListener{

	/**
	 * Column names read for each gameinfo row. listSet passes them to ListData in this order,
	 * except that slot 3 gets the bitmap and slot 4 the formatted point count; names[2] is the
	 * package compared against installed apps.
	 */
	public String[] names ={"g_idx","g_name","package","img_url","frog","sale","ver","idx","store","g_text"};
	public ListView mainList;
	public ListAdapter adapter;
	public ArrayList<ListData> arr;
	/**
	 * Set by the back key, pause, stop and destroy, and cleared again by a later onResume;
	 * imageThread checks it before each row.
	 */
	public Boolean threadStop = false;
	public ProgressDialog mProgress;
	public static int tap_num = 0;
	/**
	 * Reply shared by run, listSet and imageThread; both parsers walk the same rows in the same
	 * order.
	 */
	public String xml;
	public ArrayList<String> apps;
	public  static ArrayList<Activity> openActivities = new ArrayList<Activity>();
	public  static SharedPreferences pref;
	public  static SharedPreferences.Editor edit;
	
	/**
	 * 0 makes listSet rebuild arr; 1 keeps arr and only redraws and reloads missing images.
	 * onResume picks 1 only when HomeKey is nonzero.
	 */
	public int threadType;
	public int HomeKey;
	
	/**
	 * Counts onResume calls, so the first one, which follows onCreate, does not run init a second
	 * time.
	 */
	public int cnt;
	
	/**
	 * Every bitmap handed out, so RecycleArray can free them; listSet also adds nulls.
	 */
	public  static List<Bitmap> recycleArray;
	
	public static ReSizing rs;
	
	public RelativeLayout commonLayout;
	
	 ImageView TopBg;
	 ImageView TopHelp;
	
	 TelephonyManager mTel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Intent intent = getIntent();
	    try{
	    // A missing popups extra reads as false, which selects the normal request in run.
	    CommonData.Tels =intent.getStringExtra("tel");
		CommonData.game_ver =intent.getStringExtra("ver");
		CommonData.game_idx =intent.getStringExtra("gameidx");
		CommonData.popups =intent.getBooleanExtra("popups",false);
	    }catch(Exception e){
	    }
		System.out.println("Tel : "+CommonData.Tels);
	    cnt = 0;
	    // Only the first instance's application context is kept.
	    if(CommonData.context==null)CommonData.context = this.getApplication();
	    recycleArray = Collections.synchronizedList(new ArrayList<Bitmap>()); 
	    
		try{
	    mTel= (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

	    // A leading +82 becomes 0, so +82XXXX turns into 0XXXX; if this throws, the device ID is
	    // used instead.
	    CommonData.Phonenum =mTel.getLine1Number().replaceFirst("\\+[8][2]", "0");
	    }catch(Exception e){
	    	CommonData.Phonenum =mTel.getDeviceId();
	    }
	    
	    
	    //단말기 모델명 및 해상도 구하기
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    Display dis = wm.getDefaultDisplay();
	    CommonData.getModel = Build.MODEL;
	    CommonData.getWidth = dis.getWidth();
	    CommonData.getHeight = dis.getHeight();
	    
	    //기본 이미지 만들기 위한 최대 길이 정하기
	    if(CommonData.getWidth < CommonData.getHeight){
	    	CommonData.maxWidth = 752;
	    	CommonData.maxHeight = 1280;
	    }else{
	    	CommonData.maxWidth = 1280;
	    	CommonData.maxHeight = 752;
	    }
	    
	    openActivities.add(this);
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);						//프로그래스 다이얼로그 설정
		mProgress.setMessage("loading");	
		mProgress.setCancelable(false);
        // Stores the cached reply under XML and version, the update flag, and per-package keys; a
        // package with a non-empty value stays listed even when installed.
        pref = getSharedPreferences("Hospital", MODE_PRIVATE);
		edit = pref.edit();

		commonLayout = new RelativeLayout(getApplication());
		commonLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));
		
		// Built after maxWidth and maxHeight are set above, since its scale factors divide by
		// them.
		rs = new ReSizing(CommonData.getWidth,CommonData.getHeight);
		
		//공통 레이아웃 셋팅
		CommonSetting();
		
		threadType =0;
		HomeKey = 0 ;
	    
	    init();
	    
	 }
	
	
	ProgressDialog.OnKeyListener ProgressKeyRe = new  ProgressDialog.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			 // Back while loading closes the dialog, stops image loading and finishes the
			 // activity; returning false leaves the key to the dialog's default handling.
			 if (keyCode == KeyEvent.KEYCODE_BACK) { 
				 
				 dialog.dismiss(); 
				 HomeKey = 0 ;
				 threadStop = true;
				 finish();
				 
			 } 
			 return false;
		}
	};
	
	public void RecycleArray(){
		long a = Debug.getNativeHeapAllocatedSize();
		if(recycleArray!=null){
		 synchronized(recycleArray){
		 // Walks from the end so removing index i does not shift entries still to visit; an entry
		 // whose recycle throws, such as a null, is skipped and stays in the list.
		 for(int i=recycleArray.size()-1; i >=0; i--){
			 
			 try{
				 Bitmap bit = recycleArray.get(i);
				 bit.recycle();
				 recycleArray.remove(i);
		    	 
			 }catch(Exception e){
				 
			 }
		 }
		 }
		 // Detaches every header and list view, which is why onResume rebuilds them.
		 commonLayout.removeAllViewsInLayout();
		 // Logs freed and total native heap in KB, so 2048000 bytes freed logs 2000.
		 Log.v("test","줄어든 힙메모리 : "+(a - Debug.getNativeHeapAllocatedSize())/1024+"/  전체 : "+Debug.getNativeHeapAllocatedSize()/1024);
		 VMRuntime.getRuntime().runFinalizationSync();
		}
		
	}
	
	
	public void init(){
		tap_num = 0;
		// Shows the dialog before starting the worker, so any dismiss from ToastHandler comes
		// after it.
		mProgress.setOnKeyListener(ProgressKeyRe);
		mainList = new ListView(getApplication());
		PackageManager pm =this.getPackageManager();
		
		// Installed package names; listSet and imageThread skip rows whose package appears here.
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		apps = new ArrayList<String>();  
			for (int j = 0; j < packs.size(); j++) {
				apps.add(packs.get(j).packageName);  
			}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// substring drops the model's last character, so the given string plus any one character
		// matches; an empty model name throws here.
		if(CommonData.getModel.substring(0,CommonData.getModel.length()-1).equals("SHW-M380")){
			// The list starts below the header: 135 or 230 reference pixels, matching the header
			// heights set in CommonSetting.
			params.topMargin = rs.ReY(135);
		}else{
		    params.topMargin = rs.ReY(230);
		    
		}
		
		mainList.setLayoutParams(params);
		
		Thread th = new Thread(this);
		mProgress.show();
		th.start();
		
		
		commonLayout.addView(mainList);
		setContentView(commonLayout);
		
	}

	/**
	 * Runs on the worker thread: request type 10 normally, or 50 with the game index repeated when
	 * popups was set.
	 */
	@Override
	public void run() {
		//게임 리스트와 프체공고 업데이트
		HttpRequest.setUrl("");
		if(!CommonData.popups){
	    	xml = HttpRequest.httpPostRequest("10", CommonData.game_idx,  CommonData.Phonenum,  CommonData.Tels, "", CommonData.game_ver,"pidx");
		}else{
			xml = HttpRequest.httpPostRequest("50", CommonData.game_idx,  CommonData.Phonenum,  CommonData.Tels, CommonData.game_idx, CommonData.game_ver,"mgidx");

		}
	    
	    // An unchanged reply clears the update flag; a new one is cached with its version and sets
	    // the flag.
	    if(pref.getString("XML","").equals(xml)){
	    	xml = pref.getString("XML","");
	    	
	    	edit.putBoolean("update", false);
	    	edit.commit();
	    	
	    }else{
	    	edit.putString("XML", xml);
	    	edit.putString("version", HttpRequest.version);
	    	edit.putBoolean("update", true);	    	
	    	edit.commit();
	    	
	    	try{
	    	// A missing or non-numeric code throws and gets the same toast as any code other than
	    	// 1.
	    	if(Integer.parseInt(HttpRequest.code) !=  1){
	    		ToastHandler.sendEmptyMessage(1);
	    	}
	    	}catch(Exception e){
	    		ToastHandler.sendEmptyMessage(1);
	    	}
	    }
	    
	    
	    
	   /*Handler
	    * 0번 : 리스트 어댑터 설정
	    * 1번 : 네트워크 오류 안내 
	    * 2번 : 쓰레드로부터 내려오는 이미지만 변경
	    */
	    try{
	     // A malformed field in listSet (for example a non-numeric p_type) ends the update here
	     // with message 1, unless one is already waiting.
	     listSet();
	    	} catch (Exception e) {
	    		if(!ToastHandler.hasMessages(1)) ToastHandler.sendEmptyMessage(1);
	    	}
	}

	@Override
	protected void onResume() {
		Log.v("test","언제 실행??33");
		super.onResume();
		
		// A later resume restarts the load, because pause or stop already recycled the bitmaps and
		// cleared the layout.
		if(cnt != 0){
			
			threadStop = false;
			
			if(HomeKey==0){
				threadType =0;
				CommonSetting();
				init();
			}else{
				threadType = 1 ;
				init();
			}
			
		}
		cnt++;
	}

	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("test","언제 실행??44");
		// Pause, stop and destroy each repeat this; later calls find little left to recycle.
		HomeKey = 0 ;
		threadStop = true;	
		RecycleArray();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v("test","언제 실행??11");
		HomeKey = 0 ;
		threadStop = true;
		RecycleArray();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("test","언제 실행??22");
		HomeKey = 0 ;
		threadStop = true;
		RecycleArray();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			threadStop = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	//공통 상단 세팅
	 public void CommonSetting(){
		 
		    // Builds the header from a background bar, a marquee notice box, a title and a help
		    // button.
		    TopBg = new ImageView(getApplication());
			TopHelp = new ImageView(getApplication());
			
		//이미지 값  set
			 for(int i =0; i<Rimg.length;i++){
				 // Loads each Rimg name from the assets bridgeimg folder into CommonData.Rimgs at
				 // the same index; missing files leave null and are not tracked.
				 CommonData.Rimgs[i] = inside_getResource(getApplication(),Rimg[i]);
				 if(CommonData.Rimgs[i] != null )recycleArray.add(CommonData.Rimgs[i].getBitmap());
			 }
			 
			 RelativeLayout.LayoutParams params2;
			 RelativeLayout.LayoutParams params ;
			 RelativeLayout.LayoutParams params1;
			 RelativeLayout.LayoutParams params3;
			 
			 //상단 이미지 최대 너비만 설정하는 곳 해상도 달라짐 리사이징을 위한곳
			 
			 if(CommonData.getModel.substring(0,CommonData.getModel.length()-1).equals("SHW-M380")){
				
				 // Reference sizes for the one matched model: a 53-unit bar with the notice at 75,
				 // against 85 and 120 elsewhere. The help button's left margin is fixed per
				 // orientation, such as 690 of 752 in portrait, putting it near the right edge.
				 params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,rs.ReY(53));
				 params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,rs.ReY(40));
				 params1.setMargins(rs.ReX(30), rs.ReY(75), rs.ReX(30), 0);
				 params3 = new RelativeLayout.LayoutParams(rs.ReX(47), rs.ReY(34));
				
				 
				 if(CommonData.getWidth < CommonData.getHeight){
					 params3.setMargins(rs.ReX(690), rs.ReY(10), 0, 0);
				 }else{
					 params3.setMargins(rs.ReX(1200), rs.ReY(10), 0, 0);
				 }
				 
				 params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rs.ReY(38));
			}else{
				
				 params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,rs.ReY(85));
				 params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,rs.ReY(80));
				 params1.setMargins(rs.ReX(30), rs.ReY(120), rs.ReX(30), 0);
				 params3 = new RelativeLayout.LayoutParams(rs.ReX(57), rs.ReY(44));
				
				 
				 if(CommonData.getWidth < CommonData.getHeight){
					 params3.setMargins(rs.ReX(680), rs.ReY(25), 0, 0);
				 }else{
					 params3.setMargins(rs.ReX(1200), rs.ReY(25), 0, 0);
				 }
				 
				 params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rs.ReY(70));
				 
			}
			 TopBg.setLayoutParams(params);
			 TopBg.setBackgroundDrawable(CommonData.Rimgs[10]);
			 
			 LinearLayout ll = new LinearLayout(getApplication());
			 ll.setLayoutParams(params1);
			 ll.setGravity(Gravity.CENTER);
			 ll.setBackgroundDrawable(CommonData.Rimgs[13]);
			 
			 
			 //도움말
			 TopHelp.setBackgroundDrawable(CommonData.Rimgs[2]);
			 TopHelp.setLayoutParams(params3);
			 TopHelp.setOnClickListener(this);
		
			 
			 
			 TextView tv =new TextView(getApplication());
			 tv.setText("아래 모바일 앱을 설치 및 이용해 보시고 포인트를 받아가세요");
			 tv.setSingleLine();
			 tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			 // The marquee scrolls only while the view is selected or focused.
			 tv.setSelected(true);
		
			 tv.setPadding(rs.ReX(10), 0, rs.ReX(10), 0);
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 );
			 
			 tv.setTextColor(Color.WHITE);
			 ll.addView(tv);
			
		 
			 // Puts the title 10 units below the top, over the bar.
			 params2.topMargin=rs.ReY(10);
		
			 //유무료 포인트 받기
			 TextView tv1 = new TextView(getApplication());
			 tv1.setLayoutParams(params2);
			 tv1.setGravity(Gravity.CENTER);
			 tv1.setText("유무료 포인트 받기");
			 tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18 );
			 tv1.setTextColor(Color.WHITE);
		
			
			 // Later views draw on top, so the help button stays clickable above the others.
			 commonLayout.addView(TopBg);
			 commonLayout.addView(ll);
			 commonLayout.addView(tv1);
			 commonLayout.addView(TopHelp);
		 
		 
	 }
	 
	 
		/**
		 * Indices are used directly elsewhere (2, 6, 10, 13), so reordering changes which image
		 * each one shows.
		 */
		String[] Rimg = {"bg1.jpg","copy.png","help_btn.png","ic_launcher.png","icon_free.png","icon_paid.png","list_line.jpg","list01.jpg","list02.jpg","list03.jpg","navi_bar.jpg","t_ov.png","t.png","bg_board.png"};
	
		
	 
//	 이미지 파서용 쓰레드 (ui를 건드리지 않게 
	 Thread imageThread = new Thread(){
			// Repeats listSet's installed check so that k follows arr's indices, and downloads
			// only rows whose image is still null. It sends message 2 after each download so the
			// list redraws. k never reaches the empty row that listSet appends.
			public void run(){
				
				XmlParser xp = new XmlParser();
				xp.setData(xml);

				int k = 0 ;
				for(int i = 0 ; i < xp.getListLength("gameinfo"); i++){
					
					if(threadStop) break;
					
					int installed=0;
					
					for(int j = 0; j < apps.size(); j++){
						if(xp.getColumValue(names[2], i, "").equals(apps.get(j)) && pref.getString(xp.getColumValue(names[2], i, ""), "").equals("")){
						installed = 1 ;
						}
					 }
						if(installed == 0 ){
							 
						 try{
					 if(arr.get(k).getImg() == null){ 	
					 Bitmap bit = ImageParser("http://web.bridgeapp.example/appview/image/" + xp.getColumValue("img_url", i, ""));
				     arr.get(k).setImg(bit);
				     if(recycleArray!=null) recycleArray.add(bit);
					 	ToastHandler.sendEmptyMessage(2);
				     }
					 	
						}catch(Exception e){
						 
						}
					 
						 k++;
					 	}
					
				}
				
			 }		 
		 
	 };
	 
	 /**
	  * Runs on the UI thread: 0 attaches the adapter, 1 shows the network toast and clears the
	  * cached XML so the next reply counts as new, and 2 redraws the list. Every message then
	  * resets and dismisses the dialog, ignoring dismiss failures.
	  */
	 public Handler ToastHandler = new Handler(){
		 public void handleMessage(Message msg){
			 switch(msg.what){
		     case 0:
		    	 adapterSet();
		     break;
		     case 1:
		    	 Toast.makeText(MainActivity.this, "네트워크 상태를 확인해주세요", Toast.LENGTH_SHORT).show();
		    	 
				edit.putBoolean("update", true);	    	
		    	edit.putString("XML", "");
		    	edit.commit();		    	 
		     break;
		     case 2:
		    	 adapter.notifyDataSetChanged();
		     break;
			 }
			 
			 mProgress.setProgress(0);
			 try{
			 mProgress.dismiss();
			 }catch(Exception e ){
				 
			 }
			 
		 }
	 };

	 //프로그레스를 위한 핸들러
	 public Handler progress = new Handler(){
		 public void handleMessage(Message msg){
			 // listSet sends each row index as the message code, against a max of the row count.
			 mProgress.setProgress(msg.what);
		 }
	 };
	 
	 
	 
	 /** 이미지 파서 위험코드 에러 남 쓸데없는 에러 캐치
	   */
		public Bitmap ImageParser(String addr){
			// Decodes as RGB_565, half the memory of ARGB_8888, with a 10-second connect timeout.
			// Any exception or Error, including out of memory, yields null.
			Bitmap bitmap ;
			try{
			    URL url=new URL(addr);
		    	HttpURLConnection conn= (HttpURLConnection)url.openConnection();
		    	conn.setConnectTimeout(10000);
		    	
		    	conn.connect();
		    	
		    	InputStream is = conn.getInputStream();
		    	
		   		BitmapFactory.Options options=new BitmapFactory.Options();
		   		
		   		options.inPreferredConfig = Bitmap.Config.RGB_565;
		   	
		    	
		    	bitmap = BitmapFactory.decodeStream(is, null, options);
		    	
		    	recycleArray.add(bitmap);
		    	is.close();
	    	
		    	
			}catch(Exception e){
				
				bitmap = null;
				
			}catch(Error er){
				
				bitmap = null;
				
			}
			
			return bitmap;
			
		}
	 
		
		public static BitmapDrawable inside_getResource(Context context, String imgName){
			
			// Returns null when the asset cannot be opened or decoding throws an Error.
			BitmapDrawable bd = null;
			try{
				
				bd = (BitmapDrawable) Drawable.createFromStream(context.getAssets().open("bridgeimg/"+imgName), null);		
			
			}catch(IOException ioe){
				
			}
			catch(Error e){
			
			}
			
			return bd;
		}
	 
		
		public void listSet(){
			XmlParser xp = new XmlParser();
		    xp.setData(xml);
			
			// Row 0 carries the point rule; a missing or non-numeric value throws out of listSet.
			CommonData.ptype = Integer.parseInt(xp.getColumValue("p_type", 0, ""));
			CommonData.pfrog = Integer.parseInt(xp.getColumValue("p_frog", 0, ""));
			CommonData.pay = Integer.parseInt(xp.getColumValue("p_pay", 0, ""));
			CommonData.plabel = xp.getColumValue("p_label", 0, "");
			
			if(threadType==0){
				
				arr = new ArrayList<ListData>();
				
				mProgress.setMax(xp.getListLength("gameinfo"));
				
				 for (int i = 0; i < xp.getListLength("gameinfo"); i++) {
			    	    int installed=0;
			    	   
			    	    for(int j = 0; j < apps.size(); j++){
			    	     if(xp.getColumValue(names[2], i, "").equals(apps.get(j)) && pref.getString(xp.getColumValue(names[2], i, ""), "").equals("")){
			    	      installed = 1 ;
			    	     }
			    	    }
			    	   
			    	    if(installed == 0 ){
			    	    	Bitmap bd = null ;
			    	    	int frogs = 0;
			    	    	
			    	    	// Integer math: frog 2500, p_frog 1000 and p_pay 10 give (2500 / 1000)
			    	    	// * 10 = 20. When p_type is not 0, the points stay 0.
			    	    	if(CommonData.ptype == 0 ) frogs = ((Integer.parseInt(xp.getColumValue(names[4], i, "")) / CommonData.pfrog) * CommonData.pay);
			    	    	
			    	    	// Formats with the default locale's grouping, so 12000 can show as
			    	    	// 12,000.
			    	    	NumberFormat nf = NumberFormat.getInstance();
			    	    	nf.setMaximumFractionDigits(3);
			    	    	
			    	    	// The image slot starts null until imageThread fills it; the store
			    	    	// value has %26 turned back into &.
			    	    	ListData ld = new ListData(xp.getColumValue(names[0], i, ""),xp.getColumValue(names[1], i, ""),
			    	    			xp.getColumValue(names[2], i, ""), bd, nf.format(frogs), xp.getColumValue(names[5], i, ""), 
			    	    			xp.getColumValue(names[6], i, ""), xp.getColumValue(names[7], i, ""), xp.getColumValue(names[8], i, "").replaceAll("%26", "&"),
			    	    			xp.getColumValue(names[9], i, ""));
			    	     arr.add(ld);
			    	     recycleArray.add(bd);
			    	     progress.sendEmptyMessage(i);
			    	    }
			    	}
				 
				 // A trailing empty row follows the app rows.
				 Bitmap bd = null ;
				 ListData ld = new ListData("","","",bd,"","","","","","");
				 recycleArray.add(bd);
				 arr.add(ld);
				
				ToastHandler.sendEmptyMessage(0);
			}else{
				// threadType 1 reuses arr and the adapter, so this message only redraws.
				ToastHandler.sendEmptyMessage(2);
			}
			
			// Started after arr exists, because imageThread indexes into it.
			new Thread(imageThread).start();
			
	 }
		
	 /**
	   * 어댑터로 뷰를 추가한다
	   */
	  
	  public void adapterSet(){
		  // Finds the customlist1 layout id by name at runtime; the divider is list_line.jpg.
		  adapter = new ListAdapter(this,getResources().getIdentifier("customlist1", "layout", getPackageName()),arr);
		  
		  mainList.setAdapter(adapter);
		  mainList.setCacheColorHint(Color.TRANSPARENT);
		  mainList.setDivider(CommonData.Rimgs[6]);
	  }
	  
	  
	 
	
	public void onClick(View view) {
		// Only TopHelp registers this listener, so any click opens the help page in a viewer; a
		// failure to start is ignored.
		String url = "http://web.bridgeapp.example/appview/help.php";
		try{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
		}catch (Exception e) {
		}
		
	}
	 
	 
	

}
