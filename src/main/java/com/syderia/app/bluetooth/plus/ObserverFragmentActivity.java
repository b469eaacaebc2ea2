/*
 * FragmentActivity base that sets up a spinner progress dialog. It registers itself as the
 * inBleManager callback in both onCreate and onResume, so whichever instance last started or
 * resumed receives link events. Every callback method is empty, which leaves handling to
 * subclasses.
 */
package com.syderia.app.bluetooth.plus;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.syderia.cloud.bluetooth.inBleCallBackManager;
import com.syderia.cloud.bluetooth.inBleManager;

public class ObserverFragmentActivity extends FragmentActivity implements inBleCallBackManager {

	public inBleManager mBleManager = inBleManager.getBleManager();
	protected boolean isBackConnect = true;
	private ProgressDialog waittingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waittingDialog = new ProgressDialog(this);
		waittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waittingDialog.setIndeterminate(false);
		waittingDialog.setCancelable(true);
		// Registering at creation as well lets callbacks reach this activity before its first
		// resume.
		mBleManager.setBleCallbackListener(this);
	}
	/*** 进度对话框处理 ***/
	public ProgressDialog getWaittingDialog() {
		// Subclasses show and hide this shared dialog; because it is cancelable, the user can
		// dismiss it with back.
		return waittingDialog;
	}
	@Override
	protected void onDestroy() {
		Log.d("zoulequan", "other unbindService()");

		super.onDestroy();
	}


	/*** 蓝牙事件处理 ***/
	@Override
	protected void onResume() {
		super.onResume();

		mBleManager.setBleCallbackListener(this);
	}
	@Override
	public void connectStateChange(boolean connectStatus, BluetoothGatt gatt) {
		
	}

	@Override
	public void readRemoteRssi(int rssi) {
	}

	@Override
	public void onDiscoverDevices(boolean isMatch, BluetoothDevice device) {
	}


	@Override
	public void receiveBytes(byte[] value, String type) {
	}

	@Override
	public void readBytes(byte[] value, String type) {

	}

	@Override
	public void sendDataFailure(String type) {

	}

}
