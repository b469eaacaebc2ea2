/*
 * Holds one deep report record as ten nullable fields: a Long creat_time and nine strings with
 * sport, energy, sleep and diet results and a food suggestion. Values go in through the
 * constructors or setters and come out through getters, with no parsing or checking. After
 * __setDaoSession attaches a session, delete, update and refresh hand this object to that
 * session's DeepReportDao. Before that, or after detaching with null, they throw DaoException.
 */
package com.syderia.app.data.user.model;

import com.syderia.app.data.user.DeepReportDao;
import com.syderia.app.data.user.UserDaoSession;

import de.greenrobot.dao.DaoException;

public class DeepReport {

    /**
     * Boxed Long, so it stays null until set; unboxing the getter's result to long when unset
     * throws NullPointerException.
     */
    private Long creat_time;
    /**
     * The energy figures and day count below are kept as String, not numbers, so callers must
     * parse them and handle null or non-numeric text themselves.
     */
    private String sport_rank;
    private String energy_daily;
    private String energy_total;
    private String unfinish_days;
    private String energy_max_daily;
    private String sport_report;
    private String sleep_report;
    private String diet_report;
    private String food_suggestion;

    /**
     * Transient fields are skipped by Java serialization, so a deserialized copy comes back
     * detached and needs __setDaoSession again before delete, update or refresh.
     */
    private transient UserDaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeepReportDao myDao;

    public DeepReport() {
    }

    /**
     * Sets only creat_time and leaves all nine string fields null.
     */
    public DeepReport(Long creat_time) {
        this.creat_time = creat_time;
    }

    /**
     * Arguments are positional and all but the first are String, so swapping two of them still
     * compiles; the order must match the field order above.
     */
    public DeepReport(Long creat_time, String sport_rank, String energy_daily, String energy_total, String unfinish_days, String energy_max_daily, String sport_report, String sleep_report, String diet_report, String food_suggestion) {
        this.creat_time = creat_time;
        this.sport_rank = sport_rank;
        this.energy_daily = energy_daily;
        this.energy_total = energy_total;
        this.unfinish_days = unfinish_days;
        this.energy_max_daily = energy_max_daily;
        this.sport_report = sport_report;
        this.sleep_report = sleep_report;
        this.diet_report = diet_report;
        this.food_suggestion = food_suggestion;
    }

    /** Attaches this entity to a session and its DAO; null detaches it. */
    public void __setDaoSession(UserDaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is looked up once here and cached in myDao, so moving the entity to another
        // session requires calling this method again.
        myDao = daoSession != null ? daoSession.getDeepReportDao() : null;
    }

    public Long getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(Long creat_time) {
        this.creat_time = creat_time;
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
        // Refresh reloads the stored values into this object, so setter changes not yet written
        // with update() are overwritten.
        myDao.refresh(this);
    }

}
