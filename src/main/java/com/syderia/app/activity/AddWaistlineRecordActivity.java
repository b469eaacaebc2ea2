/*
 * Lets the user pick a waistline value from 50 to 100 on a wheel, logs it through DataMaker,
 * uploads the user data and closes the screen.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.DataMaker;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.view.ArrayWheelAdapter;
import com.syderia.app.view.OnWheelChangedListener;
import com.syderia.app.view.WheelView;

public class AddWaistlineRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView waistlineTv;
	private WheelView wheelView;
	private String[] waistlineNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_waistline_record);
		initView();
	}

	private void initView() {
		waistlineTv = (TextView) findViewById(R.id.tv_waistline);
		wheelView = (WheelView) findViewById(R.id.wv_food_num);
		
		// 51 entries cover 50 to 100 inclusive, with index j holding value j + 50.
		waistlineNum = new String[51];
		for (int i = 50, j = 0; i <= 100; i++, j++) {
			waistlineNum[j] = String.valueOf(i);
		}
		wheelView.setBackgroundColor(0);
		wheelView.setVisibleItems(5);
		wheelView.setItemColor(0x4c333333);
		wheelView.setSelectItemColor(0xffffffff);
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(waistlineNum));
		// Index 20 holds "70", which is the value preselected on the wheel and shown in the label.
		wheelView.setCurrentItem(20);
		waistlineTv.setText(waistlineNum[20]);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the label in step with the wheel, using the new index into the same array.
				waistlineTv.setText(waistlineNum[newValue]);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.finish_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.finish_btn:
			// Parses the selected entry back to an int, so index 20 logs 70.
			DataMaker.insertEvenglog_Waistline(this, Integer.valueOf(waistlineNum[wheelView.getCurrentItem()]));
			setResult(RESULT_OK);
			UserDataUpload
					.getInstance(this).upload();
			// This later call replaces the RESULT_OK set above, so the caller receives
			// RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	};

}
