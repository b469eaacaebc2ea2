/*
 * Holds one row of sleep totals as plain fields with one getter and one setter each; the class
 * neither checks nor combines its values.
 */
package com.syderia.app.data.user.model;

/**
 * Sleep totals for one period (type) starting at create_time.
 */
public class SleepDetailLog {

    private Long id;
    private Long create_time;
    /**
     * Boxed and possibly null, unlike the five int fields, which default to 0 under the
     * no-argument constructor.
     */
    private Integer type;
    /**
     * Stored as given; nothing here limits its range, so a negative value is kept as well.
     */
    private int count;
    private int actions;
    /**
     * Deep and shallow durations are stored apart; no total of the two is kept or derived here, so
     * a caller that needs one adds them itself.
     */
    private int deepSleepDuration;
    private int shallowSleepDuration;
    private int state;

    public SleepDetailLog() {
    }

    /**
     * Takes all eight values in field order and assigns them unchanged; id and create_time may be
     * null.
     */
    public SleepDetailLog(Long id, Long create_time, Integer type, int count, int actions, int deepSleepDuration, int shallowSleepDuration, int state) {
        this.id = id;
        this.create_time = create_time;
        this.type = type;
        this.count = count;
        this.actions = actions;
        this.deepSleepDuration = deepSleepDuration;
        this.shallowSleepDuration = shallowSleepDuration;
        this.state = state;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getActions() {
        return actions;
    }

    public void setActions(int actions) {
        this.actions = actions;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getShallowSleepDuration() {
        return shallowSleepDuration;
    }

    public void setShallowSleepDuration(int shallowSleepDuration) {
        this.shallowSleepDuration = shallowSleepDuration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
