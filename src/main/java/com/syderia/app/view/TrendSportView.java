/*
 * A LinearLayout that shows sport trend figures taken from a JSON string. onFinishInflate binds
 * five TextViews by id, and setupView, which has to run after that, parses the string into ints
 * and writes them out. Each key is read inside its own try, so a missing or unreadable key just
 * keeps its default of 0.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;

import org.json.JSONObject;

public class TrendSportView extends LinearLayout {

    private TextView mTotal_cal;// 消耗卡路里
    private TextView mTotal_step;// 步数
    private TextView mDistance;// 距离
    private TextView mOtherCal;// 外运动
    private TextView mCompletion;// 运动完成率

    public TrendSportView(Context context) {
        super(context);
    }

    public TrendSportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendSportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Note that the distance view is looked up by R.id.distance and the other-calories view by
        // R.id.other_calc; these are the fields setupView fills.
        mTotal_cal = (TextView) findViewById(R.id.total_cal);
        mTotal_step = (TextView) findViewById(R.id.total_step);
        mDistance = (TextView) findViewById(R.id.distance);
        mOtherCal = (TextView) findViewById(R.id.other_calc);
        mCompletion = (TextView) findViewById(R.id.completion);
        super.onFinishInflate();
    }

    /**
     * A null log leaves the views unchanged. getInt accepts JSON numbers and numeric strings, and
     * a fractional value is cut down to an int, so a completion of 85.7 displays as 85.
     */
    public void setupView(String log) {
        if (log != null) {
            JSONObject JsonObject = null;
            // These zeros are shown for every key that is absent or fails to read.
            int completion = 0;
            int total_running = 0;
            int energy_total = 0;
            int total_steps  = 0;
            int other_energy_consume = 0;

            try {
                JsonObject = new JSONObject(log);
                if(JsonObject.has("target")) {
                    try{
                        JsonObject.getInt("target");
                    } catch (Exception e) {

                    }
                }

                if(JsonObject.has("completion")) {
                    try{
                        completion = JsonObject.getInt("completion");
                    } catch (Exception e) {

                    }
                }
                if(JsonObject.has("total_running")) {
                    try{
                        total_running = JsonObject.getInt("total_running");
                    } catch (Exception e) {

                    }
                }
                if(JsonObject.has("energy_total")) {
                    try{
                        energy_total = JsonObject.getInt("energy_total");
                    } catch (Exception e) {

                    }
                }
                if(JsonObject.has("total_steps")) {
                    try{
                        total_steps = JsonObject.getInt("total_steps");
                    } catch (Exception e) {

                    }
                }
                if(JsonObject.has("other_energy_consume")) {
                    try{
                        other_energy_consume = JsonObject.getInt("other_energy_consume");
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTotal_step.setText(String.valueOf(total_steps));
            // The completion text is the completion_rate string resource followed by the number
            // and a percent sign, so 80 becomes that label plus "80%".
            mCompletion.setText(getResources().getString(R.string.completion_rate) + String.valueOf(completion)
                    + "%");
            // total_running fills the distance view, and energy_total fills the total-calories
            // view.
            mDistance.setText(String.valueOf(total_running));
            mOtherCal.setText(String.valueOf(other_energy_consume));
            mTotal_cal.setText(String.valueOf(energy_total));
        }
    }

}
