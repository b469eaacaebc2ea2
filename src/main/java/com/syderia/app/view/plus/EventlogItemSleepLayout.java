/*
 * A FrameLayout row summarizing a sleep session. setupView shows the start time and an end time
 * computed as the start plus deep and light minutes. It also shows the total, deep and light
 * durations, each formatted by Utils.secondToDatatimeString.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.model.SleepInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventlogItemSleepLayout extends FrameLayout
{

    private TextView time_sleep;
    private TextView time_total;
    private LinearLayout main;
    private TextView sleep_light;
    private TextView sleep_deep;
    private TextView sleep_timego;


    public EventlogItemSleepLayout(Context context)
    {
        super(context);
        initView();

    }

    public EventlogItemSleepLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();

    }

    public EventlogItemSleepLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();

    }


    /**
     * The log must be non-null, because every line dereferences it.
     */
    public void setupView(final SleepInfo log)
    {

        SimpleDateFormat myfmtHH = new SimpleDateFormat("HH:mm");

        //睡眠结束时间 = 时间戳  + 总睡眠时间 --用于Eventlog 显示
        String end_time = myfmtHH.format(new Date(log.getCreate_time() + ((log.getTime_deep() + log.getTime_shallow()) * 60
                * 1000)));


        // For example, a start of 23:00 with 120 deep and 300 light minutes adds 420 × 60000 ms,
        // giving an end of 06:00.
        String go_time = myfmtHH.format(new Date(log.getCreate_time()));

        // sleep_timego receives the start time and time_sleep receives the end time.
        sleep_timego.setText(go_time);
        time_sleep.setText(end_time);

        // Minutes are multiplied by 60 because secondToDatatimeString takes seconds. The total is
        // the sum of the deep and light values.
        time_total.setText("" + Utils.secondToDatatimeString(getContext(),
                log.getTime_deep() * 60 + log.getTime_shallow() * 60, false));

        sleep_deep.setText("" + Utils.secondToDatatimeString(getContext(), log.getTime_deep() * 60, false));
        sleep_light.setText("" + Utils.secondToDatatimeString(getContext(), log.getTime_shallow() * 60, false));
    }


    private void initView()
    {

        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.eventlog_item_sleep, this, false);
        addView(main);

        time_sleep = (TextView) main.findViewById(R.id.time_sleep);
        time_total = (TextView) main.findViewById(R.id.sleep_total);
        sleep_light = (TextView) main.findViewById(R.id.sleep_light);
        sleep_deep = (TextView) main.findViewById(R.id.sleep_deep);

        sleep_timego = (TextView) main.findViewById(R.id.sleep_timego);

    }

    @Override
    protected void onFinishInflate()
    {

        super.onFinishInflate();
    }

}
