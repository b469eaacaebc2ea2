/*
 * Wraps the cloud health API: each public method builds one signed request and fires it
 * asynchronously, with results arriving through the caller's handler. Every method follows the
 * same steps. It takes the shared AsyncHttpClient and starts from base params built from the app
 * context. It writes each field into both params and the shared HttpManager.sign TreeMap, derives
 * a signature with getSignString, adds it as "sign", and sends a GET or POST to
 * HttpManager.CloudApi plus a HealthUrl path constant. No method returns a value or checks its
 * inputs.
 */
package com.syderia.cloud.request;

import com.syderia.cloud.inWatch;
import com.syderia.cloud.net.HealthUrl;
import com.syderia.cloud.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

import org.json.JSONObject;

public class Health {

	/**
	 * POSTs a new plan with seven fields. custom_params is serialised with toString into both
	 * params and the sign map, so the signature covers the JSON text. A null custom_params throws
	 * NullPointerException at the first toString, before any sign entry is written or anything is
	 * sent.
	 */
	public static void CreatePlan(String provider_id, String user_id, String developer_id, String solution_id, String begin_time,  String end_time, JSONObject custom_params, JsonHttpResponseHandler aHttpResponseHandler) {						

		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());

		TreeMap<String, String> sign = HttpManager.sign;

		params.put("provider_id", provider_id);
		params.put("user_id", user_id);
		params.put("developer_id", developer_id);
		params.put("solution_id", solution_id);
		params.put("begin_time", begin_time);
		params.put("end_time", end_time);
		params.put("custom_params", custom_params.toString());

		sign.put("provider_id", provider_id);
		sign.put("user_id", user_id);
		sign.put("developer_id", developer_id);
		sign.put("solution_id", solution_id);
		sign.put("begin_time", begin_time);
		sign.put("end_time", end_time);
		sign.put("custom_params", custom_params.toString());
		
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);

		client.post(HttpManager.CloudApi + HealthUrl.CreatePlan, params, aHttpResponseHandler);
	}
	
	/**
	 * A GET signed over user_id only; the same one-field shape repeats in the next three methods,
	 * each with its own HealthUrl path.
	 */
	public static void getGetReportData(String user_id,JsonHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		sign.put("user_id", user_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetReportData;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Same user-id-only request as getGetReportData, sent to HealthUrl.GetGenefitData.
	 */
	public static void GetGenefitData(String user_id,JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		sign.put("user_id", user_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetGenefitData;
		client.get(url,params,aHttpResponseHandler);
		
	}
	
	/**
	 * Same user-id-only request, sent to HealthUrl.GetFoodSuggestionList.
	 */
	public static void GetFoodSuggestionList(String user_id,JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		sign.put("user_id", user_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetFoodSuggestionList;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Same user-id-only request, sent to HealthUrl.GetPlan.
	 */
	public static void getPlan(String user_id,JsonHttpResponseHandler aHttpResponseHandler) {

		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		sign.put("user_id", user_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetPlan;
		client.get(url, params, aHttpResponseHandler);
	}
	
	/**
	 * Keyed on provider_id instead of a user, so the signature covers only the provider.
	 */
	public static void Getsolution(String provider_id,JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("provider_id", provider_id);
		sign.put("provider_id", provider_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.Getsolution;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * type is the single signed field for this lookup.
	 */
	public static void GetProviderType(String type,JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("type", type);
		sign.put("type", type);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetProviderType;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Takes a plain AsyncHttpResponseHandler rather than a JSON one, so the caller decides how to
	 * read the body. The request is signed over id and user_id.
	 */
	public static void GetSolutionDetail(String id, String user_id, AsyncHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("id", id);
		params.put("user_id", user_id);
		sign.put("id", id);
		sign.put("user_id", user_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetSolutionDetail;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Signs four string fields as given; date_time and health_plan_id are passed through without
	 * any formatting here.
	 */
	public static void GetHealthReport(String provider_id, String user_id, String date_time, String health_plan_id, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("provider_id", provider_id);
		params.put("user_id", user_id);
		params.put("date_time", date_time);
		params.put("health_plan_id", health_plan_id);
		sign.put("provider_id", provider_id);
		sign.put("user_id", user_id);
		sign.put("date_time", date_time);
		sign.put("health_plan_id", health_plan_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetHealthReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Same four-field shape as GetHealthReport, but with solution_id in place of health_plan_id
	 * and a different endpoint.
	 */
	public static void GetDailyReport(String provider_id, String user_id, String date_time, String solution_id, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("provider_id", provider_id);
		params.put("user_id", user_id);
		params.put("date_time", date_time);
		params.put("solution_id", solution_id);
		sign.put("provider_id", provider_id);
		sign.put("user_id", user_id);
		sign.put("date_time", date_time);
		sign.put("solution_id", solution_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetDailyReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Takes numeric times and type. params receives the long and int values directly, while the
	 * sign map gets them through +"", so starttime 1500 becomes "1500". The request goes to
	 * HealthUrl.GetUVTrendReport, the same endpoint as the string-typed GetUVTrendReport method.
	 */
	public static void GetDailyReportUV(long starttime, long endtime, String user_id, int type, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();

		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("start_time", starttime);
		params.put("end_time", endtime);
		params.put("user_id", user_id);
		params.put("stat_type", type);
		sign.put("start_time", starttime+"");
		sign.put("end_time", endtime+"");
		sign.put("user_id", user_id);
		sign.put("stat_type",type+"");
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetUVTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Numeric counterpart for rate trends. String.valueOf gives the same decimal text as +"" for
	 * the long and int values. For user_id, it turns a null into "null" in the sign map only.
	 */
	public static void GetDailyReportRate(long starttime, long endtime, String user_id, int type, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("start_time", starttime);
		params.put("end_time", endtime);
		params.put("user_id", user_id);
		params.put("stat_type", type);

		sign.put("start_time", String.valueOf(starttime));
		sign.put("end_time", String.valueOf(endtime));
		sign.put("user_id", String.valueOf(user_id));
		sign.put("stat_type",String.valueOf(type));
		String encSign = HttpManager.getSignString(sign);

		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetRateTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * A GET to HealthUrl.HealthRemindFixedPoint signed over user, solution and date.
	 */
	public static void HealthRemindFixed(String user_id, String solution_id, String date_time, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("solution_id", solution_id);
		params.put("date_time", date_time);
		sign.put("user_id", user_id);
		sign.put("solution_id", solution_id);
		sign.put("date_time", date_time);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.HealthRemindFixedPoint;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Signs user_id and provider_id; the result comes back through the JSON handler.
	 */
	public static void GetTrendReport(String user_id, String provider_id, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("provider_id", provider_id);
		sign.put("user_id", user_id);
		sign.put("provider_id", provider_id);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * The sign map's puts run in a different order from the params puts. Because the map is a
	 * TreeMap, its keys still iterate as provider_id, stat_type, user_id either way.
	 */
	public static void GetSpecialTrendReport(String user_id, String stat_type, String provider_id, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("stat_type", stat_type);
		params.put("provider_id", provider_id);
		sign.put("user_id", user_id);
		sign.put("provider_id", provider_id);
		sign.put("stat_type", stat_type);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetSpecialTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	
	/**
	 * Start and end times arrive as ready-made strings (aHttpTime is start, bHttpTime is end), so
	 * any formatting is the caller's job.
	 */
	public static void GetSportTrendReport(String user_id, String aHttpTime,String bHttpTime,String type, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("start_time", aHttpTime);
		params.put("end_time", bHttpTime);
		params.put("stat_type", type);
		sign.put("user_id", user_id);
		sign.put("start_time", aHttpTime);
		sign.put("end_time", bHttpTime);
		sign.put("stat_type", type);
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetSportTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * Identical in shape to GetSportTrendReport, sent to the sleep trend path.
	 */
	public static void GetSleepTrendReport(String user_id, String aHttpTime,String bHttpTime,String type, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("start_time", aHttpTime);
		params.put("end_time", bHttpTime);
		params.put("stat_type", type);
		
		sign.put("user_id", user_id);
		sign.put("start_time", aHttpTime);
		sign.put("end_time", bHttpTime);
		sign.put("stat_type", type);
		
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetSleepTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}
	
	/**
	 * String-typed twin of GetDailyReportUV; both hit HealthUrl.GetUVTrendReport.
	 */
	public static void GetUVTrendReport(String user_id, String aHttpTime,String bHttpTime,String type, JsonHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("start_time", aHttpTime);
		params.put("end_time", bHttpTime);
		params.put("stat_type", type);
		
		sign.put("user_id", user_id);
		sign.put("start_time", aHttpTime);
		sign.put("end_time", bHttpTime);
		sign.put("stat_type", type);
		
		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetUVTrendReport;
		client.get(url,params,aHttpResponseHandler);
	}

	/**
	 * The only method here besides CreatePlan that POSTs. It carries a time range without a
	 * stat_type.
	 */
	public static void getHealthReportList(String user_id, String aHttpTime,String bHttpTime,  AsyncHttpResponseHandler aHttpResponseHandler) {
		AsyncHttpClient client = HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager
				.createBaseRequestParams(inWatch.getContext());
		TreeMap<String, String> sign = HttpManager.sign;
		params.put("user_id", user_id);
		params.put("start_time", aHttpTime);
		params.put("end_time", bHttpTime);

		sign.put("user_id", user_id);
		sign.put("start_time", aHttpTime);
		sign.put("end_time", bHttpTime);

		String encSign = HttpManager.getSignString(sign);
		params.put("sign", encSign);
		String url = HttpManager.CloudApi + HealthUrl.GetHealthReportList;
		// With loopj, POST sends the params as a form body rather than in the query string.
		client.post(url,params,aHttpResponseHandler);
	}
}
