/*
 * Static entry points for account, device, notification, health and upload requests. Many methods
 * hand their arguments straight to a request class from com.syderia.cloud. Most of the rest choose
 * a path. When HttpManager.islocal(mContext) is true, or for the check-code methods when the
 * country code is null or "86", they delegate. Otherwise they build RequestParams from
 * HttpManager's base parameters, put the same values into the shared HttpManager.sign map, derive
 * a signature with HttpManager.getSignString and add it as "sign". initCommonApi must run before
 * any method that reads mContext.
 */
package com.syderia.app.network;

import android.content.Context;

import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.request.Apps;
import com.syderia.cloud.request.BleProtocol;
import com.syderia.cloud.request.Devices;
import com.syderia.cloud.request.Health;
import com.syderia.cloud.request.Passport;
import com.syderia.cloud.request.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.TreeMap;

public class CommonAPI {

	/**
	 * Callback pair for getting and refreshing an access token, each reporting an error string; no
	 * method in this class uses it.
	 */
	public interface AccessTokenResponse {

		void finishGet(String errorString);

		void finishRefresh(String errorString);
	}

	/**
	 * Null until initCommonApi runs. createBaseRequestParams and islocal both receive it, so calls
	 * made earlier pass them null.
	 */
	private static Context mContext;

	/**
	 * Must be called before any method that builds base params or checks islocal, since those read
	 * this stored context.
	 */
	public static void initCommonApi(Context context) {
		mContext = context;

	}

	public static void login(String loginName, String password,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.login(loginName, password, jsonHttpResponseHandler);
	}

	/**
	 * Country codes other than "86", such as "1", take the signed-params path. "86" and null go to
	 * Passport.Checkcode together with the handler.
	 */
	public static void getCheckCode(String mobile, String country_code,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (country_code != null && !country_code.equals("86")) {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("mobile", mobile);
			if (country_code != null)
				params.put("country_code", country_code);
			// The signature is computed over a TreeMap, whose keys stay sorted, so getSignString
			// sees the fields in key order whatever order they were put in.
			TreeMap<String, String> map = HttpManager.sign;
			map.put("mobile", mobile + "");
			if (country_code != null)
				map.put("country_code", country_code);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		} else {
			Passport.Checkcode(mobile, country_code, jsonHttpResponseHandler);
		}

	}

	/**
	 * Overload without a country code; it always delegates to Passport.Checkcode.
	 */
	public static void getCheckCode(String mobile,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.Checkcode(mobile, jsonHttpResponseHandler);
	}

	/**
	 * Uses the same country-code split as getCheckCode. Anything but null or "86" signs check_code
	 * with format "json"; the rest calls Passport.Checkcodeexist.
	 */
	public static void checkCheckCode(String checkcode, String country_code,
                                      AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (country_code != null && !country_code.equals("86")) {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("check_code", checkcode);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("check_code", checkcode);
			map.put("format", "json");
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		} else {
			Passport.Checkcodeexist(checkcode, country_code,
					jsonHttpResponseHandler);
		}
	}

	/**
	 * Always builds signed params. Each value, including the fixed type "1", goes into both params
	 * and the sign map, and country_code is added to both only when non-null, so the two stay
	 * matched.
	 */
	public static void register(String mobile, String country_code,
                                String password, String confirm_password,
                                AsyncHttpResponseHandler jsonHttpResponseHandler) {
		HttpManager.getHttpClientInstance();
		RequestParams params = HttpManager.createBaseRequestParams(mContext);
		params.put("mobile", mobile);
		params.put("password", password);
		if (country_code != null)
			params.put("country_code", country_code);
		params.put("confirm_password", confirm_password);
		params.put("type", "1");
		TreeMap<String, String> map = HttpManager.sign;
		map.put("mobile", mobile);
		map.put("password", password);
		if (country_code != null)
			map.put("country_code", country_code);
		map.put("confirm_password", confirm_password);
		map.put("type", "1");
		String sign = HttpManager.getSignString(map);
		params.put("sign",sign);
	}

	public static void getAppKey(String user_id,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.getAppKey(user_id, jsonHttpResponseHandler);
	}

	/**
	 * When islocal is true the request goes through Passport. Otherwise user_id is signed together
	 * with format "json".
	 */
	public static void getBindList(String user_id,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.getBindList(user_id, jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("user_id", user_id);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("user_id", user_id);
			map.put("format", "json");
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * Passport.checkBindThird takes source before third_user_id, the reverse of this method's
	 * parameter order.
	 */
	public static void haveBoundThird(String third_user_id, String source,
                                      AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.checkBindThird(source, third_user_id, jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("third_user_id", third_user_id);
			params.put("source", source);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("third_user_id", third_user_id);
			map.put("source", source);
			map.put("format", "json");
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * Both paths carry the same four values: third_user_id, source, user_id and nick_name.
	 */
	public static void bindThird(String third_user_id, String source,
                                 String user_id, String nick_name,
                                 AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.bindThird(third_user_id, source, user_id, nick_name,
					jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("third_user_id", third_user_id);
			params.put("source", source);
			params.put("user_id", user_id);
			params.put("nick_name", nick_name);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("third_user_id", third_user_id);
			map.put("source", source);
			map.put("user_id", user_id);
			map.put("nick_name", nick_name);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * Signs source and user_id when islocal is false; otherwise asks Passport to remove the
	 * binding.
	 */
	public static void removeBindThird(String source, String user_id,
                                       AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.removeBindThird(source, user_id, jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("source", source);
			params.put("user_id", user_id);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("source", source);
			map.put("user_id", user_id);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * On the signed path the confirmation goes under the key "conform_password" and code under
	 * "type", in both params and the sign map.
	 */
	public static void findBackPwd(String login_name, String password,
                                   String form_verify_password, String code,
                                   AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.ResetPassword(login_name, password, form_verify_password,code,
					jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("login_name", login_name);
			params.put("password", password);
			params.put("conform_password", form_verify_password);
			params.put("type", code);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("login_name", login_name);
			map.put("password", password);
			map.put("conform_password", form_verify_password);
			map.put("type", code);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * to_password is sent as "password" and the confirmation as "conform_password"; old_password
	 * keeps its own key.
	 */
	public static void resetPwd(String user_id, String to_password,
                                String form_verify_password, String old_password,
                                AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.ModifyPassword(user_id, to_password,
					form_verify_password, old_password, jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("user_id", user_id);
			params.put("password", to_password);
			params.put("conform_password", form_verify_password);
			params.put("old_password", old_password);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("user_id", user_id);
			map.put("password", to_password);
			map.put("conform_password", form_verify_password);
			map.put("old_password", old_password);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * The signed path carries only user_id and mobile; checkcode is passed only to
	 * Passport.modifyCellphone.
	 */
	public static void modifyCellphone(String user_id, String mobile,
                                       String checkcode,
                                       AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.modifyCellphone(user_id, mobile, checkcode,
					jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("user_id", user_id);
			params.put("mobile", mobile);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("user_id", user_id);
			map.put("mobile", mobile);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * channelname is sent under the key "channel", and format "json" joins the signed map.
	 */
	public static void updateVersion(String user_id, String version_code,
                                     String channelname,
                                     AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Apps.updateVersion(user_id, version_code, channelname,
					jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("user_id", user_id);
			params.put("version_code", version_code);
			params.put("channel", channelname);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("user_id", user_id);
			map.put("version_code", version_code);
			map.put("channel", channelname);
			map.put("format", "json");
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * Looks up login_name either through Passport or as signed params with format "json".
	 */
	public static void userExist(String login_name,
                                 AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.userExist(login_name, jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("login_name", login_name);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("login_name", login_name);
			map.put("format", "json");
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * to_phone goes out under the key "mobile", and the confirmation under "conform_password".
	 */
	public static void addPhoneNum(String user_id, String to_phone,
                                   String password, String form_verify_password,
                                   AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			Passport.addPhonePsw(user_id, to_phone, password,
					form_verify_password, jsonHttpResponseHandler);
		} else {
			HttpManager.getHttpClientInstance();
			RequestParams params = HttpManager.createBaseRequestParams(mContext);
			params.put("user_id", user_id);
			params.put("mobile", to_phone);
			params.put("password", password);
			params.put("conform_password", form_verify_password);
			TreeMap<String, String> map = HttpManager.sign;
			map.put("user_id", user_id);
			map.put("mobile", to_phone);
			map.put("password", password);
			map.put("conform_password", form_verify_password);
			String sign = HttpManager.getSignString(map);
			params.put("sign",sign);
		}
	}

	/**
	 * Acts only when islocal is true. It reads the stored "inwatch_sn" serial, maps its model code
	 * to a two-letter source and calls Devices.checkRomVer. A model that matches no case leaves
	 * source null, and user_id is not sent.
	 */
	public static void checkRomVer(String user_id, String version_code,
                                   AsyncHttpResponseHandler jsonHttpResponseHandler) {
		if (HttpManager.islocal(mContext)) {
			String source = null;
			int model = Utils.getWatchMold(ValueStorage
					.getString("inwatch_sn"));
			// map the watch model code to its product name
			switch (model) {
			case Const.WATCH_MOLD_HER:
				source = "HE";
				break;
			case Const.WATCH_MOLD_FUSIONPLUS:
				source = "F1";
				break;
			case Const.WATCH_MOLD_YOUNG:
				source = "I1";
				break;
			case Const.WATCH_MOLD_COLOR:
				source = "C1";
				break;
			case Const.WATCH_MOLD_FUSION:
				source = "F0";
				break;
			case Const.WATCH_MOLD_PI:
				source = "PI";
				break;
			}
			Devices.checkRomVer(version_code, source, jsonHttpResponseHandler);
		}
	}

	/**
	 * From here on, each method passes its arguments through to Passport, UserInfo, Health, Apps
	 * or BleProtocol, with any conversions noted below.
	 */
	public static void getHonor(String user_id,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.GetHonor(user_id, jsonHttpResponseHandler);
	}

	public static void uploadUserHead(InputStream is, String uid,
                                      AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.uploadUserHead(is, uid, jsonHttpResponseHandler);
	}

	public static void uploadUserSetting(String target, String uid,
                                         AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.uploadUserSettings(target, uid, jsonHttpResponseHandler);
	}

	public static void getUserStatisticsData(String uid,
                                             AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.getUserStatisticsData(uid, jsonHttpResponseHandler);
	}

	public static void getNotifyList(String uid, int type,
                                     AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.getNotifyList(uid, type, jsonHttpResponseHandler);
	}

	public static void deleteNotifyItem(String uid, int noid,
                                        AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.deleteNotify(uid, noid, jsonHttpResponseHandler);
	}

	public static void countNotifyNum(String uid,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.countNotifyNum(uid, jsonHttpResponseHandler);
	}

	public static void getUserRank(String uid,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.getUserRank(uid, jsonHttpResponseHandler);

	}

	/**
	 * type is a boxed Byte passed on as is, so a null value reaches Passport.RankPraise unchanged.
	 */
	public static void RankPraise(String from_uid, String to_uid, Byte type,
                                  AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.RankPraise(from_uid, to_uid, type, jsonHttpResponseHandler);
	}

	public static void ScoreCreate(int content_id, String from_uid,
                                   AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Passport.ScoreCreate(content_id, from_uid, jsonHttpResponseHandler);
	}

	public static void getPraiseList(String uid,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.getPraiseList(uid, jsonHttpResponseHandler);
	}

	/**
	 * The solution id sent is the current user's userSolutionId as a string, whatever solution_id
	 * holds. The handler is cast to JsonHttpResponseHandler, so any other AsyncHttpResponseHandler
	 * subclass throws ClassCastException here.
	 */
	public static void getDailyReport(String provider_id, String uid,
                                      String date, String solution_id,
                                      AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Health.GetDailyReport(provider_id, uid, date,
				com.syderia.app.data.model.UserInfo.getUserinfo().userSolutionId+"",
				(JsonHttpResponseHandler) jsonHttpResponseHandler);
	}

	public static void getFaq(AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Apps.getFaq(jsonHttpResponseHandler);
	}

	/**
	 * The boolean is sent as the string "true" or "false".
	 */
	public static void getNotifySetting(String user_id, boolean run,
                                        AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.getNotifySetting(user_id, run + "", jsonHttpResponseHandler);
	}

	/**
	 * As in getNotifySetting, run becomes the string "true" or "false" before delegation.
	 */
	public static void setNotifySetting(String user_id, boolean run,
                                        AsyncHttpResponseHandler jsonHttpResponseHandler) {
		UserInfo.setNotifySetting(user_id, run + "", jsonHttpResponseHandler);
	}

	/**
	 * Both bounds are sent as decimal strings of the given longs, e.g. 1000 becomes "1000".
	 */
	public static void getHealthReportList(String user_id, long start_date,
                                           long end_date,
                                           AsyncHttpResponseHandler jsonHttpResponseHandler) {
		Health.getHealthReportList(user_id, start_date + "", end_date + "",
				jsonHttpResponseHandler);
	}

	/**
	 * All six values and the handler go unchanged to BleProtocol.uploadBleData.
	 */
	public static void uploadBleData(String user_id, String methodname,
                                     String device_key, String firmware_version, String value, String summary,
                                     AsyncHttpResponseHandler responseHandler) {
		BleProtocol.uploadBleData(user_id, methodname, device_key, firmware_version,
				value, summary, responseHandler);
	}

}
