/*
 * Pulls the signed-in user's health data from the server and stores it in the local greenDAO
 * tables, through one shared instance. Each public download method sends one or more
 * HttpRequestAPI calls for the current user id and names a response handler, kept either as a
 * field or as an inner class. The handlers parse the JSON and write rows through mDaoSession, and
 * for timeline events they also fold the values into the day indicators through DataMaker.
 * Requests and their asynchronous answers share the instance's state: the context from the first
 * getInstance call, the DAO session refreshed on every getInstance call, the callback set by
 * downloadEvent and the push settings loaded by download. Handlers act only when the answer's
 * "code" is 0, and most of them catch a JSONException and abandon the rest of that answer.
 */
package com.syderia.app.data.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syderia.app.activity.PushActivity;
import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.data.DataMaker;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.DeepReport;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.SleepDetailLog;
import com.syderia.app.data.user.model.SportDetailLog;
import com.syderia.app.data.user.model.Trend;
import com.syderia.app.data.user.model.UvDetailLog;
import com.syderia.app.myinterface.readBackResult;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.push.inPushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.AppUtils;
import com.gartenix.lib.util.L;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataDownload {

    /**
     * The single instance, created on the first getInstance call and never reset in this class.
     */
    private static UserDataDownload mDownload = null;
    private Context mContext = null;

    /**
     * Callback read by eventLogResponseResult when an answer lands; each downloadEvent call
     * replaces it, so whichever callback was set last receives onSuccess for every answer that
     * arrives after it was set.
     */
    private readBackResult mResult;

    /**
     * Handlers read this when a response arrives, not when the request is sent, so rows go to the
     * session of the user from the latest getInstance call.
     */
    private UserDaoSession mDaoSession;

    /**
     * 获取一个下载实例
     *
     * @param cnotext
     * @return
     */
    public static UserDataDownload getInstance(Context cnotext) {
        // Only the first call's context is kept and used for preferences and broadcasts; the DAO
        // session is the current user's.
        if (mDownload == null) {
            mDownload = new UserDataDownload();
            mDownload.mContext = cnotext;
        }
        // Replaced on every call, even when the instance already exists, so a change of user takes
        // effect on the next getInstance.
        mDownload.mDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(cnotext);
        return mDownload;

    }

    /**
     * 下载时间线事件
     */
    public void downloadEvent(readBackResult re) {
        // The callback must be stored before sending, because eventLogResponseResult reads it when
        // the answer comes back.
        mResult = re;
        // Passes Utils.getStartTime() and Utils.getEndTime() unchanged, unlike the overload below,
        // which divides its values by 1000; the answer goes to eventLogResponseResult, which
        // reports to re.
        HttpRequestAPI.getEventLog(UserInfo.getUserinfo().getUserId() + "", "1",
                Utils.getStartTime() + "", Utils.getEndTime() + "",
                eventLogResponseResult);
    }

    /**
     * Push settings shared by download, userpushHandler and userSettingsResponse; it is null until
     * download or a settings answer assigns it, and userpushHandler writes into it.
     */
    private UserSettings userSettings;

    /**
     * Fetches the events of the day that contains time; that day's start and end are divided by
     * 1000 before sending, matching the time * 1000 that eventLogResponseResult applies to each
     * sync_time.
     */
    public void downloadEvent(long time, readBackResult re) {
        mResult = re;
        HttpRequestAPI.getEventLog(UserInfo.getUserinfo().getUserId() + "", "1",
                Utils.getStartTime(time) / 1000 + "",
                Utils.getEndTime(time) / 1000 + "",
                eventLogResponseResult);
    }

    /**
     * 下载各种信息
     */
    public void download() {
        // The requests in this method are sent back to back without waiting for each other, so
        // their handlers may run in any order.
        HttpRequestAPI.getNewHealthPlan("1", UserInfo.getUserinfo().getUserId() + "", healthPlanReponse);// 获取健康计划
        // Today's events go to eventLogResponse, which broadcasts time_line_refresh when done
        // instead of calling a callback.
        HttpRequestAPI.getEventLog(UserInfo.getUserinfo().getUserId() + "", "1",
                Utils.getStartTime() + "", Utils.getEndTime() + "",
                eventLogResponse);//获取当天事件
        // Its handler reloads the stored settings and copies the cloud reminders into them.
        HttpRequestAPI.getUserSettings("1", UserInfo.getUserinfo().userId + "",
                userSettingsResponse);
        //获取推送信息
        userSettings = UserSettings.loaduserSettings();
        PushActivity.registerpush();
        // userSettings has to be loaded just above: its current pushSetting is sent, and
        // userpushHandler later writes the server's answer into the same field.
        HttpRequestAPI.getNotifySetting(UserInfo.getUserinfo().userId + "",
                userSettings.pushSetting, userpushHandler);
    }

    /**
     * Event request over a range the caller chooses; a null handler falls back to
     * eventLogResponse, which stores the events and broadcasts the refresh.
     */
    public void downloadEventlog(String uid, String provider_id, String create_time, String end_time, JsonHttpResponseHandler responseHandler) {
        HttpRequestAPI.getEventLog(uid, provider_id, create_time, end_time, responseHandler == null ? eventLogResponse : responseHandler);
    }

    /**
     * Requests today's statistics from Utils.getStartTime(); statLogResponse writes them into
     * today's DayIndicators row.
     */
    public void downloadStatlog() {
        DayIndicatorsDao dayIndiDao = mDaoSession
                .getDayIndicatorsDao();
        QueryBuilder<DayIndicators> dayIndiQb = dayIndiDao.queryBuilder();
        dayIndiQb.count();
        HttpRequestAPI.getStatLog("1", UserInfo.getUserinfo().getUserId() + "",
                Utils.getStartTime() + "", statLogResponse);
    }

    /**
     * Asks for UV figures from 30 days back: 3600 * 24 * 30 is 2,592,000 seconds, taken off the
     * current time in seconds, so 1,700,000,000 gives 1,697,408,000.
     */
    public void downloadUvStat() {
        UvDetailLogDao uvDao = mDaoSession
                .getUvDetailLogDao();
        QueryBuilder<UvDetailLog> dayUvQb = uvDao.queryBuilder();
        dayUvQb.count();
        HttpRequestAPI.getUvStatLog("1", UserInfo.getUserinfo().getUserId() + ""
                ,(System.currentTimeMillis() / 1000 - (3600 * 24 * 30) +"")
                , 0, uvStatLogResponse);
    }
    /**
     * Sends two requests over the same 30-day window, one for type 1 and one for type 2; each
     * sportstatlog keeps its own type, so the rows of the two answers are looked up and stored
     * apart.
     */
    public void downloadSportDetailLog() {
        SportDetailLogDao sportDetailDao = mDaoSession
                .getSportDetailLogDao();
        QueryBuilder<SportDetailLog> sportDetailQb = sportDetailDao.queryBuilder();
        sportDetailQb.count();
        HttpRequestAPI.getSportStatLog("1", UserInfo.getUserinfo().getUserId() + "", System.currentTimeMillis() / 1000 - (3600 * 24 * 30)
                + "", 1, new sportstatlog(1));
        HttpRequestAPI.getSportStatLog("1", UserInfo.getUserinfo().getUserId() + "", System.currentTimeMillis() / 1000 - (3600 * 24 * 30)
                + "", 2,  new sportstatlog(2));
    }

    /**
     * Same pattern as the sport download: two 30-day requests for types 1 and 2, each answered by
     * its own sleepstatlog.
     */
    public void downloadSleepStat() {
        SleepDetailLogDao sleepDetailDao = mDaoSession
                .getSleepDetailLogDao();
        QueryBuilder<SleepDetailLog> sleepDetailQb = sleepDetailDao.queryBuilder();
        sleepDetailQb.count();
        HttpRequestAPI.getSleepStatLog("1", UserInfo.getUserinfo().getUserId() + "",
                System.currentTimeMillis() / 1000 - (3600 * 24 * 30)
                        + "", 1,  new sleepstatlog(1));
        HttpRequestAPI.getSleepStatLog("1", UserInfo.getUserinfo().getUserId() + "",
                System.currentTimeMillis() / 1000 - (3600 * 24 * 30)
                        + "", 2,  new sleepstatlog(2));
    }

    /**
     * Weekly report from the last Sunday; deepReportResponse stores it under that same Sunday
     * time.
     */
    public void downloadReport() {
        HttpRequestAPI.getReport("1", UserInfo.getUserinfo().getUserId() + "",
                Utils.getLastSundayTime() + "", "1", deepReportResponse);
    }

    /**
     * Trend request with no throttle; downloadTrendByUserAction below wraps the same call in a
     * three-hour limit.
     */
    public void downloadTrend() {
        HttpRequestAPI.getTrend("1", UserInfo.getUserinfo().getUserId() + "",
                Utils.getLastSundayTime() + "", "1", trendResponse);
    }

    /**
     * Fetches trends at most once every three hours per user, with the last request time kept in
     * shared preferences.
     */
    public void downloadTrendByUserAction() {

        // Each user id has its own preferences file, so the timer of one user does not hold back
        // another.
        SharedPreferences sp = mContext.getSharedPreferences("user_"
                + UserInfo.getUserinfo().getUserId(), Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call for a user passes the check below.
        long lasttime = sp.getLong("last_down_trend_time", 0);
        // 3 * 3600 * 1000 is 10,800,000 ms; a stored 1,000,000 and a current 12,000,000 differ by
        // 11,000,000, so a new request goes out. Math.abs also lets a stored time that lies in the
        // future trigger a request once the gap exceeds three hours.
        if (Math.abs(lasttime - System.currentTimeMillis()) > 3 * 3600 * 1000) {
            // The time is stored before the request is sent, so a request that fails still blocks
            // the next attempt for three hours.
            sp.edit().putLong("last_down_trend_time", System.currentTimeMillis()).apply();
            HttpRequestAPI.getTrend("1", UserInfo.getUserinfo().getUserId() + ""
                    , Utils.getLastSundayTime() + "", "1", trendResponse);
        }
    }

    /**
     * Same range as downloadEvent(long), but the caller's handler receives the answer, so storing
     * the events is left to that handler.
     */
    public void downloadUserDataByDay(long createTime, JsonHttpResponseHandler eventLoghandler) {
        HttpRequestAPI.getEventLog(UserInfo.getUserinfo().getUserId() + "", "1",
                Utils.getStartTime(createTime) / 1000 + "",
                Utils.getEndTime(createTime) / 1000 + "",
                eventLoghandler);
    }

    /**
     * Stores per-day sport totals for one type; the type given at construction goes into both the
     * lookup and the row, so the two requests of downloadSportDetailLog fill separate rows.
     */
    class sportstatlog extends JsonHttpResponseHandler {
        private int stat;

        public sportstatlog(int stat) {
            this.stat = stat;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    // Days come under "detail", each with a date_time and an "items" array of
                    // sport entries.
                    JSONArray result = (JSONArray) response.getJSONArray(("detail"));
                    if (result != null && result.length() > 0) {
                        SportDetailLogDao uvDao = mDaoSession.getSportDetailLogDao();

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject elJson = result.getJSONObject(i);
                            JSONArray items = elJson.getJSONArray("items");
                            // One row per date_time and type: an existing row is reused and
                            // updated in place instead of a second one being added.
                            QueryBuilder<SportDetailLog> qb = uvDao.queryBuilder();
                            qb.where(SportDetailLogDao.Properties.Create_time.eq(elJson.getLong("date_time")), SportDetailLogDao.Properties.Type.eq(stat)
                            );

                            SportDetailLog eventLog = qb.unique();
                            // An empty items array leaves the day unsaved, because the row is
                            // created and saved only inside this loop.
                            for (int j = 0; j < items.length(); j++) {
                                if (eventLog == null) {
                                    eventLog = new SportDetailLog();
                                    eventLog.setCreate_time(elJson.getLong("date_time"));
                                    eventLog.setType(stat);
                                }
                                // Only sport_id 1, 2 and 4 are copied; an item with any other id
                                // reaches the save below with no field changed.
                                switch (items.getJSONObject(j).getInt("sport_id")) {
                                    case 1://加速跑
                                        // Fields are filled only while this category's step count
                                        // is still 0, so the first entry with steps wins: a second
                                        // sport_id 1 item for the day, or a later download, does
                                        // not overwrite figures already stored.
                                        if (eventLog.getSteps_fastrun() == 0) {
                                            eventLog.setCalorie_fastrun(items.getJSONObject(j).getInt("energy_consume"));
                                            eventLog.setDuration_fastrun(items.getJSONObject(j).getInt("duration"));
                                            eventLog.setSteps_fastrun(items.getJSONObject(j).getInt("step_count"));
                                            eventLog.setDistance_fastrun(items.getJSONObject(j).getInt("distance"));
                                        }
                                        break;
                                    case 2://慢走
                                        if (eventLog.getSteps_walk() == 0) {
                                            eventLog.setCalorie_walk(items.getJSONObject(j).getInt("energy_consume"));
                                            eventLog.setDuration_walk(items.getJSONObject(j).getInt("duration"));
                                            eventLog.setSteps_walk(items.getJSONObject(j).getInt("step_count"));
                                            eventLog.setDistance_walk(items.getJSONObject(j).getInt("distance"));
                                        }
                                        break;
                                    case 4://慢跑
                                        if (eventLog.getSteps_slowrun() == 0) {
                                            eventLog.setCalorie_slowrun(items.getJSONObject(j).getInt("energy_consume"));
                                            eventLog.setDuration_slowrun(items.getJSONObject(j).getInt("duration"));
                                            eventLog.setSteps_slowrun(items.getJSONObject(j).getInt("step_count"));
                                            eventLog.setDistance_slowrun(items.getJSONObject(j).getInt("distance"));
                                        }
                                        break;
                                }
                                // The row is written after each item, so a JSONException partway
                                // through still leaves the earlier items stored.
                                eventLog.setState(0);
                                uvDao.insertOrReplace(eventLog);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failure only logs the body; nothing is retried and no row is written.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            L.d(content);
        }

    }

    /**
     * Stores per-day sleep totals for one type, in the same way as sportstatlog: the type from
     * construction is part of both the lookup and the row.
     */
    class sleepstatlog extends JsonHttpResponseHandler {
        private int stat;

        public sleepstatlog(int stat) {
            this.stat = stat;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    // Days come under "list" in this answer, one entry per day.
                    JSONArray result = (JSONArray) response.getJSONArray(("list"));
                    if (result != null && result.length() > 0) {
                        SleepDetailLogDao uvDao = mDaoSession.getSleepDetailLogDao();

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject elJson = result.getJSONObject(i);
                            QueryBuilder<SleepDetailLog> qb = uvDao.queryBuilder();
                            qb.where(SleepDetailLogDao.Properties.Create_time.eq(elJson.getLong("date_time")), SleepDetailLogDao.Properties.Type.eq(stat)
                            ).limit(1);

                            SleepDetailLog eventLog = qb.unique();
                            // Only days without a stored row are inserted; a day already in the
                            // table keeps its old figures even when the server's figures differ.
                            if (eventLog == null) {
                                eventLog = new SleepDetailLog();
                                eventLog.setCreate_time(elJson.getLong("date_time"));

                                // total_sleep_hour goes into count, and the deep and half sleep
                                // figures go into the two duration fields as given.
                                eventLog.setCount(elJson.getInt("total_sleep_hour"));
                                eventLog.setType(stat);
                                eventLog.setDeepSleepDuration(elJson.getInt("deep_sleep_hour"));
                                eventLog.setShallowSleepDuration(elJson.getInt("half_sleep_hour"));
                                eventLog.setState(0);
                                uvDao.insertOrReplace(eventLog);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            L.d(content);
        }

    }

    /**
     * 个性化计划
     */
    private JsonHttpResponseHandler healthPlanReponse = new JsonHttpResponseHandler() {
        // Applies the server's health plan to the in-memory user, saving after each category it
        // takes, then sends the sport target and the body data to the device through HerRequest.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    UserInfo.getUserinfo().userSolutionId = response
                            .getInt("solution_id");
                    JSONArray detail = response.getJSONArray("plan_detail");
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject detailObject = detail.getJSONObject(i);
                        int target_count = detailObject.getInt("target_count");
                        // optString does not throw when target_unit is absent; the value it
                        // returns then fails the unit comparison below, so such a sport entry is
                        // ignored.
                        String target_unit = detailObject.optString("target_unit");
                        switch (detailObject.getInt("health_action_cat_id")) {
                            case 1:// 饮食计划
                                UserInfo.getUserinfo().HealthPlan_Diet = target_count;
                                UserInfo.saveUser();
                                break;
                            case 2:// 运动计划
                                // Only a sport target counted in steps ('步') is taken; a target in
                                // any other unit leaves HealthPlan_Sport as it was.
                                if (target_unit.equals("步")) {
                                    UserInfo.getUserinfo().HealthPlan_Sport = target_count;
                                    UserInfo.saveUser();
                                }
                                break;
                            case 3:// 睡眠计划
                                UserInfo.getUserinfo().HealthPlan_Sleep = target_count;
                                UserInfo.saveUser();
                                break;
                        }
                    }
                    // Runs after every successful answer, even when no sport entry was taken; in
                    // that case the device gets the sport target stored earlier.
                    HerRequest.setUserInfo(UserInfo.getUserinfo().HealthPlan_Sport,
                            UserInfo.getUserinfo().userHeight,
                            UserInfo.getUserinfo().userWeight,
                            UserInfo.getUserinfo().userSex, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Failures are ignored, so the stored plan and the device settings stay as they were.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }
    };

    /**
     * 趋势
     */
    private JsonHttpResponseHandler trendResponse = new JsonHttpResponseHandler() {
        // Stores up to three trend periods, found under result with the keys "1" to "3".
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    JSONObject result = (JSONObject) response.getJSONObject(("result"));

                    for (int i = 1; i <= 3; i++) {
                        JSONObject elJson;
                        // A missing period is skipped by its own catch, so the other periods are
                        // still stored; a missing field inside a period goes to the outer catch
                        // instead and drops every period after it.
                        try {
                            elJson = result.getJSONObject(String.valueOf(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        TrendDao uvDao = mDaoSession
                                .getTrendDao();
                        Trend trend = new Trend();
                        // Each period becomes a new Trend stamped with AppUtils.getCurrentTime(1),
                        // not with the week of the report, and the loop index is kept as its
                        // period.
                        trend.setCreate_time(AppUtils.getCurrentTime(1));
                        trend.setSport_report(elJson.getString("sport_report"));
                        trend.setSleep_report(elJson.getString("sleep_report"));
                        trend.setDiet_report(elJson.getString("diet_report"));
                        trend.setDetail(elJson.getString("items"));
                        trend.setPeriod(i);
                        uvDao.insertOrReplace(trend);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }
    };
    /**
     * 健康周报
     */
    private JsonHttpResponseHandler deepReportResponse = new JsonHttpResponseHandler() {

        // Stores only the first report in the result array; when the array is empty,
        // getJSONObject(0) throws and nothing is written.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    JSONObject jresult = response.getJSONArray("result")
                            .getJSONObject(0);
                    DeepReportDao dao = mDaoSession
                            .getDeepReportDao();
                    DeepReport deepreport = new DeepReport();
                    // The row is dated with the last Sunday, the same time that downloadReport
                    // sends, not with any field of the answer.
                    deepreport.setCreat_time(Utils.getLastSundayTime());
                    deepreport.setSport_rank(jresult.getString("sport_rank"));
                    deepreport.setEnergy_daily(jresult
                            .getString("energy_daily"));
                    deepreport.setEnergy_total(jresult
                            .getString("energy_total"));
                    deepreport.setUnfinish_days(jresult
                            .getString("unfinish_days"));
                    deepreport.setEnergy_max_daily(jresult
                            .getString("energy_max_daily"));
                    deepreport
                            .setSport_report(jresult.getString("sport_report"));
                    deepreport
                            .setSleep_report(jresult.getString("sleep_report"));
                    deepreport.setDiet_report(jresult.getString("diet_report"));
                    deepreport.setFood_suggestion(jresult
                            .getString("food_suggestion"));
                    dao.insertOrReplace(deepreport);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }
    };

    /**
     * 健康周报检查
     */
    private JsonHttpResponseHandler checkReportResponse = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }
    };

    /**
     * The type under which every UV row is looked up and stored; nothing in this class changes it.
     */
    private int UVstat_type = 1;

    /**
     * 紫外线统计
     */
    public JsonHttpResponseHandler uvStatLogResponse = new JsonHttpResponseHandler() {
        // Inserts one UV row for each day in the 30-day answer, keyed by date_time and
        // UVstat_type.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    JSONArray result = (JSONArray) response.getJSONArray(("list"));
                    if (result != null && result.length() > 0) {
                        UvDetailLogDao uvDao = mDaoSession.getUvDetailLogDao();

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject elJson = result.getJSONObject(i);
                            QueryBuilder<UvDetailLog> qb = uvDao.queryBuilder();
                            qb.where(UvDetailLogDao.Properties.Create_time.eq(elJson.getLong("date_time")),
                                    UvDetailLogDao.Properties.Type.eq(UVstat_type)).limit(1);

                            UvDetailLog eventLog = qb.unique();
                            // Days already stored are left alone, so a later, higher max_value for
                            // the same day is not taken.
                            if (eventLog == null) {
                                eventLog = new UvDetailLog();
                                eventLog.setCreate_time(elJson.getLong("date_time"));
                                eventLog.setType(UVstat_type);
                                eventLog.setUv_total(elJson.getInt("max_value"));
                                eventLog.setState(0);
                                uvDao.insertOrReplace(eventLog);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {
            L.d(content);
        }

    };

    /**
     * 当日运动与睡眠统计
     */
    public JsonHttpResponseHandler statLogResponse = new JsonHttpResponseHandler() {
        // Writes today's totals into the DayIndicators row for the current day key.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                L.d(response.toString());
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    // An answer with code 0 but no detail object throws here, and nothing is
                    // written.
                    JSONObject object = response.getJSONObject("detail");
                    DayIndicatorsDao dao = mDaoSession
                            .getDayIndicatorsDao();
                    QueryBuilder<DayIndicators> qb = dao.queryBuilder();
                    // Today's row is found by the day key AppUtils.getCurrentTime(now, 4), and a
                    // new row gets the same key, so repeated answers update a single row.
                    qb.where(DayIndicatorsDao.Properties.Date_time.eq(AppUtils
                            .getCurrentTime(System.currentTimeMillis(), 4)));
                    List<DayIndicators> dayIns = qb.list();
                    DayIndicators dayInLocal = new DayIndicators();
                    if (dayIns != null && dayIns.size() > 0) {
                        dayInLocal = dayIns.get(0);
                    } else {
                        dayInLocal = new DayIndicators();
                        dayInLocal.setDate_time(AppUtils
                                .getCurrentTime(System.currentTimeMillis(), 4));
                    }

                    // The sport figures are renamed to the sport_ keys and stored as one JSON
                    // string, replacing the row's whole previous sport_newdata.
                    JSONObject js = new JSONObject();
                    js.put("sport_distance", object.getInt("total_distance"));
                    js.put("sport_steps", object.getInt("total_step_count"));
                    js.put("sport_duration", object.getInt("total_step_time"));
                    js.put("sport_calorie", object.getInt("energy_consume"));
                    // Sleep figures are set directly and replace any earlier values for today.
                    dayInLocal.setSleep_deep(object.getInt("deep_sleep_time"));
                    dayInLocal.setSleep_shallow(object.getInt("half_sleep_time"));
                    dayInLocal.setSport_newdata(js.toString());
                    dayInLocal.setState(0);
                    dao.insertOrReplace(dayInLocal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }
    };

    /**
     * 时间线事件
     */
    public JsonHttpResponseHandler eventLogResponse = new JsonHttpResponseHandler() {
        // Stores new timeline events from a download, folds each one into today's day indicators,
        // then broadcasts time_line_refresh.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    JSONArray result = (JSONArray) response.getJSONArray(("log"));
                    if (result != null && result.length() > 0) {
                        EventLogDao eventdao = mDaoSession.getEventLogDao();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject elJson = result.getJSONObject(i);
                            // sync_time also serves as the local create_time, so it is the key for
                            // finding events that are already stored.
                            long time = elJson.getLong("sync_time");
                            QueryBuilder<EventLog> qb = eventdao.queryBuilder();
                            qb.where(EventLogDao.Properties.Create_time.eq(time));
                            List<EventLog> els = qb.list();

                            EventLog eventLog_local = null;
                            EventLog eventLog = new EventLog();

                            // An event already stored at this time is skipped before DataMaker
                            // runs, so a second download of the same day does not add its values
                            // to the indicators again. The match is on time alone, so when two
                            // entries share one sync_time only the first is kept.
                            if (els != null && els.size() > 0) {
                                continue;
                            }
                            // Entries with id 0, sleep (3) with both durations 0, id 4 with steps
                            // and distance "0", id 5 with steps and energy "0", and id 11 with
                            // value 0 are dropped. A field missing from the check for its own id
                            // throws and ends the whole answer, including the broadcast.
                            int id = elJson.getInt("action_cat_id");

                            // detail is itself a JSON string; it is parsed here for the skip check
                            // and the DataMaker values, while the event stores the raw string.
                            JSONObject json = new JSONObject(
                                    elJson.getString("detail"));

                            // 跳过空数据事件
                            if ((id == 0)
                                    || ((id == 3)
                                    && (json.getLong("deep_sleep") == 0 && json
                                    .getLong("shallow_sleep") == 0))
                                    || (id == 4
                                    && json.getString("steps").equals(
                                    "0") && json.getString(
                                    "distance").equals("0"))
                                    || (id == 5
                                    && json.getString("steps").equals(
                                    "0") && json.getString(
                                    "energy_consume").equals("0"))
                                    || (id == 11 && json.getLong("value") == 0)) {
                                continue;
                            }
                            // Indicators are dated with the current time, so every event in this
                            // answer counts toward today whatever its sync_time; the opt getters
                            // give 0 for a missing field here, unlike the throwing getters in the
                            // skip check.
                            switch (id) {
                                case 15:
                                    DataMaker.updateDayIndicators_HeartRate(mContext, json.optInt("value"), System.currentTimeMillis());
                                    break;
                                case 2:
                                case 4:
                                case 12:
                                    DataMaker.updateDayIndicators_Sport(mContext, id, json.optInt("distance"),
                                            json.optInt("steps"), json.optInt("time_duration"), json.optDouble("energy_consume"), System.currentTimeMillis());
                                    break;
                                case 13:
                                    DataMaker.updateDayIndicators_Uv(mContext, json.optInt("value"), System.currentTimeMillis());
                                    break;
                                case 3:
                                    DataMaker.updateDayIndicators_Sleep(mContext, json.optInt("shallow_sleep"), json.optInt("deep_sleep"), System.currentTimeMillis());
                                    break;
                            }
                            // Ids that the switch does not list, such as 5 and 11, are still
                            // stored as events; only the indicators leave them out.
                            eventLog.setCreate_time(time);
                            eventLog.setHealth_action_cat_id(elJson.getInt("action_cat_id"));
                            eventLog.setDetail(elJson.getString("detail"));

                            eventLog.setState(0);
                            // eventLog_local is always null at this point, so getEventLog returns
                            // the server event unchanged and the insert stores it.
                            eventdao.insertOrReplace(getEventLog(eventLog_local, eventLog));
                        }
                    }
                    // Sent whenever code is 0, even when the log was empty or every entry was
                    // skipped.
                    Intent intent = new Intent("time_line_refresh");
                    mContext.sendBroadcast(intent);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }

    };
    /**
     * 时间线事件
     */
    public JsonHttpResponseHandler eventLogResponseResult = new JsonHttpResponseHandler() {
        // Stores events the same way as eventLogResponse for downloadEvent, but dates the
        // indicators by each event's own sync_time and ends by calling mResult instead of
        // broadcasting.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    L.d(response.toString());
                    JSONArray result = (JSONArray) response.getJSONArray(("log"));
                    if (result != null && result.length() > 0) {
                        EventLogDao eventdao = mDaoSession.getEventLogDao();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject elJson = result.getJSONObject(i);
                            QueryBuilder<EventLog> qb = eventdao.queryBuilder();
                            long time = elJson.getLong("sync_time");
                            qb.where(EventLogDao.Properties.Create_time.eq(time));
                            List<EventLog> els = qb.list();

                            EventLog eventLog_local = null;
                            EventLog eventLog = new EventLog();

                            if (els != null && els.size() > 0) {
                                continue;
                            }
                            int id = elJson.getInt("action_cat_id");

                            JSONObject json = new JSONObject(
                                    elJson.getString("detail"));

                            // 跳过空数据事件
                            if ((id == 0)
                                    || ((id == 3)
                                    && (json.getLong("deep_sleep") == 0 && json
                                    .getLong("shallow_sleep") == 0))
                                    || (id == 4
                                    && json.getString("steps").equals(
                                    "0") && json.getString(
                                    "distance").equals("0"))
                                    || (id == 5
                                    && json.getString("steps").equals(
                                    "0") && json.getString(
                                    "energy_consume").equals("0"))
                                    || (id == 11 && json.getLong("value") == 0)) {
                                continue;
                            }
                            // The picked day's events count for that day, by their sync_time (seconds).
                            switch (id) {
                                case 15:
                                    // Multiplying by 1000 puts sync_time on the scale of the
                                    // System.currentTimeMillis() that eventLogResponse passes;
                                    // 1,700,000,000 becomes 1,700,000,000,000.
                                    DataMaker.updateDayIndicators_HeartRate(mContext, json.optInt("value"), time * 1000);
                                    break;
                                case 2:
                                case 4:
                                case 12:
                                    DataMaker.updateDayIndicators_Sport(mContext, id, json.optInt("distance"),
                                            json.optInt("steps"), json.optInt("time_duration"), json.optDouble("energy_consume"), time * 1000);
                                    break;
                                case 13:
                                    DataMaker.updateDayIndicators_Uv(mContext, json.optInt("value"), time * 1000);
                                    break;
                                case 3:
                                    DataMaker.updateDayIndicators_Sleep(mContext, json.optInt("shallow_sleep"), json.optInt("deep_sleep"), time * 1000);
                                    break;
                            }
                            eventLog.setCreate_time(time);
                            eventLog.setHealth_action_cat_id(elJson.getInt("action_cat_id"));
                            eventLog.setDetail(elJson.getString("detail"));

                            eventLog.setState(0);
                            eventdao.insertOrReplace(getEventLog(eventLog_local, eventLog));
                        }
                    }
                    // The callback runs only for code 0 with no JSONException; a failed request or
                    // a malformed answer leaves it uncalled.
                    if (mResult != null) {
                        mResult.onSuccess();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {

        }

    };
    /**
     * 推送设置
     */
    private JsonHttpResponseHandler userpushHandler = new JsonHttpResponseHandler() {
        // Applies the server's push switch: registers or unregisters with inPushManager and
        // records the result in userSettings.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject json) {
            // A missing code reads as 300, which is not 0, so nothing changes.
            int code = json.optInt("code", 300);
            if (code == 0) {
                // optBoolean gives false when enabled is missing, so such an answer unregisters
                // push.
                boolean enable = json.optBoolean("enabled");
                if (enable) {
                    // The id comes from UserInfo.loginUser here, not from getUserinfo() as in the
                    // requests.
                    inPushManager.registerPush(UserInfo.loginUser.userId + "", new PushActivity.myreceiver(), PushActivity.pushResponseHandler);
                    // userSettings is the object loaded by download, or the one
                    // userSettingsResponse put in its place if that answer arrived first; the save
                    // writes whichever object is current.
                    userSettings.pushSetting = true;
                    userSettings.saveUserSetings();
                } else {
                    inPushManager.unregisterPush(UserInfo.loginUser.userId + "", new PushActivity.myreceiver(), PushActivity.pushResponseHandler);
                    userSettings.pushSetting = false;
                    userSettings.saveUserSetings();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
        }
    };
    /**
     * 用户系统设置
     */
    private JsonHttpResponseHandler userSettingsResponse = new JsonHttpResponseHandler() {
        // Merges the cloud copy of the settings into the settings stored on the phone.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject json) {
            try {
                L.d(json.toString());
                int code = json.getInt("code");
                // optJSONObject returns null instead of throwing when result is absent, so such
                // answers are ignored; getJSONArray below still throws when data is missing.
                if (code == 0 && json.optJSONObject("result") != null) {

                    JSONArray rawArray = json.getJSONObject("result").getJSONArray("data");
                    // An empty data array leaves the stored settings untouched.
                    if (rawArray == null || rawArray.length() <= 0) {
                        return;
                    }
                    // Only the first entry is used, and its setting field is a string that the
                    // UserSettings constructor parses.
                    JSONObject settings = rawArray.getJSONObject(0);
                    UserSettings userS = new UserSettings(settings.getString("setting"));
                    // Take the reminders the cloud keeps (tel, sms, defined) into the phone's settings.
                    // push_setting comes from the notify setting (userpushHandler); device_type and
                    // device_remind stay the phone's: set at bind, and saveDeviceList rebuilds the list
                    // from the phone's stored copy on every save.
                    userSettings = UserSettings.loaduserSettings();
                    userSettings.definedRemind = userS.definedRemind;
                    userSettings.smsRemind = userS.smsRemind;
                    userSettings.telRemind = userS.telRemind;
                    // The check runs on every settings download, so it switches sleep monitoring
                    // back on even when it was stored as off.
                    if (UserInfo.getUserinfo().deviceSn.startsWith("PI")) {
                        userSettings.sleepMonitor = true;//PI版本默认开启监测睡眠
                    } else if (UserInfo.getUserinfo().deviceSn.startsWith("P3")) {
                    }
                    // Saves the merged reminders together with any sleepMonitor change.
                    userSettings.saveUserSetings();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {
        }
    };

    /**
     * Merges a server event into a local one. With no local event the server event is returned as
     * is. For CAT_RUN and CAT_WALK the server detail replaces the local one only when its "steps" is
     * larger, e.g. local 1200 and server 1500 keeps the server detail. For CAT_SLEEP the server
     * detail wins when either "shallow_sleep" or "deep_sleep" is larger. Any other category keeps
     * the local detail untouched, and a detail that fails to parse leaves the local event as it
     * was.
     */
    public static EventLog getEventLog(EventLog localEl, EventLog serEl) {
        if (localEl != null) {
            try {
                // The category is read from the local event alone; the server event's category is
                // never compared.
                if (localEl.getHealth_action_cat_id() == Const.CAT_RUN || localEl.getHealth_action_cat_id() == Const.CAT_WALK) {
                    JSONObject jsonObjLocal = new JSONObject(localEl.getDetail());
                    JSONObject jsonObj = new JSONObject(serEl.getDetail());
                    // If either detail has no steps, getInt throws and the local detail is kept.
                    if (jsonObjLocal.getInt("steps") < jsonObj.getInt("steps")) {
                        localEl.setDetail(jsonObj.toString());
                    }
                } else if (localEl.getHealth_action_cat_id() == Const.CAT_SLEEP) {
                    JSONObject jsonObjLocal = new JSONObject(localEl.getDetail());
                    JSONObject jsonObj = new JSONObject(serEl.getDetail());
                    //取较大的睡眠时间作为本地数据
                    if (jsonObjLocal.getInt("shallow_sleep") < jsonObj.getInt("shallow_sleep")
                            || jsonObjLocal.getInt("deep_sleep") < jsonObj.getInt("deep_sleep"))
                        localEl.setDetail(jsonObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The server object itself is returned, not a copy, so later changes made through the
            // result also affect serEl.
            localEl = serEl;
        }
        return localEl;
    }
}
