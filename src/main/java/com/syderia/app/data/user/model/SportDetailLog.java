/*
 * Holds one sport detail record: a Long id and create_time, twelve int counters for steps,
 * duration, calorie and distance, each split into walk, slow run and fast run, a nullable Integer
 * type and an int state. Fields are set through constructors or setters and read back through
 * getters with no checks or conversions. Once __setDaoSession attaches a session, delete, update
 * and refresh pass this object to that session's SportDetailLogDao. Without a session they throw
 * DaoException.
 */
package com.syderia.app.data.user.model;

import com.syderia.app.data.user.SportDetailLogDao;
import com.syderia.app.data.user.UserDaoSession;

import de.greenrobot.dao.DaoException;

public class SportDetailLog {

    /**
     * id and create_time are boxed and start null. The int counters start at 0, so an unset
     * counter cannot be told apart from a real zero.
     */
    private Long id;
    private Long create_time;
    private int steps_walk;
    private int steps_slowrun;
    private int steps_fastrun;
    private int duration_walk;
    private int duration_slowrun;
    private int duration_fastrun;
    private int calorie_walk;
    private int calorie_slowrun;
    private int calorie_fastrun;
    private int distance_walk;
    private int distance_slowrun;
    private int distance_fastrun;
    /**
     * type is the only nullable Integer among the numbers; state is a plain int and reads 0 until
     * set.
     */
    private Integer type;
    private int state;

    /**
     * Transient, so Java serialization drops the session and DAO; a deserialized copy must be
     * reattached before its persistence methods work.
     */
    private transient UserDaoSession daoSession;

    /** Used for active entity operations. */
    private transient SportDetailLogDao myDao;

    public SportDetailLog() {
    }

    /**
     * Example: new SportDetailLog(5L) gives id 5, create_time null, all twelve counters 0, type
     * null and state 0.
     */
    public SportDetailLog(Long id) {
        this.id = id;
    }

    /**
     * Sixteen positional arguments, fourteen of them int or Integer. Passing a slow run value in a
     * walk slot compiles without complaint, so keep the walk, slowrun, fastrun order inside each
     * group.
     */
    public SportDetailLog(Long id, Long create_time, int steps_walk, int steps_slowrun, int steps_fastrun, int duration_walk, int duration_slowrun, int duration_fastrun, int calorie_walk, int calorie_slowrun, int calorie_fastrun, int distance_walk, int distance_slowrun, int distance_fastrun, Integer type, int state) {
        this.id = id;
        this.create_time = create_time;
        this.steps_walk = steps_walk;
        this.steps_slowrun = steps_slowrun;
        this.steps_fastrun = steps_fastrun;
        this.duration_walk = duration_walk;
        this.duration_slowrun = duration_slowrun;
        this.duration_fastrun = duration_fastrun;
        this.calorie_walk = calorie_walk;
        this.calorie_slowrun = calorie_slowrun;
        this.calorie_fastrun = calorie_fastrun;
        this.distance_walk = distance_walk;
        this.distance_slowrun = distance_slowrun;
        this.distance_fastrun = distance_fastrun;
        this.type = type;
        this.state = state;
    }

    /** Attaches this entity to a session and its DAO; null detaches it. */
    public void __setDaoSession(UserDaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session yields a null myDao, which is what the three persistence methods below
        // test for.
        myDao = daoSession != null ? daoSession.getSportDetailLogDao() : null;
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

    public int getSteps_walk() {
        return steps_walk;
    }

    public void setSteps_walk(int steps_walk) {
        this.steps_walk = steps_walk;
    }

    public int getSteps_slowrun() {
        return steps_slowrun;
    }

    public void setSteps_slowrun(int steps_slowrun) {
        this.steps_slowrun = steps_slowrun;
    }

    public int getSteps_fastrun() {
        return steps_fastrun;
    }

    public void setSteps_fastrun(int steps_fastrun) {
        this.steps_fastrun = steps_fastrun;
    }

    public int getDuration_walk() {
        return duration_walk;
    }

    public void setDuration_walk(int duration_walk) {
        this.duration_walk = duration_walk;
    }

    public int getDuration_slowrun() {
        return duration_slowrun;
    }

    public void setDuration_slowrun(int duration_slowrun) {
        this.duration_slowrun = duration_slowrun;
    }

    public int getDuration_fastrun() {
        return duration_fastrun;
    }

    public void setDuration_fastrun(int duration_fastrun) {
        this.duration_fastrun = duration_fastrun;
    }

    public int getCalorie_walk() {
        return calorie_walk;
    }

    public void setCalorie_walk(int calorie_walk) {
        this.calorie_walk = calorie_walk;
    }

    public int getCalorie_slowrun() {
        return calorie_slowrun;
    }

    public void setCalorie_slowrun(int calorie_slowrun) {
        this.calorie_slowrun = calorie_slowrun;
    }

    public int getCalorie_fastrun() {
        return calorie_fastrun;
    }

    public void setCalorie_fastrun(int calorie_fastrun) {
        this.calorie_fastrun = calorie_fastrun;
    }

    public int getDistance_walk() {
        return distance_walk;
    }

    public void setDistance_walk(int distance_walk) {
        this.distance_walk = distance_walk;
    }

    public int getDistance_slowrun() {
        return distance_slowrun;
    }

    public void setDistance_slowrun(int distance_slowrun) {
        this.distance_slowrun = distance_slowrun;
    }

    public int getDistance_fastrun() {
        return distance_fastrun;
    }

    public void setDistance_fastrun(int distance_fastrun) {
        this.distance_fastrun = distance_fastrun;
    }

    /**
     * Returns null when type was never set; unboxing it to int then throws NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
        // The same null check is repeated in each of the three persistence methods, so a change to
        // detached behavior must be made in all of them.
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
        // Refresh reloads the stored values into this object, discarding setter changes not yet
        // written with update().
        myDao.refresh(this);
    }

}
