/*
 * AsyncTask that posts the point-check command "32" with fixed game, number, tel and version
 * values, ignores its urls arguments, and writes the reply into the static PointResult fields, as
 * Point.PointCheck does. onPreExecute and onPostExecute only call the superclass.
 */
package com.telvirix.http;

import android.os.AsyncTask;

public class PointAT extends AsyncTask<String, Void, PointResult>
{
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected PointResult doInBackground(String... urls)
	{
		HttpRequest.setUrl("");
		String returns = HttpRequest.httpPostRequest("32", "128", "01000000000", "1", "128", "0", "mgidx");
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		PointResult.point = Integer.parseInt(xp.getColumValue("value", 0, "0"));
		PointResult.returns = Integer.parseInt(xp.getColumValue("return", 0, "-1"));
		PointResult.my_frog = Integer.parseInt(xp.getColumValue("my_frog", 0, "0"));
		return new PointResult();
	}
	
	@Override
	protected void onPostExecute(PointResult result)
	{
		super.onPostExecute(result);
	}
}
