/*
 * Base activity that registers itself as the inBleManager callback on every resume, so the
 * activity in front receives link events. On a disconnect it may reconnect to the stored bound
 * address, depending on the watch mode. On a version reply it posts a message that runs the
 * firmware update check. It does this only when more than a day has passed since the time
 * Fwupdatanew.getUpdateAgent returns. The other callbacks are left empty for subclasses.
 */
package com.syderia.app.bluetooth.plus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.syderia.app.action.Action;
import com.syderia.app.activity.Fwupdatanew;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.bluetooth.inBleCallBackManager;
import com.syderia.cloud.bluetooth.inBleManager;
import com.gartenix.lib.util.L;

public class ObserverActivity extends Activity implements inBleCallBackManager {

	public inBleManager mBleManager = inBleManager.getBleManager();
	protected boolean isBackConnect = true;
	private final int MSG_WHAT_UPDATE = 1;
	protected Action bleRequest;
	private int BIND_MODE = 0;
	protected Dialog dialog;
	private ProgressDialog waittingDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d("ObserverActivity onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		waittingDialog = new ProgressDialog(this);
		waittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waittingDialog.setIndeterminate(false);
		waittingDialog.setCancelable(true);
		// The mode comes from the serial stored under inwatch_sn and later decides whether a lost
		// link is reconnected.
		BIND_MODE = Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));

	}

	/*** 进度对话框处理 ***/
	public ProgressDialog getWaittingDialog() {
		return waittingDialog;
	}

	/*** 蓝牙事件处理 ***/
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here, not only at creation, makes this activity the listener again after
		// another one took over.
		mBleManager.setBleCallbackListener(this);

	}

	@Override
	protected void onDestroy() {
		L.d("ObserverActivity onDestroy");
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 版本升级检测
			case MSG_WHAT_UPDATE:{
					// Runs the update check, then stores the piece after the first split on '0' as
					// romv. For "V102" the pieces are V1 and 2, so 2 is stored. A version with no
					// '0' stores nothing.
					Fwupdatanew.checkRomHasNew(ObserverActivity.this,(String)msg.obj, true,false);
					String[] str = ((String)msg.obj).split("0");
					if(str.length>1){
						ValueStorage.put("romv", ((String)msg.obj).split("0")[1]);
						
					}
				}break;
			}
		}
	};

	@Override
	public void connectStateChange(boolean connectStatus, BluetoothGatt gatt) {
		if (connectStatus) {

			L.d("连接");
			
		} else {
			L.d("断开");
			// 断开后自动重连
			if(BIND_MODE > 10&&BluetoothLeService.isconnected){
				if(!TextUtils.isEmpty(UserInfo.getUserinfo().deviceAddress)){
					Log.d("inCloud", "auto_reconnect");
					mBleManager.connect(UserInfo.getUserinfo().deviceAddress,
							ObserverActivity.this);
					
				}
			}
		}
	}

	@Override
	public void readRemoteRssi(int rssi) {
	}

	@Override
	public void onDiscoverDevices(boolean isMatch, BluetoothDevice device) {
	}



	@Override
	public void receiveBytes(byte[] value, String type) {
				// 固件版本信息
				if (value[0] == 12) {
					// Expects at least ten bytes; bytes 4 to 7 are read as single ASCII characters
					// to form the version text.
					String VersionStr = ((char) value[4]) + "" + ((char) value[5])
							+ ((char) value[6]) + ((char) value[7]) + "";
					AnalysisBlueData.twoByteToInt(value[9], value[8]);
					long eTime = System.currentTimeMillis();
					long OldTime = Fwupdatanew
							.getUpdateAgent(getApplicationContext());
					// 距上次检查超过一天才检查升级
					if ((eTime - OldTime) > 86400000L) {
						Message msg = new Message();
						msg.what = MSG_WHAT_UPDATE;
						msg.obj = VersionStr;
						handler.sendMessage(msg);
						
					}
				}
	}

	@Override
	public void readBytes(byte[] value, String type) {

	}

	@Override
	public void sendDataFailure(String type) {
	}

}
