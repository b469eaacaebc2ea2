/*
 * Shows a day's maximum UV index, a matching SPF value and a sun-level label, and animates a UV
 * progress view up to that index. initView attaches the inflated layout and caches its views.
 * setInfo stores a non-null model and calls refreshView, which fills the text, sets totalPercent
 * to the index and starts animateRunnable.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.model.DailyReportUVModel;

public class MainHeaderUvLayout extends FrameLayout {

    LinearLayout main;
	private DailyReportUVModel mUvInfo;
	private TextView text_uvindex,text_spfindex,text_sunlevel,text_uvindex_big;
	 UvProgressView mUvProgressView;
	
	private int totalPercent;
	private int passPercent;
	public MainHeaderUvLayout(Context context) {
		super(context);
		initView();
	}

	public MainHeaderUvLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MainHeaderUvLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		 main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.main_uv,
	                this, false);
		 
		 addView(main);
		 text_uvindex=(TextView)main.findViewById(R.id.text_uvindex_small);
		 text_spfindex=(TextView)main.findViewById(R.id.text_spfindex);
		 text_sunlevel=(TextView)main.findViewById(R.id.sun_level);
		 text_uvindex_big=(TextView)main.findViewById(R.id.text_uvindex_big);
		 
		 // Found through this view, which also searches the already-added layout.
		 mUvProgressView=(UvProgressView)findViewById(R.id.uv_progess);
		 
	}
	
	private void refreshView(){
		if(mUvInfo!=null){
			int uvIndex=mUvInfo.getUv_max_value();
			
			text_uvindex.setText(""+uvIndex);
			// The SPF value comes from Utils.uv2spf given the same maximum index.
			text_spfindex.setText(""+Utils.uv2spf(uvIndex));
			// The no_data2 text stays in place when no range below matches, which is the case for
			// an index of 0 or below.
			int sunid=R.string.no_data2;
	        // The ranges do not overlap, so at most one assignment wins: 1–2 low, 3–5 medium, 6–7
	        // high, 8–10 high1, and 11 or more high2. For example, 7 maps to high.
	        if (uvIndex >= 1 && uvIndex <=2) {
				sunid=R.string.sun_unit_low;
			}
			if(uvIndex >= 3 && uvIndex <=5){
				sunid=R.string.sun_unit_medium;
			}
			if(uvIndex >= 6 && uvIndex <=7){
				sunid=R.string.sun_unit_high;
			}
			if(uvIndex >= 8 && uvIndex <=10){
				sunid=R.string.sun_unit_high1;
			}
			if(uvIndex >= 11){
				sunid=R.string.sun_unit_high2;
			}
	        text_sunlevel.setText(sunid);
	        
	        
	        text_uvindex_big.setText(uvIndex+"");
	        
	        // The target is the raw index, not a percentage, so an index of 7 draws 0 through 7 in
	        // eight steps, 30 ms apart.
	        totalPercent=uvIndex;
	        animateRunnable.run();
		} 
	
	}
	
	 @Override
	    protected void onFinishInflate() {
	        super.onFinishInflate();
	    }
	

	 /**
	  * A null model is ignored, so the previous model and the text it produced stay on screen.
	  */
	 public void setInfo(DailyReportUVModel info){
		 if(info!=null){
			 this.mUvInfo=info;
			 refreshView();
		 }
	 }


	 /**
	  * This works the same as in the other headers: set the view to passPercent, repost after 30
	  * ms, increment, and once passPercent passes totalPercent reset it to 0 without reposting.
	  */
	 Runnable animateRunnable = new Runnable() {
	        public void run() {
	            if (passPercent <= totalPercent) {
	            	mUvProgressView.setUvindex(passPercent);
	                postDelayed(animateRunnable, 30);
	                
	                passPercent++;
	            } else
	                passPercent = 0;
	        }
	    };
}
