/*
 * Fills a food-intake event row from an EventLog, showing the time as HH:mm, the total energy and
 * the first three food items with image, name and scaled amount. onFinishInflate binds the child
 * views from the inflated layout, so setupView only works after inflation. The log's detail string
 * is parsed as JSON, and its event-level count multiplies both the energy and each item's count.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件 食物摄入
 *
 */
public class FoodEventView extends LinearLayout {
	private TextView mTimeTextView;
	
	private ImageView icon1,icon2,icon3;
	private TextView name1,name2,name3;
	private TextView unit1,unit2,unit3;
	private TextView 	tv_energy;
	public FoodEventView(Context context) {
		super(context);
	}
	
	public FoodEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FoodEventView(Context context, AttributeSet attrs, int defStyisAttr) {
		super(context, attrs, defStyisAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		// These lookups run once inflation is done, so the layout's children exist; findViewById
		// returns null for any id the layout lacks.
		mTimeTextView=(TextView)findViewById(R.id.time);
		icon1=(ImageView)findViewById(R.id.icon1);
		icon2=(ImageView)findViewById(R.id.icon2);
		icon3=(ImageView)findViewById(R.id.icon3);
		name1=(TextView)findViewById(R.id.name1);
		name2=(TextView)findViewById(R.id.name2);
		name3=(TextView)findViewById(R.id.name3);
		unit1=(TextView)findViewById(R.id.unit1);
		unit2=(TextView)findViewById(R.id.unit2);
		unit3=(TextView)findViewById(R.id.unit3);
		tv_energy=(TextView)findViewById(R.id.tv_shenshuimian);
		super.onFinishInflate();
	}
	
	
	public void setupView(EventLog obj){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Create time is multiplied by 1000, so it is read as seconds, since Date expects
		// milliseconds.
		mTimeTextView.setText(sdf.format(new Date(obj.getCreate_time()*1000)));
		try {
			JSONObject js=new JSONObject(obj.getDetail());
			DecimalFormat df=new DecimalFormat("0.#");
			// getInt throws JSONException when energy is absent, which ends the method with only
			// the time shown.
			int energy=js.getInt("energy");
			// Defaults to 1 when count is missing or not numeric; for example, energy 200 with
			// count "1.5" shows 300.
			float count=1;
			try {
				count=Float.parseFloat(js.getString("count"));
			} catch (Exception e) {
			}
			// The cast drops the fraction: 133 × 1.5 = 199.5 shows 199.
			int eneryCount=(int) (energy*count);
			tv_energy.setText(eneryCount+"");
			JSONArray array=js.getJSONArray("item");

			// Indexes 0 to 2 fill the three rows; if the array is shorter, getJSONObject throws
			// and the remaining rows keep their earlier content.
			JSONObject json=array.getJSONObject(0);
			ImageLoader.getInstance().displayImage(json.getString("food_image"), icon1);
			name1.setText(json.getString("food_name"));
			float footCount=1;
			try {
				footCount=Float.parseFloat(json.getString("food_count"));
			} catch (Exception e) {
			}
			// Amount is event count times item count with at most one decimal: 1.5 × 2 gives "3",
			// 1.5 × 1 gives "1.5".
			unit1.setText(df.format(count*footCount)+" "+json.getString("food_unit"));
			
			json=array.getJSONObject(1);
			ImageLoader.getInstance().displayImage(json.getString("food_image"), icon2);
			name2.setText(json.getString("food_name"));
			// Reset so that a failed parse here does not reuse the previous item's count.
			footCount=1;
			try {
				footCount=Float.parseFloat(json.getString("food_count"));
			} catch (Exception e) {
			}
			unit2.setText(df.format(count*footCount)+" "+json.getString("food_unit"));
			
			json=array.getJSONObject(2);
			ImageLoader.getInstance().displayImage(json.getString("food_image"), icon3);
			name3.setText(json.getString("food_name"));
			footCount=1;
			try {
				footCount=Float.parseFloat(json.getString("food_count"));
			} catch (Exception e) {
			}
			unit3.setText(df.format(count*footCount)+" "+json.getString("food_unit"));
		} catch (JSONException e) {
			// Parse errors are only logged, and views already set keep their values.
			e.printStackTrace();
		}
	}
}
