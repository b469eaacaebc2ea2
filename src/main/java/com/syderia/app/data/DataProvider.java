/*
 * Runs queries on the current user's greenDAO session for daily indicators, event logs and sport,
 * UV, heart-rate and sleep detail logs. Each static method opens the default user session, builds
 * one or two QueryBuilder queries and returns the rows; nothing is kept between calls.
 * getDayIndicator and getEventLogs divide millisecond times by 1000 before comparing, so those
 * columns are matched in seconds.
 */
package com.syderia.app.data;

import android.content.Context;

import com.syderia.app.data.user.DayIndicatorsDao;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.HeartRateDetailDao;
import com.syderia.app.data.user.SleepDetailLogDao;
import com.syderia.app.data.user.SportDetailLogDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDaoSession;
import com.syderia.app.data.user.UvDetailLogDao;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.HeartRateDetailLog;
import com.syderia.app.data.user.model.SleepDetailLog;
import com.syderia.app.data.user.model.SportDetailLog;
import com.syderia.app.data.user.model.UvDetailLog;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.gartenix.lib.util.AppUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataProvider {
    /**
     * 获取某日健康数据
     *
     * @param context

     * @return
     */
    public static DayIndicators getDayIndicator(Context context, long time) {
        DayIndicators result = null;
        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        DayIndicatorsDao dayInDao = userDaoSession.getDayIndicatorsDao();
        // Truncates the time to its calendar day by formatting as yyyyMMdd and parsing back, then
        // converts to seconds. Any moment of a day therefore maps to that day's midnight and
        // matches the row stored for it. The first match is returned, or null when the list is
        // null or empty.
        long dayTime = AppUtils.parseTime(AppUtils.formatDateTime(time, "yyyyMMdd"), "yyyyMMdd").getTime() / 1000;
        QueryBuilder<DayIndicators> qb = dayInDao.queryBuilder();
        qb.where(DayIndicatorsDao.Properties.Date_time.eq(dayTime));
        List<DayIndicators> dayIndicators = qb.list();
        if (dayIndicators != null && dayIndicators.size() > 0) {
            result = dayIndicators.get(0);
        }

        return result;
    }

    /**
     * 获取指定天数的健康数据
     *
     *
     * @return
     */
    public static List<DayIndicators> getDaysIndicators(Context context, long time) {

        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        DayIndicatorsDao dayInDao = userDaoSession.getDayIndicatorsDao();
        // The lower bound comes from AppUtils.getCurrentTime with mode 4; rows on or after it come
        // back newest first.
        long dayTime = AppUtils.getCurrentTime(time, 4);
        QueryBuilder<DayIndicators> qb = dayInDao.queryBuilder();
        qb.orderDesc(DayIndicatorsDao.Properties.Date_time);
        qb.where(DayIndicatorsDao.Properties.Date_time.ge(dayTime));
        return qb.list();
    }

    public static List<EventLog> getEventLogs(Context context, long TimeMillis){
        List<EventLog> total  = new ArrayList<>();
        // Start of the day in milliseconds. Both queries end, exclusive, at Utils.getEndTime of
        // this start divided by 1000, and the sleep query begins 60*60*6 = 21600 s before it.
        long todayStartTime = Utils.getStartTime(TimeMillis);
        // 睡眠事件从前一天 18 点起算
        List<EventLog> eventLogListSleep = UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao()
                .queryBuilder()
                .orderDesc(EventLogDao.Properties.Create_time)
                .where(EventLogDao.Properties.Create_time.ge((todayStartTime/1000) - (60*60*6)),
                        EventLogDao.Properties.Create_time.lt(Utils.getEndTime(todayStartTime)/1000),
                        EventLogDao.Properties.Health_action_cat_id.eq(Const.CAT_SLEEP))
                .list();


        // All other categories use only this day. Excluding CAT_SLEEP keeps the two lists
        // disjoint.
        List<EventLog> eventLogList = UserDaoMaster.getDefaultDaoSessionForUser(context).getEventLogDao()
                .queryBuilder()
                .orderDesc(EventLogDao.Properties.Create_time)
                .where(EventLogDao.Properties.Create_time.ge(todayStartTime/1000),
                        EventLogDao.Properties.Create_time.lt(Utils.getEndTime(todayStartTime)/1000),
                EventLogDao.Properties.Health_action_cat_id.notEq(Const.CAT_SLEEP))
                .list();

        // Each list is already newest first, but their concatenation is not, so the merged list is
        // sorted again below.
        for(int i=0;i<eventLogListSleep.size();i++){

            total.add(eventLogListSleep.get(i));

        }

        for(int i=0;i<eventLogList.size();i++){
            total.add(eventLogList.get(i));
        }
        // Orders by create_time descending. Equal times compare as 0, and Collections.sort is
        // stable, so tied events keep sleep entries ahead of the others.
        Comparator comp = new Comparator() {
            public int compare(Object o1, Object o2) {
                EventLog p1 = (EventLog) o1;
                EventLog p2 = (EventLog) o2;
                int flag = 0;
                if (p1.getCreate_time() < p2.getCreate_time()) {
                    flag = 1;
                } else if (p1.getCreate_time() > p2.getCreate_time()) {
                    flag = -1;
                }

                return flag;
            }
        };
        Collections.sort(total, comp);
        return total;
    }
    /**
     * 获取某日健康数据
     *
     * @param context
     * @param type
     * @return
     */
    public static List<SportDetailLog> getSportDetailLog(Context context, int type, long TimeMillis) {
        // The mode-4 value is the bound for types without a case, and types 1 and 5 recompute the
        // same value; type 2 uses mode 7 and type 3 mode 5.
        long startTime = AppUtils.getCurrentTime(TimeMillis, 4);
        switch (type) {
            case 1:
                startTime = AppUtils.getCurrentTime(TimeMillis, 4);
                break;

            case 2:
                startTime = AppUtils.getCurrentTime(TimeMillis, 7);
                break;

            case 3:
                startTime = AppUtils.getCurrentTime(TimeMillis, 5);
                break;
            case 5:
                startTime = AppUtils.getCurrentTime(TimeMillis, 4);
                break;

            default:
                break;
        }

        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        // Rows of the type created at or after startTime, oldest first, unlike the other detail
        // queries, which return newest first.
        List<SportDetailLog> LogList = userDaoSession.getSportDetailLogDao()
                .queryBuilder()
                .where(SportDetailLogDao.Properties.Type.eq(type))
                .where(SportDetailLogDao.Properties.Create_time.ge(startTime)).orderAsc(SportDetailLogDao.Properties.Create_time)
                .list();
        return LogList;
    }

    /**
     * 获取指定类型的紫外线数据
     *
     * @param context
     * @param type
     * @return
     */
    public static List<UvDetailLog> getUvDetailLog(Context context, int type, long TimeMillis) {

        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        // Every UV row of the given type, newest first, with no time bound in the query.
        List<UvDetailLog> LogList = userDaoSession.getUvDetailLogDao()
                .queryBuilder()
                .where(UvDetailLogDao.Properties.Type.eq(type))
                .orderDesc(UvDetailLogDao.Properties.Create_time)
                .list();
        return LogList;
    }


    public static EventLog getLastUvEvengLog(Context context, int type, long TimeMillis) {

        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        // The newest CAT_UV event in any time range. unique() returns null when there is
        // none.
        EventLog lastlog = userDaoSession.getEventLogDao()
                .queryBuilder()
                .where(EventLogDao.Properties.Health_action_cat_id.eq(Const.CAT_UV))
                .orderDesc(EventLogDao.Properties.Create_time).limit(1)
                .unique();
        return lastlog;
    }

    /**
     * 获取指定类型的心率数据
     *
     * @param context
     * @param type
     * @return
     */
    public static List<HeartRateDetailLog> getHeartRateDetailLog(Context context, int type, long TimeMillis) {

        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        // Every heart-rate row of the given type, newest first, with no time bound in the query.
        List<HeartRateDetailLog> rateList = userDaoSession.getHeartRateDetailDao()
                .queryBuilder()
                .where(HeartRateDetailDao.Properties.Type.eq(type))
                .orderDesc(HeartRateDetailDao.Properties.Create_time)
                .list();
        return rateList;
    }


    public static List<SleepDetailLog> getSleepDetailLog(Context context, int type, long TimeMillis) {

        UserDaoSession userDaoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        // Every sleep row of the given type, newest first, with no time bound in the query.
        List<SleepDetailLog> log = userDaoSession.getSleepDetailLogDao()
                .queryBuilder().where(SleepDetailLogDao.Properties.Type.eq(type))
                .orderDesc(SleepDetailLogDao.Properties.Create_time)
                .list();
        return log;
    }
}
