/*
 * Gathers one day's indicators into a Parcelable view object: sleep, UV, sport totals, heart rate
 * and position. The DayIndicators constructor copies raw values and sums sport figures parsed from
 * a JSON string. It also derives sleep and sport progress percentages against goals read from
 * UserInfo.getUserinfo(), and writes a default sleep goal back there when none is set.
 * writeToParcel and CREATOR must handle the fields in the same order and types.
 */
package com.syderia.app.view.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.model.DayIndicators;

import org.json.JSONException;
import org.json.JSONObject;

public class DayIndicatorInfo implements Parcelable {
    //time
    private long date_time;
    //morning_sleep
    private int morning_sleep = 0;

    //night_sleep
    private int night_sleep = 0;

    //sleep
    private double sleep_shallow = 0;
    private double sleep_deep = 0;

    /**
     * Percentage of the sleep goal, computed in the DayIndicators constructor; unlike
     * sport_progress it has no upper cap.
     */
    private double sleep_progress = 0;

    //UV
    private int sunLevel = 0;
    private int uv = 0;
    private int spf = 0;

    //运动
    private int steps = 0;
    private double duration = 0;
    private int calorie = 0;
    private double distance = 0;
    /**
     * Percentage of the step goal, capped at 100 and left at 0 when no positive goal is set.
     */
    private double sport_progress = 0;
    private int rate;
    //地址
    private String position;
    /**
     * 序列化对象
     */
    public static final Creator<DayIndicatorInfo> CREATOR = new Creator<DayIndicatorInfo>() {
        // Reads fields in exactly the order and types that writeToParcel writes them, ending with
        // position and then rate. Any field added, removed or reordered in one method must change
        // identically in the other, or later reads pick up the wrong bytes.
        public DayIndicatorInfo createFromParcel(Parcel source) {
            DayIndicatorInfo info = new DayIndicatorInfo();
            info.date_time = source.readLong();
            info.morning_sleep = source.readInt();
            info.night_sleep = source.readInt();
            info.sleep_shallow = source.readDouble();
            info.sleep_deep = source.readDouble();
            info.sleep_progress = source.readDouble();
            info.sunLevel = source.readInt();
            info.uv = source.readInt();
            info.spf = source.readInt();
            info.steps = source.readInt();
            info.duration = source.readDouble();
            info.calorie = source.readInt();
            info.distance = source.readDouble();
            info.sport_progress = source.readDouble();
            info.position = source.readString();
            info.rate = source.readInt();
            return info;
        }

        public DayIndicatorInfo[] newArray(int size) {
            return new DayIndicatorInfo[size];
        }
    };

    public DayIndicatorInfo() {

    }

    /**
     * A null argument leaves every field at its initial value, 0 or null. Otherwise date_time is
     * multiplied by 1000, so 1500000000 becomes 1500000000000. morning_sleep, night_sleep and
     * sunLevel are never set here and stay 0.
     */
    public DayIndicatorInfo(DayIndicators m) {
        if (m != null) {
            //当天时间
            date_time = m.getDate_time() * 1000L;
            //今日睡眠
            sleep_shallow = m.getSleep_shallow();
            sleep_deep = m.getSleep_deep();
            /**
             * 阳光指数
             */
            uv = m.getUv();//紫外线指数
            spf = m.getSpf();//避光指数

            /**
             * 步数
             */
            String data = m.getSport_newdata();
            rate = m.getRate();

            // A null or empty sport_newdata skips parsing and leaves duration, calorie, distance
            // and steps at 0.
            if (!TextUtils.isEmpty(data)) {
                JSONObject sportdata = null;
                try {
                    // Keys are read in the order duration, calorie, distance, steps. A present key
                    // whose value is not numeric makes getInt throw; the catch prints the trace,
                    // and every sport field after that key stays 0.
                    sportdata = new JSONObject(data);
                    if (sportdata.has("sport_duration")) {
                        // The field starts at 0 in this new object, so += acts as plain
                        // assignment. duration and distance are doubles but are read through
                        // getInt, so 12.7 is stored as 12.
                        duration += sportdata.getInt("sport_duration");
                    }
                    if (sportdata.has("sport_calorie")) {
                        calorie += sportdata.getInt("sport_calorie");
                    }
                    if (sportdata.has("sport_distance")) {
                        distance += sportdata.getInt("sport_distance");
                    }
                    if (sportdata.has("sport_steps")) {
                        steps += sportdata.getInt("sport_steps");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //深睡眠、浅睡眠
            sleep_deep = m.getSleep_deep();
            sleep_shallow = m.getSleep_shallow();

            //睡眠目标，未设置时默认7小时
            if (UserInfo.getUserinfo().HealthPlan_Sleep == 0) {
                // Writes the 7-hour default into the object returned by UserInfo.getUserinfo(), so
                // every later reader of HealthPlan_Sleep sees it, and the division below never
                // divides by zero. With sleep in seconds and the goal in hours, 25200 seconds
                // against 7 gives 25200 * 100 / 7 / 3600 = 100. Because no cap is applied, 36000
                // seconds gives about 142.9.
                UserInfo.getUserinfo().HealthPlan_Sleep = 7;
            }

            //计算睡眠目标完成百分比（睡眠时长单位为秒）
            sleep_progress = ((sleep_deep + sleep_shallow) * 100 / UserInfo.getUserinfo().HealthPlan_Sleep) / 3600;

            position = m.getPosition();

            // Skipped when the goal is 0 or negative, which also avoids a division by zero.
            if (UserInfo.getUserinfo().HealthPlan_Sport > 0) {
                // 4000 steps against a goal of 8000 gives 50; 12000 steps gives 150, which
                // Math.min cuts to 100.
                sport_progress = Math.min(steps * 100 / UserInfo.getUserinfo().HealthPlan_Sport, 100);
            }

        }
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Several getters and setters here pass boxed Long, Integer or Double values; passing null to
     * such a setter throws NullPointerException when it unboxes into the primitive field.
     */
    public Long getDate_time() {
        return date_time;
    }

    public void setDate_time(Long date_time) {
        this.date_time = date_time;
    }

    public Integer getMorning_sleep() {
        return morning_sleep;
    }

    public void setMorning_sleep(Integer morning_sleep) {
        this.morning_sleep = morning_sleep;
    }

    public Integer getNight_sleep() {
        return night_sleep;
    }

    public void setNight_sleep(Integer night_sleep) {
        this.night_sleep = night_sleep;
    }

    public double getSleep_shallow() {
        return sleep_shallow;
    }

    public void setSleep_shallow(double sleep_shallow) {
        this.sleep_shallow = sleep_shallow;
    }

    public double getSleep_deep() {
        return sleep_deep;
    }

    public void setSleep_deep(double sleep_deep) {
        this.sleep_deep = sleep_deep;
    }

    public double getSleep_progress() {
        return sleep_progress;
    }

    public void setSleep_progress(double sleep_progress) {
        this.sleep_progress = sleep_progress;
    }

    public Integer getSunLevel() {
        return sunLevel;
    }

    public void setSunLevel(Integer sunLevel) {
        this.sunLevel = sunLevel;
    }

    public Integer getUv() {
        return uv;
    }

    public void setUv(Integer uv) {
        this.uv = uv;
    }

    public Integer getSpf() {
        return spf;
    }

    public void setSpf(Integer spf) {
        this.spf = spf;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getSport_progress() {
        return sport_progress;
    }

    public void setSport_progress(double sport_progress) {
        this.sport_progress = sport_progress;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen values; the order here defines the format that createFromParcel must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date_time);
        dest.writeInt(morning_sleep);
        dest.writeInt(night_sleep);
        dest.writeDouble(sleep_shallow);
        dest.writeDouble(sleep_deep);
        dest.writeDouble(sleep_progress);
        dest.writeInt(sunLevel);
        dest.writeInt(uv);
        dest.writeInt(spf);
        dest.writeInt(steps);
        dest.writeDouble(duration);
        dest.writeInt(calorie);
        dest.writeDouble(distance);
        dest.writeDouble(sport_progress);
        dest.writeString(position);
        dest.writeInt(rate);
    }
}
