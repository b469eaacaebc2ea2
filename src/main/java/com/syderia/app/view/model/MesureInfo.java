/*
 * Holds one measurement from an EventLog: timestamp, integer value, position and category id.
 * value and position are read from the entry's JSON detail.
 */
package com.syderia.app.view.model;

import com.syderia.app.data.user.model.EventLog;

import org.json.JSONObject;

public class MesureInfo {

    /**
     * A boxed Long with no initializer, so an instance made with the no-argument constructor
     * returns null from getCreate_time until it is set.
     */
    private Long create_time;

    private int value = 0;

    //地址
    private String position;

    private int cat_id ;


    public MesureInfo() {
        //nothing
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getPosition() {
        return position;
    }

    public void setposition(String position) {
        this.position = position;
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public MesureInfo(EventLog m) {
        String time = m.getCreate_time()+"";
        // Values of twelve or more digits are kept as milliseconds; anything else is multiplied by 1000.
        // For example, 1500000123 becomes 1500000123000.
        if(time.length() > 11){
            create_time = m.getCreate_time();
        }else {
            create_time = m.getCreate_time()*1000L;
        }
        String data = m.getDetail();
        // Taken straight from the event before any parsing, so it is set even when the detail is
        // missing or invalid.
        cat_id = m.getHealth_action_cat_id();

        // Parse errors are swallowed without any log; value stays 0 and position stays null for
        // whichever key was not yet read.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(m.getDetail());
                if (jsonObject.has("value")) {
                    value = jsonObject.getInt("value");
                }
                if (jsonObject.has("position")) {
                    position = jsonObject.getString("position");
                }
            } catch (Exception e) {
            }
        }
    }

}
