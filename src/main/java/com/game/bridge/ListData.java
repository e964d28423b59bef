/*
 * Holds one game offer's fields as given to the constructor, and the adapter reads them back
 * through getters. Only the image can be replaced later, through setImg.
 */
package com.game.bridge;

import android.graphics.Bitmap;

public class ListData {
	/* 
	 * [게임 정보 클래스]
	 * 
	 * 1. 담당 기능
	 *  - 게임 정보를 저장하고 전달하는 Class
	 * 
	 * 2. 기능 Method
	 * 
	 *  - Set		: 게임 정보 값을설정
	 *  - Get		: 게임 정보 값을 받아 옴.
	 * 
	 */
	private String g_idx;
	private String g_name;
	private String packages;
	Bitmap images;
	private String frog;
	private String sale;
	private String ver;
	private String idxs;
	private String store;
	private String gameText;
	
	public ListData(String idx,String name,String packname,Bitmap img,String num,String sales,String vers,String idxs1,String stores,String text){
	/*
	 * 
	 * PARAMETER
	 * 
	 * idx : 		game index
	 * name : 		game name
	 * packname :  	game Package Name -> 게임 체크 변수
	 * img :  		game image
	 * num : 		지급 포인트 수
	 * sales : 		discount variable
	 * vers : 		banner type
	 * idxs1 :		game index	-> sent to server to record
	 * stores : 	market url
	 * text : 		game text description
	 * 
	 */
		g_idx=idx;
		g_name=name;
		packages=packname;
		images=img;
		frog=num;
		sale=sales;
		ver=vers;
		idxs=idxs1;
		store=stores;
		gameText=text;
	}
	public String getIdx(){
		return g_idx;
	}	
	public String getName(){
		return g_name;
	}
	public String getPackg(){
		return packages;
	}
	/**
	 * A null image makes the adapter fall back to the default icon in CommonData.Rimgs[3].
	 */
	public Bitmap getImg(){
		return images;
	}
	public void setImg(Bitmap bitmap){
		images=bitmap;
	}
	public String getFrog(){
		return frog;
	}	
	public String getSale(){
		return sale;
	}
	public String getVersion(){
		return ver;
	}
	public String getExtext(){
		return gameText;
	}
	
	/**
	 * This returns a different field from getIdx: getIdx feeds the adapter's getItem, while this
	 * value is sent in the point request.
	 */
	public String getidx(){
		return idxs;
	}
	
	public String getStore(){
		return store;
	}
	
}
