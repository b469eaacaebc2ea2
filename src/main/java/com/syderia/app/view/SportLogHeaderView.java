/*
 * Header for the exercise log screen. It shows calories burned against a goal, walk and run
 * figures, two bars sized to progress, two frame animations and a date slider. onFinishInflate
 * binds the views, seeds the last-reported day with the current time, limits the slider to six
 * days back through creation time, and registers a listener. When the slider lands on another day,
 * the DateChangedListener receives the new time in milliseconds; setupView fills the figures and
 * resizes the bars.
 */
package com.syderia.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.ui.DateChangedListener;
import com.syderia.app.ui.DateUtil;
import com.syderia.app.ui.SliderContainer;
import com.syderia.app.utils.Utils;

import java.util.Calendar;

public class SportLogHeaderView extends LinearLayout {

    TextView tvHaveConsume, tvTargetConsume, tvWalkCount, tvWalkCalorie, tvRunMile, tvRunCalorie;
    private View sportBg1, sportBg2;

    SliderContainer mContainer;
    Calendar mInitialTime, minTime, maxTime;
    Calendar c = Calendar.getInstance();
    int minuteInterval, minInterval = 1;
    private DateChangedListener listener;
    /**
     * Last reported time in milliseconds, compared by day with each slider change.
     */
    private long currentTims;

    public SportLogHeaderView(Context context) {
        super(context);
    }

    public SportLogHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportLogHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Seeding with now means a move to another time today reports nothing; only a different
        // day fires the listener.
        currentTims = System.currentTimeMillis();
        tvHaveConsume = (TextView) findViewById(R.id.tv_have_consume);
        tvTargetConsume = (TextView) findViewById(R.id.target);
        tvWalkCount = (TextView) findViewById(R.id.tv_walk_count);
        tvWalkCalorie = (TextView) findViewById(R.id.tv_walk_calorie);
        tvRunMile = (TextView) findViewById(R.id.tv_run_mile);
        tvRunCalorie = (TextView) findViewById(R.id.tv_run_calorie);
        sportBg1 = findViewById(R.id.v_yundong_bottom);
        sportBg2 = findViewById(R.id.v_yundong_bottom1);

        minTime = Calendar.getInstance();
        minTime.add(Calendar.DAY_OF_MONTH, -6);
        // The Calendar captured at construction is the upper bound; mInitialTime gets a copy, so
        // adjusting the start does not move the bound.
        maxTime = c;
        mInitialTime = Calendar.getInstance(c.getTimeZone());
        mInitialTime.setTimeInMillis(c.getTimeInMillis());
        minuteInterval = minInterval;
        // minInterval is 1, so this is skipped. With 10 and minute 44, it computes (44+5)/10*10-44
        // = -4, rounding the start to minute 40.
        if (minuteInterval > 1) { //强制调整时间为最邻近的整数
            int min = mInitialTime.get(Calendar.MINUTE);
            int diff = ((min + minuteInterval / 2) / minuteInterval) * minuteInterval - min;
            mInitialTime.add(Calendar.MINUTE, diff);
        }
        mContainer = (SliderContainer) findViewById(R.id.dateSliderContainer);
        mContainer.setOnTimeChangeListener(onTimeChangeListener);
        mContainer.setMinuteInterval(minuteInterval);
        mContainer.setTime(mInitialTime);
        if (minTime != null) {
            mContainer.setMinTime(minTime);
        }
        if (maxTime != null) {
            mContainer.setMaxTime(maxTime);
        }

        initAnimation();
        super.onFinishInflate();
    }

    public void setupView(int intkEnergy, int planInktEnergy, String walkSteps, String walkEnergy, String runSteps, String runEnergy) {

        tvHaveConsume.setText(intkEnergy + "");
        // A goal of 0 or less hides the label with INVISIBLE, which keeps its space in the layout;
        // the text is still set either way.
        if (planInktEnergy > 0) {
            tvTargetConsume.setVisibility(View.VISIBLE);
        } else {
            tvTargetConsume.setVisibility(View.INVISIBLE);
        }
        // The goal text uses R.string.step as its unit suffix.
        tvTargetConsume.setText(getResources().getString(R.string.goal) + planInktEnergy + getResources().getString(R.string.step));
        tvWalkCount.setText(walkSteps);
        tvWalkCalorie.setText(walkEnergy);
        tvRunCalorie.setText(runEnergy);
        // The runSteps argument fills the run-mileage field.
        tvRunMile.setText(runSteps);
        setupSportView(planInktEnergy, intkEnergy);
    }


    public void setupSportView(int sport, int sports) {
        // Burned over goal, capped at 1: a 500 goal with 250 burned gives 0.5, half of len, plus
        // 50 pixels. A goal of 0 gives Infinity, capped to 1, or NaN when burned is also 0, and
        // NaN casts to 0, leaving only the 50-pixel base.
        float temp = sports * 1.0f / sport;
        float len = Utils.dip2px(getContext(), 80);
        if (temp >= 1) {
            temp = 1f;
        }
        int h = (int) (len * temp);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sportBg1.getLayoutParams();
        lp.height = h + 50;
        sportBg1.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) sportBg2.getLayoutParams();
        lp1.height = h + 50;
        sportBg2.setLayoutParams(lp1);

    }

    private void initAnimation() {
        //yundongbg1
        View v = findViewById(R.id.v_yundong_top_1);
        // The background is set before getBackground; the cast requires each drawable to be an
        // animation-list, and start begins the frame loop.
        v.setBackgroundResource(R.drawable.home_anim_walter_sport_1);
        AnimationDrawable anim = (AnimationDrawable) v.getBackground();
        anim.start();
        //yundongbg2
        v = findViewById(R.id.v_yundong_top_2);
        v.setBackgroundResource(R.drawable.home_anim_walter_sport);
        AnimationDrawable anim1 = (AnimationDrawable) v.getBackground();
        anim1.start();
    }

    private SliderContainer.OnTimeChangeListener onTimeChangeListener = new SliderContainer.OnTimeChangeListener() {

        @Override
        public void onTimeChange(Calendar time) {
            // The time is read through getTime instead of the callback argument, so a subclass
            // overriding getTime changes which time is compared and reported.
            Calendar c = getTime();//当前时间
            long times = c.getTimeInMillis();
            boolean isSame = DateUtil.isSameDay(currentTims, times);
            if (!isSame) {
                currentTims = times;
                if (listener != null) {
                    listener.onDateChanged(c.getTimeInMillis());
                }
            }
        }
    };

    public void setDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }

    protected Calendar getTime() {
        return mContainer.getTime();
    }
}
