/*
 * Shows a food suggestion, with its name as the title and its content as body text.
 * onFinishInflate binds the two text views from the layout, so setupView only works after
 * inflation. setupView reads the suggestion with no null check.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.common.model.FoodSuggestion;

/**
 * 饮食建议
 *
 */
public class FoodSuggestionView extends RelativeLayout {

	private TextView mTitleTextVIew;
	private TextView mContentTextView;

	public FoodSuggestionView(Context context) {
		super(context);
	}

	public FoodSuggestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoodSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		mTitleTextVIew = (TextView) findViewById(R.id.title);
		// The body text goes into the view with id tv_jianyi.
		mContentTextView = (TextView) findViewById(R.id.tv_jianyi);
		super.onFinishInflate();
	}
	
	public void setupView(FoodSuggestion suggestion) {
		mTitleTextVIew.setText(suggestion.getName());
		mContentTextView.setText(suggestion.getContent());
	}
	

}
