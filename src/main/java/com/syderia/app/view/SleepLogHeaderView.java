/*
 * Header for the sleep log screen. It shows total, light and deep sleep as hours and minutes,
 * sizes two background bars to the share of the sleep goal reached, runs two frame animations and
 * hosts a date slider. onFinishInflate binds the views and limits the slider to six days back
 * through the moment the view was created. It also registers a listener that calls the
 * DateChangedListener only when the chosen time moves to another day.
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
import com.syderia.app.fragment.MainFragment;
import com.syderia.app.ui.DateChangedListener;
import com.syderia.app.ui.DateUtil;
import com.syderia.app.ui.SliderContainer;
import com.syderia.app.utils.Utils;

import java.util.Calendar;

public class SleepLogHeaderView extends LinearLayout {

    TextView hourTextView,minTextView,lowHourTextView,lowMinTextView,deepHourTextView,deepMinTextView,targetTextView;
    private View sleepBg1,sleepBg2;
	
	SliderContainer mContainer;
    Calendar mInitialTime,minTime,maxTime;
    /**
     * Captured when the view object is created; it serves as the slider's upper bound and is
     * copied as the starting time.
     */
    Calendar c = Calendar.getInstance();
    int minuteInterval,minInterval=1;
    private DateChangedListener listener;
    /**
     * Last reported time in milliseconds; it starts at 0 and changes only when a new day is
     * reported.
     */
    private long currentTims;

	public SleepLogHeaderView(Context context) 
	{
		super(context);
	}
	
	public SleepLogHeaderView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public SleepLogHeaderView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		hourTextView = (TextView) findViewById(R.id.hour);
		minTextView = (TextView) findViewById(R.id.min);
		lowHourTextView = (TextView) findViewById(R.id.low_hour);
		lowMinTextView = (TextView) findViewById(R.id.low_min);
		deepHourTextView = (TextView) findViewById(R.id.deep_hour);
		deepMinTextView = (TextView) findViewById(R.id.deep_min);
        targetTextView=(TextView)findViewById(R.id.target);
        sleepBg1=findViewById(R.id.v_shuimian_bottom);
        sleepBg2=findViewById(R.id.v_shuimian_bottom1);
        
        minTime = Calendar.getInstance();
        // Six days back plus today gives a seven-day window.
        minTime.add(Calendar.DAY_OF_MONTH, -6);
        maxTime = c;
        mInitialTime = Calendar.getInstance(c.getTimeZone());
        mInitialTime.setTimeInMillis(c.getTimeInMillis());
        minuteInterval = minInterval;
        // minInterval is fixed at 1, so this block is skipped. With an interval of 5 and minute
        // 37, it computes (37+2)/5*5-37 = -2 and moves the start to minute 35.
        if (minuteInterval > 1) { //强制调整时间为最邻近的整数
            int min = mInitialTime.get(Calendar.MINUTE);
            int diff = (( min + minuteInterval / 2) / minuteInterval) * minuteInterval - min;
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
	
	public void setupView(int sleepAsleepTime, int sleepDeepTime,long time) {
		lowHourTextView.setText(String.valueOf(sleepAsleepTime/60));
		lowMinTextView.setText(String.valueOf(sleepAsleepTime%60));
		deepHourTextView.setText(String.valueOf(sleepDeepTime/60));
		deepMinTextView.setText(String.valueOf(sleepDeepTime%60));	
		
		// Total is light plus deep minutes: 300 and 90 give 390, shown as 6 and 30.
		int sleepTime = sleepAsleepTime + sleepDeepTime;
		hourTextView.setText(String.valueOf(sleepTime/60));
		minTextView.setText(String.valueOf(sleepTime%60));
        // Index 2 holds the sleep goal in hours; with fewer than three entries, the goal text and
        // bar heights are left as they were.
        int[] target = MainFragment.getTargetValue(getContext());
        if (target != null  && target.length >= 3) {
        	targetTextView.setText(getResources().getString(R.string.goal)+String.valueOf(target[2])+getResources().getString(R.string.hour));
            
            setupSleepView(target[2]*60,sleepTime);
        }
	}
	
	public void setupSleepView(int sleep,int wake){
		// Actual minutes over goal minutes, capped at 1: a 480 goal with 390 slept gives 0.8125. A
		// zero goal gives Infinity, capped to 1, or NaN when sleep is also 0, and NaN casts to
		// height 0.
		float temp = wake*1.0f/sleep;
		float len= Utils.dip2px(getContext(), 80);
		if (temp >= 1){
			temp=1f;
		}
		int h =(int)(len*temp);
		RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)sleepBg1.getLayoutParams();
		// A 50-pixel base is added to the scaled length; if len were 160, the example gives 130 +
		// 50 = 180.
		lp.height=h+50;
		sleepBg1.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 =(RelativeLayout.LayoutParams)sleepBg2.getLayoutParams();
		lp1.height=h+50;
		sleepBg2.setLayoutParams(lp1);
	}
	
	
    private void initAnimation(){
        //shuimianbg1
        View  v = findViewById(R.id.v_shuimian_top_1);
        // The background must be set before getBackground; the cast requires each drawable to be
        // an animation-list, and start begins the frame loop.
        v.setBackgroundResource(R.drawable.home_anim_walter_sleep_1);
        AnimationDrawable anim = (AnimationDrawable)v.getBackground();
        anim.start(); 
        //shuimianbg2
        v = findViewById(R.id.v_shuimian_top_2);
        v.setBackgroundResource(R.drawable.home_anim_walter_sleep);
        AnimationDrawable anim1 = (AnimationDrawable)v.getBackground();
        anim1.start();  
    }
    
    private SliderContainer.OnTimeChangeListener onTimeChangeListener = new SliderContainer.OnTimeChangeListener() {

        @Override
        public void onTimeChange(Calendar time) {
            // The callback argument is ignored. The time is read back from the container and
            // compared by day with the last reported time, so moves within one day send nothing.
            Calendar c = mContainer.getTime();//当前时间
            long times=c.getTimeInMillis();
            boolean isSame =DateUtil.isSameDay(currentTims, times);
            if(!isSame){
            	currentTims=times;
            	if (listener != null) {
            		listener.onDateChanged(c.getTimeInMillis());
            	}
            }
        }
    }; 
    
    public void setDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }
	
}
