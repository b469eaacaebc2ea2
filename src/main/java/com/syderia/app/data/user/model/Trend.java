/*
 * Holds one trend record: the same nine report strings as a deep report, plus a Long id and
 * create_time, an Integer type, an Integer period and a free-text detail string. Static int
 * constants give codes 1 to 3 for period and 1 to 3 for type. Fields move through constructors,
 * setters and getters without validation. After __setDaoSession attaches a session, delete, update
 * and refresh go through its TrendDao; when no session is attached they throw DaoException.
 */
package com.syderia.app.data.user.model;

import com.syderia.app.data.user.TrendDao;
import com.syderia.app.data.user.UserDaoSession;

import de.greenrobot.dao.DaoException;

public class Trend {

    /**
     * Nothing in this class checks that period holds one of these codes, and null is allowed.
     */
    public static final int period_lastweek = 1;
    public static final int period_this_week = 2;
    public static final int period_thismonth = 3;

    /**
     * Type codes reuse the numbers 1 to 3, so the value 1 means last week in period but sport in
     * type; read each code against its own field.
     */
    public static final int type_sport = 1;
    public static final int type_sleep = 2;
    public static final int type_diet = 3;


    /**
     * Every field here is an object type and starts null, including type and period.
     */
    private Long id;
    private Long create_time;
    private String sport_rank;
    private String energy_daily;
    private String energy_total;
    private String unfinish_days;
    private String energy_max_daily;
    private String sport_report;
    private String sleep_report;
    private String diet_report;
    private String food_suggestion;
    private Integer type;
    private Integer period;
    private String detail;

    /**
     * Transient, so Java serialization drops the session and DAO; a deserialized copy must be
     * reattached before its persistence methods work.
     */
    private transient UserDaoSession daoSession;

    /** Used for active entity operations. */
    private transient TrendDao myDao;

    public Trend() {
    }

    /**
     * Sets only id; every other field, including type and period, stays null.
     */
    public Trend(Long id) {
        this.id = id;
    }

    /**
     * Fourteen positional arguments. type and period are adjacent Integers, so swapping them
     * compiles, and a period code of 3 would then be stored as type diet.
     */
    public Trend(Long id, Long create_time, String sport_rank, String energy_daily, String energy_total, String unfinish_days, String energy_max_daily, String sport_report, String sleep_report, String diet_report, String food_suggestion, Integer type, Integer period, String detail) {
        this.id = id;
        this.create_time = create_time;
        this.sport_rank = sport_rank;
        this.energy_daily = energy_daily;
        this.energy_total = energy_total;
        this.unfinish_days = unfinish_days;
        this.energy_max_daily = energy_max_daily;
        this.sport_report = sport_report;
        this.sleep_report = sleep_report;
        this.diet_report = diet_report;
        this.food_suggestion = food_suggestion;
        this.type = type;
        this.period = period;
        this.detail = detail;
    }

    /** Attaches this entity to a session and its DAO; null detaches it. */
    public void __setDaoSession(UserDaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is fetched once and cached in myDao, so switching sessions requires calling this
        // method again.
        myDao = daoSession != null ? daoSession.getTrendDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getSport_rank() {
        return sport_rank;
    }

    public void setSport_rank(String sport_rank) {
        this.sport_rank = sport_rank;
    }

    public String getEnergy_daily() {
        return energy_daily;
    }

    public void setEnergy_daily(String energy_daily) {
        this.energy_daily = energy_daily;
    }

    public String getEnergy_total() {
        return energy_total;
    }

    public void setEnergy_total(String energy_total) {
        this.energy_total = energy_total;
    }

    public String getUnfinish_days() {
        return unfinish_days;
    }

    public void setUnfinish_days(String unfinish_days) {
        this.unfinish_days = unfinish_days;
    }

    public String getEnergy_max_daily() {
        return energy_max_daily;
    }

    public void setEnergy_max_daily(String energy_max_daily) {
        this.energy_max_daily = energy_max_daily;
    }

    public String getSport_report() {
        return sport_report;
    }

    public void setSport_report(String sport_report) {
        this.sport_report = sport_report;
    }

    public String getSleep_report() {
        return sleep_report;
    }

    public void setSleep_report(String sleep_report) {
        this.sleep_report = sleep_report;
    }

    public String getDiet_report() {
        return diet_report;
    }

    public void setDiet_report(String diet_report) {
        this.diet_report = diet_report;
    }

    public String getFood_suggestion() {
        return food_suggestion;
    }

    public void setFood_suggestion(String food_suggestion) {
        this.food_suggestion = food_suggestion;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Accepts any Integer or null, not only the type_ constants above.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPeriod() {
        return period;
    }

    /**
     * Accepts any Integer or null, not only the period_ constants above.
     */
    public void setPeriod(Integer period) {
        this.period = period;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Convenient call for delete on the entity's DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // Checked before any DAO call, so a detached entity raises DaoException without touching
        // the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for update on the entity's DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for refresh on the entity's DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Refresh reloads the stored values into this object, overwriting setter changes not yet
        // written with update().
        myDao.refresh(this);
    }

}
