/*
 * Runs the first step of connecting a device. It checks for Bluetooth LE support, asks the user to
 * turn Bluetooth on if needed, then opens the device list. When the stored flag isFromMyWatch is
 * false, it first either sends users with an incomplete profile to the registration screen or
 * fetches their health plan. The plan's targets are stored in UserInfo, and the user goes straight
 * to the main tabs when a device is already bound. Result code Const.FINISH from a child screen
 * closes this screen in turn.
 */
package com.syderia.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Sport;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.security.SHA1Util;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第一部分连接设备步骤
 * 
 */
public class ConnectDevice1Activity extends BaseActivity {

	/**
	 * Null when the device has no Bluetooth adapter.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private TextView btnPre, btnNext;

	/**
	 * Set true only after initBluetooth finds both an adapter and the BLE feature.
	 * toEnableBluetooth reads mBluetoothAdapter only under this flag, so the adapter is never
	 * dereferenced there while null.
	 */
	private boolean isCanScan = false;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnPre) {
				// Opens a fixed web page in whatever app handles ACTION_VIEW.
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse("http://www.vendor.example"));
				startActivity(in);
			} else if (v == btnNext) {
				// Runs the Bluetooth step 50 ms after the tap on a new main-thread Handler instead
				// of inside the click callback.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						toEnableBluetooth();
					}
				}, 50);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Const.FINISH from any child is passed on with setResult, so a chain of screens closes
		// together.
		if (resultCode == Const.FINISH) {
			setResult(Const.FINISH);
			finish();
		}
		// Request 100 is the enable-Bluetooth prompt from toEnableBluetooth. If Bluetooth is now
		// on, the device list opens; if the user refused, nothing happens. Unlike toScan, this
		// path does not finish this screen.
		if (requestCode == 100 && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(this, DevicesListActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/**
	 * -1 marks an unset field. Sex, height, weight and birthday must all be set for the profile to
	 * count as complete.
	 */
	private boolean isFinishInfo() {
		return UserInfo.getUserinfo().userSex != -1 && UserInfo.getUserinfo().userHeight != -1
				&& UserInfo.getUserinfo().userWeight != -1 && UserInfo.getUserinfo().userBirthday != -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connectdevice1);
		btnPre = (TextView) findViewById(R.id.btn_pre);
		btnNext = (TextView) findViewById(R.id.btn_next);
		btnPre.setOnClickListener(onClickListener);
		btnNext.setOnClickListener(onClickListener);
		initBluetooth();
		if (!ValueStorage.getBoolean("isFromMyWatch")) {
			if (isFinishInfo()) {
				// Posted so the request is sent after onCreate has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						HttpRequestAPI.getNewHealthPlan("1",
								new StringBuilder(String.valueOf(UserInfo.getUserinfo().getUserId())).toString(),
								mGetHealthPlanHandler);
					}
				});
			} else {
				// Users with an incomplete profile are sent to the registration screen with
				// isLogin true, and this screen closes.
				Intent intent = new Intent(ConnectDevice1Activity.this, ImproveRegisterInfo.class);
				intent.putExtra("isLogin", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				finish();
			}
		}
	}

	JsonHttpResponseHandler mGetHealthPlanHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			L.d("get new health plan" + response.toString());
			try {
				// A missing code reads as 0 here, but the getInt below then throws, and the catch
				// swallows the exception.
				int plancode = response.optInt("code");
				if (20 == plancode) {
					// 尚未设置计划时打开计划页面
					if (-1 == UserInfo.getUserinfo().userSolutionId) {
						Intent intentw = new Intent(ConnectDevice1Activity.this, UserWebViewActivity.class);
						String user_id = new StringBuilder(String.valueOf(UserInfo.getUserinfo().getUserId()))
								.toString();
						// The sign is the SHA-1 of the user id followed by a fixed suffix. It is
						// sent in the page URL together with the id.
						String SIGN = SHA1Util
								.SHA1(new StringBuilder(String.valueOf(user_id)).append("SIGN_SALT_PLACEHOLDER").toString());
						intentw.putExtra("loadURL", new StringBuilder(String.valueOf(Const.H5URL))
								.append("index.php?m=Health&c=Plan&a=myPlan&user_id=").append(user_id)
								.append("&token=TOKEN_PLACEHOLDER&sign=").append(SIGN).toString());
						startActivity(intentw);
					}
				} else if (response.getInt("code") == 0) {
					UserInfo.getUserinfo().userSolutionId = response.getInt("solution_id");
					JSONArray detail = response.getJSONArray("plan_detail");
					for (int i = 0; i < detail.length(); i++) {
						JSONObject detailObject = detail.getJSONObject(i);
						// Category 1 sets the diet target, 3 sets sleep and 5 sets sport; other
						// ids are skipped. The user is saved after each matched entry.
						int target_count = detailObject.getInt("target_count");
						switch (detailObject.getInt("health_action_cat_id")) {
						case 1:
							UserInfo.getUserinfo().HealthPlan_Diet = target_count;
							UserInfo.saveUser();
							break;
						case 3:
							UserInfo.getUserinfo().HealthPlan_Sleep = target_count;
							UserInfo.saveUser();
							break;
						// Sport targets arrive in kilocalories and are stored as steps converted
						// with the current weight. isFinishInfo has already required that weight
						// to be set before this request is sent.
						case 5: {
							// 算成步数
							UserInfo.getUserinfo().HealthPlan_Sport = Sport.kCalToStep(target_count,
									UserInfo.getUserinfo().userWeight);
							UserInfo.saveUser();
							break;
						}
						default:
							break;
						}
					}
					// 如果获取了计划，判断是否用户进入主页面
					if (UserInfo.getUserinfo() != null && UserInfo.getUserinfo().isBindDevice
							&& !TextUtils.isEmpty(UserInfo.getUserinfo().deviceAddress)
							&& !ValueStorage.getBoolean("isFromMyWatch")) {
						// Reached only when a device is already bound with a stored address. The
						// pairing steps are skipped and the user goes straight to the main tabs.
						ValueStorage.put("isFromMyWatch", false);
						startActivity(new Intent(ConnectDevice1Activity.this, MainTabActivity.class));
						finish();
					}
					// This return ends only the handler. Codes other than 0 and 20 fall through
					// and do nothing.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both failure overloads only show a toast, and the screen stays usable.
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
			// 只有获取计划出错时通知用户，成功时不做处理
			Toast.makeText(ConnectDevice1Activity.this, R.string.user_data_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			Toast.makeText(ConnectDevice1Activity.this, R.string.user_data_fail, Toast.LENGTH_SHORT).show();
		}
	};

	private void initBluetooth() {
		// Gets the adapter through BluetoothManager; a null adapter means the hardware is absent.
		final BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);

		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}

		// Use this check to determine whether BLE is supported on the device.
		// Then you can selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}

		isCanScan = true;
	}

	/**
	 * Does nothing while Bluetooth is off. Otherwise it opens the device list and finishes this
	 * screen.
	 */
	private void toScan() {
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			return;
		}
		Intent intent = new Intent(this, DevicesListActivity.class);
		startActivityForResult(intent, 0);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void toEnableBluetooth() {
		if (isCanScan) {
			// If Bluetooth is off, the system prompt is shown and onActivityResult continues the
			// flow under request code 100.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 100);
			} else {
				toScan();
			}
		}
	}

}
