/*
 * Callback for Point's background requests; r is an Integer 1 or 0 for the new-games list, or a
 * PopupResult for the popup, delivered on the worker thread.
 */
package com.telvirix.http;

import android.content.Context;

public abstract class ServiceCallbackDF {
	public abstract void onReturn(Context context, Object r);
}
