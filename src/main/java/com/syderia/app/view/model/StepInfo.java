/*
 * Holds one step or workout entry: a millisecond timestamp, category id, steps, duration,
 * calories, distance in kilometres, position and a goal progress value. The EventLog constructor
 * fills all of these except progress from the entry's JSON detail. The eight-argument constructor
 * and the setters set values directly.
 */
package com.syderia.app.view.model;

import com.syderia.app.data.user.model.EventLog;

import org.json.JSONObject;

public class StepInfo {
    //时间
    private long create_time;
    //位置
    private String position;
    //运动时长
    private int duration = 0;
    //消耗卡路里
    private float calorie = 0;
    //距离
    private float distance = 0;
    //步数
    private int steps = 0;
    //步数目标完成度
    private int progress = 0;

    //事件类型
    private int cat_id;

    /**
     * Wrapper parameters are unboxed into primitive fields, so a null create_time, cat_id, steps,
     * calorie, distance or progress throws NullPointerException.
     */
    public StepInfo(Long create_time, Integer cat_id, Integer steps, String position, int duration, Float calorie, Float distance, Integer progress) {
        this.create_time = create_time;
        this.cat_id = cat_id;
        this.steps = steps;
        this.position = position;
        this.duration = duration;
        this.calorie = calorie;
        this.distance = distance;
        this.progress = progress;
    }


    public StepInfo() {
        //nothing
    }

    public StepInfo(EventLog m) {
        String time = m.getCreate_time() + "";

        if (time.length() > 11) {
            create_time = m.getCreate_time();
        } else {
            create_time = m.getCreate_time() * 1000L;
        }

        // Set before the detail is parsed, so it is kept even when parsing fails.
        cat_id = m.getHealth_action_cat_id();
        String data = m.getDetail();
        if (data != null) {
            try {
                // Keys are read in the order distance, steps, energy_consume, position,
                // time_duration. When one throws, the catch prints the trace and every later field
                // keeps its default.
                JSONObject jsonObject = new JSONObject(data);

                //米转换为千米
                if (jsonObject.has("distance")) {
                    // getInt truncates first, so 1500 metres gives 1.5, and 1500.9 also gives 1.5.
                    distance = (jsonObject.getInt("distance")) * 1.0F / 1000.0F;
                }

                if (jsonObject.has("steps")) {
                    steps = jsonObject.getInt("steps");
                }

                if (jsonObject.has("energy_consume")) {
                    // Read as text and parsed with Float.valueOf, so both 35.5 and "35.5" give
                    // 35.5F. Text that is not a number throws NumberFormatException, which the
                    // handler below catches.
                    calorie = Float.valueOf(jsonObject.getString("energy_consume"));
                }
                //地址
                if (jsonObject.has("position")) {
                    position = jsonObject.getString("position");
                }

                if (jsonObject.has("time_duration")) {
                    duration = jsonObject.getInt("time_duration");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Integer getCat_id() {
        return cat_id;
    }

    public void setCat_id(Integer cat_id) {
        this.cat_id = cat_id;
    }


    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public String getPosition() {
        return position;
    }

    public void setposition(String position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    /**
     * Stays 0 for entries built from an EventLog; only the eight-argument constructor or
     * setProgress gives it a value.
     */
    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }
}
