/*
 * A FrameLayout row for a UV reading. setupView shows the HH:mm time, the UV index followed by
 * "UV", and the SPF text. From the UV value's band it also picks a sun-level string and a
 * protection-method string. The constructors inflate the layout.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.UvInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventlogItemUvLayout extends FrameLayout {

	private TextView time;
	private TextView uvIndex;
	private TextView spfIndex;
	private TextView sun_lever;
	private TextView cutsun_meth;

	private LinearLayout main;
    
	
	public EventlogItemUvLayout(Context context) {
		super(context);
		initView();
	
	}

	public EventlogItemUvLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public EventlogItemUvLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}


	private void initView() {

		main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.eventlog_item_uv, this,false);
		addView(main);
		time = (TextView) main.findViewById(R.id.time_uv);
		uvIndex = (TextView) main.findViewById(R.id.des_uv);
		spfIndex = (TextView) main.findViewById(R.id.spf_num);
		sun_lever = (TextView) main.findViewById(R.id.sun_lv);
		cutsun_meth = (TextView) main.findViewById(R.id.cutsun_method);

	}

	public void setupView(final UvInfo log) {

		// A null log leaves the views unchanged.
		if (log != null) {
			time.setText(new SimpleDateFormat("HH:mm").format(new Date(log.getCreate_time())));
			
			uvIndex.setText(""+log.getUv()+"UV");
			spfIndex.setText(""+log.getSpf());
			// Both strings default to no_data2, which is what a UV value below 1 shows, for
			// example 0 from a log without a "value" key.
			int sunid = R.string.no_data2;
			int cut_method = R.string.no_data2;
			int uv = log.getUv();
			// The bands are 1–2, 3–5, 6–7, 8–10 and 11 upward. They do not overlap, so at most one
			// branch runs. For example, uv 7 selects sun_m3 and sun_unit_high.
			if(uv>=1 && uv<=2){
				cut_method = R.string.sun_m1; 
				sunid = R.string.sun_unit_low;
	        }
			if(uv>=3 && uv<=5){
				cut_method = R.string.sun_m2; 
				sunid = R.string.sun_unit_medium;
	        }
			if(uv>=6 && uv<=7){
				cut_method = R.string.sun_m3; 
				sunid = R.string.sun_unit_high;
	        }
			if(uv>=8 && uv<=10){
				cut_method = R.string.sun_m4; 
				sunid = R.string.sun_unit_high1;
	        }
			if(uv>=11){
				cut_method = R.string.sun_m5; 
				sunid = R.string.sun_unit_high2;
	        }
			
			// Both values are string resource ids, so the int overload of setText resolves them.
			cutsun_meth.setText(cut_method);
			sun_lever.setText(sunid);
			
		}
		
	}

	/**
	 * XML-inflated instances keep the layout built in the constructor.
	 */
	@Override
	protected void onFinishInflate() {
		if (main == null) {
			initView();
		}
		
		super.onFinishInflate();
	}
	

}
