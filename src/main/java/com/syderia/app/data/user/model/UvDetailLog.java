/*
 * Holds one row of UV figures as plain fields with a getter and a setter each; nothing is checked
 * or derived here.
 */
package com.syderia.app.data.user.model;

/**
 * UV figures for one period (type) starting at create_time.
 */
public class UvDetailLog {

    /**
     * Long, so it is null until an id is assigned.
     */
    private Long id;
    private Long create_time;
    /**
     * Boxed and may be null, while uv_total, count and state are ints that read as 0 until set.
     */
    private Integer type;
    private int uv_total;
    private int count;
    private int state;

    public UvDetailLog() {
    }

    /**
     * Stores all six arguments unchanged; nothing ties uv_total to count, so the caller keeps the
     * two consistent.
     */
    public UvDetailLog(Long id, Long create_time, Integer type, int uv_total, int count, int state) {
        this.id = id;
        this.create_time = create_time;
        this.type = type;
        this.uv_total = uv_total;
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

    public int getUv_total() {
        return uv_total;
    }

    public void setUv_total(int uv_total) {
        this.uv_total = uv_total;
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
