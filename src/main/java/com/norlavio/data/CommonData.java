/*
 * Holds app-wide settings and mutable state as static fields: server addresses, device and game
 * identifiers, screen sizes and a shared image array. Nothing creates an instance; every caller
 * reads and writes the same values through the class.
 */
package com.norlavio.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

public class CommonData
{
	public static final String FILE_SAVE_DIRECTORY = "/Bridge/";
	/**
	 * Built once, when the class loads, from the external storage path with "/bridge/" appended.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath()+"/bridge/";
	public static String Phonenum = "0";
	public static String game_ver = "0";
	public static String game_idx = "120";
	public static String Tels = "3";
	public static Boolean popups = false;
	public static String NowPoint;
	public static int TEXT_SIZE = 16;
	/**
	 * Fourteen slots, all null until something assigns them.
	 */
	public static BitmapDrawable[] Rimgs = new BitmapDrawable[14];
	public static Context context;
	public static final String h_ip = "http://data.example";
	public static final String h_ip1 = "http://images.example";
	/**
	 * Base address that HttpRequest.setUrl copies into its url before appending its argument.
	 */
	public static final String xml_url = h_ip+"/app/m_idx.php";
	public static final String icon_down_url = h_ip1+"/app/image/";
	public static int getWidth = 0;
	public static int getHeight = 0;
	public static int maxWidth = 0;
	public static int maxHeight = 0;
	public static int pfrog = 0;
	public static int ptype = 0;
	public static int pay = 0;
	public static String getModel;
	public static String plabel;
}
