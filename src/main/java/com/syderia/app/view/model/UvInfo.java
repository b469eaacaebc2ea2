/*
 * Builds a UV-exposure record from an EventLog. The constructor converts the log's timestamp to
 * milliseconds, parses the JSON detail for a UV value, limits that value to the 1–11 range,
 * derives an SPF string through Utils.uv2spf, and reads an optional position. Getters and setters
 * expose the fields, with boxed types around primitive storage.
 */
package com.syderia.app.view.model;

import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Utils;

import org.json.JSONObject;

public class UvInfo {

    private int cat_id;// 晒太阳ID

    private String position; // 位置信息

    private int sunLevel = 0;// 晒太阳等级

    private int uv = 0;

    private String spf = "";

    private long create_time;


    public UvInfo() {
    }

    public UvInfo(EventLog mEvenLog) {

        String strCreatetime = mEvenLog.getCreate_time() + "";

        // Timestamps with more than 11 digits are already in milliseconds
        if (strCreatetime.length() > 11) {
            create_time =  mEvenLog.getCreate_time();

        } else {
            // A value of 11 or fewer digits is taken as seconds, so 1500000000 becomes
            // 1500000000000 ms, while a 13-digit value is kept as it is.
            create_time =  mEvenLog.getCreate_time() * 1000L;
        }

        String detail = mEvenLog.getDetail();
        // With a null detail, uv stays 0 and spf stays "", because uv2spf is never called.
        if (detail != null) {
            try {

                JSONObject obj = new JSONObject(detail);

                if (obj.has("value")) {
                    uv = obj.getInt("value");
                }

                // Values above 11 become 11 and negatives become 1. A missing "value" key leaves
                // uv at 0, and 0 passes through unchanged.
                if (uv > 11) {
                    uv = 11;
                } else if (uv < 0) {
                    uv = 1;
                }
                spf = Utils.uv2spf(uv);

                if (obj.has("position")) {
                    position = obj.getString("position");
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

    public String getPosition() {
        return position;
    }

    public void setposition(String position) {
        this.position = position;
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

    public String getSpf() {
        return spf;
    }

}
