/*
 * Item row for a food in a combo that shows the name, a whole-number count, the unit and an image
 * loaded from a URL. All of it comes from one JSON object passed to setupView after
 * onFinishInflate has bound the views.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodComboItemView extends RelativeLayout {

	private TextView mNameTextView;
	private TextView mCountTextView;
	private TextView munitTextView;
	private ImageView mIconImageView;
	
	public FoodComboItemView(Context context) {
		super(context);
	}
	
	public FoodComboItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FoodComboItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		mNameTextView = (TextView) findViewById(R.id.tv_food_1);
		mCountTextView = (TextView) findViewById(R.id.tv_food1_num);
		munitTextView = (TextView) findViewById(R.id.textView2);
		mIconImageView = (ImageView) findViewById(R.id.iv_food_1);
		
		super.onFinishInflate();
	}
	
	public void setupView(JSONObject json) {
		// Keys are read in order. A missing key throws JSONException, which is caught, so fields
		// set before it keep their new values and later ones stay unchanged.
		try {
			mNameTextView.setText(json.getString("food_name"));
			// The count is parsed as a float and truncated, so "2.7" shows as 2. A non-numeric
			// string throws NumberFormatException, which this catch does not handle.
			mCountTextView.setText((int)Float.parseFloat(json.getString("food_count"))+"");
			munitTextView.setText(json.getString("energy_unit"));
			// The "food_image" value is passed to the shared ImageLoader as the image URI, and the
			// loader shows that image in the icon view.
			ImageLoader.getInstance().displayImage(json.getString("food_image"), mIconImageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
