/*
 * Shows one sleep log entry: the entry time plus deep and light sleep durations, each split into
 * hours and minutes. onFinishInflate binds the child views, so setupView works only after
 * inflation. setupView reads minute counts from the entry's JSON detail and writes 0 for any
 * missing key.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepEventView extends LinearLayout {

	private TextView mTimeTextView;
	private ImageView mIconImageView;
	private TextView mNameTextView;
	private TextView mHourTextView;//时
	private TextView mHour1TextView;//时
	private TextView mMinTextView;//分
	private TextView mMin1TextView;//分
	
	public SleepEventView(Context context) {
		super(context);
	}
	
	public SleepEventView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public SleepEventView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		mTimeTextView = (TextView)findViewById(R.id.time);
		mIconImageView = (ImageView)findViewById(R.id.iv_ic1);
		mNameTextView = (TextView)findViewById(R.id.name);
		mHourTextView = (TextView)findViewById(R.id.tv_shenshuimian_hour);
		mHour1TextView = (TextView)findViewById(R.id.tv_qingshuimian_hour);
		mMinTextView = (TextView)findViewById(R.id.tv_shenshuimian_minute);
		mMin1TextView = (TextView)findViewById(R.id.tv_qingshuimian_minute);
		
		// The empty click listener makes the row clickable, so taps are consumed here and do
		// nothing.
		this.setOnClickListener(new OnClickListener()	
		{
			@Override
			public void onClick(View v) 
			{

			}
		});
		super.onFinishInflate();
	}
	
	public void setupView(EventLog log) {
		if (log == null) {
			return;
		}
		// With a null detail nothing is written, not even the time.
		if (log.getDetail() != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			mTimeTextView.setText(formatter.format(new Date(log.getCreate_time()*1000)));
			
			try {
				JSONObject json = new JSONObject(log.getDetail());
				if (json.has("deep_sleep")) {  //深度睡眠
					try {
						// Minutes arrive as a string. For example, 135 is shown as 2 and 15. A
						// non-numeric value is swallowed, and the previous text stays in place.
						int deep_sleep = Integer.parseInt(json.getString("deep_sleep"));//分钟
                        int hou =deep_sleep/60;
                        int mi =deep_sleep%60;
						mHourTextView.setText(String.valueOf(hou));	
						mMinTextView.setText(String.valueOf(mi));
					} catch (Exception e) {}
				} else {
					mHourTextView.setText("0");
					mMinTextView.setText("0");
				}
				if (json.has("shallow_sleep")) {  //浅睡眠
					try {
						// The local variable name is reused from the deep-sleep block, but this
						// value is the light-sleep minutes, split the same way.
						int deep_sleep = Integer.parseInt(json.getString("shallow_sleep"));//分钟
						
						int hou =deep_sleep/60;
						int mi =deep_sleep%60;
						mHour1TextView.setText(String.valueOf(hou));	
						mMin1TextView.setText(String.valueOf(mi));
					} catch (Exception e) {}
				} else {
					mHour1TextView.setText("0");
					mMin1TextView.setText("0");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
