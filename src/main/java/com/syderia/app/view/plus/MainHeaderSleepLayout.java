/*
 * Shows a day's sleep summary: half and deep sleep times, a whole-number completion percentage,
 * and a progress bar that fills one step at a time. initView inflates and attaches the layout and
 * caches its views. setupView derives the percentage, writes the text and starts animateRunnable.
 * The two share passPercent and totalPercent.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.DailyReportModel;

public class MainHeaderSleepLayout extends FrameLayout {

    LinearLayout mMain;
    private SleepProgressView mPercentBar;
    private TextView mSleeptime_shadow,mSleeptime_deep;
    private TextView mPercentText;
	private int passPercent;
	private int totalPercent;
	public MainHeaderSleepLayout(Context context) {
		super(context);
		initView();
	}

	public MainHeaderSleepLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MainHeaderSleepLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	private void initView(){
        mMain = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.main_sleep_header, this, false);
        
        addView(mMain);
        mSleeptime_shadow = (TextView) mMain.findViewById(R.id.sleeptime_shadow);
        mSleeptime_deep = (TextView) mMain.findViewById(R.id.sleeptime_deep);
        
        mPercentBar =(SleepProgressView) mMain.findViewById(R.id.percentBar);
        mPercentText = (TextView) mMain.findViewById(R.id.percentText);
	}


	
	public void setupView(DailyReportModel dailyReportModel) {
		if(dailyReportModel!= null){							//计算当日睡眠完成度百分比
            // The ratio is scaled to a percent and cut at the decimal point rather than rounded:
            // 0.876 gives "87.6", then "87".
            String percent = ((Double) (dailyReportModel.getSleep_completion()*100)).toString();
            percent = percent.substring(0, percent.indexOf("."));
            totalPercent = Integer.valueOf(percent).intValue();
            
            mSleeptime_shadow.setText(dailyReportModel.getHalf_sleep_time()+"");
            mSleeptime_deep.setText(dailyReportModel.getDeep_sleep_time()+"");
            
            mPercentText.setText(totalPercent + "");
            
            // The first step runs right away on the calling thread; later steps arrive through
            // postDelayed on this view.
            animateRunnable.run();
           
        }
	}
	
	 /**
	  * Each run sets the bar to passPercent, reposts itself 30 ms later and then increments. Once
	  * passPercent passes totalPercent it resets to 0 and stops reposting. With totalPercent 2 the
	  * bar shows 0, 1 and 2 at 0, 30 and 60 ms, and the reset happens at 90 ms.
	  */
	 Runnable animateRunnable = new Runnable() {
	        public void run() {
	            if (passPercent <= totalPercent) {
	            	mPercentBar.setProgess(passPercent);
	                postDelayed(animateRunnable, 30);
	                passPercent++;
	            } else
	                passPercent = 0;
	        }
	    };

}
