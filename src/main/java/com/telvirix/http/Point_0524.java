/*
 * Sends the same server commands as Point, but every method blocks the caller until the reply is
 * parsed and returns the result directly, with no thread or callback. Each call builds its own
 * XmlParser, so no parse state carries from one call to the next. The constructor reads the line
 * number, or the device ID if that fails, and results still go into the static PointResult and
 * PopupResult fields shared with the rest of the program.
 */
package com.telvirix.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.game.bridge.ListData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class Point_0524
{
	private int Gameidxs = 0;
	private String returns = "";
	
	private String mdns = "";
	private int Vers = 0;
	private int Tels = 0;
	public Context context;

	public ArrayList<ListData> arr;
	public String[] names = {"g_idx","g_name","package","img_url","frog","sale","ver","idx","store","g_text"};
	
	public Point_0524(Context context, int Gameidx, int Ver, int Tel)
	{
		TelephonyManager mTel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	       try{
	    	    // A null line number makes replaceFirst throw, and the device ID is used instead;
	    	    // a leading "+82" becomes "0".
	    	    mdns = mTel.getLine1Number().replaceFirst("\\+[8][2]", "0");
	       }
	       catch(Exception e){
	    	   mdns = mTel.getDeviceId();
	       }
		
		Gameidxs = Gameidx;
		Vers = Ver;
		Tels = Tel;
		this.context = context;
	}

	public PointResult PointCheck()
	{
		HttpRequest.setUrl("");
		// Command "32" posts the game index under "mgidx"; the value, return and my_frog tags fall
		// back to 0, -1 and 0.
		returns = HttpRequest.httpPostRequest("32", Gameidxs+"", mdns, Tels+"", Gameidxs+"", Vers+"", "mgidx");
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		PointResult.point = Integer.parseInt(xp.getColumValue("value", 0, "0"));
		PointResult.returns = Integer.parseInt(xp.getColumValue("return", 0, "-1"));
		PointResult.my_frog = Integer.parseInt(xp.getColumValue("my_frog", 0, "0"));
		return new PointResult();
	}
	
	public PointResult PointGive()
	{
		HttpRequest.setUrl("");
		// Command "33" leaves PointResult.my_frog at whatever the last check stored.
		returns = HttpRequest.httpPostRequest("33", Gameidxs+"", mdns, Tels+"", Gameidxs+"", Vers+"", "mgidx");
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		PointResult.point = Integer.parseInt(xp.getColumValue("value", 0, "0"));
		PointResult.returns = Integer.parseInt(xp.getColumValue("return", 0, "-1"));
		return new PointResult();
	}
	
	/**
	 * Returns 1 when at least one listed game is not installed and 0 otherwise; the entries are
	 * left in arr for the caller.
	 */
	public int NewGames()
	{
		HttpRequest.setUrl("");
		returns = HttpRequest.httpPostRequest("40", Gameidxs+"", mdns, Tels+"", "", Vers+"", "pidx");
		XmlParser xp = new XmlParser();
		xp.setData(returns);

		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);			
		ArrayList<String> apps = new ArrayList<String>();
		arr = new ArrayList<ListData>();

		for(int j = 0; j < packs.size(); j++)
		{
			apps.add(packs.get(j).packageName);
		}

		// only games that are not installed yet are listed
		for(int i = 0; i < xp.getListLength("gameinfo"); i++)
		{
			boolean installed = false;
			for(int j = 0; j < apps.size(); j++)
			{
				if(xp.getColumValue(names[2], i, "").equals(apps.get(j)))
					installed = true;
			}
			if(!installed)
			{
				Bitmap bd = null;
				int frogs = 0;
				
				// frogs is always 0, so each entry shows the formatted text "0".
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(3);

				ListData ld = new ListData(xp.getColumValue(names[0], i, ""), xp.getColumValue(names[1], i, ""),
					xp.getColumValue(names[2], i, ""), bd, nf.format(frogs),
					xp.getColumValue(names[5], i, ""), xp.getColumValue(names[6], i, ""),
					xp.getColumValue(names[7], i, ""), xp.getColumValue(names[8], i, "").replaceAll("%26", "&"),
					xp.getColumValue(names[9], i, ""));
				arr.add(ld);
			}
		}
		try{
			if(arr.size() > 0)
				return 1;
			else
				return 0;
		}catch(Exception e){
			return 0;
		}
		
	}
	
	/**
	 * Command "50". A missing return tag defaults to "2", which takes the placeholder branch; only
	 * a return of 1 fills in the ad fields.
	 */
	public PopupResult popupData()
	{
		HttpRequest.setUrl("");
		returns = HttpRequest.httpPostRequest("50", Gameidxs+"", mdns, Tels+"", Gameidxs+"", Vers+"", "mgidx");
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		if(Integer.parseInt(xp.getColumValue("return", 0, "2"))==1)
		{
			PopupResult.point = Integer.parseInt(xp.getColumValue("frog", 0, "0"));
			PopupResult.returns = Integer.parseInt(xp.getColumValue("return", 0, "-1"));
			PopupResult.name = xp.getColumValue("g_name", 0, "0");
			PopupResult.Packnm = xp.getColumValue("package", 0, "0");
			PopupResult.url = xp.getColumValue("store", 0, "0");
			PopupResult.explanation = xp.getColumValue("ad_text", 0, "0");
			
			
			// an already installed game is not advertised
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);			
			ArrayList<String> apps = new ArrayList<String>();
			arr = new ArrayList<ListData>();

			for(int j = 0; j < packs.size(); j++)
			{
			apps.add(packs.get(j).packageName);
			}

			boolean installed = false;
			for(int j = 0; j < apps.size(); j++)
			{
				if(PopupResult.Packnm.equals(apps.get(j)))
					installed = true;
			}
			// Once the advertised package is found among installed apps, every field is reset to
			// the same placeholders a failed reply gets.
			if(installed)
			{
				PopupResult.point = 0;
				PopupResult.returns = 2;
				PopupResult.name = "-";
				PopupResult.Packnm = "-";
				PopupResult.url = "http://";
				PopupResult.explanation = "-";
			}
		}
		else
		{
			PopupResult.point = 0;
			PopupResult.returns = 2;
			PopupResult.name = "-";
			PopupResult.Packnm = "-";
			PopupResult.url = "http://";
			PopupResult.explanation = "-";
		}
		
		return new PopupResult();
	}
	
	/**
	 * Command "60" sends the amount under "pay" and returns the server's return code, or -1 if it
	 * is missing.
	 */
	public int delPoint(int point)
	{
		HttpRequest.setUrl("");
		returns = HttpRequest.httpPostRequest("60", Gameidxs+"", mdns, Tels+"", point+"", Vers+"", "pay");
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		return Integer.parseInt(xp.getColumValue("return", 0, "-1"));
	}
}
