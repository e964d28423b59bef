/*
 * Static fields hold the last point reply; every instance shares them, so a returned PointResult
 * only signals that a call has finished.
 */
package com.telvirix.http;

public class PointResult
{
	public static int returns;
	public static int point;
	public static int my_frog;
}
