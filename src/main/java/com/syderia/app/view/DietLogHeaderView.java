/*
 * Header for a diet log that shows intake against a goal, a macronutrient breakdown, a bottle fill
 * bar and a date slider. onFinishInflate must run first: it binds the views, limits the slider to
 * the last six days up to now, starts the two diet frame animations and registers the slider
 * listener. Callers then push numbers in through the setupView overloads and receive day changes
 * through the DateChangedListener they register. currentTims holds the last day reported to that
 * listener, so moving the slider within the same day sends nothing.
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
import com.gartenix.lib.util.L;

import java.math.BigDecimal;
import java.util.Calendar;

public class DietLogHeaderView extends LinearLayout {

	private DateChangedListener listener; 

	TextView tvHaveIntake;//摄入
	TextView tvTargetIntake;//目标摄入
	TextView tvCH2O;//CH2O
	TextView tvFat;//fat
	TextView tvProtein;//protein
	private View foodBg1;
	private View foodBg2;
	
	SliderContainer mContainer;
	/**
	 * Lower slider bound, six days before the moment of inflation.
	 */
	Calendar minTime;  
	/**
	 * Upper slider bound; it is the nowCalendar object itself, not a copy.
	 */
	Calendar maxTime;
	Calendar nowCalendar=Calendar.getInstance();//当前日期 
	Calendar mInitialTime;

	/**
	 * Minute step handed to the slider; copied from minInterval in onFinishInflate.
	 */
	int minuteInterval; // 时间间隔，以分钟为单位
	int minInterval = 1;
	
	public DietLogHeaderView(Context context) {
		super(context);
	}
	
	public DietLogHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DietLogHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	    
	@Override
	protected void onFinishInflate() {
		tvHaveIntake = (TextView) findViewById(R.id.tv_have_intake);
		tvTargetIntake = (TextView) findViewById(R.id.target);
		tvCH2O = (TextView) findViewById(R.id.tv_ch2o);
		tvFat = (TextView) findViewById(R.id.tv_fat);
		tvProtein = (TextView) findViewById(R.id.tv_protein);
		
		foodBg1 = findViewById(R.id.v_yingshi_bottom);
		foodBg2 = findViewById(R.id.v_yingshi_bottom1);
		
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		minTime = calendar;
		maxTime = nowCalendar;
		
		// Copy of "now" in the same time zone, so later changes to the slider's start time do not
		// alter nowCalendar, which also serves as maxTime.
		mInitialTime = Calendar.getInstance(nowCalendar.getTimeZone());
		mInitialTime.setTimeInMillis(nowCalendar.getTimeInMillis());
		minuteInterval = minInterval;
		// Rounding runs only when minInterval is above 1. With a step of 15 and minute 22: (22 +
		// 7) / 15 * 15 - 22 = -7, which moves the time to minute 15.
		if (minInterval > 1) {
			// now round to the nearest minute interval
			int oldmin = mInitialTime.get(Calendar.MINUTE);
			int offset = (oldmin + minuteInterval / 2) / minuteInterval * minuteInterval
					- oldmin;
			mInitialTime.add(Calendar.MINUTE, offset);
		}
		mContainer=(SliderContainer)findViewById(R.id.dateSliderContainer);
		mContainer.setOnTimeChangeListener(onTimeChangeListener);
		mContainer.setMinuteInterval(minuteInterval);
		// The listener is registered before the start time and the bounds are set.
		mContainer.setTime(mInitialTime);
		
		//最小值6天前
		if (minTime != null) {
			mContainer.setMinTime(minTime);
		}
		//最大值当前值
		if (maxTime != null) {
			mContainer.setMaxTime(maxTime);
		}
		
		initAnimation();
		
		super.onFinishInflate();
	}

	
	/**
	 * The goal label is hidden when the goal is 0 or less but still gets its text. The bottle fill
	 * is the intake divided by the goal, and the arguments are swapped here to match
	 * setupFoodView(plan, energy).
	 */
	public void setupView(int mHaveIntake,int mTargetIntake) {
		tvHaveIntake.setText(mHaveIntake + "");
		if (mTargetIntake>0) {
			tvTargetIntake.setVisibility(View.VISIBLE);
		}else {
			tvTargetIntake.setVisibility(View.INVISIBLE);
		}
		tvTargetIntake.setText(getResources().getString(R.string.goal)+mTargetIntake+getResources().getString(R.string.calories));	
		setupFoodView(mTargetIntake, mHaveIntake);
	}
	
	/**
	 * Each value is rounded half-up to one decimal through BigDecimal before display. For example,
	 * 12.25f is stored exactly and shows as 12.3.
	 */
	public void setupView(float mCH2O,float mFat,float protein) {
		float mCH2OF =new BigDecimal(mCH2O).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float mFatF =new BigDecimal(mFat).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float proteinF =new BigDecimal(protein).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		
		tvCH2O.setText(mCH2OF + "");
		tvFat.setText(mFatF+"");
		tvProtein.setText(proteinF + "");
	}
	
	/**
	 * 设置动画中的 瓶子里面水的高度
	 */
	public void setupFoodView(int planEnergy, int energy) {
		// The fill ratio is capped at 1, so the bar never grows beyond its full height, which is
		// Utils.dip2px(getContext(), 80). The extra 50 is added after scaling. If that height is
		// 160 and the ratio is 0.5, the layout height is 130. When the goal is 0, a positive
		// intake gives Infinity, which is capped to 1. A zero intake gives NaN, which passes the
		// cap and casts to height 0, leaving 50.
		float pre = energy * 1f / planEnergy;
		float dipHeight = Utils.dip2px(getContext(), 80);
		pre = pre >= 1 ? 1 : pre;
		int height = (int) (dipHeight * pre);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foodBg1
				.getLayoutParams();
		params.height = height + 50;
		foodBg1.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) foodBg2
				.getLayoutParams();
		params1.height = height + 50;
		foodBg2.setLayoutParams(params1);
	}
	
	/**
	 * Both views must have AnimationDrawable backgrounds for the casts to succeed. Each animation
	 * starts as soon as it is bound.
	 */
	private void initAnimation() {
		View view = findViewById(R.id.v_yingshi_top_1);//瓶子上面的 饮食鸡动画
		view.setBackgroundResource(R.drawable.home_anim_walter_diet_1);
		AnimationDrawable dietAnim1 = (AnimationDrawable) view
				.getBackground();
		dietAnim1.start();
		view = findViewById(R.id.v_yingshi_top_2);//瓶子上面的 饮食咕咚咕咚的动画
		view.setBackgroundResource(R.drawable.home_anim_walter_diet);
		AnimationDrawable dietAnim2 = (AnimationDrawable) view
				.getBackground();
		dietAnim2.start();

	}
	
	//滑动切换日期Listener
	private SliderContainer.OnTimeChangeListener onTimeChangeListener = new SliderContainer.OnTimeChangeListener() {
		
		@Override
		public void onTimeChange(Calendar time) {
			Calendar c = mContainer.getTime();
			long tims = c.getTimeInMillis();
			if(!DateUtil.isSameDay(currentTims, tims)){
				currentTims = tims;
				
				if (listener != null) {
					listener.onDateChanged(c.getTimeInMillis());
					L.d("on date changed" + c.getTimeInMillis());
				}
			}
		}
	};
	
	/**
	 * Last time in milliseconds whose day was reported to the listener.
	 */
	private long currentTims;
	public void setDateChangedListener(DateChangedListener listener) {
		this.listener = listener;
	}
}
