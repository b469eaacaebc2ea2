/*
 * Converts one EventLog into a food entry for display: a millisecond timestamp, plus image path,
 * image URL, position and hproportion read from the entry's JSON detail. cat_id is not set from
 * the EventLog and changes only through setCat_id.
 */
package com.syderia.app.view.model;

import com.syderia.app.data.user.model.EventLog;

import org.json.JSONObject;

public class FoodInfo {
    //时间
    private long create_time ;
    //位置
    private String position;
    //图片路径
    private String image_path;
    //图片地址
    private String image_url;
    private double hproportion;
    //事件类型
    private int cat_id;

    /**
     * m must not be null, because its timestamp is read first.
     */
    public FoodInfo(EventLog m) {
        String time = m.getCreate_time()+"";

        //超过11位视为毫秒，否则按秒转换为毫秒
        if (time.length()>11){
            // A 10-digit value such as 1500000123 is scaled to 1500000123000, while a 13-digit
            // 1500000123000 is kept as is.
            create_time = m.getCreate_time();
        }else {
            create_time = m.getCreate_time()*1000L;
        }
        String data = m.getDetail();
        // Each key is optional. Detail that is not JSON, or a value of the wrong type, is caught
        // and printed, and fields read before the failure keep their values.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("image_path")) {
                    image_path = jsonObject.getString("image_path");
                }

                if (jsonObject.has("image_url")) {
                    image_url = jsonObject.getString("image_url");
                }

                if (jsonObject.has("position")) {
                    position = jsonObject.getString("position");
                }

                if (jsonObject.has("hproportion")) {
                    hproportion = jsonObject.getDouble("hproportion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public FoodInfo() {
        //Nothing
    }

    /**
     * Returns a boxed Long; setCreate_time unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }


    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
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

    public double getHproportion() {
        return hproportion;
    }

    public void setHproportion(double hproportion) {
        this.hproportion = hproportion;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
