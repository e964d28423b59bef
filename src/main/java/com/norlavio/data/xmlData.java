/*
 * Names the integer positions 1 to 8 that select screen elements; the comment block below gives
 * the meaning of each number.
 */
package com.norlavio.data;

public class xmlData
{
	/*1-배경1
	 * 2-캐피타로
	 * 3-배경2
	 * 4-캐피타로무료코인
	 * 5-게임이름
	 * 6-게임설명
	 * 7-1000원
	 * 8-재다운
	 *  */
    public static final int backgroundImg1 = 1;	// 배경화면 1
    public static final int capyImg = 2;		// 좌측 상단 프로그 이미지
    public static final int backgroundImg = 3;	// 배경 화면 2
    /**
     * imgs has the same value 3 as backgroundImg, so code cannot tell the two apart by value.
     */
    public static final int imgs = 3;			// 배경 화면 2
    public static final int freeImg = 4;
    public static final int gamename = 5;		// 게임 이름
    public static final int gameex = 6;
    public static final int money = 7;
    public static final int downBtn = 8;
}
