/*
 * Searches for nearby watches over Bluetooth LE and hands the results to DevicesListActivity.
 * onCreate checks for a Bluetooth adapter and LE support and sets isCanScan. onResume then starts
 * a scan, and each scanDevice callback adds a device whose advertisement yields a serial to
 * mLeDevices. A delayed message fires after SCAN_PERIOD and opens the device list with what was
 * found, unless onPause removes it first. Users already connected and bound go straight to
 * SelectSexActivity, and a Const.FINISH result from a child screen closes this one too.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.InWatchBlueUtils;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Const;
import com.syderia.cloud.bluetooth.BleDevice;
import com.syderia.cloud.bluetooth.inBleScanCallBack;

import java.util.ArrayList;

public class DeviceScanActivity extends BaseActivity implements inBleScanCallBack {

	/**
	 * Touched only on the main thread: scanDevice posts its additions through runOnUiThread,
	 * onResume clears the list and the handler reads it.
	 */
	private ArrayList<BlueToothModel> mLeDevices = new ArrayList<BlueToothModel>();
	private TextView blueToothName;
	private ImageView ivLoading;
	private TextView tvSkip;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set when a scan starts and cleared when the timer message fires or onPause runs, so onResume
	 * starts a scan only when none is marked active.
	 */
	private boolean mScanning;
	private static final int REQUEST_ENABLE_BT = 1;
	// 20秒后停止查找搜索.
	private static final long SCAN_PERIOD = 20000;
	
	/**
	 * Only resultCode is checked, so a Const.FINISH from either request passes on to this screen's
	 * caller and closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**如果开始设置成功，关闭本页*/
		if(resultCode == Const.FINISH){
			setResult(Const.FINISH);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_scan);

		ivLoading = ((ImageView) findViewById(R.id.iv_loading));
		tvSkip = ((TextView) findViewById(R.id.tv_skip));
		tvSkip.setOnClickListener(onClickListener);
		
		// finish() does not return from onCreate, so the setup below still runs for this closing
		// screen.
		if(BluetoothLeService.isconnected && UserInfo.getUserinfo().isBindDevice){
			Intent in = new Intent(DeviceScanActivity.this,SelectSexActivity.class);
			startActivity(in);
			setResult(Const.FINISH);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 检查手机是否含有 蓝牙4.0
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
		} else if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Scanning is enabled only when an adapter exists and the device reports LE support;
			// otherwise a toast is shown and onResume never scans.
			isCanScan = true;
		}

		findViewById(R.id.tv_to_bind).setOnClickListener(onClickListener);
		blueToothName = (TextView) findViewById(R.id.device_name_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isCanScan) {
			if (!mScanning) {
				/*由于其它界面可以跳转到此界面,所以可能已经开启了扫描,重复开启可能导致异常,所以只有在当前没有开启扫描的情况下才开启*/
				
				// 检查蓝牙是否已开启
				if (!this.mBluetoothAdapter.isEnabled()) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// Asks the system to turn Bluetooth on; the code then goes straight on to
						// start the scan in the same call.
						startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT);
					}
				}
				
				// 开启动画
				AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading
						.getDrawable();
				// The drawable of ivLoading is cast to AnimationDrawable, so the layout must give
				// it a frame animation.
				animationDrawable.start();
				
				//清除类表,重新添加
				mLeDevices.clear();
				
				// 开启查找设备
				scanLeDevice(true);
			}
		}

	}

	/**
	 * Runs on the main thread when the scan period ends. It clears mScanning and opens
	 * DevicesListActivity with the devices gathered so far, which may be none. The result of that
	 * screen comes back to onActivityResult.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mScanning = false;
			
			Intent in = new Intent(DeviceScanActivity.this,DevicesListActivity.class);
			in.putParcelableArrayListExtra("devices", mLeDevices);
			startActivityForResult(in, REQUEST_ENABLE_BT);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	private boolean isCanScan = false;

	/**
	 * With true, starts a scan with 20 as its argument, queues message 0 for SCAN_PERIOD (20000
	 * ms) later and marks scanning; with false it only clears the flag.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mBleManager.startScan(20, this);
			mHandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
			mScanning = true;
		} else {
			mScanning = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanLeDevice(false);
		// Removing message 0 keeps the device list from opening after the user has left this
		// screen.
		mHandler.removeMessages(0);
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == tvSkip) {
				Intent intent = null;
				
				/*如果没选性别,先进入选择性别界面*/
				if(UserInfo.getUserinfo().userWeight==-1){
					intent = new Intent(DeviceScanActivity.this, SelectSexActivity.class);
				} else {
					if(UserInfo.getUserinfo().userSolutionId==-1){
						intent = new Intent(DeviceScanActivity.this, MainTabActivity.class);
					}else{
						intent = new Intent(DeviceScanActivity.this, MainTabActivity.class);
					}
				}
				startActivity(intent);
				// Const.FINISH tells the caller to close as well, the same signal onActivityResult
				// passes on.
				setResult(Const.FINISH);
				finish();
				overridePendingTransition(R.anim.push_right_in,	R.anim.push_left_out);
			} else if (v.getId() == R.id.tv_to_bind) {
				//进入绑定手表列表界面
				Intent intent = new Intent(DeviceScanActivity.this,DevicesListActivity.class);
				intent.putParcelableArrayListExtra("devices", mLeDevices);
				startActivityForResult(intent, REQUEST_ENABLE_BT);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it cannot dismiss the scan screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void scanDevice(BleDevice bleDevice) {
		final BluetoothDevice device = bleDevice.Device;
		byte[] bytes=bleDevice.Record;
		// The serial is read from the advertisement record and the device name; a null result
		// drops the device.
		final String snCode=InWatchBlueUtils.getSnStr(bytes, bleDevice.Name, 0);
		 if(snCode!=null)
		  { 
			  runOnUiThread(new Runnable(){
					@Override
					public void run() {
						boolean isAdd = false;
						// Devices are compared with equals, so repeated advertisements from one
						// device add a single entry and set the label once.
						for (BlueToothModel model : mLeDevices) {
							if (model.device.equals(device)) {
								isAdd = true;
							}
						}
						if (!isAdd) {
							blueToothName.setVisibility(View.VISIBLE);
							blueToothName.setText(getResources().getString(R.string.searched) + device.getName());
							BlueToothModel bModel = new BlueToothModel();
							bModel.device = device;
							bModel.snCode = snCode;
							bModel.deviceAddress = device.getAddress();
							bModel.deviceName = device.getName();
							mLeDevices.add(bModel);
						}
					}
			  });
			}
		
	}

}
