/*
 * Holds the user's profile as plain fields with a getter and a setter each, plus a reference to
 * the session handed in through __setDaoSession. No method here validates, converts or derives a
 * value, so each getter returns what was last stored.
 */
package com.syderia.app.data.user.model;

import com.syderia.app.data.user.UserDaoSession;

/**
 * The user's profile row in the user database (columns as UserInfoDao defines them).
 */
public class UserInfo {

    /**
     * Boxed Long, so a profile built with the no-argument constructor has a null uid, like every
     * other field of this class.
     */
    private Long uid;
    private Integer gender;
    private Long birthday;
    private Integer height;
    private Integer weight;
    /**
     * Stored as a whole Integer, so any fractional figure has to be rounded by the caller before
     * it can be kept here.
     */
    private Integer bmi;
    private String device_id;
    private Long create_time;
    private Long update_time;
    /**
     * Integer, so it can be null; code that unboxes it must allow for that.
     */
    private Integer state;

    /** Set by the DAO when the entity is loaded or inserted. */
    private transient UserDaoSession daoSession;

    public UserInfo() {
    }

    /**
     * Assigns all ten values in parameter order and leaves daoSession null; the session is set
     * only through __setDaoSession.
     */
    public UserInfo(Long uid, Integer gender, Long birthday, Integer height, Integer weight, Integer bmi, String device_id, Long create_time, Long update_time, Integer state) {
        this.uid = uid;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.device_id = device_id;
        this.create_time = create_time;
        this.update_time = update_time;
        this.state = state;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(UserDaoSession daoSession) {
        // Replaces any session set before; the field is transient, so Java serialization of a
        // profile leaves it out.
        this.daoSession = daoSession;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getBmi() {
        return bmi;
    }

    public void setBmi(Integer bmi) {
        this.bmi = bmi;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
