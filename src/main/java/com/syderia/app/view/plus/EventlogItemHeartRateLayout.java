/*
 * A FrameLayout row for a heart-rate event. The constructors inflate the row layout once, and
 * setupView fills in the HH:mm time, the rate number, and a slow, normal or fast label.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.HeartRateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventlogItemHeartRateLayout extends FrameLayout {

    private TextView time;
    private TextView des_rate;
    private TextView now_rate;

    private LinearLayout main;


    public EventlogItemHeartRateLayout(Context context) {
        super(context);
        initView();

    }

    public EventlogItemHeartRateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public EventlogItemHeartRateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {

        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.eventlog_item_heartrate, this, false);
        addView(main);
        // The lookups are scoped to the inflated child, so they only find views from this row's
        // layout.
        time = (TextView) main.findViewById(R.id.time_rate);
        des_rate = (TextView) main.findViewById(R.id.des_rate);
        now_rate = (TextView) main.findViewById(R.id.now_rate);
    }

    public void setupView(final HeartRateInfo log) {

        // A null log leaves the views unchanged.
        if (log != null) {
            long times = 0l;
            times = log.getCreate_time();
            time.setText(new SimpleDateFormat("HH:mm").format(new Date(times)));

            int heartnum = log.getNow_rate();

            // Below 60 is slow and above 100 is fast. 60 through 100 inclusive is normal, so 60
            // reads normal and 101 reads fast.
            if (heartnum < 60) {
                des_rate.setText(R.string.rate_slow);
            } else if (heartnum > 100) {
                des_rate.setText(R.string.rate_fast);
            } else {
                des_rate.setText(R.string.rate_normal);
            }

            // Concatenating with "" turns the int into text; passing a bare int would pick the
            // resource-id overload of setText instead.
            now_rate.setText(heartnum + "");

        }


    }

    /**
     * The layout is inflated once by the constructors; this inflates it only if that has not
     * happened yet.
     */
    @Override
    protected void onFinishInflate() {

        if (main == null) {
            initView();
        }
        super.onFinishInflate();
    }


}
