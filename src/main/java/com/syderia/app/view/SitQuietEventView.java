/*
 * Renders one activity log entry (run, sit-quiet or walk) into a row inflated from XML.
 * onFinishInflate binds the child views by id, and setupView writes into those fields, so it must
 * run after inflation. setupView formats the entry time, picks the icon, unit and subtitle by
 * category id, then fills distance or steps and calories from the entry's JSON detail.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Const;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SitQuietEventView extends LinearLayout {
	private TextView mTimeTextView;
	private ImageView mIconImageView;
	private TextView mNameTextView;
	private TextView mSubNameTextView;
	private TextView mKaTextView;
	private TextView mDescTextView;
	private TextView unit1, unit2;
	
	public SitQuietEventView(Context context)
	{
		super(context);
	}
	
	public SitQuietEventView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SitQuietEventView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() 
	{
		// Children exist only after inflation, so they are looked up here rather than in the
		// constructors; a layout lacking an id leaves that field null.
		mTimeTextView = (TextView)findViewById(R.id.tv_paobu_time);
		mIconImageView = (ImageView)findViewById(R.id.iv_ic2);
		mNameTextView = (TextView)findViewById(R.id.running_text_1);
		mSubNameTextView = (TextView)findViewById(R.id.running_text_2);
		mDescTextView = (TextView)findViewById(R.id.tv_paobu_distance);
		mKaTextView = (TextView)findViewById(R.id.tv_paobu_minute);
		unit1 = (TextView) findViewById(R.id.unit1);
		unit2 = (TextView) findViewById(R.id.tv_paobu_minute_unit);
		super.onFinishInflate();
	}
	  
	public void setupView(EventLog log) {
		if (log != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			// create_time is treated as seconds and scaled to milliseconds for Date; HH:mm is
			// printed in the device's default time zone.
			mTimeTextView.setText(formatter.format(new Date(log.getCreate_time()*1000)));
			
			if (log.getHealth_action_cat_id() == Const.CAT_RUN) {
				mIconImageView.setImageResource(R.drawable.icon_running_022);//图标
				unit1.setText("公里");
				mSubNameTextView.setText("[跑步]");//标题
			} else if (log.getHealth_action_cat_id() == Const.CAT_SITQUIET) {  //静坐
				mIconImageView.setImageResource(R.drawable.icon_sitquiet_small_1);//图标
			} else { //步行
				unit1.setText("步");
				mSubNameTextView.setText("[步行]");//标题
				mIconImageView.setImageResource(R.drawable.icon_walk_small);//图标
			}
			
			if (log.getDetail() != null) {
				try {
					JSONObject json = new JSONObject(log.getDetail());
					if (log.getHealth_action_cat_id() == Const.CAT_RUN) {  //跑
						if (json.has("distance")) { //里程
							// Distance is whole metres: 2380 becomes 2.38 and "#0.0" shows "2.4",
							// while 800 shows "0.8" because the pattern keeps one integer digit.
							float mile = json.getInt("distance")*1.0f/1000;  //米 -> 千米
							DecimalFormat df = new DecimalFormat("#0.0");
							mDescTextView.setText(df.format(mile));
						}
					} else {  //静坐和走均取步数
						if (json.has("steps")) {
							mDescTextView.setText(json.getString("steps"));  //走
						}
					}
					// Calories here come from the "value" key.
					if (json.has("value")) {
						mKaTextView.setText(json.getString("value"));//千卡
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}
}
