package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;

/**
 * The menu of the home's "+": add a diet, weight or waistline record. A tap opens that record's
 * screen; when it closes this menu closes too, so the home hears (RESULT_CANCELED, see
 * MainTabActivity.onActivityResult) that its timeline may have changed. The background and the
 * button where the "+" was close the menu.
 */
public class AddItemActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The request code lets onActivityResult recognise the return from a record screen.
	 */
	private static final int REQUEST_ADD_RECORD = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_additem);
		findViewById(R.id.add_back).setOnClickListener(this);
		findViewById(R.id.ib_base).setOnClickListener(this);
		findViewById(R.id.ib_eat).setOnClickListener(this);
		findViewById(R.id.ib_weight).setOnClickListener(this);
		findViewById(R.id.ib_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.ib_eat:
			in.setClass(this, AddDietRecordActivity.class);
			break;
		case R.id.ib_weight:
			in.setClass(this, AddWeightRecordActivity.class);
			break;
		case R.id.ib_other:
			in.setClass(this, AddWaistlineRecordActivity.class);
			break;
		// Any other click, the background add_back or ib_base, closes the menu.
		default:
			finish();
			return;
		}
		startActivityForResult(in, REQUEST_ADD_RECORD);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, back included, closes the menu, so it never shows again over the home after
		// a record screen.
		if (requestCode == REQUEST_ADD_RECORD) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, from a tap or after a record screen, zooms out.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
