/*
 * Holds one day's indicator values as fields with plain getters and setters and no other logic. id
 * and date_time are boxed Longs and may be null. The no-argument constructor leaves the nine int
 * fields at 0 and sport, sport_newdata and position at null.
 */
package com.syderia.app.data.user.model;

/**
 * One day's indicators, keyed by date_time (the day start in seconds). sport_newdata holds the
 * day's sport totals as JSON text. state 1 marks a row not yet uploaded.
 */
public class DayIndicators {

    /**
     * Boxed, so a missing key can be null, which an int-typed field could not express.
     */
    private Long id;
    /**
     * Boxed like id, so an unset day is null rather than 0.
     */
    private Long date_time;
    private int diet;
    /**
     * sport and sport_newdata are separate text fields; this class never converts between them or
     * keeps them in step.
     */
    private String sport;
    private String sport_newdata;
    private int sleep_deep;
    private int sleep_shallow;
    private int night_sleep;
    private int morning_sleep;
    private int uv;
    private int spf;
    private int rate;
    private String position;
    /**
     * A plain int with no check on its value. It is 0 after the no-argument constructor, not the
     * not-uploaded value 1 described above.
     */
    private int state;

    public DayIndicators() {
    }

    /**
     * Takes all fourteen fields in declaration order and assigns them as given, without
     * validation; null is accepted for id, date_time and the three strings.
     */
    public DayIndicators(Long id, Long date_time, int diet, String sport, String sport_newdata, int sleep_deep, int sleep_shallow, int night_sleep, int morning_sleep, int uv, int spf, int rate, String position, int state) {
        this.id = id;
        this.date_time = date_time;
        this.diet = diet;
        this.sport = sport;
        this.sport_newdata = sport_newdata;
        this.sleep_deep = sleep_deep;
        this.sleep_shallow = sleep_shallow;
        this.night_sleep = night_sleep;
        this.morning_sleep = morning_sleep;
        this.uv = uv;
        this.spf = spf;
        this.rate = rate;
        this.position = position;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    /**
     * Replaces the key with no checks; null clears it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate_time() {
        return date_time;
    }

    /**
     * Accepts null, as the field is boxed.
     */
    public void setDate_time(Long date_time) {
        this.date_time = date_time;
    }

    public int getDiet() {
        return diet;
    }

    public void setDiet(int diet) {
        this.diet = diet;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getSport_newdata() {
        return sport_newdata;
    }

    public void setSport_newdata(String sport_newdata) {
        this.sport_newdata = sport_newdata;
    }

    public int getSleep_deep() {
        return sleep_deep;
    }

    public void setSleep_deep(int sleep_deep) {
        this.sleep_deep = sleep_deep;
    }

    public int getSleep_shallow() {
        return sleep_shallow;
    }

    public void setSleep_shallow(int sleep_shallow) {
        this.sleep_shallow = sleep_shallow;
    }

    public int getNight_sleep() {
        return night_sleep;
    }

    public void setNight_sleep(int night_sleep) {
        this.night_sleep = night_sleep;
    }

    public int getMorning_sleep() {
        return morning_sleep;
    }

    public void setMorning_sleep(int morning_sleep) {
        this.morning_sleep = morning_sleep;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public int getSpf() {
        return spf;
    }

    public void setSpf(int spf) {
        this.spf = spf;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores any int; nothing restricts it to 1 or to any other value.
     */
    public void setState(int state) {
        this.state = state;
    }

}
