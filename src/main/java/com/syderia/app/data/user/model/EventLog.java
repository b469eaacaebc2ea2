/*
 * Holds one timeline event as plain fields with a getter and a setter for each; nothing here
 * checks or converts a value, so a caller reads back exactly what was last stored.
 */
package com.syderia.app.data.user.model;

/**
 * One timeline event. create_time is in seconds; detail is the event's JSON text. state 1 marks
 * a row still waiting for the server.
 */
public class EventLog {

    /**
     * Boxed Long, so an event that has not been given an id yet can carry null here.
     */
    private Long id;
    private Integer health_action_cat_id;
    private String detail;
    /**
     * Primitive int, so it starts at 0 under the no-argument constructor, while the boxed fields
     * start as null.
     */
    private int state;
    private String device_id;
    private Long create_time;
    private Integer provider_id;

    public EventLog() {
    }

    /**
     * Assigns every field in parameter order without checks; health_action_cat_id and provider_id
     * are boxed and may be passed as null.
     */
    public EventLog(Long id, Integer health_action_cat_id, String detail, int state, String device_id, Long create_time, Integer provider_id) {
        this.id = id;
        this.health_action_cat_id = health_action_cat_id;
        this.detail = detail;
        this.state = state;
        this.device_id = device_id;
        this.create_time = create_time;
        this.provider_id = provider_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getHealth_action_cat_id() {
        return health_action_cat_id;
    }

    public void setHealth_action_cat_id(Integer health_action_cat_id) {
        this.health_action_cat_id = health_action_cat_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public Integer getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(Integer provider_id) {
        this.provider_id = provider_id;
    }

}
