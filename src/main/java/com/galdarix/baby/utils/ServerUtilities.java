/*
 * Wraps the app's HTTP calls to two servers: a push server, reached through post, which builds a
 * GET query URL and counts only status 200 as success, and an account server, reached through
 * postData, which sends a multipart POST and returns the response body as text. register,
 * unbindCamera and deletCameraAlarmInfo retry up to five times with doubling sleeps, and the other
 * calls make one attempt. Results from postData are JSON objects whose "code" field is read, with
 * 200 meaning success, and login also appends each returned device to the application's camera
 * list. All members are static, and the one shared state is the Random used for backoff jitter.
 */
package com.galdarix.baby.utils;

import android.content.Context;
import android.util.Log;

import com.galdarix.baby.BabyMonitorApp;
import com.galdarix.baby.R;
import com.galdarix.baby.mycamera.CameraInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities 
{
    /**
     * Upper bound on tries in the retry loops; the last failed try leaves the loop without
     * sleeping, so a total failure costs four sleeps.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base delay before the first retry; a random 0–999 ms is added once per call, and the delay
     * doubles after each failed try.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    // Settings baby.server.push and baby.server.account; the defaults are the servers' addresses
    public static String pushServer() {
        return System.getProperty("baby.server.push", "http://203.0.113.10");
    }

    /**
     * The property is read on every call, so changing it later redirects all later account
     * requests.
     */
    private static String accountServer() {
        return System.getProperty("baby.server.account", "http://203.0.113.20");
    }
    
    /**
     * Sends cmd=reg_client with the given appid and returns true on the first attempt that gets
     * status 200; returns false after five failed attempts or as soon as a sleep is interrupted.
     */
    public static boolean register(final Context context, final String appid) 
    {
        String serverUrl = pushServer() + "/monitor_iva/apns.php?"; 
        Log.i( "baidu", "registering device (regId = " + appid + ")");
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("cmd", "reg_client");

        // Example: with a jitter of 500 the sleeps are 2500, 5000, 10000 and 20000 ms before
        // attempts 2 to 5, about 37.5 s in all before giving up.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        
        for (int i = 1; i <= MAX_ATTEMPTS; i++) 
        {
            Log.d("baidu", "Attempt #" + i + " to register");
            try {
                 post(serverUrl, params);
                 return true;
            } catch (IOException e) {
                 Log.e("baidu", "Failed to register on attempt " + i, e);
				// Breaking here skips the pointless sleep after the final attempt.
				if (i == MAX_ATTEMPTS) {
					break;
				}
                try {
                     Log.d("baidu", "Sleeping for " + backoff + " ms before retry");
                     Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                     Log.d("baidu", "Thread interrupted: abort remaining retries!");
                     // Catching InterruptedException clears the thread's interrupt flag, so it is
                     // set again for callers further up the stack.
                     Thread.currentThread().interrupt();
                     return false;
                }

                backoff *= 2;
           }
        }
        return false;
    }
    
    /**
     * Makes one attempt and returns false on any IOException, including a non-200 status, which
     * post raises.
     */
    public static boolean bindCamera(final Context context, final String channeid,final String userId,final String uid)
    {
    	  String serverUrl = pushServer() + "/monitor_iva/apns.php?"; 
          Map<String, String> params = new HashMap<String, String>();
          params.put("cmd", "reg_mapping_android");
          params.put("channelId", channeid);
          params.put("userId", userId);
          params.put("uid", uid);
          
          // Only the country part of the locale is checked: zh_CN or en_CN get zh_cn, while zh_TW
          // or en_US get enUS.
          if(context.getResources().getConfiguration().locale.getCountry().equals("CN")){
        	  params.put("lang", "zh_cn");
          }else{
        	  params.put("lang", "enUS");
          }
          try {
			post(serverUrl, params);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
          return false;
    }
    
    /**
     * Goes through postData rather than post, so success depends on the JSON code in the body, not
     * the HTTP status; a network failure leaves an empty body, which getCode turns into false.
     */
    public static boolean updateUIDList(final Context context, final String appToken,final String uid)
    {
    	  Map<String, String> params = new HashMap<String, String>();
    	  params.put("apptoken", appToken);
          params.put("uid", uid);
          return getCode(postData(pushServer() + "/monitor_iva/apns_update_mapping.php?cmd=android_update_mapping",params));
    }
    /**
     * Uses the same five-try doubling backoff as register, with cmd=unreg_mapping_android.
     */
    public static boolean unbindCamera(final Context context, final String channelId,final String uid)
    {
    	  String serverUrl = pushServer() + "/monitor_iva/apns.php?"; 
          Log.i( "baidu", "registering device (regId = " + channelId + ")");
          System.out.println(" ");
          
          Map<String, String> params = new HashMap<String, String>();
          params.put("channelId", channelId);
          params.put("cmd", "unreg_mapping_android");
          params.put("uid", uid);

          long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
          
          for (int i = 1; i <= MAX_ATTEMPTS; i++) 
          {
              Log.d("baidu", "Attempt #" + i + " to register");
              try {
                   post(serverUrl, params);
                   return true;
              } catch (IOException e) {
                   Log.e("baidu", "Failed to register on attempt " + i, e);
  					if (i == MAX_ATTEMPTS) {
  						break;
  					}
                  try {
                       Log.d("baidu", "Sleeping for " + backoff + " ms before retry");
                       Thread.sleep(backoff);
                  } catch (InterruptedException e1) {
                       Log.d("baidu", "Thread interrupted: abort remaining retries!");
                       Thread.currentThread().interrupt();
                       return false;
                  }

                  backoff *= 2;
             }
          }
          return false;
    }

    /**
     * Sends cmd=clr_nty keyed by regId, with the same five-try doubling backoff as register.
     */
    public static boolean deletCameraAlarmInfo(final Context context, final String regId,final String uid)
    {
    	  String serverUrl = pushServer() + "/monitor_iva/apns.php?"; 
          Log.i( "baidu", "registering device (regId = " + regId + ")");
          System.out.println(" ");
          
          Map<String, String> params = new HashMap<String, String>();
          params.put("appid", regId);
          params.put("cmd", "clr_nty");

          long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
          
          for (int i = 1; i <= MAX_ATTEMPTS; i++) 
          {
              Log.d("baidu", "Attempt #" + i + " to register");
              try {
                   post(serverUrl, params);
                   return true;
              } catch (IOException e) {
                   Log.e("baidu", "Failed to register on attempt " + i, e);
  					if (i == MAX_ATTEMPTS) {
  						break;
  					}
                  try {
                       Log.d("baidu", "Sleeping for " + backoff + " ms before retry");
                       Thread.sleep(backoff);
                  } catch (InterruptedException e1) {
                       Log.d("baidu", "Thread interrupted: abort remaining retries!");
                       Thread.currentThread().interrupt();
                       return false;
                  }

                  backoff *= 2;
             }
          }
          return false;
    }
    /**
     * Makes one attempt; the string resource is only read and printed after a successful request.
     */
    public static boolean unregister(final Context context, final String regId) 
    {
        Log.i( "baidu", "unregistering device (regId = " + regId + ")");
        String serverUrl = pushServer() + "/monitor_iva/apns.php?/unregister&";
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("aPhoneid", regId);

        try {
             post(serverUrl, params);
             String message = context.getString(R.string.server_unregistered);
             System.out.println(" message" + message);
             return true;
        } catch (IOException e) {
             return false;
        }
   }

    // Sends the parameters as a GET query appended to the endpoint
    private static void post(String endpoint, Map<String, String> params)
            throws IOException 
    {  
        // Keys and values are appended as given, in the HashMap's iteration order, so
        // {cmd=reg_client, appid=A} may become endpoint + "appid=A&cmd=reg_client".
        StringBuilder bodyBuilder = new StringBuilder(endpoint);
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
               Map.Entry<String, String> param = iterator.next();
               bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
               // The separator goes only between pairs, so the URL never ends with '&'.
               if (iterator.hasNext()) 
               { 
                   bodyBuilder.append('&');
               }
        }

        String body = bodyBuilder.toString();
        System.out.println("body ================================ " + body);
        // A malformed address throws MalformedURLException, an IOException, so the retry loops
        // count it as a failed attempt.
        URL url = new URL(body);
        Log.v("baidu", "Posting '" + body + "' to " + url);
        System.out.println("------------------------------body =  "+ body);
        HttpURLConnection conn = null;
       
        try {
	             conn = (HttpURLConnection) url.openConnection();
	             conn.setRequestMethod("GET");
	             // Only the connect timeout is set, at one second; reading the response uses the
	             // default timeout.
	             conn.setConnectTimeout(1000);
	
	             // Asking for the response code sends the request and waits for the status line.
	             int status = conn.getResponseCode();
	
	             System.out.println("status = " + status);
	             // Any other status, such as 204 or 404, becomes an IOException, which is the one
	             // failure signal the callers handle.
	             if (status != 200) 
	             {
	                 throw new IOException("Post failed with error code " + status);
	             }
	          } finally {
	             // conn stays null if openConnection throws, so the guard avoids a
	             // NullPointerException in the finally block.
	             if (conn != null) 
	             {
	            	 conn.disconnect();
	             }
	          }
       }

	/**
	 * Returns the server's code, or 0 when the body is not JSON or has no code (for example the
	 * empty string postData returns on a network error). With code 200, each device's uuid and
	 * relationship are added to the existing camerainfo list, which is not cleared here. A
	 * JSONException part way keeps the devices already added and the code 200.
	 */
	public static int login(final BabyMonitorApp application,final String data,final String user) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", user);
		params.put("data", data);
		String result = postData(accountServer() + "/monitor/user.php?login", params);
		int code = 0;
		try {
			JSONObject json = new JSONObject(result);
			code = json.getInt("code");
			if (code == 200) {
				JSONArray device = json.getJSONArray("device");
	
				for (int i = 0; i < device.length(); i++) {
					JSONObject js = device.getJSONObject(i);
					CameraInfo camerainfo = new CameraInfo();
					camerainfo.setUid(js.getString("uuid"));
					camerainfo.setRelationship(js.getString("relationship"));
					System.out.println("reallll---"+js.getString("relationship"));
					application.camerainfo.add(camerainfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Only the code is returned; any device data in the response is not parsed.
	 */
	public static int cameraListFromServer(final String userName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		String result = postData(accountServer() + "/monitor/device.php?getDeviceList",params);
		int code = 0; 
		try {
			JSONObject json = new JSONObject(result);
			code = json.getInt("code");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Returns true only when the response JSON carries code 200.
	 */
	public static boolean bindCameraOnServer(String uid, String userName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", uid);
		params.put("userName", userName);
		String result = postData(accountServer() + "/monitor/device.php?mappingRegister",params);
		return getCode(result);
	}
	
	public static boolean unBindCameraOnServer(String uid, String userName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", uid);
		params.put("userName", userName);
		String result = postData(accountServer() + "/monitor/device.php?unRegisterMapping",params);
		return getCode(result);
	}
	
	public static boolean shareCameraToOther(String uid, String userName,
			String other) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", uid);
		params.put("userName", userName);
		params.put("other", other);
		String result = postData(accountServer() + "/monitor/device.php?shareDeviceTo",params);
		return getCode(result);
	}
	
	/**
	 * An empty or non-JSON result throws JSONException, leaves code at 0, and so yields false.
	 */
	private static boolean getCode(String result){
		int code = 0; 
		try {
			JSONObject json = new JSONObject(result);
			code = json.getInt("code");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code == 200;
	}

	/**
	 * Each parameter becomes a UTF-8 text part of a multipart POST. Returns the response body, or
	 * "" when the request fails, since both exception types are only printed.
	 */
	private static String postData(String url,Map<String, String> params){  
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();  
        HttpPost httpPost = new HttpPost(url); 
        MultipartEntity reqEntity = new MultipartEntity();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			try {
				reqEntity.addPart(param.getKey(), new StringBody( param.getValue(),Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
        httpPost.setEntity(reqEntity); 
		try {  
		    HttpResponse response = httpClient.execute(httpPost);  
		    result = EntityUtils.toString(response.getEntity(),"utf-8");  
		    System.out.println(result);
		    } catch (ClientProtocolException e) {  
		        e.printStackTrace();  
		    } catch (IOException e) {  
		        e.printStackTrace();  
		    } 
			// Runs after success and after handled failures alike, so each call builds and
			// releases its own client.
			httpClient.getConnectionManager().shutdown();
		return result;
	}
}
