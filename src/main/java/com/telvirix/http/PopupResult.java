/*
 * Static fields hold the last popup ad reply; every instance shares them, and returns set to 2
 * marks the placeholder values.
 */
package com.telvirix.http;

public class PopupResult
{
	public static int returns;
	public static int point;
	public static String name;
	public static String Packnm;
	public static String url;
	public static String explanation;
}
