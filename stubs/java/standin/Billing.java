package standin;

import android.app.Activity;

/**
 * Stand-in for the store's in-app billing service. Every purchase answers unpaid; only a test's
 * own call to setPaid makes it answer paid. It keeps the last item asked for.
 */
public class Billing
{
	private static boolean paid = false;
	public static int lastItem = -1;

	public static boolean purchase(Activity activity, int item)
	{
		lastItem = item;
		System.out.println("billing: item " + item + (paid ? " paid" : " unpaid"));
		return paid;
	}

	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}
}
