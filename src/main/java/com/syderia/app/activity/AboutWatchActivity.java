/*
 * Shows the bound watch's name, serial, MAC, firmware version and battery band, and lets the user
 * reconnect, sync time, reset the watch, open reminders or start a firmware update. The watch kind
 * comes from the stored serial through Utils.getWatchMold into BIND_MODE. It decides which request
 * class (PIRequest, HerRequest, ColorRequest, FusionPlusRequest or YoungRequest) each command goes
 * to, and which rows are visible. On connect, changeStateHandler calls loadDeviceInfo, which sends
 * a version request. The reply reaches receiveBytes, which posts WHAT_SHOW_VERSION to mHandler;
 * updateInfo then fills version and battery and a ROM update check runs. Reset, reconnect and time
 * sync are chained through delayed mHandler messages.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.plus.AnalysisBlueData;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.bluetooth.plus.PIRequest;
import com.syderia.app.bluetooth.plus.YoungRequest;
import com.syderia.app.bluetooth.plus.model.BlueDataVersion;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.gartenix.lib.util.L;

/**
 * 关于手表，固件升级.
 */
@SuppressLint("HandlerLeak")
public class AboutWatchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 连接手机提示文字
	 */
	private TextView t_conn_state;

	/**
	 * Row that sends the phone's current time to the watch through syncTime.
	 */
	private LinearLayout sync_time;

	/**
	 * 连接手机
	 */
	private LinearLayout conn_state;

	/**
	 * 重置手环或者手表按钮
	 */
	private LinearLayout reset_watch;

	/**
	 * 连续点击后显示用户id
	 */
	private LinearLayout layout_clock;

	/**
	 * 提醒设置
	 */
	private LinearLayout remind_setting;

	/**
	 * ROM更新 ，可点击按钮
	 */
	private LinearLayout romLayout;

	/*
	 * 手环或者手表基本信息
	 */
	private TextView watch_type, watch_name, watch_code, watch_mac, watch_rom_ver, watch_dianliang;

	/**
	 * 是否需要重新连接
	 */
	private boolean isReconn = false;

	/**
	 * 是否需要重新同步系统时间
	 */
	private boolean isSysTime = false;

	/**
	 * Hidden in initView and not shown again here; onResume uses update_hint_img to flag a new ROM
	 * instead.
	 */
	private ImageView is_new_ver_img;

	/**
	 * Counts taps on layout_clock and is never reset, so every tap from the fifth on toasts the
	 * user id.
	 */
	private int clockTapCount = 0;

	/**
	 * Set to the newest instance in onCreate and used as the Context for several toasts.
	 */
	public static AboutWatchActivity aboutWatchActivity;

	/**
	 * Static, so it outlives the activity; a manual reconnect tap sets it to 0 and each failed
	 * retry in changeStateHandler raises it.
	 */
	private static int connNum = 1;

	/**
	 * 绑定设备的类型，由序列号得出
	 */
	private int BIND_MODE = 0;

	/**
	 * 改变连接状态显示的handler
	 */
	Handler changeStateHandler = new Handler() {

		// arg1 is 1 for connected and 0 for disconnected, as posted by connectStateChange.
		public void handleMessage(Message msg) {

			int state = msg.arg1;
			if (state == 1) {
				t_conn_state.setText(getResources().getString(R.string.have_conn));
				t_conn_state.setTextColor(getResources().getColor(android.R.color.black));
				// The row is disabled while connected so a reconnect cannot be started on a live
				// link; the disconnect branch enables it again.
				conn_state.setEnabled(false);
				// update version

				loadDeviceInfo();
			} else {
				/*
				 * 连接断开的状态提示
				 */
				conn_state.setEnabled(true);
				t_conn_state.setText(getResources().getString(R.string.go_reconn));
				t_conn_state.setTextColor(getResources().getColor(R.color.run_deep));
				Message msgq = new Message();
				msgq.what = WHAT_SHOW_VERSION_BEFORE;
				msgq.obj = " ";
				mHandler.sendMessage(msgq);
				romLayout.setClickable(true);

			}
			// While isReconn is set, a success toasts and a failure retries. Trace: the tap sets
			// connNum to 0; failures raise it to 1, 2, then 3, which clears isReconn. That third
			// failure still retries, so three retries follow the first attempt, and later failures
			// retry no more.
			if (state == 1 && isReconn) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.bluetootn_connectingSuccess_toast), Toast.LENGTH_SHORT).show();
			} else if (isReconn) {
				connNum += 1;
				if (connNum == 3) {
					isReconn = false;
				}
				mBleManager.connect(UserInfo.getUserinfo().deviceAddress, AboutWatchActivity.this);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.try_reset_ble),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Message codes for mHandler; WHAT_SHOW_VERSION carries the version text in obj and the
	 * battery percent in arg1.
	 */
	public static final int WHAT_SHOW_VERSION = 0;
	public static final int WHAT_SHOW_VERSION_BEFORE = 1;
	public static final int WHAT_CONNECT_BLE = 3;
	public static final int WHAT_SYS_TIME = 4;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_SHOW_VERSION:
				updateInfo((String) msg.obj, msg.arg1);
				String ver = (String) msg.obj;
				// Watches of mode WATCH_MOLD_YOUNG skip the update check. The version is still stored
				// under "romev" for every mode.
				if (Utils.getWatchMold(ValueStorage.getString("inwatch_sn")) != Const.WATCH_MOLD_YOUNG) {
					Fwupdatanew.checkRomHasNew(AboutWatchActivity.this, ver + "", true, true);
				}
				ValueStorage.put("romev", ver);
				break;
			case WHAT_CONNECT_BLE:
				reConnect(isSysTime);
				break;
			case WHAT_SYS_TIME:
				// Sends the current time in whole seconds through HerRequest, whatever BIND_MODE
				// is; it is scheduled only by reConnect when isSysTime is set.
				Long sysTime = System.currentTimeMillis();
				HerRequest.setTime((int) (sysTime / 1000));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_watch);
		// BIND_MODE must be set before initView, because initView hides rows based on it.
		aboutWatchActivity = this;
		BIND_MODE = Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));
		String bindname = getIntent().getStringExtra("deivce_name");
		initView();
		// Shows the connected state at once when the service already reports a link, before any
		// callback arrives.
		if (BluetoothLeService.isconnected) {
			conn_state.setEnabled(false);
			t_conn_state.setText(getResources().getString(R.string.have_conn));
		}
		initData(bindname);
	}

	private void initView() {

		reset_watch = (LinearLayout) findViewById(R.id.reset_watch);// 重置手表按钮
		layout_clock = (LinearLayout) findViewById(R.id.layout_clock);// 连续点击显示用户id
		t_conn_state = (TextView) findViewById(R.id.t_conn_state);
		conn_state = (LinearLayout) findViewById(R.id.conn_state);
		sync_time = (LinearLayout) findViewById(R.id.sync_time);
		remind_setting = (LinearLayout) findViewById(R.id.remind_setting);
		TextView tv = (TextView) findViewById(R.id.tv_title);

		romLayout = (LinearLayout) findViewById(R.id.watch_rom_update);
		watch_name = (TextView) findViewById(R.id.watch_name);
		watch_code = (TextView) findViewById(R.id.watch_code);
		watch_type = (TextView) findViewById(R.id.watch_type);
		watch_mac = (TextView) findViewById(R.id.watch_mac);
		watch_rom_ver = (TextView) findViewById(R.id.watch_rom_ver);
		watch_dianliang = (TextView) findViewById(R.id.watch_dianliang);
		is_new_ver_img = (ImageView) findViewById(R.id.is_new_ver_img);
		is_new_ver_img.setVisibility(View.GONE);
		reset_watch.setOnClickListener(this);
		sync_time.setOnClickListener(this);
		conn_state.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);// 返回按钮
		romLayout.setOnClickListener(this);
		findViewById(R.id.battery_toast).setOnClickListener(this);
		remind_setting.setOnClickListener(this);
		layout_clock.setOnClickListener(this);
		// The title is set here, before the mode rules below adjust which rows are visible.
		tv.setText(R.string.about_watch);

		// Visibility rules: reminders are hidden for WATCH_MOLD_YOUNG and WATCH_MOLD_HER, ROM update is
		// hidden for WATCH_MOLD_YOUNG, and reset is shown only for WATCH_MOLD_COLOR and WATCH_MOLD_HER.
		if (BIND_MODE == Const.WATCH_MOLD_YOUNG || BIND_MODE == Const.WATCH_MOLD_HER) {
			remind_setting.setVisibility(View.GONE);
		}
		if (BIND_MODE == Const.WATCH_MOLD_YOUNG) {
			romLayout.setVisibility(View.GONE);
		}
		if (BIND_MODE != Const.WATCH_MOLD_COLOR && BIND_MODE != Const.WATCH_MOLD_HER) {
			reset_watch.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化界面数据
	 */
	private void initData(String bindname) {
		// Serial and MAC come from the model stored for the user's device address; name and type
		// come from the deivce_name intent extra.
		BlueToothModel model = BlueToothModel.loadBlueToothModel(UserInfo.getUserinfo().deviceAddress);
		watch_name.setText("inWatch " + bindname);
		watch_code.setText(model.snCode);
		watch_type.setText(bindname);
		watch_mac.setText(model.deviceAddress);

	}

	/**
	 * 点击事件处理
	 */
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {

		case R.id.conn_state:

			// A manual reconnect resets the retry counter and turns on the retries in
			// changeStateHandler; it never schedules a time sync.
			connNum = 0;
			isReconn = true;
			reConnect(false);
			break;

		case R.id.layout_clock:

			clockTapCount++;
			if (clockTapCount > 4) {
				// Shows the user id as text on the fifth and every later tap.
				Toast.makeText(aboutWatchActivity, UserInfo.getUserinfo().userId + "", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.battery_toast:
			// This matches the label text that updateInfo set. The WATCH_MOLD_YOUNG labels (ba_grate,
			// ba_good, ba_poor) match none of these, so no toast appears for that mode.
			if (watch_dianliang.getText().toString().equals(getString(R.string.fine))) {
				Toast.makeText(getApplicationContext(), R.string.use_assured, Toast.LENGTH_LONG).show();

			} else if (watch_dianliang.getText().toString().equals(getString(R.string.commonly))) {
				Toast.makeText(getApplicationContext(), R.string.not_updata_watch, Toast.LENGTH_LONG).show();

			} else if (watch_dianliang.getText().toString().equals(getString(R.string.low))) {
				Toast.makeText(getApplicationContext(), R.string.easy_error, Toast.LENGTH_LONG).show();

			} else if (watch_dianliang.getText().toString().equals(getString(R.string.final_low))) {
				Toast.makeText(getApplicationContext(), R.string.change_battery, Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.sync_time:// 同步时间
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_sync_time),
					Toast.LENGTH_SHORT).show();
			// The chosen request class converts the current milliseconds to seconds; see syncTime.
			syncTime(System.currentTimeMillis());
			break;
		case R.id.reset_watch:// 重置手表
			showResetAlert();
			break;
		case R.id.remind_setting:

			intent = new Intent(this, RemindSettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.watch_rom_update:// 固件升级

			// Only modes WATCH_MOLD_HER and WATCH_MOLD_COLOR launch an updater. Other modes do nothing here
			// even when a new ROM is flagged.
			if (Fwupdatanew.ishavenew == false) {
				Toast.makeText(aboutWatchActivity, getResources().getString(R.string.no_new_rom), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (BIND_MODE == Const.WATCH_MOLD_HER) {
					Intent intentUpdata = new Intent(this, Fwupdatanew.class);
					// Hands the HER updater a fixed hex file path under external storage.
					intentUpdata.putExtra("PATH", Environment.getExternalStorageDirectory() + "/固件/inWatch.hex");
					startActivity(intentUpdata);
				} else if (BIND_MODE == Const.WATCH_MOLD_COLOR) {
					intent = new Intent(this, ColorDFUActivity.class);
					// Passes the stored rom_address value, or null when none is stored.
					intent.putExtra("rom_address",
							ValueStorage.getString("rom_address", null));
					startActivity(intent);
				}

			}

			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 重新连接蓝牙设备
	 */
	private void reConnect(boolean isNeedSys) {
		// When Bluetooth is off, this asks the user to enable it with request code 1 and connects
		// later in onActivityResult; no time sync is scheduled on that path. Only when the adapter
		// is already on does it connect here and, if isNeedSys is set, post WHAT_SYS_TIME one
		// second later.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			return;
		} else if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		} else {
			Toast.makeText(aboutWatchActivity, getResources().getString(R.string.is_reconn), Toast.LENGTH_SHORT)
					.show();
			mBleManager.connect(UserInfo.getUserinfo().deviceAddress, AboutWatchActivity.this);
			if (isNeedSys) {
				Message msgMessage = new Message();
				msgMessage.what = WHAT_SYS_TIME;
				mHandler.sendMessageDelayed(msgMessage, 1000);
			}
		}
	}

	/**
	 * 初始化模块版本信息和电量
	 */
	private void loadDeviceInfo() {
		// Called on each connect and on each onResume, so a version request goes out every time
		// the screen returns.
		Message msg = new Message();
		msg.what = WHAT_SHOW_VERSION_BEFORE;
		msg.obj = "  ";
		mHandler.sendMessage(msg);
		// This only sends requests; the replies arrive in receiveBytes, which fills in version and
		// battery. Modes WATCH_MOLD_PI and WATCH_MOLD_FUSION share the same request.
		switch (BIND_MODE) {
		case Const.WATCH_MOLD_PI:
			PIRequest.getDeviceInfo();
			break;
		case Const.WATCH_MOLD_FUSION:
			PIRequest.getDeviceInfo();
			break;
		case Const.WATCH_MOLD_HER:
			HerRequest.getDeviceInfo();
			break;

		case Const.WATCH_MOLD_COLOR:
			ColorRequest.getDeviceVersion();
			break;
		case Const.WATCH_MOLD_FUSIONPLUS:
			FusionPlusRequest.getDeviceVersion();
			break;
		case Const.WATCH_MOLD_YOUNG:
			YoungRequest.getDeviceInfo();
			break;
		default:
			break;

		}
	}

	/**
	 * 更新显示手环和手表信息
	 * 
	 * @param verCode
	 *            版本号
	 */
	private void updateInfo(String verCode) {
		watch_rom_ver.setText(verCode);
	}

	/**
	 * 更新显示手环和手表信息
	 * 
	 * @param verCode
	 *            版本号
	 * @param power
	 *            电量
	 */
	private void updateInfo(String verCode, int power) {
		// Mode WATCH_MOLD_YOUNG uses three bands: above 60, below 40, and 40 to 60. Other modes use
		// four: 70 and up, 40 to 69, 20 to 39, and 19 and below. For example, 65 shows ba_grate on
		// WATCH_MOLD_YOUNG but commonly elsewhere.
		watch_rom_ver.setText(verCode + "");
		if (Utils.getWatchMold(ValueStorage.getString("inwatch_sn")) == Const.WATCH_MOLD_YOUNG) {
			if (power > 60) {
				watch_dianliang.setText(getResources().getString(R.string.ba_grate));
			} else if (power < 40) {
				watch_dianliang.setText(getResources().getString(R.string.ba_poor));
			} else {
				watch_dianliang.setText(getResources().getString(R.string.ba_good));
			}
		} else {
			// 手表
			if (power >= 70) {
				watch_dianliang.setText(R.string.fine);
			} else if (power <= 69 && power >= 40) {
				watch_dianliang.setText(R.string.commonly);
			} else if (power <= 39 && power >= 20) {
				watch_dianliang.setText(R.string.low);
			} else if (power <= 19) {
				watch_dianliang.setText(R.string.final_low);
			}
		}
	}

	/**
	 * 在界面可见之前调用
	 */
	public void onResume() {
		super.onResume();
		// The hint image is only ever made visible here, never hidden again while the activity
		// lives.
		if (Fwupdatanew.ishavenew) {
			findViewById(R.id.update_hint_img).setVisibility(View.VISIBLE);
		}
		loadDeviceInfo();
		// A stored update version other than 0 replaces the version text until the next device
		// reply overwrites it.
		int ver = Fwupdatanew.getUpdateVersionCode(getApplicationContext());
		if (ver != 0) {
			watch_rom_ver.setText(ver + "");
		}
	}

	public void finish() {
		super.finish();
		// Applies the slide-out animation for every way the screen closes, including the system
		// back key.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void connectStateChange(boolean state, BluetoothGatt gatt) {
		// Posting to changeStateHandler, which is created with the activity on the main thread,
		// moves the UI updates onto that thread.
		if (state) {
			Message msg = new Message();
			msg.arg1 = 1;
			changeStateHandler.sendMessage(msg);
		} else {
			// Auto reconnect only for BIND_MODE values above 10, and only while the service flag
			// still reads connected and a device address is stored. The state-0 message is posted
			// either way.
			if (BIND_MODE > 10 && BluetoothLeService.isconnected
					&& !TextUtils.isEmpty(UserInfo.getUserinfo().deviceAddress)) {
				// 自动重连
				Log.d("inCloud", "auto_reconnect");
				mBleManager.connect(UserInfo.getUserinfo().deviceAddress, AboutWatchActivity.this);
			}
			Message msg = new Message();
			msg.arg1 = 0;
			changeStateHandler.sendMessage(msg);
		}

	}

	@Override
	public void readRemoteRssi(int rssi) {
		super.readRemoteRssi(rssi);
	}

	@Override
	public void onDiscoverDevices(boolean state, BluetoothDevice device) {
		super.onDiscoverDevices(state, device);

	}

	@Override
	public void receiveBytes(byte[] value, String Uuid) {
		// Any incoming packet marks the label connected; that text change is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				t_conn_state.setText(getResources().getString(R.string.have_conn));

			}
		});
		// The first byte, read unsigned, selects the packet format, so the array must hold at
		// least one byte.
		int type = value[0] & 0xff;
		switch (type) {
		case 0x0C:
			// AnalysisBlueData parses the 0x0C layout into a version string and a power value.
			BlueDataVersion info = AnalysisBlueData.getVersion(value);
			Message msg = new Message();
			msg.what = WHAT_SHOW_VERSION;
			msg.obj = info.getVersionStr();
			msg.arg1 = info.getPower();
			mHandler.sendMessage(msg);
			// The ROM row becomes clickable once a version is known.
			romLayout.setClickable(true);
			L.d("收到ＵＶ");
			break;
		case 0x24:
			int keyType = value[1] & 0xff;
			switch (keyType) {

			case 0x91:
				// Version is big-endian in bytes 5 and 6, battery in byte 7, so the packet must
				// hold at least 8 bytes. Example: bytes 0x01 0x2C give version 300, and 0x55 gives
				// battery 85, which non-YOUNG watches show as fine.
				int versionCode = ((value[5] & 0xff) << 8) | (value[6] & 0xff);
				int battery = value[7] & 0xff;
				Message msg1 = new Message();
				msg1.what = WHAT_SHOW_VERSION;
				msg1.obj = versionCode + "";
				msg1.arg1 = battery;
				mHandler.sendMessage(msg1);
				romLayout.setClickable(true);
				break;
			default:

				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void readBytes(byte[] value, String Uuid) {
		super.readBytes(value, Uuid);
	}

	@Override
	public void sendDataFailure(String data) {
		super.sendDataFailure(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Connects for any request and result code, including when the user declined to enable
		// Bluetooth.
		super.onActivityResult(requestCode, resultCode, data);
		// 处理BLE连接
		mBleManager.connect(UserInfo.getUserinfo().deviceAddress, AboutWatchActivity.this);
	}

	private void syncTime(long time) {
		// Seconds since the epoch are truncated to int: 1700000000123 ms becomes 1700000000.
		switch (BIND_MODE) {
		// Modes WATCH_MOLD_PI and WATCH_MOLD_FUSION use the same request. Unknown modes send nothing.
		case Const.WATCH_MOLD_PI:
			PIRequest.setTime((int) (time / 1000));
			break;
		case Const.WATCH_MOLD_FUSION:
			PIRequest.setTime((int) (time / 1000));
			break;
		case Const.WATCH_MOLD_HER:
			HerRequest.setTime((int) (time / 1000));
			break;

		case Const.WATCH_MOLD_COLOR:
			ColorRequest.setTime((int) (time / 1000));
			break;
		case Const.WATCH_MOLD_FUSIONPLUS:
			FusionPlusRequest.setTime((int) (time / 1000));
			break;
		case Const.WATCH_MOLD_YOUNG:
			YoungRequest.setTime((int) (time / 1000));
			break;
		default:
			break;

		}
	}

	/**
	 * Confirms before resetting; on OK, a WHAT_CONNECT_BLE message reconnects one second after the
	 * reset command is sent.
	 */
	protected void showResetAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.hint).setMessage(R.string.reset_hint)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only WATCH_MOLD_HER re-syncs time: isSysTime makes the reconnect, posted 1 s
						// later, schedule a sync 1 s after it. Every other mode uses
						// ColorRequest.reset with no time sync.
						if (BIND_MODE == Const.WATCH_MOLD_HER) {
							HerRequest.reset();
							isSysTime = true;
							Message msgMessage = new Message();
							msgMessage.what = WHAT_CONNECT_BLE;
							mHandler.sendMessageDelayed(msgMessage, 1000);
							Toast.makeText(aboutWatchActivity,
									getResources().getString(R.string.reset_watch_toast_2), Toast.LENGTH_SHORT).show();
						} else {
							ColorRequest.reset();
							isSysTime = false;
							Message msgMessage = new Message();
							msgMessage.what = WHAT_CONNECT_BLE;
							mHandler.sendMessageDelayed(msgMessage, 1000);
							Toast.makeText(aboutWatchActivity,
									getResources().getString(R.string.reset_watch_toast_1), Toast.LENGTH_SHORT).show();
						}

					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and sends nothing to the watch.
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
