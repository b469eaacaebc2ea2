/*
 * Holds one day's heart-rate average, maximum and minimum with their date, copied from a JSON
 * object by parsData.
 */
package com.syderia.app.view.model;

import org.json.JSONObject;

public class DailyReportRateModel {

    // 日期(时间戳)
    private long data_time;

    // 平均心率值
    private int rate_avg_value;

    // 最大心率值
    private int rate_max_value;

    // 最小心率值
    private int rate_min_value;

    /**
     * Returns a new instance and leaves the receiver unchanged; any missing key yields 0 instead
     * of an exception.
     */
    public DailyReportRateModel parsData(JSONObject jsonObject) {
        DailyReportRateModel m = new DailyReportRateModel();
        // The JSON keys differ from the field names: date_time fills data_time, and the plain
        // avg_value, max_value and min_value keys fill the rate_ fields.
        m.setData_time(jsonObject.optLong("date_time"));
        m.setRate_avg_value(jsonObject.optInt("avg_value"));
        m.setRate_max_value(jsonObject.optInt("max_value"));
        m.setRate_min_value(jsonObject.optInt("min_value"));

        return m;
    }

    public long getData_time() {
        return data_time;
    }

    public void setData_time(long data_time) {
        this.data_time = data_time;
    }

    public int getRate_avg_value() {
        return rate_avg_value;
    }

    public void setRate_avg_value(int rate_avg_value) {
        this.rate_avg_value = rate_avg_value;
    }

    public int getRate_max_value() {
        return rate_max_value;
    }

    public void setRate_max_value(int rate_max_value) {
        this.rate_max_value = rate_max_value;
    }

    public int getRate_min_value() {
        return rate_min_value;
    }

    public void setRate_min_value(int rate_min_value) {
        this.rate_min_value = rate_min_value;
    }
}
