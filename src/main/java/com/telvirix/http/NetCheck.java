/*
 * Broadcast receiver whose onReceive reads the incoming intent's action and then returns.
 */
package com.telvirix.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetCheck extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
        intent.getAction();
       
	}
}
