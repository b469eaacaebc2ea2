/*
 * Shows a measurement event row: the time as HH:mm, plus the c_weight label followed by the value.
 * The two text views are bound in onFinishInflate, so setupView must follow inflation. A null info
 * leaves the row unchanged.
 */
package com.syderia.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.view.model.MesureInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 测量事件
 *
 */
public class MeasureEventView extends LinearLayout {
	private TextView weight_c, time_weight;
	
	public MeasureEventView(Context context) {
		super(context);
	}
	
	public MeasureEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MeasureEventView(Context context, AttributeSet attrs, int defStyisAttr) {
		super(context, attrs, defStyisAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		weight_c = (TextView) findViewById(R.id.weight_c);
		time_weight = (TextView) findViewById(R.id.time_weight);
		super.onFinishInflate();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void setupView(MesureInfo log) {
		if(log != null){
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			// Unlike the food event view, create time goes to Date without scaling, so here it is
			// taken as milliseconds.
			time_weight.setText(sdf.format(new Date(log.getCreate_time())));
			// The label text and the value are joined with no separator added between them.
			weight_c.setText(""+getResources().getString(R.string.c_weight)+log.getValue());
		}
	}
}
