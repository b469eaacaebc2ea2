/*
 * Static facade that forwards app requests to the cloud request classes and to CommonAPI, with
 * results delivered only through the response handler. Along the way it adapts arguments: it
 * reorders or drops some, fills in fixed values such as "-1", and converts numbers and lists to
 * strings or JSON. initHttpRequestApi must run before getUserInfo, getSleepStatLog or
 * uploadUserSettings. Those methods pass the stored context to HttpManager.islocal, and a null
 * context throws there. Methods that cast the handler to JsonHttpResponseHandler throw
 * ClassCastException for any other handler type.
 */
package com.syderia.app.network;

import android.content.Context;

import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.SleepDetailLog;
import com.syderia.app.data.user.model.SportDetailLog;
import com.syderia.app.data.user.model.UvDetailLog;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.request.DataPoints;
import com.syderia.cloud.request.Devices;
import com.syderia.cloud.request.Health;
import com.syderia.cloud.request.Storage;
import com.syderia.cloud.request.UserInfo;
import com.syderia.cloud.request.utils.HealthUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API for http request.
 * 
 */
public class HttpRequestAPI {
	/**
	 * Read only by the HttpManager.islocal checks in this class.
	 */
	private static Context mContext = null;

	public static void initHttpRequestApi(Context con) {
		mContext = con;
	}

	/**
	 * When islocal is false, no request is made and the handler is never called.
	 */
	public static void getUserInfo(String user_id, AsyncHttpResponseHandler resp) {
		if(HttpManager.islocal(mContext)){
			UserInfo.getUserInfo(user_id, resp);
		}
	}
	
	public static void uploadUserInfo(InputStream input, String user_name, String user_id, String gender, String weight, String
			height, String birthday, AsyncHttpResponseHandler resp){
		UserInfo.uploadUserInfo(input, user_name, user_id, gender, weight, height, birthday, resp);
	}
	
	/**
	 * The device type is derived from device_model, not device_id, and "-1" and "1" are always
	 * sent as fixed values. Example: a model starting with "P3" is sent with type "F0". An
	 * unmatched model sends a null type.
	 */
	public static void updateBindStatus2(String user_id, String provider_id, String device_name, String device_id, String device_model,
			AsyncHttpResponseHandler resp){
			Devices.updateBindStatus(user_id, provider_id, device_name, device_id, device_model, "-1", "1", resultDeviceType(device_model), resp);
	}
	
	// Maps the serial number prefix to a device type code
	private static String resultDeviceType(String sn) {
		String result = null;
			if (sn.startsWith("HER")) {
				result = "HE";
			} else if (sn.startsWith("a80101010a")) {
				result = "F1";
			} else if (sn.startsWith("a801010116")) {
				result = "I1";
			} else if (sn.startsWith("a811115")) {
				result = "C1";
			} else if (sn.startsWith("PI")) {
				result = "PI";
			} else if (sn.startsWith("P3")) {
				result = "F0";
			} 
		return result;
	}
	
	/**
	 * user_id is accepted but not forwarded; only device_id and sn reach Devices.
	 */
	public static void unBindStatus(String user_id, String device_id, String sn, AsyncHttpResponseHandler resp){
			Devices.unBindStatus(device_id, sn, resp);
	}
	
	/**
	 * The profile update calls below forward unchanged, with no region check.
	 */
	public static void updateGender(String user_id, String gender, AsyncHttpResponseHandler resp){
			UserInfo.updateGender(user_id, gender, resp);
	}

	public static void updateWeight(String user_id, String weight, AsyncHttpResponseHandler resp){
			UserInfo.updateWeight(user_id, weight, resp);
	}
	
	public static void updateHeight(String user_id, String height, AsyncHttpResponseHandler resp){
			UserInfo.updateHeight(user_id, height, resp);
	}
	
	public static void updateAge(String user_id, String birthday, AsyncHttpResponseHandler resp){
			UserInfo.updateAge(user_id, birthday, resp);
	}
	
	public static void updateNickName(String user_id, String user_name, AsyncHttpResponseHandler resp){
			UserInfo.updateNickName(user_id, user_name, resp);
	}

	public static void getReport(String user_id, String provider_id, String creat_time, String stat_report_catg_id, AsyncHttpResponseHandler resp){
			// resp must actually be a JsonHttpResponseHandler, because it is cast before
			// forwarding.
			Health.GetHealthReport(user_id, provider_id, creat_time, stat_report_catg_id, (JsonHttpResponseHandler)resp);
	}

	public static void getTrend(String provider_id, String user_id, String create_time, String report_type, AsyncHttpResponseHandler resp){
			// create_time is dropped, and the arguments reach Health in a different order:
			// user_id, report_type, then provider_id.
			Health.GetSpecialTrendReport(user_id, report_type, provider_id, (JsonHttpResponseHandler)resp);
	}
	
	public static void getSolution(String provider_id, String user_id, AsyncHttpResponseHandler resp){
			// Only provider_id is forwarded; user_id is ignored.
			Health.Getsolution(provider_id, (JsonHttpResponseHandler)resp);
	}
	
	public static void getNewHealthPlan(String provider_id, String user_id, AsyncHttpResponseHandler resp){
			// Only user_id is forwarded; provider_id is ignored.
			Health.getPlan(user_id, (JsonHttpResponseHandler)resp);
	}

	/**
	 * Creates the user's plan from solution solution_id for begin_time to end_time (seconds), with
	 * no custom targets yet (developer_id "-1", as the bind sends).
	 */
	public static void healthPlanCreate(String provider_id, String user_id, String solution_id, String begin_time, String end_time, AsyncHttpResponseHandler resp){
			Health.CreatePlan(provider_id, user_id, "-1", solution_id, begin_time, end_time, new JSONObject(), (JsonHttpResponseHandler)resp);
	}

	/**
	 * Sends the custom targets of plan plan_id: target_count[i] for category health_action_cat_id[i]
	 * (1 diet kcal, 2 sport kcal, 3 sleep hours), as the custom_params HealthUtils.getinHealth builds.
	 */
	public static void healthPlanDetailCustomTarget(String provider_id, String user_id, String[] health_action_cat_id, String plan_id, String[] target_count, AsyncHttpResponseHandler resp){
			// Each target starts as null, so a category absent from health_action_cat_id is passed
			// on as null.
			String sport = null, calorie = null, sleep = null;
			// The two arrays are treated as parallel, so target_count must be at least as long as
			// health_action_cat_id. Unknown ids are skipped, and a repeated id keeps its last
			// value. Example: ids {"2","3"} with counts {"300","8"} give sport "300", sleep "8",
			// calorie null.
			for (int i = 0; i < health_action_cat_id.length; i++) {
				if ("1".equals(health_action_cat_id[i])) {
					calorie = target_count[i];
				} else if ("2".equals(health_action_cat_id[i])) {
					sport = target_count[i];
				} else if ("3".equals(health_action_cat_id[i])) {
					sleep = target_count[i];
				}
			}
			// plan_id is passed in the position healthPlanCreate uses for solution_id, with null
			// begin and end times.
			Health.CreatePlan(provider_id, user_id, "-1", plan_id, null, null, HealthUtils.getinHealth(sport, calorie, sleep, null), (JsonHttpResponseHandler)resp);
	}
	
	public static void getHealthActionCat(String user_id, AsyncHttpResponseHandler resp){
	}
	
	public static void getFoodList(AsyncHttpResponseHandler resp){
	}
	
	public static void getFoodCombo(String user_id, AsyncHttpResponseHandler resp){
	}
	
	public static void getSportList(AsyncHttpResponseHandler resp){
	}

	public static void uploadSleepLog(String provider_id, String uid, String sleep_time, String deep_sleep_time, String half_sleep_time, String begin_time, String end_time, AsyncHttpResponseHandler resp){
	}

	public static void uploadSportLog(String provider_id, String uid, String sport_id, String count, String begin_time, String end_time, AsyncHttpResponseHandler resp){
	}
	
	public static void uploadSportStat(String user_id, String avg_morning_sugar, String avg_lunch_sugar, String avg_supper_sugar, String morning_time_length, String lunch_time_length,
			String supper_time_length, AsyncHttpResponseHandler resp){
	}

	public static void getFoodSuggestion(String user_id, AsyncHttpResponseHandler resp){
	}
	
	public static void uploadEventLog(String provider_id, String user_id, String health_action_cat_id, String creat_time, String detail, AsyncHttpResponseHandler resp){
			DataPoints.CreateTimeline(provider_id, user_id, health_action_cat_id, creat_time, detail, resp);
	}

	/**
	 * Each log becomes one object with health_action_cat_id, detail and sync_time, where sync_time
	 * carries the log's create time. A null category id or create time throws at toString.
	 */
	public static void uploadEventLogList(String user_id, String provider_id, List<EventLog> logs, AsyncHttpResponseHandler resp){
			JSONArray array = new JSONArray();
			for (EventLog log : logs) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("health_action_cat_id", log.getHealth_action_cat_id().toString());
					obj.put("detail", log.getDetail());
					obj.put("sync_time", log.getCreate_time().toString());
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The whole array is sent as a single string, together with the fixed "-1".
			DataPoints.CreateTimelineList(provider_id, user_id, "-1", array.toString(), resp);
	}
	
	public static void getEventLog(String user_id, String provider_id, String start_time, String end_time, AsyncHttpResponseHandler resp){
			DataPoints.GetTimeline(user_id, provider_id, start_time, end_time, (JsonHttpResponseHandler)resp);
	}
	
	public static void uploadStatLog(String user_id, String provider_id, DayIndicators indicators, AsyncHttpResponseHandler resp) throws IllegalArgumentException, IllegalAccessException, JSONException{
	}
	
	public static void getStatLog(String user_id, String provider_id, String date_time, AsyncHttpResponseHandler resp){
			// The solution id comes from the app's own UserInfo model, not the cloud UserInfo
			// class imported above, and is turned into text before sending.
			Health.GetDailyReport(user_id, provider_id, date_time, new StringBuilder().append(com.syderia.app.data.model.UserInfo.getUserinfo(). userSolutionId ).toString(), (JsonHttpResponseHandler)resp);
	}

	public static void uploadSleepStatLog(String user_id, String provider_id, SleepDetailLog indicators, AsyncHttpResponseHandler resp){
	}
	
	public static void getSleepStatLog(String provider_id, String uid, String date_time, int stat_type, AsyncHttpResponseHandler resp){
		if(HttpManager.islocal(mContext)){
			// Sent only when islocal is true. provider_id is ignored, and the end time from
			// Utils.getEndTime() and stat_type are sent as decimal strings.
			Health.GetSleepTrendReport(uid, date_time, "" + Utils.getEndTime(), new StringBuilder().append(stat_type).toString() , (JsonHttpResponseHandler)resp);
		}
	}
	
	public static void uploadUvStatLog(String user_id, String provider_id, UvDetailLog indicators, AsyncHttpResponseHandler resp){
	}
	
	public static void getUvStatLog(String provider_id, String uid, String date_time, int stat_type, AsyncHttpResponseHandler resp){
			// stat_type is ignored; the report type is always "1".
			Health.GetUVTrendReport(uid, date_time, "" + Utils.getEndTime(), "1", (JsonHttpResponseHandler)resp);
	}

	public static void uploadSportStatLog(String user_id, String provider_id, SportDetailLog indicators, AsyncHttpResponseHandler resp){
	}
	
	public static void getSportStatLog(String provider_id, String uid, String date_time, int stat_type, AsyncHttpResponseHandler resp){
			// Unlike the UV call, stat_type is forwarded as a string, for example 2 becomes "2".
			Health.GetSportTrendReport(uid, date_time, "" + Utils.getEndTime(), stat_type + "", (JsonHttpResponseHandler)resp);
	}
	
	public static void uploadUserSettings(String provider_id, String user_id, String setting, AsyncHttpResponseHandler resp) throws JSONException{
		// The setting argument is ignored. When islocal is true, all four remind and report flags
		// are sent as true.
		if(HttpManager.islocal(mContext)){
			JSONObject obj = new JSONObject();
			obj.put("daily_remind", true);
			obj.put("week_remind", true);
			obj.put("week_report", true);
			obj.put("daily_report", true);
			CommonAPI.uploadUserSetting(obj.toString(), user_id, resp);
		}
	}
	
	public static void getUserSettings(String user_id, String provider_id, JsonHttpResponseHandler resp){
			// The parameter is already a JsonHttpResponseHandler, so no cast is needed.
			UserInfo.getUserSettings(user_id, provider_id, resp);
	}
	
	public static void getSportEventLog(String user_id, String period, String date_time, AsyncHttpResponseHandler resp){
	}
	
	public static void uploadUserPic(InputStream pic, String user_id, AsyncHttpResponseHandler resp){
			// The object type is always sent as "1".
			Storage.uploadObject(pic, user_id, "1", resp);
	}

	public static void getHonor(String user_id, AsyncHttpResponseHandler resp){
		CommonAPI.getHonor(user_id, resp);
	}
	
	/**
	 * Reads line by line with the platform default charset and appends "\n" after each line. So
	 * "a\r\nb" becomes "a\nb\n". On an IOException the text read so far is returned, and the
	 * stream is closed in every case.
	 */
	public static String convertStreamToString(java.io.InputStream is) {

	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}

	/**
	 * This and the following methods forward their arguments unchanged to the matching CommonAPI
	 * call.
	 */
	public static void getUserStatisticsData(String userId,
			AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getUserStatisticsData(userId, responseHandler);

	}

	public static void getNotifylist(String user_id, int page_id,
			AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getNotifyList(user_id, page_id, responseHandler);
	}
	
	public static void deleteNotifyItem(String userID, int id,
			AsyncHttpResponseHandler responseHandler) {
		CommonAPI.deleteNotifyItem(userID, id, responseHandler);
	}

	public static void countNotifyNum(String user_id,
			AsyncHttpResponseHandler responseHandler) {
		CommonAPI.countNotifyNum(user_id, responseHandler);
	}

	public static void getUserRank(String user_id,
			AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getUserRank(user_id, responseHandler);
	}
	public static void RankPraise(String praise_from_userID, String praise_to_userID,
			Byte praise_rank_type, AsyncHttpResponseHandler responseHandler) {
		CommonAPI.RankPraise(praise_from_userID, praise_to_userID, praise_rank_type, responseHandler);
	}


	public static void ScoreCreate(int type, String date,
			JsonHttpResponseHandler responseHandler) {
		CommonAPI.ScoreCreate(type, date, responseHandler);
	}
	
	public static void getPraiseList(String user_id,
			JsonHttpResponseHandler responseHandler) {
		CommonAPI.getPraiseList(user_id, responseHandler);
	}

	public static void getDailyReport(String user_id, String host_name,
			String solutionId, String date,
			AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getDailyReport(user_id, host_name, solutionId, date, responseHandler);
	}

	public static void getFaq(AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getFaq(responseHandler);
	}

	public static void getNotifySetting(String user_id,
			boolean isWeekNotify, AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getNotifySetting(user_id, isWeekNotify, responseHandler);
	}
	public static void setNotifySetting(String user_id,
			boolean isWeekNotify, AsyncHttpResponseHandler responseHandler) {
		CommonAPI.setNotifySetting(user_id, isWeekNotify, responseHandler);
	}


	public static void getHealthReportList(String userId, long createTimeFrom,
			long createTimeTo, AsyncHttpResponseHandler responseHandler) {
		CommonAPI.getHealthReportList(userId, createTimeFrom, createTimeTo,
				responseHandler);
	}

	public static void uploadBleData(String uid, String data_type,
			String device_key, String version_code, String device_name,
			String body_data, AsyncHttpResponseHandler responseHandler) {
		CommonAPI.uploadBleData(uid, data_type, device_key, version_code,
				device_name, body_data, responseHandler);
	}
}
