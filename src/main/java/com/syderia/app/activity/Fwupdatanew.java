package com.syderia.app.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.bluetooth.plus.sdk.dfu.BLE_DFU;
import com.syderia.app.bluetooth.plus.sdk.dfu.BLE_DFU_Interface;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.CommonAPI;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.bluetooth.BleDevice;
import com.syderia.cloud.bluetooth.inBleScanCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The Her watch's firmware updater, and the firmware check every screen shares: checkRomHasNew asks
 * the cloud (/devices/version) whether firmware newer than the watch's exists and keeps the answer
 * in ishavenew, the download address under "rom_address".
 *
 * The screen downloads that image to the path given as extra "PATH" (a .hex file), then, on the
 * button, tells the watch to enter update mode, finds it there by a scan and uploads the image
 * through BLE_DFU, showing the percent sent and the end.
 */
public class Fwupdatanew extends BaseActivity implements inBleScanCallBack, BLE_DFU_Interface {

	/** True once the cloud has offered firmware newer than the watch's. */
	public static boolean ishavenew = false;

	/**
	 * The offered version_code is copied to KEY_UPDATED_VERSION only when an upload completes.
	 */
	private static final String KEY_CHECK_TIME = "rom_check_time";
	private static final String KEY_UPDATED_VERSION = "rom_updated_version";
	private static final String KEY_OFFERED_VERSION = "rom_version_code";
	/** How long the watch is looked for once it was told to enter update mode, in seconds. */
	private static final int SCAN_SECONDS = 10;

	private String path;
	/** From the update command to the end of the upload: the screen must not be left. */
	private boolean mProgramming = false;
	private boolean mFound = false;
	private Button btn;
	private ImageView img_wait;
	private TextView mTextProgress;
	private final Handler mHandler = new Handler();

	/**
	 * @param version the watch's firmware version
	 * @param remember keeps the time of this check, which getUpdateAgent gives back
	 * @param tellUser shows a toast when new firmware is offered
	 */
	public static void checkRomHasNew(final Context context, String version, boolean remember,
			final boolean tellUser) {
		if (remember) {
			// The time is stored before the request, so a failed request still counts as a check.
			ValueStorage.put(KEY_CHECK_TIME, System.currentTimeMillis());
		}
		CommonAPI.checkRomVer(UserInfo.getUserinfo().getUserId() + "", version, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				RomInfo rom = parse(response);
				// Any successful reply without an offer resets the flag. A failed request leaves
				// it as it was.
				ishavenew = rom != null;
				if (rom != null) {
					// An earlier address stays when a reply offers nothing; only a completed
					// upload clears it.
					ValueStorage.put("rom_address", rom.address);
					ValueStorage.put(KEY_OFFERED_VERSION, rom.version_code);
					if (tellUser) {
						Toast.makeText(context, R.string.new_rom, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/** The offered firmware in a /devices/version reply, or null when the watch's is current. */
	static RomInfo parse(JSONObject response) {
		// code defaults to -1, so a reply without code means no offer. An empty address means no
		// offer even with code 0.
		if (response == null || response.optInt("code", -1) != 0 || response.optString("address").isEmpty()) {
			return null;
		}
		RomInfo rom = new RomInfo();
		rom.address = response.optString("address");
		rom.version = response.optString("version");
		// optInt gives 0 when version_code is missing.
		rom.version_code = response.optInt("version_code");
		rom.description = response.optString("description");
		rom.force_update = response.optBoolean("force_update");
		return rom;
	}

	/** When the firmware was last checked, in ms (0: never). */
	public static long getUpdateAgent(Context context) {
		return ValueStorage.getLong(KEY_CHECK_TIME, 0);
	}

	/** The version this updater last put on the watch (0: none). */
	public static int getUpdateVersionCode(Context context) {
		return ValueStorage.getInt(KEY_UPDATED_VERSION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updata);
		path = getIntent().getStringExtra("PATH");
		initView();
		// With no stored address nothing is downloaded, and the button offers only closing.
		String address = ValueStorage.getString("rom_address", null);
		if (address == null) {
			Toast.makeText(this, R.string.down_empty, Toast.LENGTH_SHORT).show();
			failView();
		} else {
			download(address);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.firmware_update);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		img_wait = (ImageView) findViewById(R.id.img_wait);
		btn = (Button) findViewById(R.id.btn_three);
		btn.setEnabled(false);
		btn.setText(R.string.readying);
		mTextProgress = (TextView) findViewById(R.id.progress_text);
		mTextProgress.setText("0");
	}

	/** Fetches the image into path; the percent received shows while it comes. */
	private void download(final String address) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URLConnection connection = new URL(address).openConnection();
					// getContentLength gives -1 when unknown; the percent then stays 0.
					int fileLen = connection.getContentLength();
					File file = new File(path);
					// mkdirs creates the folders the path names before the file is opened.
					file.getParentFile().mkdirs();
					InputStream is = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int p = 0;
					for (int c = is.read(buffer); c != -1; c = is.read(buffer)) {
						out.write(buffer, 0, c);
						p += c;
						// 100L keeps p * 100 in a long, because a 30 MB image times 100 passes the
						// int range. Each 1 KB read posts one update to the UI thread.
						showProgress(fileLen > 0 ? (int) (p * 100L / fileLen) : 0);
					}
					out.close();
					is.close();
					runOnUiThread(new Runnable() {
						public void run() {
							// A finished download is the only place that enables start_upgrade,
							// the text onStart checks.
							btn.setEnabled(true);
							btn.setText(R.string.start_upgrade);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							failView();
						}
					});
				}
			}
		}).start();
	}

	private void showProgress(final int percent) {
		runOnUiThread(new Runnable() {
			public void run() {
				mTextProgress.setText(percent + "");
			}
		});
	}

	/**
	 * The button (android:onClick of btn_three). The text tells the state, as in FwupdatanewTI:
	 * start_upgrade begins the update, the end texts close the screen.
	 */
	public void onStart(View v) {
		// The state is read from the button text, so start_upgrade must differ from every other
		// text it shows.
		if (btn.getText().toString().equals(getString(R.string.start_upgrade))) {
			// Setting this before the command blocks back from here on.
			mProgramming = true;
			btn.setText(R.string.upgradeing);
			// This stops repeated taps from sending the command twice.
			btn.setClickable(false);
			img_wait.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
			HerRequest.ota();
			// the command goes out before the link is let go; the watch then restarts in update mode
			mHandler.postDelayed(findWatch, 1000);
		} else if (!mProgramming) {
			finish();
		}
	}

	private final Runnable findWatch = new Runnable() {
		public void run() {
			// The normal link is dropped, then the watch is looked for again in update mode.
			mBleManager.disconnect();
			mBleManager.setBleScanListener(Fwupdatanew.this);
			mBleManager.startScan(SCAN_SECONDS, Fwupdatanew.this);
			// The timeout matches the scan length; upload cancels it once the watch is seen.
			mHandler.postDelayed(notFound, SCAN_SECONDS * 1000L);
		}
	};

	private final Runnable notFound = new Runnable() {
		public void run() {
			mBleManager.removeBleScanListener();
			Toast.makeText(Fwupdatanew.this, R.string.no_serch_ota_device, Toast.LENGTH_LONG).show();
			failView();
		}
	};

	@Override
	public void scanDevice(final BleDevice bleDevice) {
		// Only the signed-in user's watch counts, and other devices in range are ignored.
		// Addresses are compared exactly as given.
		if (bleDevice.Address == null || !bleDevice.Address.equals(UserInfo.getUserinfo().deviceAddress)) {
			return;
		}
		// upload runs on the main thread, where the Handler and the views live.
		runOnUiThread(new Runnable() {
			public void run() {
				upload(bleDevice.Device);
			}
		});
	}

	/** The watch was seen in update mode: the image goes up to it. */
	private void upload(BluetoothDevice device) {
		// mFound makes repeated sightings start only one upload. !mProgramming drops sightings
		// after notFound has failed the update.
		if (mFound || !mProgramming) {
			return;
		}
		mFound = true;
		// notFound is removed so a late timeout can't show a failure during the upload.
		mHandler.removeCallbacks(notFound);
		mBleManager.stopScan();
		mBleManager.removeBleScanListener();
		BLE_DFU dfu = BLE_DFU.getInstance(getApplicationContext());
		dfu.setDFUInterface(this);
		dfu.startDFU(new File(path), device);
	}

	private void endView() {
		mProgramming = false;
		btn.setText(R.string.Upgrade_is_complete);
		mTextProgress.setText("100");
		btn.setClickable(true);
		img_wait.clearAnimation();
	}

	private void failView() {
		mProgramming = false;
		// failView may come before the download enabled the button, so it enables the button
		// itself.
		btn.setEnabled(true);
		btn.setText(R.string.upgrade_fail);
		btn.setClickable(true);
		img_wait.clearAnimation();
	}

	@Override
	public void dfuConnecting() {
	}

	@Override
	public void dfuStart() {
	}

	@Override
	public void dfuValidating() {
	}

	@Override
	public void dfuDisconnecting() {
	}

	@Override
	public void progress(float f) {
		// The fraction is cut off, so 99.7 shows as 99.
		mTextProgress.setText((int) f + "");
	}

	@Override
	public void dfuCompleted() {
		endView();
		// The last offered version is recorded as the one now on the watch.
		ValueStorage.put(KEY_UPDATED_VERSION, ValueStorage.getInt(KEY_OFFERED_VERSION));
		// Clearing the address makes the next opening show down_empty until a new check offers
		// firmware.
		ValueStorage.put("rom_address", null);
		ishavenew = false;
		// The normal link is restored after the update.
		mBleManager.connect(UserInfo.getUserinfo().deviceAddress, this);
	}

	@Override
	public void dfuAborted() {
		failView();
	}

	@Override
	public void dfuError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		failView();
	}

	@Override
	public void onBackPressed() {
		// Leaving mid-update is refused with a toast.
		if (mProgramming) {
			Toast.makeText(this, R.string.upgradeing, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending findWatch and notFound runs are dropped so they can't reach a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		// Only a scan still running needs stopping here; once the watch is found, upload has
		// stopped it.
		if (mProgramming && !mFound) {
			mBleManager.stopScan();
			mBleManager.removeBleScanListener();
		}
		if (mFound) {
			// The DFU instance comes from getInstance, so its listener is cleared to keep
			// callbacks from reaching this activity.
			BLE_DFU.getInstance(getApplicationContext()).setDFUInterface(null);
		}
		super.onDestroy();
	}
}
