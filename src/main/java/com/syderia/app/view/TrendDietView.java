/*
 * Shows a diet trend summary parsed from a JSON string: completion percentage, total intake and
 * average daily intake. The daily figure is the sum of the breakfast, lunch and supper averages.
 * setupView needs the views bound in onFinishInflate.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendDietView extends LinearLayout {
	
	private TextView mDietcompletion;
	private TextView mDietcalc;
	private TextView mDietbowl;
	
	public TrendDietView(Context context)
	{
		super(context);
	}
	
	public TrendDietView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public TrendDietView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() 
	{
		mDietcompletion = (TextView)findViewById(R.id.dietcompletion);
		mDietcalc = (TextView)findViewById(R.id.dietcalc);
		mDietbowl = (TextView)findViewById(R.id.dietbowl);
		super.onFinishInflate();
	}
	
	public void setupView(String log) {
		if (log != null) {
			int completion = 0;
			int total_intake = 0;
			int avg_day = 0;
			try {
				JSONObject json = new JSONObject(log);
				if (json.has("target")) {
					try {
						json.getInt("target");
					} catch (Exception e) {}
				}		
				// Each key is read in its own try, so a non-integer value leaves its figure at 0
				// while the others still count.
				if (json.has("completion")) {
					try {
						completion = json.getInt("completion"); 
					} catch (Exception e) {}
				}
				if (json.has("avg_breakfast_energy")) { //每日平均摄入热量
					try {
						// The meal averages add up: 400, 600 and 500 give 1500.
						avg_day += json.getInt("avg_breakfast_energy"); 
					} catch (Exception e) {}
				}
				if (json.has("avg_lunch_energy")) { //每日平均摄入热量
					try {
						avg_day += json.getInt("avg_lunch_energy"); 
					} catch (Exception e) {}
				}
				if (json.has("avg_supper_energy")) { //每日平均摄入热量
					try {
						avg_day += json.getInt("avg_supper_energy"); 
					} catch (Exception e) {}
				}
				if (json.has("total_intake")) { //摄入总量
					try {
						total_intake += json.getInt("total_intake"); 
					} catch (Exception e) {}
				}
				
			} catch (JSONException e) {
				// Even when the string is not JSON, the views below are still written and show the
				// initial zeros.
				e.printStackTrace();
			}
			
			//完成率
			mDietcompletion.setText(getResources().getString(R.string.completion_rate)+String.valueOf(completion)+"%");
			//摄入总量
			mDietcalc.setText(String.valueOf(total_intake));
			//每日平均摄入
			mDietbowl.setText(String.valueOf(avg_day));
		}
	}

}
