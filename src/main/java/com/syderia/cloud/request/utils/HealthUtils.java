/*
 * Builds flat JSON payloads for health requests. Each static method creates a new JSONObject,
 * copies its string arguments under fixed keys and returns it, with no shared state, so the
 * methods can be called in any order. A JSONException is printed and the partly filled object is
 * still returned.
 */
package com.syderia.cloud.request.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封装数据的工具类
 * 
 * 
 */
public class HealthUtils {

    /**
     * Key mapping: total_intake is stored as in_calorie and total_consume as out_calorie, which is
     * the reverse of the argument order.
     */
    public static JSONObject getWeGene(String metabolic, String met, String total_consume, String total_intake, String sports_type, String power_endurance, String sports_speed,
                                       String sports_times) {
        JSONObject object = new JSONObject();

        try {

            object.put("metabolic", metabolic);
            object.put("met", met);
            object.put("in_calorie", total_intake);
            object.put("out_calorie", total_consume);
            object.put("sports_type", sports_type);
            object.put("power_endurance", power_endurance);
            object.put("sports_speed", sports_speed);
            object.put("sports_times", sports_times);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 
     * @param sport 运动消耗
     * @param calorie 摄入卡路里
     * @param sleep 睡眠质量
     * @param step 步数
     * @return
     */
    public static JSONObject getinHealth(String sport, String calorie, String sleep, String step) {
        JSONObject object = new JSONObject();

        try {
            // A null argument leaves its key out, because org.json's put with a null value removes
            // the key instead of storing null.
            object.put("out_calorie", sport);
            object.put("in_calorie", calorie);
            object.put("sleep", sleep);
            object.put("step", step);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 
     * @param sport 运动消耗
     * @param calorie 摄入卡路里
     * @param weight 体重
     * @param cap 质量（头围）
     * @return
     */
    public static JSONObject getFurui(String sport, String calorie, String weight, String cap) {
        JSONObject object = new JSONObject();

        try {
            // These are the same out_calorie and in_calorie keys as in getinHealth, so both
            // payloads share those fields.
            object.put("out_calorie", sport);
            object.put("in_calorie", calorie);
            object.put("weight", weight);
            object.put("cap", cap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
