/*
 * Lets the user pick one of four scene modes, marking the choice by showing only that mode's
 * image. On create it shows the mode held in InWatchBlueUtils.currentScenceMode, or marks nothing
 * if that is null. Standard, Light and Shock can be picked only while
 * BluetoothLeService.isconnected is true, otherwise a toast appears; None can always be picked.
 * Clicks change only the images here, and no mode is stored or sent by this class.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.InWatchBlueUtils;

public class ScenceModeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView standard_mode_img, light_mode_img, shock_mode_img,
			none_mode_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scence_mode);
		initView();
		loadScenceMode();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.scene_mode);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.standard_mode_layout).setOnClickListener(this);
		findViewById(R.id.light_mode_layout).setOnClickListener(this);
		findViewById(R.id.shock_mode_layout).setOnClickListener(this);
		findViewById(R.id.none_mode_layout).setOnClickListener(this);
		standard_mode_img = (ImageView) findViewById(R.id.standard_mode_img);
		light_mode_img = (ImageView) findViewById(R.id.light_mode_img);
		shock_mode_img = (ImageView) findViewById(R.id.shock_mode_img);
		none_mode_img = (ImageView) findViewById(R.id.none_mode_img);
	}

	private void loadScenceMode() {
		// When null, all four images keep the visibility set in the layout.
		if (InWatchBlueUtils.currentScenceMode != null) {
			showScenceMode(InWatchBlueUtils.currentScenceMode);
		}
	}

	/**
	 * Any value other than Standard, Light or Shock falls through to the None image.
	 */
	private void showScenceMode(InWatchBlueUtils.ScenceMode scenceMode) {
		// Hiding all images first leaves exactly one visible.
		resetStatus();
		if (scenceMode == InWatchBlueUtils.ScenceMode.Standard) {
			standard_mode_img.setVisibility(View.VISIBLE);
		} else if (scenceMode == InWatchBlueUtils.ScenceMode.Light) {
			light_mode_img.setVisibility(View.VISIBLE);
		} else if (scenceMode == InWatchBlueUtils.ScenceMode.Shock) {
			shock_mode_img.setVisibility(View.VISIBLE);
		} else {
			none_mode_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.standard_mode_layout:
			// The connection flag is checked at click time, so a lost connection blocks the change
			// and leaves the current mark in place.
			if (BluetoothLeService.isconnected) {
				resetStatus();
				standard_mode_img.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(ScenceModeActivity.this,R.string.bluetooth_not_connected, 2000).show();
			}
			break;
		case R.id.light_mode_layout:
			if (BluetoothLeService.isconnected) {
				resetStatus();
				light_mode_img.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(ScenceModeActivity.this,R.string.bluetooth_not_connected, 2000).show();
			}
			break;
		case R.id.shock_mode_layout:
			if (BluetoothLeService.isconnected) {
				resetStatus();
				shock_mode_img.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(ScenceModeActivity.this,R.string.bluetooth_not_connected, 2000).show();
			}
			break;
		case R.id.none_mode_layout:
			// None skips the connection check, so it can be chosen while disconnected.
			resetStatus();
			none_mode_img.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Hides all four images; callers must show one afterwards or no mode appears marked.
	 */
	private void resetStatus() {
		standard_mode_img.setVisibility(View.GONE);
		light_mode_img.setVisibility(View.GONE);
		shock_mode_img.setVisibility(View.GONE);
		none_mode_img.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}
}
