/*
 * Holds one sleep entry: a millisecond timestamp, category id, position, and deep and light sleep
 * amounts. The EventLog constructor reads position and both sleep amounts from the entry's JSON
 * detail, while the six-argument constructor takes every value directly. duration is set only by
 * that constructor or by setDuration.
 */
package com.syderia.app.view.model;

import com.syderia.app.data.user.model.EventLog;

import org.json.JSONObject;

public class SleepInfo {
    //时间
    private long create_time ;
    //位置
    private String position;
    //持续时长
    private long duration = 0;
    //深度睡眠
    private int time_deep = 0;
    //浅度睡眠
    private int time_shallow = 0;

    private int cat_id ;

    public SleepInfo() {
        //nothing
    }

    /**
     * A 10-digit timestamp such as 1500000123 becomes 1500000123000, and longer values are kept as
     * milliseconds. cat_id is copied before parsing, so it survives a failed parse.
     */
    public SleepInfo(EventLog m) {
        String time = m.getCreate_time()+"";
        if (time.length()>11){
            create_time = m.getCreate_time();
        }else {
            create_time = m.getCreate_time()*1000L;
        }
        String data = m.getDetail();
        cat_id = m.getHealth_action_cat_id();
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (m.getHealth_action_cat_id() == 14) {
                    //夜间
                } else if (m.getHealth_action_cat_id() == 15) {
                    //中间
                }

                if (jsonObject.has("position")) {
                    position = jsonObject.getString("position");
                }

                // Both sleep keys are optional and read with getInt, so a missing key leaves 0 and
                // a fractional value is truncated. A non-numeric value throws, is caught below,
                // and leaves the remaining fields at their defaults.
                if (jsonObject.has("deep_sleep")) {
                    time_deep = jsonObject.getInt("deep_sleep");
                }

                if (jsonObject.has("shallow_sleep")) {
                    time_shallow = jsonObject.getInt("shallow_sleep");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each wrapper parameter is unboxed into a primitive field, so a null argument throws
     * NullPointerException.
     */
    public SleepInfo(Long create_time, Integer cat_id, String position, Long duration, Integer time_deep, Integer time_shallow) {
        this.create_time = create_time;
        this.cat_id = cat_id;
        this.position = position;
        this.duration = duration;
        this.time_deep = time_deep;
        this.time_shallow = time_shallow;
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

    public String getPosition() {
        return position;
    }

    public void setposition(String position) {
        this.position = position;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getTime_deep() {
        return time_deep;
    }

    public void setTime_deep(Integer time_deep) {
        this.time_deep = time_deep;
    }

    public Integer getTime_shallow() {
        return time_shallow;
    }

    public void setTime_shallow(Integer time_shallow) {
        this.time_shallow = time_shallow;
    }
}
