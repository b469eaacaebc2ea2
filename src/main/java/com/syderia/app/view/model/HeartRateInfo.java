/*
 * Holds a single heart-rate reading from an EventLog: a millisecond timestamp and one value copied
 * into the current, low and high fields alike.
 */
package com.syderia.app.view.model;

import com.syderia.app.data.user.model.EventLog;

import org.json.JSONObject;

public class HeartRateInfo {

    //时间
    private long create_time ;

    //当前心率
    private int now_rate;

    //最低心率
    private int low_rate;

    //最高心率
    private int high_rate;

    public HeartRateInfo() {
        //nothing
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getNow_rate() {
        return now_rate;
    }

    public void setNow_rate(int now_rate) {
        this.now_rate = now_rate;
    }

    public int getLow_rate() {
        return low_rate;
    }

    public void setLow_rate(int low_rate) {
        this.low_rate = low_rate;
    }

    public int getHigh_rate() {
        return high_rate;
    }

    public void setHigh_rate(int high_rate) {
        this.high_rate = high_rate;
    }

    /**
     * Timestamps longer than 11 digits are kept as milliseconds; shorter ones are treated as
     * seconds and multiplied by 1000, so 1500000123 becomes 1500000123000.
     */
    public HeartRateInfo(EventLog m) {
        String time = m.getCreate_time()+"";

        if (time.length() > 11) {
            create_time = m.getCreate_time();
        } else {
            create_time = m.getCreate_time() * 1000L;
        }
        String data = m.getDetail();
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // All three fields receive the same value, so a reading built here has equal low,
                // high and current rates; different values come only through the setters. Without
                // a value key, or when the detail fails to parse, all three stay 0.
                if (jsonObject.has("value")) {
                    now_rate = jsonObject.getInt("value");
                    low_rate = jsonObject.getInt("value");
                    high_rate = jsonObject.getInt("value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
