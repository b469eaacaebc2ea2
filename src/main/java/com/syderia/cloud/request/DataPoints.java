/*
 * Sends health data points to the cloud: UV, heart rate, location, sport, sleep and timeline
 * records, plus timeline and day-statistic queries. Each request method takes base parameters from
 * HttpManager and mirrors its fields into the shared HttpManager.sign map. It signs that map with
 * getSignString and adds the result as sign before an asynchronous GET or POST. Several methods
 * obtain the device key from Devices.getDeviceKey, using the serial stored under inwatch_sn in
 * ValueStorage. CreateSport does not post each record; it collects records in static state and
 * hands a full batch to CreateSportList.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.DatePointsUrl;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据点相关的云端接口
 */
public class DataPoints {
	
	
	/**
	 * Pending sport records built by CreateSport; it is replaced with a fresh array after each
	 * batch is handed off.
	 */
	private static JSONArray array=new JSONArray();
	/**
	 * Number of records appended to array since the last batch; CreateSport compares it with
	 * listsize to decide when to upload.
	 */
	private static int pendingCount=0;

	/**
	  * 创建UV数据
	  * @param user_id
	  * @param summary
	  * @param date_time
	  * @param value
	  * @param action_cate_id
	  * @param developer_id
	  * @param gps
	  * @param callBackHttpResponse
	 */
public static void CreateUV(String user_id,String summary,String date_time,String value,String action_cate_id,String developer_id,JSONObject gps,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	// The device key is derived from the stored watch serial rather than passed in by the caller.
	String device_key=Devices.getDeviceKey(ValueStorage.getString("inwatch_sn"));
	params.put("device_key", device_key);
	params.put("user_id", user_id);
	params.put("summary", summary);
	params.put("value", value);
	params.put("date_time", date_time);
	params.put("action_cate_id", action_cate_id);
	params.put("developer_id", developer_id);
	// gps is sent as its JSON text and the same text is signed; a null gps throws before any
	// request is made.
	params.put("location", gps.toString());
	sign.put("user_id", user_id);
	sign.put("summary", summary);
	sign.put("value", value);
	sign.put("date_time", date_time);
	sign.put("action_cate_id", action_cate_id);
	sign.put("developer_id", developer_id);
	sign.put("location", gps.toString());
	sign.put("device_key", device_key);
	String First_sign=HttpManager.getSignString(sign);
	params.put("sign", First_sign);
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateUV, params, callBackHttpResponse);
}

/**
 * 批量创建UV数据
 * @param detail
 * @param callBackHttpResponse
 */
public static void CreateUVList(JSONArray detail,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	params.put("detail", detail.toString());
	// The whole batch travels as one JSON string, signed as a single value under detail.
	sign.put("detail",detail.toString());
	String First_sign=HttpManager.getSignString(sign);
	params.put("sign", First_sign);
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateUVList, params, callBackHttpResponse);
}

/**
 * 创建心率数据
 * @param user_id
 * @param summary
 * @param value
 * @param developer_id
 * @param date_time
 * @param device_key
 * @param callBackHttpResponse
 */

public static void CreateHeartRate(String user_id,String summary,int value,int developer_id,String date_time,String device_key,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	params.put("user_id", user_id);
	params.put("summary", summary);
	// value and developer_id are ints; RequestParams accepts them directly, but the sign map needs
	// Strings, hence the +"" conversions below.
	params.put("value", value);
	params.put("date_time", date_time);
	params.put("device_key", device_key);
	params.put("developer_id", developer_id);
	sign.put("user_id", user_id);
	sign.put("summary", summary);
	sign.put("value", value+"");
	// Appending "" to a String leaves it unchanged, except that null becomes the text "null".
	sign.put("date_time", date_time+"");
	sign.put("device_key", device_key+"");
	sign.put("developer_id", developer_id+"");
	String First_sign=HttpManager.getSignString(sign);
	params.put("sign", First_sign);
	client.post(HttpManager.CloudApi+DatePointsUrl.GetHeartRate, params, callBackHttpResponse);
}



/**
 * 创建地点的数据
 * @param longitude
 * @param user_id
 * @param summary
 * @param latitude
 * @param precision
 * @param date_time
 * @param callBackHttpResponse
 */
public static void CreateLocation(String longitude,String user_id,String summary,String latitude,String precision,String date_time,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	Devices.getDeviceKey(ValueStorage.getString("inwatch_sn"));
	params.put("longitude", longitude);
	params.put("user_id", user_id);
	params.put("summary", summary);
	params.put("latitude", latitude);
	params.put("precision", precision);
	params.put("date_time", date_time);
	// Only the six location fields are signed here; no device key is put into params or the sign
	// map.
	sign.put("longitude",longitude);
	sign.put("user_id", user_id);
	sign.put("summary", summary);
	sign.put("latitude", latitude);
	sign.put("precision", precision);
	sign.put("date_time", date_time);
	String First_sign=HttpManager.getSignString(sign);
	params.put("sign", First_sign);
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateLocation, params, callBackHttpResponse);
}


/**
 * 缓存一条运动数据，累计到listsize条后批量上传
 */
public static void CreateSport(int listsize,String sensor_type,String uid,String summary,String provider_id,String start_time,String end_time,String step,String value,String action_cate_id,String calories ,JSONObject gps,JsonHttpResponseHandler callBackHttpResponse){
	// Builds a signed record but posts nothing directly; each record is buffered and uploaded only
	// once listsize records have accumulated.
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	String des=Devices.getDeviceKey(ValueStorage.getString("inwatch_sn"));
	params.put("device_key",des);
	params.put("sensor_type", sensor_type);
	params.put("user_id", uid);
	// A null summary is left out of params, the sign map and the buffered object alike.
	if(summary!=null){
		params.put("summary", summary);
	}
	params.put("provider_id", provider_id);
	params.put("start_time", start_time);
	params.put("end_time", end_time);
	params.put("steps", step);
	params.put("value", value);
	params.put("action_cate_id", action_cate_id);
	params.put("calories", calories);
	String First_sign=null;
	// The lock keeps out only other code that synchronizes on this same map, such as
	// CreateSport4Young, CreateTimeline and CreateTimelineList.
	synchronized (sign) {
		sign.put("sensor_type", sensor_type);
		sign.put("user_id", uid);
		if(summary!=null){
			sign.put("summary", summary);
		}
		sign.put("provider_id", provider_id);
		sign.put("start_time", start_time);
		sign.put("end_time", end_time);
		sign.put("steps", step);
		sign.put("value", value);
		sign.put("action_cate_id", action_cate_id);
		sign.put("calories",calories);
	
		sign.put("device_key", des);
		 // The signature is computed per record and stored inside that record's JSON object below,
		 // so each batched item carries its own sign.
		 First_sign=HttpManager.getSignString(sign);
		params.put("sign", First_sign);
	}
	
	
	if(array.length()<listsize){
		JSONObject obj=new JSONObject();
		try {
			if(summary!=null){
				
			obj.put("summary", summary);
			}
			obj.put("device_key",des);
			obj.put("sensor_type", sensor_type);
			obj.put("user_id", uid);
			obj.put("provider_id", provider_id);
			obj.put("start_time", start_time);
			obj.put("end_time", end_time);
			obj.put("steps", step);
			obj.put("value", value);
			obj.put("action_cate_id", action_cate_id);
			obj.put("calories",calories);
			obj.put("calories",calories);
			obj.put("sign", First_sign);
			array.put(obj);
			// The count rises only when the object was built without a JSONException, so a failed
			// record does not count toward the batch.
			pendingCount++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
   // Example with listsize 3: the first two calls only buffer, bringing the count to 1 and then 2.
   // The third call buffers and reaches 3, so all three objects are posted together. Only the
   // handler passed on that third call receives the response.
   if(pendingCount==listsize){
	   CreateSportList(array,callBackHttpResponse);
	   pendingCount=0;
	   // A new array is assigned rather than the old one cleared, so the array already handed to
	   // CreateSportList is left intact.
	   array=new JSONArray();
   }
}


/**
 * Posts one step-count record. The device key comes from the stored serial, and sport_id,
 * stat_type, data_source, developer_id and receipt are fixed.
 */
public static void CreateSport4Young(String time,String step,String uid,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	String des=Devices.getDeviceKey(ValueStorage.getString("inwatch_sn"));
	params.put("device_key", des);
	params.put("user_id", uid);
	params.put("date_time", time);
	params.put("sport_id","0");
	// The fixed ints go into params as numbers and into the sign map as the matching strings
	// below, so the signed text equals what is sent.
	params.put("stat_type",1);
	params.put("count",step);
	params.put("data_source",1);
	params.put("developer_id",220);
	params.put("receipt",1);
	String First_sign=null;
	synchronized (sign) {
		sign.put("device_key", des);
		sign.put("user_id", uid);
		sign.put("date_time", time);
		sign.put("sport_id","0");
		sign.put("stat_type","1");
		sign.put("count", step);
		sign.put("data_source","1");
		sign.put("developer_id","220");
		sign.put("receipt","1");
		First_sign=HttpManager.getSignString(sign);
	}
	params.put("sign", First_sign);
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateSportforYOUNG, params, callBackHttpResponse);
}

/**
 * Returns the start of the current day in the default time zone, as seconds since the epoch.
 * Example: called at 15:42:10.500 local time, it zeroes the hour, minute, second and millisecond
 * and yields the value for 00:00:00.000 that day. The int cast holds while the seconds stay below
 * 2^31.
 */
public static int getTimesmorning(){  
    Calendar cal = Calendar.getInstance();  
    cal.set(Calendar.HOUR_OF_DAY, 0);  
    cal.set(Calendar.SECOND, 0);  
    cal.set(Calendar.MINUTE, 0);  
    cal.set(Calendar.MILLISECOND, 0);  
    return (int) (cal.getTimeInMillis()/1000);  
}

public static void CreateSportList(JSONArray detail,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	params.put("detail", detail.toString());
	sign.put("detail",detail.toString());
	String First_sign=HttpManager.getSignString(sign);
	params.put("sign", First_sign);
	// Allows one retry with 1000 ms between attempts; the setting is applied to the client
	// instance returned above, so it stays on that instance if the instance is reused.
	client.setMaxRetriesAndTimeout(1, 1000);
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateSportList, params, callBackHttpResponse);
}

/**
 * Posts a batch of sleep records together with the user id and device key, and signs all three
 * values.
 */
public static void CreateSleepList(JSONArray detail,String uid,String device_key,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	params.put("detail", detail.toString());
	sign.put("detail",detail.toString());
	
	params.put("user_id",uid);
	sign.put("user_id", uid);
	
	params.put("device_key", device_key);
	sign.put("device_key", device_key);
	String First_sign=HttpManager.getSignString(sign);
	params.put("sign", First_sign);
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateSleepList, params, callBackHttpResponse);
	
}


/**
 * detail arrives already serialized as a String and is sent and signed unchanged.
 */
public static void CreateTimeline(String user_id,String provider_id,String health_action_cat_id,String sync_time,String detail,AsyncHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	
	params.put("user_id", user_id);
	params.put("provider_id", provider_id);
	params.put("health_action_cat_id", health_action_cat_id);
	params.put("sync_time", sync_time);
	params.put("detail", detail);
	String first_sign=null;
	synchronized (sign) {
	sign.put("user_id", user_id);
	sign.put("provider_id", provider_id);
	sign.put("health_action_cat_id", health_action_cat_id);
	sign.put("sync_time", sync_time);
	sign.put("detail", detail);
	first_sign=HttpManager.getSignString(sign);
	params.put("sign", first_sign);
	}
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateTimeline, params, callBackHttpResponse);
}


/**
 * Works like CreateTimeline, but sends developer_id in place of health_action_cat_id and
 * sync_time.
 */
public static void CreateTimelineList(String uid,String providerid,String developer_id,String detail,AsyncHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	
	params.put("user_id", uid);
	params.put("provider_id", providerid);
	params.put("developer_id", developer_id);
	params.put("detail", detail);
	String first_sign=null;
	synchronized (sign) {
	sign.put("user_id", uid);
	sign.put("provider_id", providerid);
	sign.put("developer_id", developer_id);
	sign.put("detail", detail);
	first_sign=HttpManager.getSignString(sign);
	params.put("sign", first_sign);
	}
	client.post(HttpManager.CloudApi+DatePointsUrl.CreateTimelineList, params, callBackHttpResponse);
}


/**
 * Queries by GET the timeline of one user and provider between start_time and end_time; the JSON
 * result goes to the handler.
 */
public static void GetTimeline(String user_id,String provider_id,String start_time,String end_time,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	
	params.put("user_id", user_id);
	params.put("provider_id", provider_id);
	params.put("start_time", start_time);
	params.put("end_time", end_time);
	sign.put("user_id", user_id);
	sign.put("provider_id", provider_id);
	sign.put("start_time", start_time);
	sign.put("end_time", end_time);
	String first_sign=HttpManager.getSignString(sign);
	params.put("sign", first_sign);
	client.get(HttpManager.CloudApi+DatePointsUrl.GetTimeline, params, callBackHttpResponse);
}

/**
 * 获取日统计数据
 * @param user_id 
 * @param provider_id 
 * @param sync_time
 * @param callBackHttpResponse
 */
public static void GetDayStat(String user_id,String provider_id,String sync_time,JsonHttpResponseHandler callBackHttpResponse){
	AsyncHttpClient client=HttpManager.getHttpClientInstance();
	RequestParams params=HttpManager.createBaseRequestParams(inWatch.getContext());
	TreeMap<String, String> sign=HttpManager.sign;
	params.put("user_id", user_id);
	params.put("provider_id", provider_id);
	params.put("sync_time", sync_time);
	sign.put("user_id", user_id);
	sign.put("provider_id", provider_id);
	sign.put("sync_time", sync_time);
	String first_sign=HttpManager.getSignString(sign);
	params.put("sign", first_sign);
	// Day statistics for the given sync_time are fetched by GET, with all three arguments signed.
	client.get(HttpManager.CloudApi+DatePointsUrl.GetDayStat, params, callBackHttpResponse);
}

}
