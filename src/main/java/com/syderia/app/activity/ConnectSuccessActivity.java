/*
 * Shows the confirmation screen after a watch connects, then prepares the app's data for it.
 * onCreate fills the two text views from the "device_name" and "device_code" extras, reads the
 * cached serial from ValueStorage into currentSN, may send a "remind" broadcast and uploads user
 * settings. Each onResume asks the server for the newest health plan. When no protocol is cached
 * under "ble" plus currentSN, it also downloads one behind a dialog. The two response handlers
 * store their results in ValueStorage or UserInfo and push settings toward the watch, while btnGo
 * leads on to the main tabs.
 */
package com.syderia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.request.BleProtocol;
import com.syderia.cloud.request.Devices;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectSuccessActivity extends BaseActivity {

	/**
	 * Created in onResume only when a protocol download starts; each callback of
	 * bleprotocolresponse dismisses it, and that handler is passed to no other request.
	 */
	private Dialog dialogGetBLE;

	private Button btnGo;

	private TextView tv_tips, tv_tips1;

	private ImageView iv_icon;
	/**
	 * Serial read from the "inwatch_sn" entry in onCreate; it forms both the protocol cache key
	 * and the device key sent with the download.
	 */
	private String currentSN;


	/**
	 * Handles the protocol download started in onResume. A reply with code 0 is cached, so later
	 * resumes skip the download. Any other code or a transport failure closes the dialog with a
	 * failure toast. A reply without "code" closes the dialog and only prints the exception.
	 */
	private JsonHttpResponseHandler bleprotocolresponse = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			dialogGetBLE.dismiss();
			try {
				int code = response.getInt("code");
				if (code == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.get_ble_success),Toast.LENGTH_SHORT).show();
					//缓存协议
					ValueStorage.put("inwatch_sn", UserInfo.getUserinfo().deviceSn);
					// The key is "ble" plus the serial, e.g. serial "A1" gives "bleA1", the same
					// key onResume checks, so the full response text stored here stops further
					// downloads.
					ValueStorage.put("ble" + currentSN, response.toString());
					// the bind screen's commands went out before the protocol was here
					DevicesListActivity.setUpWatch(Utils.getWatchMold(currentSN));
				}else{
					//获取协议失败
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.get_ble_fail),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dialogGetBLE.dismiss();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.get_ble_fail),Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			dialogGetBLE.dismiss();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.get_ble_fail),Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			dialogGetBLE.dismiss();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.get_ble_fail),Toast.LENGTH_SHORT).show();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connectsuccess);
		// Resets the value stored under MyWatchActivity's BIND_LIST key to false each time this
		// screen is created.
		ValueStorage.put(MyWatchActivity.getBIND_LIST(), false);
		// Read in onCreate, before onResume runs, so the protocol key built there uses the serial
		// cached before this screen opened.
		currentSN = ValueStorage.getString("inwatch_sn");
		btnGo = (Button) findViewById(R.id.btn_go);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips1 = (TextView) findViewById(R.id.tv_tips1);
		String deviceName = getIntent().getStringExtra("device_name");
		String device_code = getIntent().getStringExtra("device_code");
		tv_tips.setText(deviceName);
		tv_tips1.setText(device_code);
		
		btnGo.setOnClickListener(onClickListener);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		// 慢慢显示动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.alpha_flashing);
		iv_icon.startAnimation(animation);
	
		boolean isconnected = BluetoothLeService.isconnected;
		// The "remind" broadcast goes out only for users already marked as bound to a device.
		if(UserInfo.getUserinfo().isBindDevice){
			Intent it = new Intent();
			it.setAction("remind");
			sendBroadcast(it);
		}

		// A JSONException while building the upload is printed and ignored, so the screen still
		// opens.
		try {
			UserDataUpload.getInstance(this).uploadUserSettings();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the plan is fetched again each time the screen returns to the
		// front.
		super.onResume();
		//获取最新健康计划
		HttpRequestAPI.getNewHealthPlan("1", UserInfo
				.getUserinfo().getUserId() + "", mGetHealthPlanHandler);
		
		/*如果不存在协议,网络请求获取协议*/
		if(TextUtils.isEmpty(ValueStorage.getString("ble" + currentSN ))){
			// TextUtils.isEmpty treats both a missing and an empty cached value as absent, so
			// either one starts the download.
			dialogGetBLE = ToastUtils.showToastDialog(
					ConnectSuccessActivity.this, getResources().getString(R.string.get_ble_protocol), 1, false, null);
			BleProtocol.getProtocol("1.0.0", Devices.getDeviceKey(currentSN), bleprotocolresponse);
		}
	}

	/**
	 * Copies targets from the health plan into UserInfo. Example: plan_detail [{cat 5, unit "步",
	 * 8000}, {cat 3, 480}] sets HealthPlan_Sport to 8000 and HealthPlan_Sleep to 480, saving after
	 * each, then sends 8000 with height, weight and sex to the watch. Any exception, such as a
	 * missing "target_count", stops the loop with earlier entries already saved.
	 */
	JsonHttpResponseHandler mGetHealthPlanHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				org.json.JSONObject json) {
			L.d("get new health plan" + json.toString());
			try {
					if (json.getInt("code") == 0) {

						UserInfo.getUserinfo().userSolutionId = json
								.getInt("solution_id");
						JSONArray plan_detail = json.getJSONArray("plan_detail");

						for (int i = 0; i < plan_detail.length(); i++) {
							JSONObject planDetail = plan_detail.getJSONObject(i);
							int target_count = planDetail
									.getInt("target_count");
							String target_unit = planDetail
									.optString("target_unit");
							// Category 5 counts only with unit "步"; other units and unknown
							// categories leave UserInfo unchanged.
							switch (planDetail.getInt("health_action_cat_id")) {
								case 5:
									if (target_unit.equals("步")) {
										// 运动
										UserInfo.getUserinfo().HealthPlan_Sport = target_count;
										UserInfo.saveUser();
									}
									break;
								case 3:
									UserInfo.getUserinfo().HealthPlan_Sleep = target_count;
									UserInfo.saveUser();
									break;
								case 1:
									UserInfo.getUserinfo().HealthPlan_Diet = target_count;
									UserInfo.saveUser();
									break;
								default:
									break;
							}
						}
						// 将用户数据写入手表
						if (UserInfo.getUserinfo().HealthPlan_Sport > 0) {
							HerRequest.setUserInfo(
									UserInfo.getUserinfo().HealthPlan_Sport,
									UserInfo.getUserinfo().userHeight,
									UserInfo.getUserinfo().userWeight,
									UserInfo.getUserinfo().userSex, 0);
						}
					} 

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				JSONObject errorResponse) {
			Toast.makeText(ConnectSuccessActivity.this,
					R.string.user_data_fail, Toast.LENGTH_SHORT).show();
		};

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				String responseString, java.lang.Throwable e) {
			Toast.makeText(ConnectSuccessActivity.this,
					R.string.user_data_fail, Toast.LENGTH_SHORT).show();
		};

	};

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnGo) {
				Intent intent = new Intent(ConnectSuccessActivity.this,
						MainTabActivity.class);
				// NEW_TASK with CLEAR_TASK drops every activity in the current task, so the main
				// tabs become the root and back cannot return to the setup screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				finish();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it does not leave this screen; btnGo is the way on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
