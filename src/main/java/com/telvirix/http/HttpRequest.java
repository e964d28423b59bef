/*
 * Sends form-encoded POST or plain GET requests to the server, reads the reply as text and keeps
 * it in static fields. setUrl must run first, because both request methods read the static url.
 * response stores the body in xml and uses XmlParser to copy the return, my_frog and version tags
 * into code, myFrog and version. All of this state is static, so every caller sees the url, reply
 * and status of whichever request finished last.
 */
package com.telvirix.http;

import android.content.Context;

import com.norlavio.data.CommonData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest
{
	private static String url;
	private static String xml;
	Context context;
	public static String code;				/// code
	public static String myFrog = "0";
	public static boolean Status = true;	/// networking
	public static String version;
	
	public HttpRequest(Context context)
	{
		this.context = context;
		
	}

	/**
	 * Always starts again from CommonData.xml_url, so an earlier url is discarded; an empty
	 * argument gives the base address alone.
	 */
	public static void setUrl(String _url)
	{
		url = CommonData.xml_url;
		url += _url;
	}

	/**
	 * Returns the reply of the last request made by any caller, because xml is static.
	 */
	public String getResponseData()				/// xml data
	{
		return xml;
	}


	public static String httpGetRequest()
	{
		HttpGet hg = new HttpGet(url);
		response(hg, true);
		return xml;
	}

	/**
	 * pidxName picks the form key that carries pidx: pidxName "mgidx" with pidx "128" adds
	 * "&mgidx=128". Values are joined without URL encoding. tel, pidx and ver must be non-null, or
	 * the equals calls throw.
	 */
	public static String httpPostRequest(String cmd, String mgidx, String mdn, String tel, String pidx, String ver, String pidxName)
	{
		String mdns = "";
		HttpPost hp = new HttpPost(url);
  
		// When tel is "2", each digit of mdn is replaced by the letter at that digit's index in
		// letters; any other character is kept as it is.
		if(tel.equals("2") && mdn != null)
		{
			String[] letters = {"u","E","n","g","B","q","z","T","x","r"};
			for(int i = 0; i < mdn.length(); i++)
			{
				String digit = mdn.substring(i, i+1);
				mdns += digit.matches("[0-9]") ? letters[Integer.parseInt(digit)] : digit;
			}
			mdn = mdns;
		}

		// An empty pidx or ver is sent as "0".
		if(pidx.equals(""))
		  pidx = "0";
		if(ver.equals(""))
			ver = "0";

		try
		{
			
			StringEntity paramEntity = new StringEntity(
					"cmd="+cmd+"&mgidx="+mgidx+
					"&mdn="+mdn+"&tel="+tel+
					"&"+pidxName+"="+pidx+
					"&ver="+ver);
			paramEntity.setChunked(false);
			paramEntity.setContentType("application/x-www-form-urlencoded");
			hp.setEntity(paramEntity);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpRequest.response(hp, true);
		return xml;
	}

	/**
	 * When htmlbl is true the body is decoded as euc-kr; otherwise the platform default charset is
	 * used.
	 */
	public static void response(HttpUriRequest hur, Boolean htmlbl)
	{
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.expect-continue", false);
		httpclient.getParams().setParameter("http.connection.timeout", 60*1000);
		httpclient.getParams().setParameter("http.socket.timeout", 60*1000);
		try
		{
			HttpResponse response = httpclient.execute(hur);
			HttpEntity entity = response.getEntity();
			BufferedReader rd;

			if(!htmlbl)
				rd = new BufferedReader(new InputStreamReader(entity.getContent()));
			else
				rd = new BufferedReader(new InputStreamReader(entity.getContent(), "euc-kr"));

			String line = "";
			while ((line = rd.readLine()) != null)
			{
				result += line + "\n";
			}
			XmlParser xp = new XmlParser();
			xp.setData(result);
			// A missing tag leaves the defaults: code "-1", myFrog "0", version "0".
			code = xp.getColumValue("return", 0, "-1");
			myFrog = xp.getColumValue("my_frog", 0, "0");
			version = xp.getColumValue("version", 0, "0");
		}
		catch(SocketException e)
		{
			// A socket failure sets Status to false, empties xml and returns early, so myFrog and
			// version keep the values from the previous reply.
			Status = false;
			code = "-1";
			xml = "";
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Other failures reset the parsed fields but fall through, so Status becomes true and
			// xml receives whatever text was read before the error.
			code = "-1";
			myFrog = "0";
			version = "0";
		}
		finally
		{
			// Runs on every path, including the early return, so each request's client is shut
			// down.
			httpclient.getConnectionManager().shutdown();
		}

		Status = true;
		xml = result;
	}
}
