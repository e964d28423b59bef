package com.game.bridge;

/**
 * These are view ids for customList's and customList1's children. Each must stay distinct and differ from 900, the
 * row's own id.
 */
public class xmlData {
	public static final int backgroundImg1  = 100;
	public static final int capyImg = 102;
	public static final int iconImg = 103;
	public static final int backgroundImg = 104;
	public static final int freeImg = 105;
	public static final int gamename = 106;
	public static final int gameex = 107;
	public static final int money = 108;
	public static final int downBtn = 109;
	public static final int iconImg1 = 110;
	public static final int freeImg1 = 111;
	public static final int downBtn1 = 112;
	public static final int gamename1 = 113;
	public static final int gameex1 = 114;
	public static final int money1 = 115;
}
