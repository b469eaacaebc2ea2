/*
 * Holds one day's average and maximum UV values with their date, copied from a JSON object by
 * parsData.
 */
package com.syderia.app.view.model;

import org.json.JSONObject;

public class DailyReportUVModel {

    // 日期(时间戳)
    private long data_time;

    // 平均UV值
    private int uv_avg_value;

    // 最大UV值
    private int uv_max_value;

    /**
     * Builds and returns a new instance instead of filling this one; missing keys leave 0 in every
     * field.
     */
    public DailyReportUVModel parsData(JSONObject jsonObject) {
        DailyReportUVModel m = new DailyReportUVModel();
        // date_time fills data_time, and the unprefixed avg_value and max_value keys fill the uv_
        // fields.
        m.setData_time(jsonObject.optLong("date_time"));
        m.setUv_avg_value(jsonObject.optInt("avg_value"));
        m.setUv_max_value(jsonObject.optInt("max_value"));

        return m;
    }

    public long getData_time() {
        return data_time;
    }

    public void setData_time(long data_time) {
        this.data_time = data_time;
    }

    public int getUv_avg_value() {
        return uv_avg_value;
    }

    public void setUv_avg_value(int uv_avg_value) {
        this.uv_avg_value = uv_avg_value;
    }

    public int getUv_max_value() {
        return uv_max_value;
    }

    public void setUv_max_value(int uv_max_value) {
        this.uv_max_value = uv_max_value;
    }
}
