/*
 * A FrameLayout row showing when sleep began. Each constructor inflates the row layout and looks
 * up its single time view, and setupView writes the SleepInfo create time into it as HH:mm.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.SleepInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventlogItemSleepGoLayout extends FrameLayout {

    private TextView time_sleep;
    private LinearLayout main;


    public EventlogItemSleepGoLayout(Context context) {
        super(context);
        initView();

    }

    public EventlogItemSleepGoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public EventlogItemSleepGoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }


    /**
     * There is no null check, so passing null throws a NullPointerException at getCreate_time.
     */
    public void setupView(final SleepInfo log) {

        SimpleDateFormat myfmtHH = new SimpleDateFormat("HH:mm");

        String go_time = myfmtHH.format(new Date(log.getCreate_time()));

        time_sleep.setText(go_time);


    }


    private void initView() {

        // Only the constructors inflate the layout. onFinishInflate adds nothing on top of that.
        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.eventlog_item_sleepgo, this, false);
        addView(main);

        time_sleep = (TextView) main.findViewById(R.id.time_gosleep);

    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }


}
