/*
 * Turns band readings (sleep, UV, heart rate, sport) and manual entries (weight, waistline, food)
 * into EventLog rows in the per-user database, folds several of them into day, hour and week
 * aggregate tables, and sends them to the cloud through DataPoints or HttpRequestAPI. Most
 * band-driven inserts first ask getALLEventATIME whether a log with the same hour-minute and value
 * already exists, and skip the local write and the upload when it reports a match. Upload
 * responses arrive asynchronously after the calling method has returned; some handlers set the
 * row's state to 0 and update it, others invoke a sportsleepBack callback. Each boolean method
 * ends by returning true, so callers cannot read success from the return value.
 */
package com.syderia.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.syderia.app.bluetooth.plus.model.BlueDataHeartRate;
import com.syderia.app.bluetooth.plus.model.BlueDataSleep;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.DayIndicatorsDao;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.HeartRateDetailDao;
import com.syderia.app.data.user.SleepDetailLogDao;
import com.syderia.app.data.user.SportDetailLogDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UvDetailLogDao;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.HeartRateDetailLog;
import com.syderia.app.data.user.model.SleepDetailLog;
import com.syderia.app.data.user.model.SportDetailLog;
import com.syderia.app.data.user.model.UvDetailLog;
import com.syderia.app.myinterface.sportsleepBack;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.request.DataPoints;
import com.syderia.cloud.request.Devices;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.AppUtils;
import com.gartenix.lib.util.DeviceId;
import com.gartenix.lib.util.L;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手环上传的健康数据
 */
public class DataMaker {

    /**
     * Uploads a night's sleep summary at get-up time. Durations arrive in seconds and times in
     * milliseconds. No EventLog row is written here; the EventLog object is built but only the
     * upload leaves the method.
     */
    private static boolean insertEvenglog_GetUp(final Context context, long statrtime, final long endtime, int deep_duration, int shallow_duration, final int listsize,
            final sportsleepBack back) {
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_SLEEP);

        ev.setCreate_time(endtime / 1000);

        JSONObject s = new JSONObject();

        JSONObject js = new JSONObject();
        try {
            // Detail values are whole minutes by integer division, so 1800 s of deep sleep gives
            // 30 and 90 s gives 1.
            js.put("deep_sleep", deep_duration / 60);
            js.put("shallow_sleep", shallow_duration / 60);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ev.setState(1);
        ev.setDetail(js.toString());

        // A type 2 check compares the "HH:mm" of endtime followed by 3 against each candidate's
        // "HH:mm" plus category id, so a matching minute suppresses the upload.
        boolean check = getALLEventATIME(context, endtime / 1000, 2, 3);
        if (!check) {
            // Summary is "deep#shallow" in minutes, for example 1800 s deep and 3600 s shallow
            // give "30#60".
            String summary = deep_duration / 60 + "#" + shallow_duration / 60;

            // Upload times are seconds: with statrtime 3,600,000 ms, deep 1800 and shallow 3600,
            // start is 3600 and end is 3600 + 1800 + 3600 = 9000. The empty JSONObject s is passed
            // as the extra payload.
            DataPoints.CreateSport(listsize, "3", UserInfo.getUserinfo().getUserId() + "", summary, "1",
                    (statrtime / 1000) + "", (statrtime / 1000 + deep_duration + shallow_duration) + "", "", "", "3", "", s,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // back.onSuccess fires on any successful HTTP reply, before the
                                // response code is read, so the caller continues even when the
                                // server returns a non-zero code.
                                back.onSuccess();
                                L.d(response.toString());
                                int code = response.getInt("code");
                                if (code == 0) {
                                    response.getBoolean("result");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        return true;
    }

    /**
     * Records one UV reading: clamps it, skips it if a same-minute same-value log exists, inserts
     * the row, optionally updates aggregates, then uploads.
     */
    public static boolean insertEvenglog_Uv(final Context context, long time, int uv, boolean updateIndex) {
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_UV);
        ev.setCreate_time(time / 1000);

        JSONObject js = new JSONObject();
        // Values above 11 become 11 and negative values become 1; 0 through 11 pass through
        // unchanged, and the clamped value is what is stored, checked and uploaded.
        if (uv > 11) {
            uv = 11;
        } else if (uv < 0) {
            uv = 1;
        }
        try {
            js.put("position", "");
            js.put("value", uv);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ev.setDetail(js.toString());
        ev.setState(0);
        // Type 0 check: a candidate at the same "HH:mm" whose detail "value" equals uv marks this
        // reading as a duplicate.
        boolean check = getALLEventATIME(context, time / 1000, 0, uv);
        if (!check) {
            final EventLogDao dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao();
            // The row is inserted before the upload starts, and the success handler captures this
            // same ev and dao to update it later.
            dao.insert(ev);

            // With updateIndex false the event is still stored and uploaded, but the UV detail log
            // and day indicators stay unchanged.
            if (updateIndex) {
                updateUvDetailLog(context, time, uv);
                updateDayIndicators_Uv(context, uv, time);
            }

            JSONObject obj = new JSONObject();

            // On code 0 with result true the row's state is set to 0 and written back; any other
            // reply leaves the row as inserted.
            DataPoints.CreateUV(UserInfo.getUserinfo().getUserId() + "", "", (time / 1000) + "", uv + "", "13", "1", obj, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        L.d(response.toString());
                        int code = response.getInt("code");
                        boolean result = false;
                        if (code == 0) {
                            result = response.getBoolean("result");
                            if (result) {
                                ev.setState(0);
                                dao.update(ev);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }

    /**
     * Records one heart-rate reading in the same order as the UV path: duplicate check, insert,
     * day aggregates, upload, then state update on a positive reply.
     */
    public static boolean insertEvenglog_Heart_Rate(final Context context, long time, BlueDataHeartRate rate) {
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_HEART_RRATE);

        ev.setCreate_time(time / 1000);

        JSONObject s = new JSONObject();
        try {
            // The null guard covers only the detail JSON; from the duplicate check onward
            // rate.getValue() is read directly, so callers pass a non-null rate.
            if (rate != null)
                s.put("value", rate.getValue());
            ev.setDetail(s.toString());
            ev.setState(0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Type 0 check on the rate value, for example an existing 08:05 log with value 72 blocks a
        // new 72 at 08:05.
        boolean check = getALLEventATIME(context, time / 1000, 0, rate.getValue());
        if (!check) {
            final EventLogDao dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao();
            dao.insert(ev);

            updateHeartRateDetailLog(context, time, rate.getValue());
            updateDayIndicators_HeartRate(context, rate.getValue(), time);

            // The fixed 220 is passed through to CreateHeartRate as given. The device key is
            // looked up from the serial stored under "inwatch_sn".
            DataPoints.CreateHeartRate(UserInfo.getUserinfo().getUserId() + "", "", rate.getValue(), 220, (time / 1000) + "",
                    Devices.getDeviceKey(ValueStorage.getString("inwatch_sn")), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                boolean result = false;
                                if (code == 0) {
                                    result = response.getBoolean("result");
                                    if (result) {
                                        ev.setState(0);
                                        dao.update(ev);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        return true;
    }

    /**
     * Keeps one day row (type 1) per day key and stores the highest rate seen that day. For
     * example, a stored 80 stays 80 after a reading of 72 and becomes 95 after a reading of 95.
     */
    private static void updateHeartRateDetailLog(final Context context, long time, final int rate) {

        long dayTime = AppUtils.getCurrentTime(time, 4);
        long hourTime = AppUtils.getCurrentTime(time, 5);
        long weektime = AppUtils.getCurrentTime(time, 7);

        final HeartRateDetailDao Dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getHeartRateDetailDao();

        // limit(1).unique() returns the single matching row or null, and null leads to a fresh row
        // for that day key.
        HeartRateDetailLog log_day = Dao.queryBuilder().where(HeartRateDetailDao.Properties.Type.eq(1),
                HeartRateDetailDao.Properties.Create_time.eq(dayTime)).limit(1).unique();
        if (log_day == null) {
            log_day = new HeartRateDetailLog();
            log_day.setCreate_time(dayTime);
            log_day.setType(1);
        }
        // A new row starts with heartrate_data at its default, so the first reading above it is
        // taken as the day's value.
        if (rate > log_day.getHeartrate_data()) {
            log_day.setHeartrate_data(rate);
        }
        // Count is set to 1 on every call rather than incremented, and state 1 is set on every
        // write.
        log_day.setCount(1);
        log_day.setState(1);
        // insertOrReplace writes either the fetched row or the new one, so one call both creates
        // and updates.
        Dao.insertOrReplace(log_day);

    }

    /**
     * Same day-row pattern as the heart-rate log: uv_total keeps the day's maximum UV, for example
     * readings 3, 7, 5 leave 7.
     */
    private static void updateUvDetailLog(final Context context, long time, final int uv) {

        long dayTime = AppUtils.getCurrentTime(time, 4);
        long hourTime = AppUtils.getCurrentTime(time, 5);
        long weektime = AppUtils.getCurrentTime(time, 7);

        final UvDetailLogDao Dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getUvDetailLogDao();

        UvDetailLog log_day = Dao.queryBuilder().where(UvDetailLogDao.Properties.Type.eq(1), UvDetailLogDao.Properties.Create_time.eq(dayTime))
                .limit(1).unique();
        if (log_day == null) {
            log_day = new UvDetailLog();
            log_day.setCreate_time(dayTime);
            log_day.setType(1);
        }
        if (uv > log_day.getUv_total()) {
            log_day.setUv_total(uv);
        }
        log_day.setCount(1);
        log_day.setState(1);
        Dao.insertOrReplace(log_day);

    }

    /**
     * Stores a go-to-bed event locally with no upload. The type 2 duplicate check looks for the
     * minute followed by 3, the same key the get-up upload uses.
     */
    public static boolean insertEvenglog_Gotobed(final Context context, long time) {
        L.d("----开始睡时间" + AppUtils.formatTime(time));
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_SLEEP_GOTOBED);
        ev.setCreate_time(time / 1000);
        JSONObject js = new JSONObject();
        try {
            js.put("position", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ev.setDetail(js.toString());
        boolean chenck = getALLEventATIME(context, time / 1000, 2, 3);
        if (!chenck) {
            UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao().insert(ev);
        }
        return true;
    }

    /**
     * Stores a manual weight entry stamped with the current time and this device's IMEI, then
     * uploads it. No duplicate check is made, so each call adds a row.
     */
    public static boolean insertEvenglog_Weight(final Context context, String weight) {
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_WEIGHT);

        ev.setCreate_time(System.currentTimeMillis() / 1000);
        ev.setProvider_id(1);
        // State starts at 1 and becomes 0 only when the server answers code 0 with result true.
        ev.setState(1);
        JSONObject value = new JSONObject();
        try {
            value.put("value", weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ev.setDetail(value.toString());
        ev.setDevice_id(DeviceId.getIMEI(context));
        UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao().insert(ev);

        // uploadEventLog receives "1" and "9" as its fixed arguments plus the stored create time
        // and detail JSON, so server and local row carry the same values.
        HttpRequestAPI.uploadEventLog(UserInfo.getUserinfo().getUserId() + "", "1", "9", ev.getCreate_time() + "", ev.getDetail(),

        new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    L.d(response.toString());
                    int code = response.getInt("code");
                    boolean result = false;
                    if (code == 0) {
                        result = response.getBoolean("result");
                        if (result) {
                            // A fresh DAO is fetched inside the callback because the outer one is
                            // not kept. ev is the instance inserted above.
                            final EventLogDao dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao();
                            ev.setState(0);
                            dao.update(ev);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        return true;
    }

    /**
     * Stores a manual waistline entry locally only, with state 1 and no upload or duplicate check.
     */
    public static boolean insertEvenglog_Waistline(final Context context, int w) {
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_WAISTLINE);

        ev.setCreate_time(System.currentTimeMillis() / 1000);
        ev.setProvider_id(1);
        ev.setState(1);
        JSONObject value = new JSONObject();
        try {
            value.put("value", w);
            value.put("position", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ev.setDetail(value.toString());
        ev.setDevice_id(DeviceId.getIMEI(context));
        UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao().insert(ev);
        return true;
    }

    /**
     * Stores a food photo entry with both the local file name and the remote URL, then uploads it
     * with "1" and "1" as the fixed arguments.
     */
    public static boolean insertEvenglog_Food(final Context context, String picHttpUrl, String localImageFileName, double proportion, String positon) {
        final EventLog ev = new EventLog();
        ev.setHealth_action_cat_id(Const.CAT_FOOD);

        ev.setCreate_time(System.currentTimeMillis() / 1000);
        JSONObject js = new JSONObject();
        try {
            // Position is the literal text "null" here, whereas the other events store an empty
            // string.
            js.put("position", "null");
            js.put("image_path", localImageFileName);
            js.put("image_url", picHttpUrl);
            js.put("hproportion", proportion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ev.setDetail(js.toString());
        // State is already 0 before the upload, so the success handler rewrites the same value.
        ev.setState(0);
        UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao().insert(ev);

        HttpRequestAPI.uploadEventLog(UserInfo.getUserinfo().getUserId() + "", "1", "1", ev.getCreate_time() + "", ev.getDetail(),

        new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    L.d(response.toString());
                    int code = response.getInt("code");
                    boolean result = false;
                    if (code == 0) {
                        result = response.getBoolean("result");
                        if (result) {
                            final EventLogDao dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao();
                            ev.setState(0);
                            dao.update(ev);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        return true;

    }

    /**
     * 保存运动事件日志
     * 
     * @param isUpdateIndicator
     *            是否更新当天指标和运动统计
     */
    public static boolean insertEvenglog_Sport(final Context context, long time, int sportType, int steps, int calorie, int distance, int duration,
            final boolean isUpdateIndicator, final int listSize, final sportsleepBack back) {

        // Calorie is divided by 1000 and rounded half-up to two decimals, for example 2567 gives
        // 2.57 and 1500 gives 1.5. This mcal value goes into the detail and the upload.
        BigDecimal bg = new BigDecimal(calorie / 1000.0);
        double mcal = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // Maps the band sport type to the uploaded category: 4 gives 1, 5 gives 2, and 12 or any
        // other value gives 4.
        int action_cate_id = 4;
        if (sportType == 4) {
            action_cate_id = 1;
        } else if (sportType == 12) {
            action_cate_id = 4;
        } else if (sportType == 5) {
            action_cate_id = 2;
        }
        UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao();
        final EventLog eventLog = new EventLog();
        eventLog.setCreate_time(time / 1000);
        // The local row keeps the raw sportType as its category, while the upload uses the mapped
        // action_cate_id.
        eventLog.setHealth_action_cat_id(sportType);
        JSONObject detail = null;
        try {
            detail = new JSONObject();
            detail.put("distance", distance);
            detail.put("energy_consume", mcal);
            // Duration is stored in whole minutes (600 s gives 10), but the raw seconds go to the
            // aggregates and the upload window.
            detail.put("time_duration", duration / 60);
            detail.put("steps", steps);
            detail.put("position", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        eventLog.setDetail(detail.toString());
        eventLog.setState(1);
        // Type 1 check: a candidate at the same "HH:mm" whose detail "steps" equals steps blocks
        // this record. No EventLog row is inserted on either branch.
        boolean check = getALLEventATIME(context, time / 1000, 1, steps);
        if (!check) {

            // Aggregates are updated before the upload and do not depend on its result.
            if (isUpdateIndicator) {
                updateDayIndicators_Sport(context, sportType, distance, steps, duration, calorie, time);
                updateSportDetailLog(context, sportType, distance, steps, duration, calorie, time);
            }

            JSONObject s = new JSONObject();
            // Upload times are in seconds. When time/1000 is 36000 and duration is 600, the
            // default case uploads 35400 to 36000. WATCH_MOLD_YOUNG always uploads a 900 second
            // window, 35100 to 36000. WATCH_MOLD_COLOR treats time as the start and uploads 36000
            // to 36600.
            String endtime = (time / 1000) + "";
            String startTime = "";
            if (Utils.getWatchMold(ValueStorage.getString("inwatch_sn")) == Const.WATCH_MOLD_YOUNG) {

                startTime = ((time / 1000 - 15 * 60) + "");

            } else if (Utils.getWatchMold(ValueStorage.getString("inwatch_sn")) == Const.WATCH_MOLD_COLOR) {

                startTime = endtime;
                // startTime holds time/1000 as text and is parsed back to add duration, giving the
                // end of the window.
                endtime = Integer.valueOf(startTime) + duration + "";
            } else {
                startTime = ((time / 1000 - duration) + "");
            }

            // No summary is sent and the extra payload is null; steps, distance, category and mcal
            // go as strings.
            DataPoints.CreateSport(listSize, "3", UserInfo.getUserinfo().getUserId() + "", "", "1", startTime, endtime, steps + "",
                    distance + "", action_cate_id + "", mcal + "", null, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                L.d(response.toString());
                                int code = response.getInt("code");
                                boolean result = false;
                                if (code == 0) {
                                    result = response.getBoolean("result");
                                    if (result) {
                                        // Unlike the sleep path, back.onSuccess runs only on code
                                        // 0 with result true. A failed or rejected upload never
                                        // calls back.
                                        back.onSuccess();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Failure only defers to the library default, so no retry or local
                            // flag is kept.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                    });

        }
        return true;

    }
    
    /**
     * Forwards the caller's time, step and uid strings unchanged to CreateSport4Young. Nothing is
     * stored and no duplicate check is made; the response is only logged.
     */
    public static boolean insertEvenglog_Sport4Young(final Context context, String time, String step,String uid) {

            DataPoints.CreateSport4Young(time, step, uid, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                L.d(response.toString());
                                int code = response.getInt("code");
                                if (code == 0) {
                                    response.getBoolean("result");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    });

        return true;

    }

    /**
     * 累加当天的运动指标
     */
    public static void updateDayIndicators_Sport(Context context, final int type, int distance, int steps, int duration, double calorie, long create_time) {
        // Rows are keyed by the AppUtils.getCurrentTime value for selector 4, the same key the
        // other day-level updates use.
        long time = AppUtils.getCurrentTime(create_time, 4);
        DayIndicatorsDao dayInDao = UserDaoMaster.getDefaultDaoSessionForUser(context).getDayIndicatorsDao();
        List<DayIndicators> dayIndicators = dayInDao.queryBuilder().where(DayIndicatorsDao.Properties.Date_time.eq(time)).list();
        DayIndicators dayIndicator = null;
        // If several rows share the key, only the first is updated.
        if (dayIndicators != null && dayIndicators.size() > 0) {
            dayIndicator = dayIndicators.get(0);
        } else {
            dayIndicator = new DayIndicators();
            dayIndicator.setDate_time(time);
        }

        JSONObject js = null;
        // Sport totals live as a JSON string in sport_newdata, so a missing or empty string starts
        // from an empty object.
        String sportdata = dayIndicator.getSport_newdata();
        try {
            if (TextUtils.isEmpty(sportdata)) {
                js = new JSONObject();
            } else {
                js = new JSONObject(sportdata);
            }
            int old_distance = 0, old_steps = 0, old_duration = 0, old_calorie = 0;

            if (js.has("sport_distance")) {
                old_distance = js.getInt("sport_distance");
            }
            // Each total is a running sum, for example stored sport_steps 1200 plus 300 new steps
            // gives 1500. Absent keys start at 0.
            js.put("sport_distance", old_distance + distance);

            if (js.has("sport_steps")) {
                old_steps = js.getInt("sport_steps");
            }
            js.put("sport_steps", old_steps + steps);

            if (js.has("sport_duration")) {
                old_duration = js.getInt("sport_duration");
            }
            js.put("sport_duration", old_duration + duration);

            if (js.has("sport_calorie")) {
                old_calorie = js.getInt("sport_calorie");
            }
            // calorie is a double here, so the sum is stored as a double, while the stored value
            // is read back with getInt.
            js.put("sport_calorie", old_calorie + calorie);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every field is added in each call, whatever the sport type, and state 1 is set before
        // insertOrReplace.
        dayIndicator.setSport_newdata(js.toString());
        dayIndicator.setState(1);
        dayInDao.insertOrReplace(dayIndicator);

    }

    /**
     * Unlike the detail log, the day indicator takes the latest UV reading and does not keep the
     * maximum.
     */
    public static void updateDayIndicators_Uv(Context context, final int uv, long time) {
        time = AppUtils.getCurrentTime(time, 4);
        DayIndicatorsDao dayInDao = UserDaoMaster.getDefaultDaoSessionForUser(context).getDayIndicatorsDao();
        List<DayIndicators> dayIndicators = dayInDao.queryBuilder().where(DayIndicatorsDao.Properties.Date_time.eq(time)).list();
        DayIndicators dayIndicator = null;
        if (dayIndicators != null && dayIndicators.size() > 0) {
            dayIndicator = dayIndicators.get(0);
        } else {
            dayIndicator = new DayIndicators();
            dayIndicator.setDate_time(time);
        }
        dayIndicator.setUv(uv);
        dayIndicator.setState(1);
        dayInDao.insertOrReplace(dayIndicator);
    }

    public static void updateDayIndicators_HeartRate(Context context, final int rate, long time) {
        time = AppUtils.getCurrentTime(time, 4);
        DayIndicatorsDao dayInDao = UserDaoMaster.getDefaultDaoSessionForUser(context).getDayIndicatorsDao();
        List<DayIndicators> dayIndicators = dayInDao.queryBuilder().where(DayIndicatorsDao.Properties.Date_time.eq(time)).list();
        DayIndicators dayIndicator = null;
        if (dayIndicators != null && dayIndicators.size() > 0) {
            dayIndicator = dayIndicators.get(0);
        } else {
            dayIndicator = new DayIndicators();
            dayIndicator.setDate_time(time);
        }
        // Latest reading wins, for example 80 then 72 leaves 72 in the day indicator, while the
        // heart-rate detail log keeps 80.
        dayIndicator.setRate(rate);
        dayIndicator.setState(1);
        dayInDao.insertOrReplace(dayIndicator);
    }

    /**
     * 更新当天的深睡和浅睡指标
     */
    public static void updateDayIndicators_Sleep(Context context, final int sleep_shallow, final int sleep_deep, long time) {
        time = AppUtils.getCurrentTime(time, 4);
        DayIndicatorsDao dayInDao = UserDaoMaster.getDefaultDaoSessionForUser(context).getDayIndicatorsDao();
        List<DayIndicators> dayIndicators = dayInDao.queryBuilder().where(DayIndicatorsDao.Properties.Date_time.eq(time)).list();
        DayIndicators dayIndicator = null;
        if (dayIndicators != null && dayIndicators.size() > 0) {
            dayIndicator = dayIndicators.get(0);
        } else {
            dayIndicator = new DayIndicators();
            dayIndicator.setDate_time(time);
        }

        dayIndicator.setSleep_deep(sleep_deep);
        dayIndicator.setSleep_shallow(sleep_shallow);

        dayIndicator.setState(1);
        dayInDao.insertOrReplace(dayIndicator);
    }

    /**
     * 累加运动的天、小时和周统计数据
     */
    public static void updateSportDetailLog(Context context, int type, int distance, int steps, int duration, int calorie, long create_time) {

        long dayTime = AppUtils.getCurrentTime(create_time, 4);
        long hourTime = AppUtils.getCurrentTime(create_time, 3);
        long weektime = AppUtils.getCurrentTime(create_time, 7);

        SportDetailLogDao Dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getSportDetailLogDao();

        SportDetailLog log = Dao.queryBuilder().where(SportDetailLogDao.Properties.Type.eq(1),
                SportDetailLogDao.Properties.Create_time.eq(dayTime)).limit(1).unique();
        if (log == null) {
            log = new SportDetailLog();
            log.setCreate_time(dayTime);
            log.setType(1);
        }
        // Only types 4, 12 and 5 add to totals, into fastrun, slowrun and walk. Any other type
        // still writes the row with state 1 and no totals changed.
        if (type == 4) {
            // Example: an existing fastrun distance of 2000 plus a new 500 stores 2500, and the
            // same addition repeats in the hour and week rows.
            log.setDistance_fastrun(log.getDistance_fastrun() + distance);
            log.setDuration_fastrun(log.getDuration_fastrun() + duration);
            log.setSteps_fastrun(log.getSteps_fastrun() + steps);
            log.setCalorie_fastrun(log.getCalorie_fastrun() + calorie);
        } else if (type == 12) {
            log.setDistance_slowrun(log.getDistance_slowrun() + distance);
            log.setDuration_slowrun(log.getDuration_slowrun() + duration);
            log.setSteps_slowrun(log.getSteps_slowrun() + steps);
            log.setCalorie_slowrun(log.getCalorie_slowrun() + calorie);
        } else if (type == 5) {
            log.setDistance_walk(log.getDistance_walk() + distance);
            log.setDuration_walk(log.getDuration_walk() + duration);
            log.setSteps_walk(log.getSteps_walk() + steps);
            log.setCalorie_walk(log.getCalorie_walk() + calorie);
        }
        log.setState(1);
        Dao.insertOrReplace(log);

        // 小时统计
        SportDetailLog log_hour = Dao.queryBuilder()
                .where(SportDetailLogDao.Properties.Type.eq(5), SportDetailLogDao.Properties.Create_time.eq(hourTime)).limit(1).unique();
        // Hour and week rows are looked up and created independently, so one call can create up to
        // three rows.
        if (log_hour == null) {
            log_hour = new SportDetailLog();
            log_hour.setCreate_time(hourTime);
            log_hour.setType(5);
        }
        if (type == 4) {
            log_hour.setDistance_fastrun(log_hour.getDistance_fastrun() + distance);
            log_hour.setDuration_fastrun(log_hour.getDuration_fastrun() + duration);
            log_hour.setSteps_fastrun(log_hour.getSteps_fastrun() + steps);
            log_hour.setCalorie_fastrun(log_hour.getCalorie_fastrun() + calorie);
        } else if (type == 12) {
            log_hour.setDistance_slowrun(log_hour.getDistance_slowrun() + distance);
            log_hour.setDuration_slowrun(log_hour.getDuration_slowrun() + duration);
            log_hour.setSteps_slowrun(log_hour.getSteps_slowrun() + steps);
            log_hour.setCalorie_slowrun(log_hour.getCalorie_slowrun() + calorie);
        } else if (type == 5) {
            log_hour.setDistance_walk(log_hour.getDistance_walk() + distance);
            log_hour.setDuration_walk(log_hour.getDuration_walk() + duration);
            log_hour.setSteps_walk(log_hour.getSteps_walk() + steps);
            log_hour.setCalorie_walk(log_hour.getCalorie_walk() + calorie);
        }
        log_hour.setState(1);
        Dao.insertOrReplace(log_hour);

        // 每周统计
        SportDetailLog log_week = Dao.queryBuilder()
                .where(SportDetailLogDao.Properties.Type.eq(2), SportDetailLogDao.Properties.Create_time.eq(weektime)).limit(1).unique();
        if (log_week == null) {
            log_week = new SportDetailLog();
            log_week.setType(2);
            log_week.setCreate_time(weektime);
        }
        if (type == 4) {
            log_week.setDistance_fastrun(log_week.getDistance_fastrun() + distance);
            log_week.setDuration_fastrun(log_week.getDuration_fastrun() + duration);
            log_week.setSteps_fastrun(log_week.getSteps_fastrun() + steps);
            log_week.setCalorie_fastrun(log_week.getCalorie_fastrun() + calorie);
        } else if (type == 12) {
            log_week.setDistance_slowrun(log_week.getDistance_slowrun() + distance);
            log_week.setDuration_slowrun(log_week.getDuration_slowrun() + duration);
            log_week.setSteps_slowrun(log_week.getSteps_slowrun() + steps);
            log_week.setCalorie_slowrun(log_week.getCalorie_slowrun() + calorie);
        } else if (type == 5) {
            log_week.setDistance_walk(log_week.getDistance_walk() + distance);
            log_week.setDuration_walk(log_week.getDuration_walk() + duration);
            log_week.setSteps_walk(log_week.getSteps_walk() + steps);
            log_week.setCalorie_walk(log_week.getCalorie_walk() + calorie);
        }
        log_week.setState(1);
        Dao.insertOrReplace(log_week);
    }

    /**
     * 更新小时睡眠统计
     * 
     * @param context
     * @param count
     * @param create_time
     */
    public static void updateSleepDetailLog(Context context, final int count, long create_time) {
        // Adds minute-level body-movement counts into the hourly sleep row (type 5, selector 3),
        // for example counts of 3 then 4 in the same hour store 7.
        long hourTime = AppUtils.getCurrentTime(create_time, 3);
        SleepDetailLogDao Dao = UserDaoMaster.getDefaultDaoSessionForUser(context).getSleepDetailLogDao();
        SleepDetailLog log = Dao.queryBuilder()
                .where(SleepDetailLogDao.Properties.Type.eq(5), SleepDetailLogDao.Properties.Create_time.eq(hourTime)).limit(1).unique();
        if (log == null) {
            log = new SleepDetailLog();
            log.setCreate_time(hourTime);
            log.setType(5);
        }
        // 分钟睡眠体动
        log.setActions(log.getActions() + count);
        log.setState(1);
        Dao.insertOrReplace(log);
    }

    public static void updateYoungTotalStep(Context context, String count, String create_time) {

    }

    /**
     * 起床时上传睡眠统计数据
     * 
     * @param listsize
     * @param context
     * @param starttime
     * @param endtime
     * @param deepDuration
     * @param shallowDuration
     */
    public static void updateSleepDetailLogStatWhenGetup(final int listsize, Context context, long starttime, long endtime, int deepDuration, int shallowDuration,
            boolean updateDayIndicator, final sportsleepBack back) {
        // Forwards to insertEvenglog_GetUp, passing listsize as the last integer there.
        insertEvenglog_GetUp(context, starttime, endtime, deepDuration, shallowDuration, listsize, back);
    }

    /**
     * Flattens every DataSleep point from every BlueDataSleep into one JSON array and uploads it
     * in a single CreateSleepList call.
     */
    public static void updateSleepListLog(final Context context, ArrayList<BlueDataSleep> listsleep, final sportsleepBack back) {
        JSONArray arry = new JSONArray();
        // A null or empty list still triggers the upload, with an empty array.
        if (listsleep != null && listsleep.size() > 0) {

            for (BlueDataSleep data : listsleep) {
                ArrayList<BlueDataSleep.DataSleep> datalist = data.getListSleep();
                if (datalist != null && datalist.size() > 0) {
                    for (BlueDataSleep.DataSleep sleeppoint : datalist) {
                        JSONObject obj = new JSONObject();
                        try {
                            int type = sleeppoint.getRecordType();
                            obj.put("summary", type);
                            // Type 0 is a point in time, so start equals end. Types 1 and 2 span
                            // time to time + duration, for example time 1000 and duration 600 give
                            // 1000 to 1600.
                            if (type == 0) { // 记录某时刻的活跃记录
                                obj.put("start_time", sleeppoint.getTime());
                                obj.put("end_time", sleeppoint.getTime());
                            } else if (type == 1) { // 转为浅睡眠的记录
                                obj.put("start_time", sleeppoint.getTime());
                                obj.put("end_time", sleeppoint.getTime() + sleeppoint.getDuration());
                            } else if (type == 2) { // 转为深睡眠的记录
                                obj.put("start_time", sleeppoint.getTime());
                                obj.put("end_time", sleeppoint.getTime() + sleeppoint.getDuration());
                            }
                            // Other record types get no start_time or end_time but still carry
                            // summary, steps, date_time and value.
                            obj.put("steps", sleeppoint.getDuration()); // 睡眠持续的时长
                            obj.put("date_time", sleeppoint.getTime()); // 获取的每个点的时间戳
                            obj.put("value", sleeppoint.getActionCount()); // 当前记录的活跃度
                            arry.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        String device_key = Devices.getDeviceKey(ValueStorage.getString("inwatch_sn"));
        DataPoints.CreateSleepList(arry, UserInfo.getUserinfo().getUserId() + "", device_key, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                
                // back.onSuccess runs on any successful reply without reading its body. On failure
                // the callback is never invoked.
                back.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });
    }

    /**
     * 获取毫秒时间在当天内的分钟数，超过12:00的按负数处理
     * 
     * @param time
     * @return (-720, 720]
     */
    private static int getMinuteTime(long time) {
        // Subtracts the day key from time in seconds and divides by 60, for example 10:00 gives
        // 600 and 23:00 gives 1380.
        long minute = (time / 1000 - AppUtils.getCurrentTime(time, 4)) / 60;

        // Minutes past noon wrap negative: 1380 becomes 1380 - 1440 = -60, so an
        // evening-to-morning span sorts in order.
        if (minute > 720 && minute <= 24 * 60) { // 对于跨天的数据处理，如22:00到0:20，按负数处理
            minute -= 24 * 60;
        }
        return (int) minute;
    }

    /**
     * 判断该时间是否存在该事件日志里
     *
     * @return true 该事件重复 false 没有重复
     */
    public static boolean getALLEventATIME(Context context, long time, int type, int value) {
        // time is in seconds and is formatted as "HH:mm" in the device's default time zone.
        String minTime = (new SimpleDateFormat("HH:mm")).format(new Date(time * 1000));

        StringBuffer buffer = new StringBuffer();

        // Candidates are the logs DataProvider returns for the time being checked.
        List<EventLog> list = DataProvider.getEventLogs(context, time * 1000);
        try {
        // The try wraps the whole loop, so a detail that fails to parse stops the scan, keeping
        // only the keys appended before it.
        for (int i = 0; i <list.size() ; i++) {
            if (type == 0) {
               
                    // For type 0 the key is the detail "value". optInt yields 0 when the field is
                    // missing, so a reading of 0 matches such logs.
                    JSONObject object = new JSONObject(list.get(i).getDetail());
                    String checkTime = (new SimpleDateFormat("HH:mm")).format(new Date(list.get(i).getCreate_time() * 1000));
                    buffer.append((checkTime + object.optInt("value") + "+"));

            } else if (type == 1) {
                
                    JSONObject object = new JSONObject(list.get(i).getDetail());
                    String checkTime = (new SimpleDateFormat("HH:mm")).format(new Date(list.get(i).getCreate_time() * 1000));
                    // For type 1 the key is the detail "steps", again 0 when absent.
                    buffer.append((checkTime + object.optInt("steps") + "+"));

            } else if (type == 2) {
                
                    int tp = list.get(i).getHealth_action_cat_id();
                    String checkTime = (new SimpleDateFormat("HH:mm")).format(new Date(list.get(i).getCreate_time() * 1000));
                    // Type 2 appends the category id with no "+" separator, and any other type
                    // leaves the buffer empty, so the method returns false.
                    buffer.append((checkTime + tp));

            }
        }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An event counts as a duplicate when "HH:mm" plus the value appears in the concatenated
        // keys. For example, a type 0 log at 08:05 with value 72 adds "08:0572+", and a new reading
        // of 72 at 08:05 builds "08:0572+", which matches; a reading of 7 ("08:057+") does not.
        // Only hour and minute are compared, never the date.
        return buffer.toString().contains(minTime + value + (type == 2 ? "" : "+"));
    }

}
