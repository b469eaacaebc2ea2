/*
 * A LinearLayout that shows sleep trend figures taken from a JSON string. Once the layout is
 * inflated, onFinishInflate looks up five TextViews by id; setupView, which relies on those
 * lookups having run, parses the string and writes the numbers into them. Each key is read on its
 * own and its failures are swallowed, so a missing or malformed key leaves its default of 0 or
 * null in place.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendSleepView extends LinearLayout {

    private TextView mAvg_time;
    private TextView mSleep_time;
    private TextView mShadow_time;
    private TextView mDeep_time;
    private TextView mSleep_rank;

    public TrendSleepView(Context context) {
        super(context);
    }

    public TrendSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendSleepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // These lookups fill the fields that setupView writes to, so setupView has to be called
        // only after inflation has finished.
        mAvg_time = (TextView) findViewById(R.id.avg_time);
        mSleep_time = (TextView) findViewById(R.id.sleep_time);
        mShadow_time = (TextView) findViewById(R.id.shadow_time);
        mDeep_time = (TextView) findViewById(R.id.deep_time);
        mSleep_rank = (TextView) findViewById(R.id.sleep_rank);

        super.onFinishInflate();
    }

    /**
     * A null log returns without touching the views, so they keep whatever they showed before.
     */
    public void setupView(String log) {
        if (log != null) {
            JSONObject json;
            // These defaults are what get displayed for any key that is absent or unreadable. For
            // example, {"avg_sleep_time":7.5} shows 7.5 twice, and 0.0 for the half and deep
            // times.
            double avg_deep_time = 0;
            double avg_half_time = 0;
            String sleep_rank = null;
            double avg_sleep_time = 0;
            try {
                json = new JSONObject(log);
                if (json.has("avg_deep_time")) {

                    // Each per-key try is separate, so one bad value, such as a non-numeric
                    // string, does not stop the keys that follow from being read.
                    try {
                        avg_deep_time = json.getDouble("avg_deep_time");

                    } catch (Exception e) {

                    }
                }
                if (json.has("avg_half_time")) {

                    try {
                        avg_half_time = json.getDouble("avg_half_time");

                    } catch (Exception e) {

                    }
                }
                if (json.has("sleep_rank")) {
                    try {
                        sleep_rank = json.getString("sleep_rank");
                    } catch (Exception e) {

                    }
                }
                if (json.has("target")) {
                    try {
                        json.getDouble("target");
                    } catch (Exception e) {

                    }
                }
                if (json.has("avg_sleep_time")) {
                    try {
                        avg_sleep_time = json.getDouble("avg_sleep_time");
                    } catch (Exception e) {

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both the average and the sleep fields show avg_sleep_time, while avg_half_time feeds
            // the shadow field.
            mAvg_time.setText(String.valueOf(avg_sleep_time));
            mSleep_time.setText(String.valueOf(avg_sleep_time));
            mShadow_time.setText(String.valueOf(avg_half_time));
            mDeep_time.setText(String.valueOf(avg_deep_time));
            mSleep_rank.setText(sleep_rank);
        }
    }

}
