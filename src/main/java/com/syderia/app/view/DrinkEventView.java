/*
 * Row for a single drink event that shows its time, the number of cups and the millilitres taken
 * from the event's JSON detail. onFinishInflate binds the text views, and setupView fills them
 * from an EventLog.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DrinkEventView extends LinearLayout {

	private TextView mTimeTextView;
	private TextView mSubNameTextView;
	private TextView mDescTextView;
	private TextView mKaTextView;
	
	public DrinkEventView(Context context) {
		super(context);
	}
	
	public DrinkEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrinkEventView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		mTimeTextView = (TextView) findViewById(R.id.time);
		mSubNameTextView = (TextView) findViewById(R.id.tv_shenshuimian);
		mDescTextView = (TextView) findViewById(R.id.tv_qingshuimian);
		mKaTextView = (TextView) findViewById(R.id.unit);
		
		super.onFinishInflate();
	}
	
	
	public void setupView(EventLog log) {
		// When the log or its detail is null, the views keep whatever they showed before.
		if(log != null&&log.getDetail() != null){
			// create_time is in seconds, shown as 24-hour time in the default time
			// zone.
			mTimeTextView.setText(new SimpleDateFormat("HH:mm").format(new Date(log.getCreate_time() * 1000L)));
			// Keys that are absent leave their view unchanged. A parse failure is caught and
			// printed, so any view filled before the failure keeps its new text.
			try {
				JSONObject json = new JSONObject(log.getDetail());   
				if(json.has("cup_count")){
					// The cup count is placed between the drink and water string resources.
					mSubNameTextView.setText(getResources().getString(R.string.drink)+json.getString("cup_count")+getResources().getString(R.string.water));
				}
				if(json.has("milliliter")){
					mDescTextView.setText(json.getString("milliliter"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
