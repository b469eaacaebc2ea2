/*
 * Runs a device-connection screen that talks to a Bluetooth layer only through broadcasts: it
 * sends commands on the "bluetooth.action.ri" action and receives status reports on the
 * "ui.action.name" action. Setup in onCreate registers the receiver and a call-state listener,
 * asks for status and starts a scan. Incoming status codes then drive the flow through the scan,
 * the connection and the opening of the success screen. A download exchange reads a frame count
 * and then steps through frames, summing their step values into the application object. Every
 * outgoing command goes through the one shared mIntent, whose "ui" extra is replaced on each send.
 */
package com.syderia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConnectDevice2Activity extends BaseActivity {
	public static final String RI_DATA_NAME = "bluetooth.action.ri";
	private static final String TAG = "debug1";
	private final String UI_ACTION_DISP = "ui.action.name";

	private ImageView ivLoading;
	private TextView tvSkip;

	private final Handler handler = new Handler();
	private InWatchApp mApp;
	/**
	 * Shared by every outgoing broadcast, including the delayed runnable and the background
	 * thread, so each send overwrites the "ui" extra before broadcasting it.
	 */
	Intent mIntent = new Intent(RI_DATA_NAME);
	private String macname;
	private String bleAddr;
	/**
	 * Index of the next frame to request. It is set from the device's frame-count reply minus one,
	 * and cleared to zero once twenty frames have been read.
	 */
	private int flame;
	/**
	 * Running sum of the step values from all frames read so far. It is never reset in this class.
	 */
	private long stepData;
	/**
	 * Count of frame replies received since the last frame-count reply.
	 */
	private int read_count;
	/**
	 * Set to 1 once the download is done, which stops later frame-count replies from starting a
	 * new download.
	 */
	private int data_over;

	private final MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();

	/** 是否已启动连接成功页面 0-未启动，2-已启动 */
	private int successShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_scan);

		mApp = (InWatchApp) getApplication();
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		tvSkip = (TextView) findViewById(R.id.tv_skip);

		Animation shake = AnimationUtils.loadAnimation(this, R.anim.alpha_flashing);// 加载动画资源文件
		ivLoading.startAnimation(shake);

		// The receiver must be registered before ble_status and the scan run, or early status
		// replies would be missed. onDestroy unregisters it.
		tvSkip.setOnClickListener(onClickListener);
		{
			// native data receiver init
			IntentFilter uiIntentFILter = new IntentFilter();
			uiIntentFILter.addAction(UI_ACTION_DISP);
			registerReceiver(uiBroadcReceiver, uiIntentFILter);
		}
		successShown = 0;
		read_count = 0;
		data_over = 0;
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only the ringing state is acted on, by MyPhoneStateListener. onDestroy sets LISTEN_NONE
		// to detach the listener.
		tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		ble_status();
		mBleManager.startScan(20, this);
		Log.d("debug", "onCreate");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private final Runnable resTask = new Runnable() {
		// Opens the success screen and closes this one.
		@Override
		public void run() {
			boolean res = true;

			if (res) {// 匹配成功，默认一定匹配成功
				Intent intent = new Intent(ConnectDevice2Activity.this, ConnectSuccessActivity.class);
				startActivity(intent);

				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				Intent intent = new Intent(ConnectDevice2Activity.this, ConnectFailActivity.class);
				startActivity(intent);

				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	};

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == tvSkip) {
				// Drops any pending success task so it cannot open a second screen after the skip.
				handler.removeCallbacks(resTask);

				L.d("skip click");
				L.d("user_weight " + UserInfo.getUserinfo().userWeight);

				Intent intent;
				if (UserInfo.getUserinfo().userWeight == -1) {
					intent = new Intent(ConnectDevice2Activity.this, SelectSexActivity.class);
				} else if (UserInfo.getUserinfo().userSolutionId == -1) {
					intent = new Intent(ConnectDevice2Activity.this, MainTabActivity.class);
				} else {
					intent = new Intent(ConnectDevice2Activity.this, SlidingUppanelActivity.class);
				}
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	};

	/**
	 * Only logs a successful JSON reply. Failures show a toast with the message or body and log
	 * it.
	 */
	JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			L.d(response.toString());
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(ConnectDevice2Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			L.d(e.toString());
		}

		public void onFailure(Throwable error, String content) {
			Toast.makeText(ConnectDevice2Activity.this, content, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}
	};

	private BroadcastReceiver uiBroadcReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle;

			Intent intent2;
			Intent intent3;
			String action = intent.getAction();
			byte packet[];
			if (action.equals(UI_ACTION_DISP)) {
				bundle = intent.getBundleExtra("ble");
				if (bundle == null) {
					return;
				}
				if ("1".equals(bundle.getString("status"))) {
					Log.d("debug", "connected" + bundle.getString("mac"));
					bleAddr = bundle.getString("mac");
					if ("1".equals(bundle.getString("service"))) {
						Bundle uiBundle = new Bundle();
						uiBundle.putString("service", "1");
						uiBundle.putString("status", "8");
						mIntent.putExtra("ui", uiBundle);
						sendBroadcast(mIntent);
						// successShown stops repeated connection reports from stacking more
						// success screens. It goes from 0 to 2 and never back in this class.
						if (successShown == 0) {
							intent2 = new Intent(ConnectDevice2Activity.this, ConnectSuccessActivity.class);
							startActivity(intent2);
							successShown = 2;
						}
					}
					if ("2".equals(bundle.getString("service"))) {
						Bundle uiBundle = new Bundle();
						uiBundle.putString("service", "1");
						uiBundle.putString("status", "8");
						mIntent.putExtra("ui", uiBundle);
						sendBroadcast(mIntent);

					}
				}
				if ("2".equals(bundle.getString("status"))) {
					// A disconnect sends status 1 to start scanning again.
					ble_scanf();
					Log.d("debug", "disconnect" + bundle.getString("mac"));
				}
				if ("3".equals(bundle.getString("status"))) {
					if ("Pi".equals(bundle.getString("mac_name"))) {
						Log.d("debug", "mBundle.getString");
						// Once a connection has stored an address, found devices with any other
						// address are ignored. Before that, the first device named "Pi" is
						// accepted.
						if (bleAddr != null) {
							if (!bleAddr.equals(bundle.getString("mac_addr"))) {
								return;
							}
						}
						Bundle uiBundle = new Bundle();
						uiBundle.putString("status", "2");
						uiBundle.putString("service", "1");
						mIntent.putExtra("ui", uiBundle);
						sendBroadcast(mIntent);
						macname = bundle.getString("mac_addr");
						// Sends status 3 with the device address one second after the status 2
						// command. The second send reuses mIntent, so it replaces the earlier "ui"
						// extra.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Bundle uiBundle = new Bundle();
								uiBundle.putString("status", "3");
								uiBundle.putString("service", "1");
								uiBundle.putString("mac_addr", macname);
								mIntent.putExtra("ui", uiBundle);
								sendBroadcast(mIntent);
							}
						}, 1000);
						Log.d("debug", "search device!");
					}
				}

				if ("4".equals(bundle.getString("status"))) {
					packet = bundle.getByteArray("updata");
					// Packets need at least two bytes, the '$' header and the command byte. Each
					// case then checks its own minimum length before reading fields.
					if (packet == null || packet.length < 2) {
						return;
					}
					Log.d("debug", "ridata msm[0] = " + packet[0] + "  ridata msm[1] =" + packet[1]);
					if (packet[0] == '$') {
						switch (packet[1]) {
						case (byte) 0x9a:
							if (packet.length < 7) {
								break;
							}
							Log.d("debug", "\u83b7\u53d6\u8fd0\u52a8\u5e27\u548c\u6570\u636e");
							// Bytes 3 and 4 form a big-endian frame number, and bytes 5 and 6 form
							// a big-endian step count. For example, 0x01 and 0x2C give 300.
							int flamenew = packet[3] & 0xff;
							flamenew = flamenew << 8;
							flamenew = flamenew | packet[4] & 0xff;
							int stepnew = packet[5] & 0xff;
							stepnew = stepnew << 8;
							stepnew = stepnew | packet[6] & 0xff;

							Log.d("debug", " msm[2] = " + packet[2] + "  msm[3] =" + packet[3] + "   msm[4] =" + packet[4] + "  flamenew =" + flamenew);
							Log.d("debug", "  msm[5] = " + packet[5] + "   msm[6] = " + packet[6] + "   stepnew =" + stepnew);
							read_count++;
							stepData += stepnew;
							// This keeps requesting lower frames until read_count reaches flame.
							// With flame 4, replies 1 to 3 request frames 3, 2 and 1, and the
							// fourth reply gives 4 - 4 = 0, which ends the download.
							if ((flame - read_count) > 0) {
								getflame(flame - read_count);
								// After twenty replies, flame becomes zero, so the next reply
								// takes the finishing branch.
								if (read_count == 20) {
									flame = 0;
								}
							} else {
								data_over = 1;
								Log.d("debug", "stepData = " + stepData);

								mApp.setSetp(stepData);
								// Waits sixty seconds off the main thread, then sends status 4
								// with the stored address.
								new Thread() {
									public void run() {
										try {
											Thread.sleep(60000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Bundle uiBundle = new Bundle();
										uiBundle.putString("status", "4");
										uiBundle.putString("service", "1");
										uiBundle.putString("mac_addr", macname);
										mIntent.putExtra("ui", uiBundle);
										sendBroadcast(mIntent);
									}
								}.start();
								Log.d("debug", "newData = " + mApp.getSetp());
							}
							break;
						case (byte) 0x99:
							if (packet.length < 5) {
								break;
							}
							Log.d("debug", "\u83b7\u53d6\u8fd0\u52a8\u5e27\u6570");
							flame = 0;
							// Unlike the frame reply, the count here is little-endian, with byte 4
							// high and byte 3 low. For example, byte 3 = 0x05 and byte 4 = 0x00
							// give 5, so frame 4 is requested first.
							flame = packet[4] & 0xff;
							flame = flame << 8;
							flame = flame | packet[3] & 0xff;
							Log.d("debug", " msm[2] = " + packet[2] + "  msm[3] =" + packet[3] + "   msm[4] =" + packet[4] + "  flam =" + flame);
							if (data_over == 0) {
								flame = flame - 1;
								read_count = 0;
								getflame(flame);
							}
							break;
						case (byte) 0x9b:
							Log.d("debug", "\u8bbe\u7f6e\u65f6\u95f4");
							// Requests the frame count, which starts the exchange that the 0x99
							// case continues.
							getsportFlame();

							break;
						}
					}
				}
				if ("9".equals(bundle.getString("status"))) {
					// Unlike the status 1 path, this has no successShown guard, so each status 9
					// report opens another success screen.
					intent3 = new Intent(ConnectDevice2Activity.this, ConnectSuccessActivity.class);
					startActivity(intent3);
					Log.d("debug", "\u5df2\u8fde\u63a5\u4e0a");
				}
			}
		}
	};

	/**
	 * Wraps a raw device command as status 6 under the "pwm" key of the shared intent.
	 */
	public void sendData(byte[] command) {
		Bundle uiBundle = new Bundle();
		uiBundle.putString("status", "6");
		uiBundle.putString("service", "1");
		uiBundle.putByteArray("pwm", command);
		mIntent.putExtra("ui", uiBundle);
		sendBroadcast(mIntent);
	}

	private void setSystimer() {
		Time t;
		t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month is zero-based, so January is sent as 0.
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour; // 0-23
		int fen = t.minute;
		int mao = t.second;
		Log.d("debug", "year = " + year + "month = " + month + "date = " + date + "hour = " + hour + "mao = " + mao + "fen = " + fen);
		byte[] timedata = new byte[11];
		timedata[0] = '$';
		timedata[1] = 0x3b;
		timedata[2] = 0x07;
		// The year is split big-endian over two bytes. For example, 2000 becomes 0x07 and 0xD0.
		timedata[3] = (byte) ((year >> 8) & 0xff);
		timedata[4] = (byte) (year & 0xff);
		timedata[5] = (byte) month;
		timedata[6] = (byte) date;
		timedata[7] = (byte) hour;
		timedata[8] = (byte) fen;
		timedata[9] = (byte) mao;
		// The check byte is the bitwise OR of bytes 0 to 9. Byte 10 starts at zero and is not part
		// of the loop range.
		for (char a = 0; a <= 8 + 1; a++) {
			timedata[10] = (byte) (timedata[10] | timedata[a]);
		}

		sendData(timedata);
	}

	private void getsportFlame() {
		byte command[] = new byte[4];
		command[0] = '$';
		command[1] = 0x39;
		command[2] = 0x00;
		// The checksum is the byte sum truncated to eight bits: 0x24 + 0x39 + 0x00 = 0x5D.
		command[3] = (byte) (command[0] + command[1] + command[2]);
		Log.d("debug", "getsportFlame");
		sendData(command);
	}

	private void getflame(int flame) {
		byte command[] = new byte[6];
		command[0] = '$';
		command[1] = 0x3A;
		command[2] = 0x02;
		// The frame index is sent big-endian, and the checksum is the truncated sum of bytes 0 to
		// 4. For frame 4, 0x24 + 0x3A + 0x02 + 0x00 + 0x04 = 0x64.
		command[3] = (byte) (flame >> 8);
		command[4] = (byte) (flame);
		command[5] = (byte) (command[0] + command[1] + command[2] + command[3] + command[4]);
		Log.d("debug", "getflame");
		sendData(command);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart called.");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart called." + successShown);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume called.");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause called.");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop called.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registrations made in onCreate. Skipping them would leave the receiver
		// and listener attached after the screen is gone.
		unregisterReceiver(uiBroadcReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		Log.i(TAG, "onDestory called.");
	}

	/**
	 * Sends status 1, the command this class uses to resume scanning after a disconnect.
	 */
	private void ble_scanf() {
		Log.d("debug", "into my setting");
		Bundle uiBundle = new Bundle();
		uiBundle.putString("status", "1");
		uiBundle.putString("service", "1");
		mIntent.putExtra("ui", uiBundle);
		sendBroadcast(mIntent);
	}

	/**
	 * Sends status 5, which onCreate issues before starting the scan.
	 */
	private void ble_status() {
		Log.d("debug", "into my setting");
		Bundle uiBundle = new Bundle();
		uiBundle.putString("status", "5");
		uiBundle.putString("service", "1");
		mIntent.putExtra("ui", uiBundle);
		sendBroadcast(mIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When the phone rings, it forwards a 5-byte command to the device. Its checksum is 0x24 +
	 * 0x3E + 0x01 + 0x03 = 0x66.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				byte command[] = new byte[5];
				command[0] = '$';
				command[1] = 0x3e;
				command[2] = 0x01;
				command[3] = 0x03;
				command[4] = (byte) (command[0] + command[1] + command[2] + command[3]);
				Log.d("debug", "com ring!");
				sendData(command);
				break;
			}
		}
	}
}
