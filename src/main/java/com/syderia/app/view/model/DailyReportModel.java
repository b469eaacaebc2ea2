/*
 * Holds one day's report figures as plain fields: step, running and walking totals, distance, food
 * intake, deep and light sleep, energy used and three completion ratios. parsData fills a new
 * instance from a JSON object, and callers read the values back through the getters. Nothing here
 * computes, checks or converts a value, so each field holds what the JSON carried or the default
 * org.json gives for a missing key.
 */
package com.syderia.app.view.model;

import org.json.JSONObject;

/**
 * Field names match the JSON keys parsData reads, so a renamed server key only needs its matching
 * opt call changed.
 */
public class DailyReportModel {

    // 日期(时间戳)
    private long date_time;

    // 概要
    private String summary;

    // 总步数
    private int total_step_count;

    // 总跑步次数
    private int total_running_count;

    // 总跑步时间
    private double total_running_time;

    // 总距离
    private double total_distance;

    // 总走路时长
    private double total_step_time;

    // 总摄入量
    private int total_intake;

    // 总睡眠时长
    private double total_sleep_time;

    // 深睡时长
    private double deep_sleep_time;

    // 浅睡时长
    private double half_sleep_time;

    // 总消耗能量
    private int energy_consume;

    // 运动完成度
    private double sport_completion;

    // 睡眠完成度
    private double sleep_completion;

    // 综合完成度
    private double compre_completion;

    /**
     * Filled from its own step_count key, separate from total_step_count; if the JSON sends only
     * one of the two, the other stays 0.
     */
    private int step_count;

    public int getStep_count() {
        return step_count;
    }

    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }

    /**
     * Acts as a factory: it builds and returns a new instance and never changes the object it is
     * called on, so the caller must keep the return value. No key is required and nothing throws
     * for a missing one: optLong and optInt give 0 and optDouble gives NaN, so a double field such
     * as total_sleep_time can hold NaN when the server leaves it out.
     */
    public DailyReportModel parsData(JSONObject jsonObject) {
        DailyReportModel m = new DailyReportModel();
        // Copied as sent, with no scaling to milliseconds, so the unit is whatever the JSON uses.
        m.setDate_time(jsonObject.optLong("date_time"));
        m.setSummary(jsonObject.optString("summary"));
        m.setTotal_distance(jsonObject.optDouble("total_distance"));
        m.setTotal_step_time(jsonObject.optDouble("total_step_time"));
        // optInt truncates a fractional number toward zero, so 2.7 is stored as 2; the other int
        // fields below behave the same way.
        m.setTotal_running_count(jsonObject.optInt("total_running_count"));
        m.setTotal_running_time(jsonObject.optDouble("total_running_time"));
        m.setTotal_step_time(jsonObject.optDouble("total_step_time"));
        m.setTotal_intake(jsonObject.optInt("total_intake"));
        m.setTotal_sleep_time(jsonObject.optDouble("total_sleep_time"));
        m.setDeep_sleep_time(jsonObject.optDouble("deep_sleep_time"));
        m.setHalf_sleep_time(jsonObject.optDouble("half_sleep_time"));
        m.setEnergy_consume(jsonObject.optInt("energy_consume"));
        // The three completion values are stored exactly as received; no range such as 0 to 1 or 0
        // to 100 is enforced here.
        m.setSport_completion(jsonObject.optDouble("sport_completion"));
        m.setSleep_completion(jsonObject.optDouble("sleep_completion"));
        m.setCompre_completion(jsonObject.optDouble("compre_completion"));
        m.setTotal_step_count(jsonObject.optInt("total_step_count"));
        m.setStep_count(jsonObject.optInt("step_count"));
        return m;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTotal_step_count() {
        return total_step_count;
    }

    public void setTotal_step_count(int total_step_count) {
        this.total_step_count = total_step_count;
    }

    public int getTotal_running_count() {
        return total_running_count;
    }

    public void setTotal_running_count(int total_running_count) {
        this.total_running_count = total_running_count;
    }

    public double getTotal_running_time() {
        return total_running_time;
    }

    public void setTotal_running_time(double total_running_time) {
        this.total_running_time = total_running_time;
    }

    public double getTotal_step_time() {
        return total_step_time;
    }

    public void setTotal_step_time(double total_step_time) {
        this.total_step_time = total_step_time;
    }

    public int getTotal_intake() {
        return total_intake;
    }

    public void setTotal_intake(int total_intake) {
        this.total_intake = total_intake;
    }

    public double getTotal_sleep_time() {
        return total_sleep_time;
    }

    public void setTotal_sleep_time(double total_sleep_time) {
        this.total_sleep_time = total_sleep_time;
    }

    public double getDeep_sleep_time() {
        return deep_sleep_time;
    }

    public void setDeep_sleep_time(double deep_sleep_time) {
        this.deep_sleep_time = deep_sleep_time;
    }

    public double getHalf_sleep_time() {
        return half_sleep_time;
    }

    public void setHalf_sleep_time(double half_sleep_time) {
        this.half_sleep_time = half_sleep_time;
    }

    public int getEnergy_consume() {
        return energy_consume;
    }

    public void setEnergy_consume(int energy_consume) {
        this.energy_consume = energy_consume;
    }

    public double getSport_completion() {
        return sport_completion;
    }

    public void setSport_completion(double sport_completion) {
        this.sport_completion = sport_completion;
    }

    public double getSleep_completion() {
        return sleep_completion;
    }

    public void setSleep_completion(double sleep_completion) {
        this.sleep_completion = sleep_completion;
    }

    public double getCompre_completion() {
        return compre_completion;
    }

    public void setCompre_completion(double compre_completion) {
        this.compre_completion = compre_completion;
    }

    public double getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(double total_distance) {
        this.total_distance = total_distance;
    }
}
