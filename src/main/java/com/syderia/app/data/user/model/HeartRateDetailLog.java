/*
 * Holds one row of heart rate figures as plain fields with a getter and a setter each; nothing is
 * checked or computed here.
 */
package com.syderia.app.data.user.model;

/**
 * Heart rate figures for one period (type) starting at create_time.
 */
public class HeartRateDetailLog {

    private Long id;
    private Long create_time;
    /**
     * Boxed, so it may be null, while heartrate_data, count and state are primitive and read as 0
     * when never set.
     */
    private Integer type;
    private int heartrate_data;
    /**
     * No link between count and heartrate_data is kept here; each is set on its own.
     */
    private int count;
    private int state;

    public HeartRateDetailLog() {
    }

    /**
     * Stores each argument as given; id and create_time are Long, so null may be passed for
     * either.
     */
    public HeartRateDetailLog(Long id, Long create_time, Integer type, int heartrate_data, int count, int state) {
        this.id = id;
        this.create_time = create_time;
        this.type = type;
        this.heartrate_data = heartrate_data;
        this.count = count;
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

    public int getHeartrate_data() {
        return heartrate_data;
    }

    public void setHeartrate_data(int heartrate_data) {
        this.heartrate_data = heartrate_data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
