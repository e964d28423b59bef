package standin;

import android.app.Activity;

/**
 * Stand-in for the third-party offer wall: it counts how often it was shown and prints each call.
 */
public class OfferWall
{
	public static int shown = 0;

	public static void show(Activity activity)
	{
		shown++;
		System.out.println("offer wall: show");
	}
}
