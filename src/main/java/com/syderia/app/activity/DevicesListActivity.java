/*
 * Lists nearby Bluetooth LE watches and binds the one the user taps to the current account. Scan
 * results arrive through the scan callback, become models, and are deduplicated in an inner list
 * adapter. A tap connects through the shared BLE manager and arms a timeout. Connection events,
 * the server's bind reply and timeouts all become messages on resultHandler, whose switch moves
 * the flow from connecting to binding and then to a success or failure screen. The progress dialog
 * and the flags kept in fields are shared by these callbacks, and the handler cases set them back
 * before leaving.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.InWatchBlueUtils;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.bluetooth.plus.PIRequest;
import com.syderia.app.bluetooth.plus.YoungRequest;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.bluetooth.BleDevice;
import com.syderia.cloud.bluetooth.inBleScanCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;
import com.gartenix.lib.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scan callback so the BLE manager reports found devices and connection changes
 * here, and the click listener for the skip and scan title views.
 */
public class DevicesListActivity extends BaseActivity implements View.OnClickListener, inBleScanCallBack {

	private TextView tvSkip;
	private TextView tvScan;
	private ImageView mScan;
	private ListView devicesList;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Milliseconds the title scan icon keeps spinning after a scan starts, timed by mHandler
	 * rather than by the scan call itself.
	 */
	private static final int SCAN_PERIOD = 20000;
	private boolean isFromLogin;
	private BlueToothModel selectedDevice;
	private UserSettings userSettings;

	/**
	 * The negative codes, along with GOTO_BIND_OK, pass resultHandler's filter even when the app
	 * is not in front; the others are dropped then.
	 */
	private final int GOTO_FAIL_BINDED_BY_OTHERS = -1;
	private final int GOTO_NETWORK_BIND = -2;
	private final int SET_WORK_MODE_AGAIN = -3;
	private final int GOTO_FAIL_OTHER_REASON = -4;
	private final int GOTO_CONNECTED_OK = 0;
	private final int GOTO_CONNECT_FAIL = 1;
	private final int GOTO_CONNECT_OVERTIME = 100;
	private final int GOTO_BIND_OK = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_list);
		// While this stored flag stays true, a connection does not advance to binding; a tap on a
		// list item clears it.
		isFromMyWatch = ValueStorage.getBoolean("isFromMyWatch");
		tvSkip = (TextView) findViewById(R.id.tv_skip);
		tvSkip.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.connection_device);
		tvScan = (TextView) findViewById(R.id.tv_title_right);
		tvScan.setText(R.string.scan);
		tvScan.setVisibility(View.VISIBLE);
		tvScan.setOnClickListener(this);
		mScan = (ImageView) findViewById(R.id.tv_title_image);
		mScan.setImageResource(R.drawable.icon_title_scan);
		findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		devicesList = (ListView) findViewById(R.id.devices_list);
		mBleManager.setBleScanListener(this);
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		devicesList.setAdapter(mLeDeviceListAdapter);
		devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				isFromMyWatch = false;
				isOverTime = true;
				selectedDevice = mLeDeviceListAdapter.getDevice(arg2);
				// The connect runnable runs on the handler's thread, and the 10-second timeout is
				// armed at once; RemoveHandleMessages cancels it on connect, failure or cancel.
				resultHandler.post(runnable);
				resultHandler.sendEmptyMessageDelayed(GOTO_CONNECT_OVERTIME, 10000);
			}
		});
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
		} else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
		} else {
			// Scanning in onResume happens only when an adapter exists and the device reports BLE
			// support.
			isCanScan = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed and the dialog dismissed so neither stays attached to this
		// destroyed activity.
		mBleManager.removeBleScanListener();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isCanScan) {
			if (!mScanning) {
				// If Bluetooth is off, the system enable prompt is shown, but the list is still
				// cleared and a scan started right away.
				if (!mBluetoothAdapter.isEnabled()) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
				}
				mLeDeviceListAdapter.clear();
				mBleManager.setBleScanListener(this);
				scanLeDevice();
			}
		}
	}

	@Override
	public void receiveBytes(byte[] bytes, String uuid) {
		super.receiveBytes(bytes, uuid);
		// Only one header and command pair is acted on; within it, sub-command 6 deletes the
		// current user's id, passed as a decimal string, from the watch, and sub-command 5 is
		// accepted with no action.
		if (bytes[0] == 36) {
			switch (bytes[1] & 0xff) {
			case 146:
				switch (bytes[3] & 0xff) {
				case 5:
					break;
				case 6:
					PIRequest.deleteUserId(new StringBuilder(String.valueOf(UserInfo.getUserinfo().getUserId())).toString());
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	private boolean isCanScan = false;
	private int bindType = 0;

	/**
	 * Holds the scanned devices shown in the list; scanDevice calls it only through runOnUiThread,
	 * so the list and the ListView change on the same thread.
	 */
	private class LeDeviceListAdapter extends BaseAdapter {
		private ArrayList<BlueToothModel> mLeDevices;
		private LayoutInflater mInflator;

		public LeDeviceListAdapter() {
			super();
			mLeDevices = new ArrayList<BlueToothModel>();
			mInflator = getLayoutInflater();
		}

		public void addDevice(BlueToothModel device) {
			// Devices are matched by their Bluetooth device object, so one watch seen many times
			// in a scan appears only once.
			for (BlueToothModel model : mLeDevices) {
				if (model.device.equals(device.device)) {
					return;
				}
			}
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
				// notifyDataSetChanged runs only when a row was really added, so repeated
				// advertisements cause no redraw.
				notifyDataSetChanged();
			}
		}

		public BlueToothModel getDevice(int position) {
			return mLeDevices.get(position);
		}

		public void clear() {
			mLeDevices.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public BlueToothModel getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are recycled with a ViewHolder kept in the view tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder viewHolder;
			if (view == null) {
				view = mInflator.inflate(R.layout.layout_bluetooth_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.deviceAddress = (TextView) view.findViewById(R.id.devices_mac);
				viewHolder.deviceName = (TextView) view.findViewById(R.id.devices_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			BlueToothModel device = mLeDevices.get(i);
			// The label is derived from the serial code, not the advertised name; a null or empty
			// result shows the unknown-source string instead.
			String deviceName = InWatchBlueUtils.getDeviceName(device.snCode);
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.deviceName.setText(deviceName);
			} else {
				String unknownSources = getResources().getString(R.string.unknown_sources);
				viewHolder.deviceName.setText(unknownSources);
			}
			viewHolder.deviceAddress.setText(new StringBuilder(getResources().getString(R.string.device_number)).append(device.snCode).toString());
			return view;
		}
	}

	static class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
	}

	private void connectStart() {
		// Used for a retry: the connect runnable is posted 10 ms later on a handler bound to the
		// calling thread.
		new Handler().postDelayed(runnable, 10);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			// Without a network nothing is connected, because the bind step that follows a
			// connection needs the server; the timeout already armed by the tap still fires later.
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(DevicesListActivity.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
			} else {
				dialog = ToastUtils.showToastDialog(DevicesListActivity.this, getText(R.string.bluetootn_connecting_toast).toString(), Toast.LENGTH_LONG, false, cancelListener);
				status = 0;
				// The serial code is stored before connecting, because the success case reads it
				// back to choose the device type code.
				ValueStorage.put("inwatch_sn", selectedDevice.snCode);
				mBleManager.connect(selectedDevice.deviceAddress, DevicesListActivity.this);
			}
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Cancelling from the dialog disconnects and drops the pending connect, fail, timeout
			// and success messages, so no stale result appears later.
			mBleManager.disconnect();
			RemoveHandleMessages();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Connect, fail and timeout results are ignored while the app is in the background;
			// bind success and the negative codes still run.
			if (Utils.isAppAtFront(getApplicationContext()) || msg.what == GOTO_BIND_OK || msg.what < 0) {
				switch (msg.what) {
				case GOTO_BIND_OK:
					RemoveHandleMessages();
					if (dialog != null && !isFinishing()) {
						// The dismiss is posted with runOnUiThread, so it runs only after this
						// message has finished.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}
					isFinish = true;
					status = 0;
					UserInfo.getUserinfo().isBindDevice = true;
					UserInfo.getUserinfo().deviceAddress = selectedDevice.device.getAddress();
					UserInfo.getUserinfo().deviceSn = selectedDevice.snCode;
					userSettings = UserSettings.loaduserSettings();
					UserInfo.getUserinfo().deviceType = InWatchBlueUtils.getDeviceType(selectedDevice.snCode);
					// Only device type 1 turns on sleep monitoring in the loaded settings.
					if (UserInfo.getUserinfo().deviceType == 1) {
						userSettings.sleepMonitor = true;
					}
					selectedDevice.save();
					// The type code follows the model of the serial code stored by the connect
					// runnable; a model not listed leaves device_type as it was.
					switch (Utils.getWatchMold(ValueStorage.getString("inwatch_sn"))) {
					case Const.WATCH_MOLD_PI:
						userSettings.device_type = "PI";
						break;
					case Const.WATCH_MOLD_FUSION:
						userSettings.device_type = "F0";
						break;
					case Const.WATCH_MOLD_COLOR:
						userSettings.device_type = "C1";
						break;
					case Const.WATCH_MOLD_YOUNG:
						userSettings.device_type = "I1";
						break;
					case Const.WATCH_MOLD_FUSIONPLUS:
						userSettings.device_type = "F1";
						break;
					case Const.WATCH_MOLD_HER:
						userSettings.device_type = "HE";
						break;
					}
					UserInfo.saveUser();
					bindWatchMold = Utils.getWatchMold(selectedDevice.snCode);
					ValueStorage.put("inwatch_sn", selectedDevice.snCode);
					ValueStorage.put("inwatch_type", bindWatchMold);
					// These reach the watch only when its protocol is stored already; otherwise
					// ConnectSuccessActivity sends them again once it has fetched it.
					setUpWatch(bindWatchMold);
					// The color model's custom reminders are cleared before setDeviceRemind, so
					// that call does not carry them over.
					if (bindWatchMold == Const.WATCH_MOLD_COLOR) {
						userSettings.definedRemind = null;
					}
					userSettings.setDeviceRemind();
					// Profile data goes to the watch only when the sport plan value is above 0.
					if (UserInfo.getUserinfo().HealthPlan_Sport > 0) {
						HerRequest.setUserInfo(UserInfo.getUserinfo().HealthPlan_Sport, UserInfo.getUserinfo().userHeight, UserInfo.getUserinfo().userWeight, UserInfo.getUserinfo().userSex, 0);
					}
					Intent intent_I = new Intent(DevicesListActivity.this, ConnectSuccessActivity.class);
					String deviceName = "";
					// A name without the fixed prefix gets the prefix and a space in front; a null
					// name, or one already starting with the prefix, is passed on unchanged.
					if (selectedDevice.device.getName() != null && !selectedDevice.device.getName().startsWith("inWatch")) {
						deviceName = "inWatch " + selectedDevice.device.getName();
					} else {
						deviceName = selectedDevice.device.getName();
					}
					intent_I.putExtra("device_name", deviceName);
					intent_I.putExtra("device_code", new StringBuilder(getResources().getString(R.string.device_number)).append(selectedDevice.snCode).toString());
					startActivity(intent_I);
					// Const.FINISH is returned so the caller can close too, and this screen is
					// finished after starting the success screen.
					setResult(Const.FINISH);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case GOTO_NETWORK_BIND:
					updateBindStatus();
					break;
				case GOTO_CONNECTED_OK:
					RemoveHandleMessages();
					if (dialog != null) {
						dialog.dismiss();
					}
					isFinish = false;
					status = 1;
					dialog = ToastUtils.showToastDialog(DevicesListActivity.this, getText(R.string.bluetootn_binding_toast).toString(), Toast.LENGTH_LONG, false, cancelListener);
					// Binding on the server starts 400 ms after the binding dialog is shown.
					resultHandler.sendEmptyMessageDelayed(GOTO_NETWORK_BIND, 400);
					break;
				// A disconnect after a device was chosen ends here: timers are cleared, status
				// returns to 0, the dialog is dismissed and a failure toast is shown.
				case GOTO_CONNECT_FAIL:
					status = 0;
					RemoveHandleMessages();
					isSecondTry = true;
					if (!isSecondTry) {
						isSecondTry = true;
						isFinish = true;
						if (!isFromMyWatch) {
							connectStart();
						}
						resultHandler.sendEmptyMessageDelayed(GOTO_CONNECT_OVERTIME, 10000);
					} else {
						if (dialog != null) {
							dialog.dismiss();
						}
						isSecondTry = false;
						isFinish = true;
						Toast.makeText(getApplicationContext(), R.string.connection_fail_hint, 2000).show();
					}
					break;
				// The timeout dismisses the dialog and shows one toast, checked in order:
				// Bluetooth off, then no network, then a plain timeout.
				case GOTO_CONNECT_OVERTIME:
					if (dialog != null) {
						dialog.dismiss();
					}
					status = 0;
					isFinish = true;
					if (!isFinish) {
						if (!isFromMyWatch) {
							connectStart();
						}
					} else {
						if (dialog != null && !isFinishing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
						isSecondTry = false;
						isFinish = true;
						if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							Toast.makeText(DevicesListActivity.this, R.string.bluetooth_is_not_open_hint, 2000).show();
						} else {
							if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
								Toast.makeText(DevicesListActivity.this, R.string.network_not_available, 2000).show();
							} else {
								Toast.makeText(DevicesListActivity.this, R.string.connection_timeout_hint, 2000).show();
							}
						}
					}
					break;
				case GOTO_FAIL_BINDED_BY_OTHERS:
					RemoveHandleMessages();
					// The stored serial is blanked so the watch bound to another account is not
					// kept as this user's device.
					ValueStorage.put("inwatch_sn", "");
					if (dialog != null && !isFinishing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
					isFinish = true;
					status = 0;
					Intent intent2 = new Intent(DevicesListActivity.this, ConnectFailActivity.class);
					intent2.putExtra("error_msg", getResources().getString(R.string.have_bound_hint));
					startActivity(intent2);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					// The watch is disconnected after the failure screen is started; the server
					// callback has already disconnected once before posting this message.
					mBleManager.disconnect();
					break;
				case GOTO_FAIL_OTHER_REASON:
					RemoveHandleMessages();
					if (dialog != null && !isFinishing()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}
					isFinish = true;
					status = 0;
					// As in the bound-by-others case, the serial is blanked, but the failure
					// screen shows the generic bind failure text.
					ValueStorage.put("inwatch_sn", "");
					Intent intent_fail = new Intent(DevicesListActivity.this, ConnectFailActivity.class);
					intent_fail.putExtra("error_msg", getResources().getString(R.string.bind_fail));
					startActivity(intent_fail);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				}
			}
		};
	};
	private boolean isOverTime = false;
	private Dialog dialog = null;
	private boolean isFinish = false;
	private boolean isFromMyWatch;
	/**
	 * Set to 1 while the bind request is running and to 0 by every other outcome.
	 */
	private int status = 0;
	private boolean isSecondTry = false;

	/**
	 * Only the connect-stage messages are removed; GOTO_NETWORK_BIND and the failure codes already
	 * queued still run.
	 */
	private void RemoveHandleMessages() {
		if (resultHandler != null) {
			resultHandler.removeMessages(GOTO_CONNECT_OVERTIME);
			resultHandler.removeMessages(GOTO_BIND_OK);
			resultHandler.removeMessages(GOTO_CONNECTED_OK);
			resultHandler.removeMessages(GOTO_CONNECT_FAIL);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Fires SCAN_PERIOD after scanLeDevice, stopping the spinning icon and hiding it.
				mScan.clearAnimation();
				mScan.setVisibility(View.GONE);
				break;
			}
		}
	};

	private int bindWatchMold;

	/** Sets a newly bound watch's clock and, by model, its sleep time and records or alarms. */
	static void setUpWatch(int watchMold) {
		switch (watchMold) {
		case Const.WATCH_MOLD_PI:
		case Const.WATCH_MOLD_FUSION:
			// Watches take the clock in whole seconds: for example, 1,700,000,000,500 ms becomes
			// 1,700,000,000 before the int cast.
			PIRequest.setTime((int) (System.currentTimeMillis() / 1000));
			PIRequest.setSleepTime("6:00", "10:00");
			PIRequest.clearSport();
			break;
		case Const.WATCH_MOLD_COLOR:
			ColorRequest.setTime((int) (System.currentTimeMillis() / 1000));
			ColorRequest.cancelRemind(0);
			break;
		case Const.WATCH_MOLD_YOUNG:
			YoungRequest.setTime((int) (System.currentTimeMillis() / 1000));
			break;
		case Const.WATCH_MOLD_FUSIONPLUS:
			FusionPlusRequest.setTime((int) (System.currentTimeMillis() / 1000));
			break;
		case Const.WATCH_MOLD_HER:
			HerRequest.setTime((int) (System.currentTimeMillis() / 1000));
			break;
		}
	}

	private void updateBindStatus() {
		final Handler handler = resultHandler;
		// If the device, the network or the Bluetooth device object is missing, no request is sent
		// and no further message is posted, so the binding dialog stays until the user cancels it.
		if (selectedDevice != null) {
			if (NetUtil.isNetworkAvailable(this)) {
				if (selectedDevice.device != null) {
					// Sends the user id and current epoch seconds as decimal strings, with the MAC
					// address, advertised name and serial code of the chosen watch.
					HttpRequestAPI.updateBindStatus2(new StringBuilder(String.valueOf(UserInfo.getUserinfo().getUserId())).toString(), new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000)).toString(), selectedDevice.device.getAddress(), selectedDevice.deviceName, selectedDevice.snCode,
							new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									try {
										int code = response.getInt("code");
										// A code of 0 with a false result means another account
										// holds the watch; any nonzero code goes to the generic
										// failure; a malformed reply is only logged.
										if (code == 0) {
											boolean result = response.getBoolean("result");
											if (!result) {
												mBleManager.disconnect();
												handler.sendEmptyMessage(GOTO_FAIL_BINDED_BY_OTHERS);
											} else {
												// 绑定成功
												handler.sendEmptyMessageDelayed(GOTO_BIND_OK, 300);
											}
										} else {
											mBleManager.disconnect();
											handler.sendEmptyMessage(GOTO_FAIL_OTHER_REASON);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
									L.e(new StringBuilder(error.toString()).append(" || ").append(content).toString());
									// A network failure dismisses the dialog and shows a toast
									// only while the activity is still live; no handler message is
									// sent, so the flow stops here.
									if (dialog != null && !isFinishing()) {
										dialog.dismiss();
										Toast.makeText(DevicesListActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		}
	}

	public void goBack(View v) {
		// Starts a fresh copy of this same screen and finishes this one, using the reverse slide
		// animation.
		Intent intent = new Intent(DevicesListActivity.this, DevicesListActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the user leaves this screen only by
			// skipping or binding.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == tvSkip) {
			Intent intent;
			// A weight of -1 sends the user to profile setup first; any other value goes straight
			// to the main tabs.
			if (UserInfo.getUserinfo().userWeight == -1) {
				intent = new Intent(DevicesListActivity.this, SelectSexActivity.class);
			} else {
				if (UserInfo.getUserinfo().userSolutionId == -1) {
					intent = new Intent(DevicesListActivity.this, MainTabActivity.class);
				} else {
					intent = new Intent(DevicesListActivity.this, MainTabActivity.class);
				}
			}
			startActivity(intent);
			setResult(Const.FINISH);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (v == tvScan) {
			// Rescanning clears the list first, so only devices seen in the new scan are shown.
			mLeDeviceListAdapter.clear();
			scanLeDevice();
		}
	}

	private void scanLeDevice() {
		mScan.setVisibility(View.VISIBLE);
		mBleManager.startScan(10, this);
		mScan.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
		mHandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
	}

	@Override
	public void scanDevice(final BleDevice bleDevice) {
		bindType = ValueStorage.getInt("bind_type");
		// Any stored value other than 0 is passed through unchanged as the bind type used to parse
		// the serial.
		if (new StringBuilder(String.valueOf(bindType)).toString() == null || bindType == 0) {
			bindType = 0;
		}
		final String snCode = InWatchBlueUtils.getSnStr(bleDevice.Record, bleDevice.Name, bindType);
		// A null serial means the advertisement is not a watch this screen can bind, so it is
		// never listed.
		if (snCode == null) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BlueToothModel bModel = new BlueToothModel();
				bModel.device = bleDevice.Device;
				bModel.snCode = snCode;
				bModel.deviceAddress = bleDevice.Address;
				bModel.deviceName = bleDevice.Name;
				mLeDeviceListAdapter.addDevice(bModel);
			}
		});
	}

	@Override
	public void connectStateChange(boolean isConn, BluetoothGatt gatt) {
		super.connectStateChange(isConn, gatt);
		if (isConn) {
			L.d("@@Person.CONNECTED");
			if (!isFromMyWatch) {
				// Connection success is reported 100 ms later and starts the binding stage; when
				// the flag from storage is still set, connecting alone does nothing.
				resultHandler.sendEmptyMessageDelayed(GOTO_CONNECTED_OK, 100);
			}
			L.d("连接");
		} else {
			L.d("@@Person.DISCONNECTED");
			if (bindType == 0) {
				// A drop is reported as a failure only after a list item was tapped and only for
				// bind type 0.
				if (isOverTime) {
					resultHandler.sendEmptyMessageDelayed(GOTO_CONNECT_FAIL, 100);
				}
			}
			L.d("断开");
		}
	}
}
