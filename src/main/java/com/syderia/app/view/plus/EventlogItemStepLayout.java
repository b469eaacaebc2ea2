/*
 * A FrameLayout row for an exercise event. setupView picks a label and icon by category id: 4 is a
 * run, 12 is a fast walk, and any other id is a walk. It then fills in the HH:mm time, step count,
 * duration with a minutes unit, calories, and distance. The constructors inflate the layout.
 */
package com.syderia.app.view.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.StepInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventlogItemStepLayout extends FrameLayout
{

    private TextView time_sport;
    private TextView sport_distance;
    private TextView sport_enery;
    private TextView sport_time;
    private TextView sport_num;
    private TextView sport_type;
    private ImageView sport_ico;
    private LinearLayout main;

    public EventlogItemStepLayout(Context context)
    {
        super(context);
        initView();

    }

    public EventlogItemStepLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();

    }

    public EventlogItemStepLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();

    }

    /**
     * The lint suppression covers creating a SimpleDateFormat without an explicit Locale, so the
     * default locale is used.
     */
    @SuppressLint("SimpleDateFormat")
    public void setupView(final StepInfo log)
    {

        // A null log leaves the views unchanged.
        if (log != null)
        {

            long times = 0l;

            times = log.getCreate_time();
            time_sport.setText(new SimpleDateFormat("HH:mm").format(new Date(times)));

            // Only ids 4 and 12 are special-cased. For example, an id of 7 shows the walk label
            // and the walk icon.
            if (log.getCat_id() == 4)
            {
                sport_type.setText(R.string.run);
                sport_ico.setImageResource(R.drawable.ico_run);
            }
            else if (log.getCat_id() == 12)
            {
                sport_type.setText(R.string.fastwalk);
                sport_ico.setImageResource(R.drawable.ico_slow_run);
            }
            else
            {
                sport_type.setText(R.string.walk);
                sport_ico.setImageResource(R.drawable.ico_walk);
            }

            sport_num.setText(log.getSteps() + "");
            // The leading space and the unit string frame the duration, so 30 minutes reads " 30"
            // followed by the localized unit.
            sport_time.setText(" " + log.getDuration() + getResources().getString(R.string.units_min));
            // The pattern keeps at most two decimals and drops trailing zeros, so 123.456 shows as
            // "123.46" and 5.0 as "5".
            sport_enery.setText(new DecimalFormat("###.##").format(log.getCalorie()) + "");

            sport_distance.setText(log.getDistance() + "");

        }

    }

    private void initView()
    {

        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.eventlog_item_step, this, false);
        // Lookups on the inflated child work before it is attached, so they can run ahead of
        // addView.
        time_sport = (TextView) main.findViewById(R.id.time_sport);
        sport_type = (TextView) main.findViewById(R.id.sport_type);
        sport_num = (TextView) main.findViewById(R.id.sport_num);
        sport_enery = (TextView) main.findViewById(R.id.sport_enery);
        sport_time = (TextView) main.findViewById(R.id.sport_time);
        sport_distance = (TextView) main.findViewById(R.id.sport_distance);
        sport_ico = (ImageView) main.findViewById(R.id.sport_ico);
        addView(main);

    }

    /**
     * The layout is added only if a constructor has not added it already.
     */
    @Override
    protected void onFinishInflate()
    {

        if (main == null)
        {
            initView();
        }

        super.onFinishInflate();
    }

}
