/*
 * Carries one health plan as plain fields with a paired getter and setter each; no method
 * validates or derives anything, so, for example, bmi is not computed here from height and weight.
 */
package com.syderia.app.data.user.model;

/**
 * A user's health plan; detail holds the plan targets as JSON text.
 */
public class HealthPlan {

    /**
     * Boxed, so it is null until set; the no-argument constructor leaves every field of this class
     * null.
     */
    private Long id;
    private Integer uid;
    private Long begin_time;
    private Long create_time;
    private Long end_time;
    private Integer height;
    private Integer weight;
    /**
     * Kept as text, unlike the Integer height and weight, so whatever form of the figure is stored
     * comes back unchanged.
     */
    private String bmi;
    private String detail;

    public HealthPlan() {
    }

    /**
     * Copies all nine values straight into the fields in parameter order; nothing here compares
     * begin_time with end_time, so their order is the caller's to keep.
     */
    public HealthPlan(Long id, Integer uid, Long begin_time, Long create_time, Long end_time, Integer height, Integer weight, String bmi, String detail) {
        this.id = id;
        this.uid = uid;
        this.begin_time = begin_time;
        this.create_time = create_time;
        this.end_time = end_time;
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.detail = detail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(Long begin_time) {
        this.begin_time = begin_time;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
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

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
