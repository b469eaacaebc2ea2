/*
 * Shows a day's step count, energy consumed and distance, and animates a step progress view up to
 * the sport completion percentage. initView attaches the inflated layout and caches its views.
 * setInfo stores the model and calls refreshView, which writes the text, sets totalPercent and
 * starts animateRunnable. The runnable then advances passPercent one step every 30 ms.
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

public class MainHeaderStepLayout extends FrameLayout {
	private LinearLayout main;
	private TextView steps,calories,distance,text_progess;
	private StepProgressView mArcImageView;
	private DailyReportModel mStepInfo;
	private int passPercent;
	private int totalPercent;
	

	public MainHeaderStepLayout(Context context) {
		super(context);
		initView();
	}

	public MainHeaderStepLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	 /**
	  * Unlike the other headers, this accepts null; refreshView then leaves every view as it was.
	  */
	 public void setInfo(DailyReportModel dailyReportModel){
			this.mStepInfo=dailyReportModel;
			refreshView();
	 }
	
    private void refreshView(){
    	if(mStepInfo!=null){
    		steps.setText(""+mStepInfo.getStep_count());
        	calories.setText(""+mStepInfo.getEnergy_consume());
        	distance.setText(""+mStepInfo.getTotal_distance());
        	// The completion ratio is scaled and truncated at the decimal point: 0.5 gives "50.0",
        	// then "50". The same string goes to the label and to the animation target.
        	String percent = ((Double) (mStepInfo.getSport_completion()*100)).toString();
        	percent = percent.substring(0, percent.indexOf("."));
        	text_progess.setText(percent);
            totalPercent = Integer.valueOf(percent).intValue();
            animateRunnable.run();
    	}
    	
    }

	public MainHeaderStepLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	
	private void initView(){
        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.main_step, this, false);
        addView(main);
        steps = (TextView) main.findViewById(R.id.steps);
        calories = (TextView) main.findViewById(R.id.calories);
        distance=(TextView)main.findViewById(R.id.distance);
        text_progess=(TextView)main.findViewById(R.id.text_progess);
        // The lookup goes through this view, which searches the added child main.
        mArcImageView = (StepProgressView)findViewById(R.id.step_progess);
        
    }

	 /**
	  * Each run draws the current step, reposts itself after 30 ms, then increments. When
	  * passPercent passes totalPercent it is reset to 0 and the chain ends. So a target of 50
	  * takes 51 drawn steps, about 1.5 s.
	  */
	 Runnable animateRunnable = new Runnable() {
	        public void run() {
	            if (passPercent <= totalPercent) {
	            	mArcImageView.setProgess(passPercent);
	                postDelayed(animateRunnable, 30);
	                passPercent++;
	            } else
	                passPercent = 0;
	        }
	    };
	   @Override
	    protected void onFinishInflate() {
	        super.onFinishInflate();
	    }


}
