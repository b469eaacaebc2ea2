/*
 * Inflates a heart-rate header into this FrameLayout and fills its labels from a
 * DailyReportRateModel. Each constructor calls initView, which attaches the inflated layout and
 * caches its TextViews. setInfo keeps a non-null model and calls refreshView, which labels the
 * average rate by range and writes the average, max and min values as text.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.DailyReportRateModel;

public class MainHeaderHeartRateLayout extends FrameLayout {

	private DailyReportRateModel mHeartRateInfo;
    LinearLayout main;
    HeartRateProgressView mHeartRateProgressView;

	private TextView text_rateindex,rate_big,rate_low,rate_high;
	
	public MainHeaderHeartRateLayout(Context context) {
		super(context);
		initView();
	}

	public MainHeaderHeartRateLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView();
	
	}

	public MainHeaderHeartRateLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	
	}
	
	/**
	 * The layout is inflated with attachToRoot false and then added once by addView, so the
	 * lookups that follow can find views inside it.
	 */
	private void initView(){
		 main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.main_heartrate_header, this, false);
         addView(main);
		text_rateindex=(TextView)main.findViewById(R.id.text_rateindex);
		rate_big=(TextView)main.findViewById(R.id.text_rateindex_big);
		rate_high=(TextView)main.findViewById(R.id.text_ratehigh_small);
		rate_low=(TextView)main.findViewById(R.id.text_ratelow_small);
		 // This lookup goes through this view rather than main, which still works because main has
		 // already been added as a child.
		 mHeartRateProgressView =(HeartRateProgressView)findViewById(R.id.rate_progess);;
	}
	
	private void refreshView(){

	    int rate=mHeartRateInfo.getRate_avg_value();
		if(mHeartRateInfo!=null){
			// Ranges: above 100 is fast, 61 to 100 normal, 21 to 60 slow, and 20 or below shows
			// "--"; for example 60 reads slow and 61 reads normal.
			if(rate>100){
				// fast
				text_rateindex.setText(R.string.rate_fast);
			}else if(rate<=60&&rate>20){
				// slow
				text_rateindex.setText(R.string.rate_slow);
			}else if(rate<=100&&rate>60){
				// normal
				text_rateindex.setText(R.string.rate_normal);
			}else {
				text_rateindex.setText("--");
			}
			// The three numbers are written whichever label was chosen, by concatenating each int
			// with an empty string.
			rate_big.setText(mHeartRateInfo.getRate_avg_value()+"");
			rate_high.setText(mHeartRateInfo.getRate_max_value()+"");
			rate_low.setText(mHeartRateInfo.getRate_min_value()+"");
		}
		
	}


	 @Override
	    protected void onFinishInflate() {
	        super.onFinishInflate();
	    }

	public void setInfo(DailyReportRateModel info){
	if(info!=null){
		this.mHeartRateInfo=info;
		refreshView();
	}
	}
	
}
