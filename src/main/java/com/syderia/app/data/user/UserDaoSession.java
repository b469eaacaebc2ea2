/*
 * Holds one set of greenDAO DAOs over a single SQLiteDatabase for the user tables that
 * UserDaoMaster creates and registers. The constructor copies each DAO's configuration from the
 * master's map and gives the copy an identity scope of the requested type. It then builds the DAO
 * on that copy and registers it under its entity class, so generic session calls reach the right
 * DAO. clear() empties the per-table entity caches without touching rows, while delete() removes
 * stored rows and is what the master calls when it drops its cached session at log-out. The
 * getters hand out the DAOs built once in the constructor.
 */
package com.syderia.app.data.user;

import android.database.sqlite.SQLiteDatabase;

import com.syderia.app.data.user.model.BluetoothData;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.DeepReport;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.HealthPlan;
import com.syderia.app.data.user.model.HeartRateDetailLog;
import com.syderia.app.data.user.model.SleepDetailLog;
import com.syderia.app.data.user.model.Solution;
import com.syderia.app.data.user.model.SportDetailLog;
import com.syderia.app.data.user.model.Trend;
import com.syderia.app.data.user.model.UserInfo;
import com.syderia.app.data.user.model.UvDetailLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class UserDaoSession extends AbstractDaoSession {
    /**
     * One config per table, each a copy owned by this session; its identity scope is the entity
     * cache that clear() empties.
     */
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig solutionDaoConfig;
    private final DaoConfig healthPlanDaoConfig;
    private final DaoConfig eventLogDaoConfig;
    private final DaoConfig dayIndicatorsDaoConfig;
    private final DaoConfig bluetoothDataDaoConfig;
    private final DaoConfig deepReportDaoConfig;
    private final DaoConfig trendDaoConfig;
    private final DaoConfig sportDetailLogDaoConfig;
    private final DaoConfig uvDetailLogDaoConfig;
    private final DaoConfig heartRateDetailDaoConfig;
    private final DaoConfig sleepDetailLogDaoConfig;

    /**
     * Built once in the constructor from the matching config and this session and never replaced,
     * so each getter returns the same instance for the life of the session.
     */
    private final UserInfoDao userInfoDao;
    private final SolutionDao solutionDao;
    private final HealthPlanDao healthPlanDao;
    private final EventLogDao eventLogDao;
    private final DayIndicatorsDao dayIndicatorsDao;
    private final BluetoothDataDao bluetoothDataDao;
    private final DeepReportDao deepReportDao;
    private final TrendDao trendDao;
    private final SportDetailLogDao sportDetailLogDao;
    private final UvDetailLogDao uvDetailLogDao;
    private final SleepDetailLogDao sleepDetailLogDao;
    private final HeartRateDetailDao heartRateDetailDao;

    /**
     * daoConfigMap must hold an entry for each of the twelve DAO classes, as the master's
     * constructor registers them; a missing one makes get return null and the clone call throw
     * NullPointerException.
     */
    public UserDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, and initIdentityScope then sets up a scope
        // for this copy only, so two sessions opened from one master do not share cached entities.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        solutionDaoConfig = daoConfigMap.get(SolutionDao.class).clone();
        solutionDaoConfig.initIdentityScope(type);

        healthPlanDaoConfig = daoConfigMap.get(HealthPlanDao.class).clone();
        healthPlanDaoConfig.initIdentityScope(type);

        eventLogDaoConfig = daoConfigMap.get(EventLogDao.class).clone();
        eventLogDaoConfig.initIdentityScope(type);

        dayIndicatorsDaoConfig = daoConfigMap.get(DayIndicatorsDao.class).clone();
        dayIndicatorsDaoConfig.initIdentityScope(type);

        bluetoothDataDaoConfig = daoConfigMap.get(BluetoothDataDao.class).clone();
        bluetoothDataDaoConfig.initIdentityScope(type);

        deepReportDaoConfig = daoConfigMap.get(DeepReportDao.class).clone();
        deepReportDaoConfig.initIdentityScope(type);

        trendDaoConfig = daoConfigMap.get(TrendDao.class).clone();
        trendDaoConfig.initIdentityScope(type);

        sportDetailLogDaoConfig = daoConfigMap.get(SportDetailLogDao.class).clone();
        sportDetailLogDaoConfig.initIdentityScope(type);

        uvDetailLogDaoConfig = daoConfigMap.get(UvDetailLogDao.class).clone();
        uvDetailLogDaoConfig.initIdentityScope(type);
        heartRateDetailDaoConfig = daoConfigMap.get(HeartRateDetailDao.class).clone();
        heartRateDetailDaoConfig.initIdentityScope(type);

        sleepDetailLogDaoConfig = daoConfigMap.get(SleepDetailLogDao.class).clone();
        sleepDetailLogDaoConfig.initIdentityScope(type);

        // The DAOs are made only after every config has its identity scope, and each is handed
        // this session as its owner.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        solutionDao = new SolutionDao(solutionDaoConfig, this);
        healthPlanDao = new HealthPlanDao(healthPlanDaoConfig, this);
        eventLogDao = new EventLogDao(eventLogDaoConfig, this);
        dayIndicatorsDao = new DayIndicatorsDao(dayIndicatorsDaoConfig, this);
        bluetoothDataDao = new BluetoothDataDao(bluetoothDataDaoConfig, this);
        deepReportDao = new DeepReportDao(deepReportDaoConfig, this);
        trendDao = new TrendDao(trendDaoConfig, this);
        sportDetailLogDao = new SportDetailLogDao(sportDetailLogDaoConfig, this);
        uvDetailLogDao = new UvDetailLogDao(uvDetailLogDaoConfig, this);
        sleepDetailLogDao = new SleepDetailLogDao(sleepDetailLogDaoConfig, this);
        heartRateDetailDao = new HeartRateDetailDao(heartRateDetailDaoConfig,this);

        // Keys are the entity classes from the user.model package. This UserInfo is not the
        // com.syderia.app.data.model.UserInfo that the master reads the user id from.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Solution.class, solutionDao);
        registerDao(HealthPlan.class, healthPlanDao);
        registerDao(EventLog.class, eventLogDao);
        registerDao(DayIndicators.class, dayIndicatorsDao);
        registerDao(BluetoothData.class, bluetoothDataDao);
        registerDao(DeepReport.class, deepReportDao);
        registerDao(Trend.class, trendDao);
        registerDao(SportDetailLog.class, sportDetailLogDao);
        registerDao(UvDetailLog.class, uvDetailLogDao);
        registerDao(SleepDetailLog.class, sleepDetailLogDao);
        registerDao(HeartRateDetailLog.class, heartRateDetailDao);
    }
    
    /**
     * Empties only the in-memory entity caches; table rows stay. Under IdentityScopeType.None a
     * config has no scope and getIdentityScope() returns null, so this throws; the master's
     * newSession() uses IdentityScopeType.Session.
     */
    public void clear() {
        userInfoDaoConfig.getIdentityScope().clear();
        solutionDaoConfig.getIdentityScope().clear();
        healthPlanDaoConfig.getIdentityScope().clear();
        eventLogDaoConfig.getIdentityScope().clear();
        dayIndicatorsDaoConfig.getIdentityScope().clear();
        bluetoothDataDaoConfig.getIdentityScope().clear();
        deepReportDaoConfig.getIdentityScope().clear();
        trendDaoConfig.getIdentityScope().clear();
        sportDetailLogDaoConfig.getIdentityScope().clear();
        uvDetailLogDaoConfig.getIdentityScope().clear();
        sleepDetailLogDaoConfig.getIdentityScope().clear();
        heartRateDetailDaoConfig.getIdentityScope().clear();
    }

    /**
     * Deletes all rows from the user info, solution, health plan, event log, day indicators,
     * Bluetooth data, deep report, trend and heart-rate tables; sport, UV and sleep detail rows
     * stay. UserDaoMaster.resetDaoSession calls this before setting its cached session to null.
     */
    public void delete(){
        userInfoDao.deleteAll();
        solutionDao.deleteAll();
        healthPlanDao.deleteAll();
        eventLogDao.deleteAll();
        dayIndicatorsDao.deleteAll();
        bluetoothDataDao.deleteAll();
        deepReportDao.deleteAll();
        trendDao.deleteAll();
        // The heart-rate delete runs only when that table exists in this session's database, so a
        // file without the table is skipped instead of failing on the DELETE.
        if(HeartRateDetailDao.existsTable(heartRateDetailDao.getDatabase())){
            heartRateDetailDao.deleteAll();
        }
    }

    /**
     * Entities loaded through a DAO from this session come from, and are kept in, that DAO's own
     * identity scope until clear() or a new session.
     */
    public HeartRateDetailDao getHeartRateDetailDao() {
        return heartRateDetailDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public SolutionDao getSolutionDao() {
        return solutionDao;
    }

    public HealthPlanDao getHealthPlanDao() {
        return healthPlanDao;
    }

    public EventLogDao getEventLogDao() {
        return eventLogDao;
    }

    public DayIndicatorsDao getDayIndicatorsDao() {
        return dayIndicatorsDao;
    }

    public BluetoothDataDao getBluetoothDataDao() {
        return bluetoothDataDao;
    }

    public DeepReportDao getDeepReportDao() {
        return deepReportDao;
    }

    public TrendDao getTrendDao() {
        return trendDao;
    }

    public SportDetailLogDao getSportDetailLogDao() {
        return sportDetailLogDao;
    }

    public UvDetailLogDao getUvDetailLogDao() {
        return uvDetailLogDao;
    }

    public SleepDetailLogDao getSleepDetailLogDao() {
        return sleepDetailLogDao;
    }
}
