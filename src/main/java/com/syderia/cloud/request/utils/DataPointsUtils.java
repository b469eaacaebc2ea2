package com.syderia.cloud.request.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封装数据的工具类
 * 
 * 
 */
public class DataPointsUtils {
    /**
     * Each instance collects its own batch; entries accumulate across calls and are never cleared.
     */
    private JSONArray sportArray = new JSONArray();
    private JSONArray UVArray = new JSONArray();

    /**
     * GPS工具函数 description: 获取GPS信息
     * 
     */
    public static JSONObject getGPS(String longitude, String latitude, String location, String precision) {
        // GPS信息
        JSONObject object = new JSONObject();

        if (longitude == null) {
            longitude = "";
        }
        if (latitude == null) {
            latitude = "";
        }
        if (location == null) {
            location = "";
        }
        if (precision == null) {
            precision = "";
        }
        // On a JSONException the partly filled object is still returned, never null.
        try {
            object.put("longitude", longitude);
            object.put("latitude", latitude);
            object.put("location", location);
            object.put("precision", precision);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 添加运动数据点数据
     * 
     * @param userId 用户ID
     * @param summary 数据综述
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param step 步数
     * @param value 数据
     * @param actionCateId 数据点类型
     * @param calories 卡路里
     * @param longitude 经度
     * @param latitude 纬度
     * @param location 详细地址
     * @param precision 精度
     */
    public void addSport(String userId, String summary, String startTime, String endTime, String step, String value, String actionCateId, String calories, String longitude,
                         String latitude, String location, String precision) {

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("summary", summary);
            object.put("start_time", startTime);
            object.put("end_time", endTime);
            object.put("step", step);
            object.put("value", value);
            object.put("action_cate_id", actionCateId);
            object.put("calories", calories);

            // 地理位置信息
            JSONObject jsonGPS = DataPointsUtils.getGPS(longitude, latitude, location, precision);
            // GPS goes in as a serialized JSON string, not a nested object, so readers must parse
            // it again.
            object.put("gps", jsonGPS.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Appended even if a put failed, so one entry may miss later fields.
        sportArray.put(object);
    }

    /**
     * Returns the field itself, not a copy; changes by the caller show in this batch.
     */
    public JSONArray getSportArray() {
        return sportArray;
    }

    /**
     * 添加UV获取数据点数据
     * 
     * @param userId 用户ID
     * @param summary 数据综述
     * @param value 数据
     * @param date_time 数据点产生时间
     * @param developer_id 开发者ID
     * @param longitude 经度
     * @param latitude 纬度
     * @param location 详细地址
     * @param precision 精度
     */
    public void addUV(String userId, String summary, String value, String date_time, String developer_id, String longitude, String latitude, String location, String precision) {

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("summary", summary);
            object.put("value", value);
            object.put("date_time", date_time);

            // 13表示UV数据
            object.put("action_cate_id", 13);
            object.put("developer_id", developer_id);

            // 地理位置信息
            JSONObject jsonGPS = DataPointsUtils.getGPS(longitude, latitude, location, precision);

            // Unlike addSport, the GPS string is stored under "location", not "gps".
            object.put("location", jsonGPS.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UVArray.put(object);
    }

    public JSONArray getUVArray() {
        return UVArray;
    }
}
