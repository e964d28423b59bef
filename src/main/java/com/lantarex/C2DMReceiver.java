/*
 * Handles push registration and incoming push messages. A registration result is posted on a
 * background thread, together with app meta-data and a phone identifier, to a push server. A reply
 * of exactly 1 writes a one-byte marker file, which isRegisted checks. Incoming messages are
 * URL-decoded and count as user messages when they start with a backslash. They are then filtered
 * by per-type allow or deny bytes kept in a private options file, and shown as a toast and/or
 * notification as set in manifest meta-data. sendMessageGCM adds that backslash, so what it sends
 * arrives as a user message. registration or registrationGCM must run first to produce the
 * REGISTRATION broadcast.
 */
package com.lantarex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Holds no instance fields, so all state lives in manifest meta-data and the two private files
 * pushSaveOpt and pushRcvSaveOpt, and a fresh instance per broadcast loses nothing.
 */
public class C2DMReceiver extends BroadcastReceiver {

	/**
	 * Values stored per option slot; handleMessage compares only against RECEIVE_DENY, so any
	 * other byte, including 0xFF, lets that message type through.
	 */
	final public static byte RECEIVE_DENY = 0x0;
	final public static byte RECEIVE_ACCESS = 0x1;

	/**
	 * Slot positions in the options array: slot 0 governs messages without the backslash prefix,
	 * slot 1 those with it.
	 */
	final public static int RECEIVER_OPTION_INDEX_ADMIN_MESSAGE_ACCESS = 0;
	final public static int RECEIVER_OPTION_INDEX_USER_MESSAGE_ACCESS = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("onReceive Called!");
		// Only the two C2DM actions are dispatched; any other action does nothing.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		Log.e("C2DM", "handleRegistration");
		String registration = intent.getStringExtra("registration_id");
		// Error and unregistered extras are checked before the registration id, so a token is sent
		// only when neither is present.
		if (intent.getStringExtra("error") != null) {
			Log.e("C2DM Error", intent.getStringExtra("error"));
		} else if (intent.getStringExtra("unregistered") != null) {
			Log.e("C2DM Error", intent.getStringExtra("unregistered"));
		} else if (registration != null) {
			Log.e("C2DM", registration);
			// The send runs on its own thread, so onReceive returns before the server answers.
			SendRegistCodeGCM(context, registration);	// Send Registration Number To Push Server
		}
	}

	private void handleMessage(Context context, Intent intent) {
		ApplicationInfo ai;
		try {
			// Meta-data holds the display switches and notification settings; if the package
			// lookup fails the message is dropped without a log.
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		Bundle bundle = ai.metaData;

		// Bundle.getBoolean returns false for a missing key, so toast and notification stay off
		// unless the manifest enables them.
		Boolean viewToast = bundle.getBoolean("c2dm_view_toast");
		Boolean viewNoti = bundle.getBoolean("c2dm_view_noti");

		try { 
			// Decoded with ksc5601, the charset sendMessageGCM uses for its inner encoding before
			// the outer UTF-8 one.
			String text = URLDecoder.decode(intent.getStringExtra("msg"), "ksc5601");
			byte[] options = getAllReceiverOptions(context);
			// With no options file, or an empty one, both known slots are set to allow, so every
			// message passes by default.
			if(options == null) {
				options = new byte[20];
				options[RECEIVER_OPTION_INDEX_ADMIN_MESSAGE_ACCESS] = RECEIVE_ACCESS;
				options[RECEIVER_OPTION_INDEX_USER_MESSAGE_ACCESS] = RECEIVE_ACCESS;
			}
			boolean isUserMsg = false;
			// Only a backslash at index 0 counts; a text of \hi is treated as a user message and
			// later shown as hi.
			if( text.indexOf( "\\" ) == 0 ) {
				isUserMsg = true;
			}
			// The size checks let a shorter stored array through: a one-byte file controls only
			// admin messages, and user messages then always pass.
			int size = options.length;
			if(isUserMsg == false && size > 0 && options[RECEIVER_OPTION_INDEX_ADMIN_MESSAGE_ACCESS] == RECEIVE_DENY) {
				Log.e("C2DM Info", "ADMIN PUSH MESSAGE DENIED!");
			} else if(isUserMsg == true && size > 1 && options[RECEIVER_OPTION_INDEX_USER_MESSAGE_ACCESS] == RECEIVE_DENY) {
				Log.e("C2DM Info", "USER PUSH MESSAGE DENIED!");
			} else {
				if( isUserMsg == true ) {
					text = text.substring(1);
				}

				if (viewToast) {
					Toast.makeText(context, text, 1000).show();
				}
				String packageName = context.getPackageName();

				String title;
				Class<?> mainClass;
				int iconIndex;

				try { 
					title = bundle.getString("c2dm_title");
					String sMainClass = bundle.getString("c2dm_main_class");

					// The drawable class and the launch activity are resolved by reflection
					// through a loader on the app's own APK path. The icon comes from the static
					// icon field of packageName.R$drawable, and the activity from packageName plus
					// the c2dm_main_class meta-data value. Any failure resets title to null, which
					// skips the notification.
					String drawable = packageName + ".R$drawable";
					String path = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
					PathClassLoader myClassLoader = new dalvik.system.PathClassLoader(path, ClassLoader.getSystemClassLoader());				
					Class<?> resR = Class.forName(drawable, false, myClassLoader);
					mainClass = Class.forName(packageName + "." + sMainClass, false, myClassLoader);

					iconIndex = resR.getField("icon").getInt(resR); 
				} catch (Exception e) {
					System.out.println(e);
					iconIndex = -1;
					title = null;
					mainClass = null;
				}

				// The toast above has already been shown even when the title is missing; only the
				// notification depends on c2dm_title.
				if( title != null ) {

					if (viewNoti) {
						NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

						//사용자가 상태바를 누르면 아래 지정될 Intent를 실행하는 Pending Intent
						Intent notificationIntent = new Intent(context, mainClass);
						// The ticker text is the message itself, and setLatestEventInfo below
						// repeats it under the title.
						Notification notification = new Notification(iconIndex, text, System.currentTimeMillis());

						notification.defaults |= Notification.DEFAULT_SOUND;
				        notification.defaults |= Notification.DEFAULT_VIBRATE;
				        notification.flags |= Notification.FLAG_AUTO_CANCEL;

						//실제 이동될 activity를 PendingIntent에 담아서 Notification 객체에 설정함
						PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, notificationIntent, 0);
						notification.setLatestEventInfo(context.getApplicationContext(), title, text, contentIntent);
						// With the fixed id 1, each new message replaces the previous notification
						// instead of adding another.
						notiManager.notify(1, notification);
					}
				} else {
					Log.e("C2DM Error", "Not Exist Title Name!");
				}
			}
		} catch (Exception e) {
			Log.e("C2DM Error", "handleMessage Error!");
			System.out.println(e);
		}
	}

	/**
	 * Asks the Google services framework package to register, passing a broadcast PendingIntent as
	 * the app identity and the c2dm_admin_mail meta-data value as the sender. The result returns
	 * through onReceive as a REGISTRATION broadcast.
	 */
	public static void registration(Context context) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		String mailAddress;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			mailAddress = "" + bundle.getString("c2dm_admin_mail");
			registrationIntent.putExtra("sender",mailAddress);
			context.startService(registrationIntent);
		} catch (PackageManager.NameNotFoundException e) {
		} 
	}

	/**
	 * Same request as registration, except that the sender is the gcm_id meta-data value with its
	 * first character removed.
	 */
	public static void registrationGCM(Context context) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		String mailAddress;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			mailAddress = "" + bundle.getString("gcm_id").substring(1);
			registrationIntent.putExtra("sender",mailAddress);
			context.startService(registrationIntent);
		} catch (PackageManager.NameNotFoundException e) {
		} 
	}
	
	/**
	 * Registration is judged only by whether pushSaveOpt can be opened. The stored byte is read
	 * but not compared, and any exception, including a missing file, gives false.
	 */
	public static boolean isRegisted(Context context) {
		boolean ret = true;
		try {
			byte[] optdat = new byte[1];
			FileInputStream fis = context.openFileInput ("pushSaveOpt");
			if(fis != null) {
				fis.read(optdat);
				fis.close();
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			System.out.println(e);
			ret = false;
		} 
		
		return ret;
	}
	

	/**
	 * Posts the game id, registration id, phone identifier and carrier code as a UTF-8 form. Only
	 * a body of exactly 1 writes the marker byte read by isRegisted, and every exception is
	 * swallowed inside the thread.
	 */
	private void SendRegistCode( final Context context, final String regcode ) {
		Thread thread = new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();	
					String postURL = "http://push.example/pushReg/pushReg.php";
					HttpPost post = new HttpPost(postURL); 

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String game_id;
					String tel_co;

					ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = ai.metaData;
					// Bundle.getInt yields 0 for a missing key, so game_id or tel_co is then sent
					// as the text 0.
					game_id = "" + bundle.getInt("c2dm_game_id");
					tel_co = "" + bundle.getInt("c2dm_tel");

					params.add(new BasicNameValuePair("game_id", game_id));
					params.add(new BasicNameValuePair("reg_id", regcode));
					params.add(new BasicNameValuePair("mdn", getPhoneNumber(context)));
					params.add(new BasicNameValuePair("tel_co", tel_co));

					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					post.setEntity(ent);
					HttpResponse responsePOST = client.execute(post);	
					HttpEntity resEntity = responsePOST.getEntity();  
					if (resEntity != null) {    
						String resultStr = EntityUtils.toString(resEntity);
						if( resultStr.equals("1") == true ) {
							FileOutputStream fos = context.openFileOutput ("pushSaveOpt", Context.MODE_PRIVATE );
							byte[] a = new byte[1];
							a[0] = 1;
							fos.write(a);
							fos.close();
						} else {
							Log.e("C2DM SendRegistCode Error", "Error code : " + resultStr);
						}
					}

					sleep(100); 
				}  catch (Exception e) {
				} 
			}
		};
		thread.start(); 
	}
	
	
	/**
	 * Same steps as SendRegistCode against a different server path; this is the variant
	 * handleRegistration calls.
	 */
	private void SendRegistCodeGCM( final Context context, final String regcode ) {
		Thread thread = new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();	
					String postURL = "http://push.example/pushReg/pushRegGCM.php";
					HttpPost post = new HttpPost(postURL); 

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String game_id;
					String tel_co;

					ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = ai.metaData;
					game_id = "" + bundle.getInt("c2dm_game_id");
					tel_co = "" + bundle.getInt("c2dm_tel");

					params.add(new BasicNameValuePair("game_id", game_id));
					params.add(new BasicNameValuePair("reg_id", regcode));
					params.add(new BasicNameValuePair("mdn", getPhoneNumber(context)));
					params.add(new BasicNameValuePair("tel_co", tel_co));

					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					post.setEntity(ent);
					HttpResponse responsePOST = client.execute(post);	
					HttpEntity resEntity = responsePOST.getEntity();  
					if (resEntity != null) {    
						String resultStr = EntityUtils.toString(resEntity);
						if( resultStr.equals("1") == true ) {
							FileOutputStream fos = context.openFileOutput ("pushSaveOpt", Context.MODE_PRIVATE );
							byte[] a = new byte[1];
							a[0] = 1;
							fos.write(a);
							fos.close();
						} else {
							Log.e("C2DM SendRegistCode Error", "Error code : " + resultStr);
						}
					}

					sleep(100); 
				}  catch (Exception e) {
				} 
			}
		};
		thread.start(); 
	}


	/**
	 * Sends msg straight to the GCM send endpoint for the device token gcmKey, authorized by the
	 * gcm_auth_key meta-data value. All failures, including the IOExceptions thrown below, end in
	 * the empty catch, so the caller never learns the outcome.
	 */
	public static void sendMessageGCM(final Context context, final String gcmKey, final String msg) {
		Thread thread = new Thread() {
			public void run() {
				try {
					// The backslash prefix makes the receiving handleMessage classify this as a
					// user message and strip the prefix before display.
					String newMsg = "\\" + msg;
					ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					String gcm_key = ai.metaData.getString("gcm_auth_key");
					StringBuilder postDataBuilder = new StringBuilder();
					postDataBuilder.append("registration_id").append("=").append(URLEncoder.encode(gcmKey, "UTF-8"));
					// Encoded twice: first with ksc5601, then with UTF-8 for the form body. Once
					// the form body is decoded, the data.msg extra still carries the ksc5601
					// URL-encoding that handleMessage reverses.
					postDataBuilder.append("&").append("data.msg").append("=").append(URLEncoder.encode(URLEncoder.encode(newMsg, "ksc5601"), "UTF-8"));
					postDataBuilder.append("&").append("collapse_key").append("=").append("update");

					final byte[] postData = postDataBuilder.toString().getBytes("UTF8");
					URL url = new URL("https://android.googleapis.com/gcm/send");

					final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
					conn.setRequestProperty("Authorization", "key=" + gcm_key);

					final OutputStream out = conn.getOutputStream();
					out.write(postData);
					out.close();

					final int responseCode = conn.getResponseCode();
					// 401 and 403 are checked before reading the body, and end the send with an
					// exception that the outer catch swallows.
					if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
						Log.e("C2DM", "Error " + responseCode);
						Log.e("C2DM", "Error " + conn.getResponseMessage());
						conn.disconnect();
						throw new IOException("responseCode Error");
					}

					final String responseLine = new BufferedReader(
							new InputStreamReader(conn.getInputStream())).readLine();
					conn.disconnect();

					if (responseLine == null || responseLine.equals("")) {
						Log.e("C2DM", "Got " + responseCode + " response from Google AC2DM endpoint.");
						throw new IOException("Got empty response from Google AC2DM endpoint.");
					}

					// The first response line is split with limit 2, so a line like Error=A=B
					// splits into Error and A=B.
					final String[] responseParts = responseLine.split("=", 2);
					if (responseParts.length != 2) {
						Log.e("C2DM", "Invalid message from google: " + responseCode + " " + responseLine);
						throw new IOException("Invalid response from Google " + responseCode + " " + responseLine);
					}

					if (responseParts[0].equals("id")) {
					}

					if (responseParts[0].equals("Error")) {
						final String err = responseParts[1];
						Log.e("C2DM", "Got error response from Google datamessaging endpoint: " + err);
						throw new IOException(err);
					}

					sleep(100); 
				} catch (Exception e) {
				} 
			}
		};
		thread.start(); 
	}


	
	// 외부 수신 옵션에 대한 처리 입니다. ( ex)  외부 수신 거부, 허용 ) --start--
	
	public static void setReceiverOption(Context context, int idx, byte value) {
		// Read-modify-write of the whole options file. With no file, or one too short for idx, the
		// array grows to idx+1, new slots are set to RECEIVE_ACCESS, and old bytes are copied
		// over. For example, idx 3 on a one-byte file gives {old, 1, 1, value}.
		byte[] data = getAllReceiverOptions(context);
		if(data == null) {	//not exist
			data = new byte[idx+1];
			Arrays.fill(data, RECEIVE_ACCESS);
		} else if( data.length <= idx ) {
			byte[] tmpData = new byte[idx+1];
			Arrays.fill(tmpData, RECEIVE_ACCESS);
			System.arraycopy(data, 0, tmpData, 0, data.length);
			data = tmpData;
		}
		data[idx] = value;
		setAllReceiverOptions(context, data);
	}

	/**
	 * Replaces the file content entirely; open or write failures are ignored.
	 */
	public static void setAllReceiverOptions(Context context, byte[] options) {
		try {
			FileOutputStream fos = context.openFileOutput("pushRcvSaveOpt", Context.MODE_PRIVATE );
			fos.write(options);
			fos.close();
		} catch(Exception e) {}
	}

	/**
	 * Returns 0xFF when there is no file or idx is past its end, a value distinct from both
	 * RECEIVE_DENY and RECEIVE_ACCESS.
	 */
	public static byte getReceiverOption(Context context, int idx) {
		byte[] data = getAllReceiverOptions(context);
		if( data != null && data.length > idx ) {
			return data[idx];
		} else {
			return (byte)0xFF;
		}
	}

	/**
	 * available() is taken as the file length and read in one call. An empty file is treated like
	 * a missing one and returns null, so callers fall back to their defaults.
	 */
	public static byte[] getAllReceiverOptions(Context context) {
		byte[] data = null;
		try {
			FileInputStream fis = context.openFileInput ("pushRcvSaveOpt");
			int size = fis.available();
			if( size == 0 ) {
				fis.close();
				data = null;
			} else {	
				data = new byte[size];
				fis.read(data);
				fis.close();
			}
		} catch(Exception e) { 
			data = null;
		}	
		return data;
	}


	// 외부 수신 옵션에 대한 처리 입니다. ( ex)  외부 수신 거부, 허용 ) --end--

	private String getPhoneNumber(Context context) {
		// A failed lookup, for example from a missing permission, is caught and leaves that value
		// null for selectPhoneNumber.
		String phone = null;
		String deviceId = null;
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phone = tm.getLine1Number();
			deviceId =  tm.getDeviceId();
		} catch (Exception e) {
			System.out.println(e);
		}

		return selectPhoneNumber(phone, deviceId);
	} 

	/**
	 * Falls back to deviceId when phone is null, empty or starts with 1. An id of 11 characters or
	 * more is cut to its last 11, so a 15-character id keeps characters 4 to 14, while shorter ids
	 * are used whole.
	 */
	private String selectPhoneNumber(String phone, String deviceId) {
		//번호가 없거나 1로 시작하는 경우 deviceId를 보낸다.
		//deviceId는 마지막 11글자만 보낸다.(최대 11글자)

		int len = (deviceId == null) ? 0 : deviceId.length();

		// If both phone and deviceId are null, len is 0 and null is returned.
		if(phone == null) {
			if(len < 11) {
				phone = deviceId;
			} else {
				phone = deviceId.substring(len-11, len);
			}
		} else if (phone.equals("")) {
			if(len < 11) {
				phone = deviceId;
			} else {
				phone = deviceId.substring(len-11, len);
			}
		} else if(phone.indexOf('1') == 0) {
			if(len < 11) {
				phone = deviceId;
			} else {
				phone = deviceId.substring(len-11, len);
			}
		} else {
			//+로 시작하는 번호의 경우 처리
			final char plus = '+';
			// A number starting with + loses its first three characters and gains a leading 0, so
			// +82 followed by ten digits becomes 0 followed by those ten digits.
			if(phone.charAt(0) == plus) {
				phone = "0" + phone.substring(3);
			}
		}
		return phone;
	}
}
