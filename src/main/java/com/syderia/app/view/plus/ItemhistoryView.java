/*
 * A LinearLayout row whose children come from XML. onFinishInflate finds a
 * VerticalColorProgressBar and a TextView by id. setupView stores a percent and a label and shows
 * them, and Setfocus sets the bar's focus state and then shows the stored values again.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;

public class ItemhistoryView extends LinearLayout{
	
	private VerticalColorProgressBar mProcess;
	private TextView mText;
	private int percent;
	private CharSequence text;
	
	public ItemhistoryView(Context context) {
		super(context);
	}
	
	public ItemhistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemhistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		// These lookups happen only here, so an instance built in code without inflated children
		// keeps null fields, and setupView or Setfocus would throw.
		mProcess = (VerticalColorProgressBar)findViewById(R.id.process);
		mText = (TextView)findViewById(R.id.text);
		super.onFinishInflate();
	}

	public void setupView(int percent,CharSequence text){
		// The values are stored so Setfocus can reapply them after the focus change.
		this.percent = percent;
		this.text = text;
		mProcess.setProgress(percent);
		mText.setText(text);
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Meant to follow setupView. Before that, it shows a progress of 0 and sets null text.
	 */
	public void Setfocus(boolean f){
		mProcess.setFocus(f);
		mProcess.setProgress(percent);
		mText.setText(text);
	}
}
