/*
 * Drives a firmware update over Bluetooth LE as a small state machine keyed on the text of one
 * button. Taps walk through four steps: fetch a firmware address from the server, download the
 * file on a worker thread into the app-private "loho.zip", drop the current connection and open a
 * scan screen to pick a device, and hand the file to the BLE_DFU helper for upload. Progress from
 * the DFU callbacks and the download thread reaches the views through runOnUiThread or Handlers
 * created on the main thread. After success it reconnects to the device, calls
 * ColorRequest.setTime one second later, and clears the stored address and the new-firmware flag.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.CommonAPI;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import no.nordicsemi.android.dfu.dfuactivity.BLE_DFU;
import no.nordicsemi.android.dfu.dfuactivity.DFUCallback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorDFUActivity extends BaseActivity
{
	/**
	 * Static handle to the latest instance. The DFU callbacks, toasts and dialogs use it as their
	 * Context.
	 */
	public static ColorDFUActivity mainActivity;
	BLE_DFU dfu;
	private BluetoothDevice selectDevice;
	/**
	 * Starts from the "rom_address" intent extra. When it is null, the first tap asks the server
	 * for it before downloading.
	 */
	private String rom_addressString;
	private ImageView backView;
	private Button btn_three_c;
	private ImageView img_wait_c;
	private TextView progress_text_c;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colordfu);
		rom_addressString = getIntent().getStringExtra("rom_address");
		initView();
		mainActivity = this;
		// Each callback posts its view updates through runOnUiThread, so they are applied on the
		// main thread whichever thread the DFU library calls from.
		dfu = new BLE_DFU(mainActivity, new DFUCallback()
		{
			public void success()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						btn_three_c.setText("升级完成");
						img_wait_c.clearAnimation();
						progress_text_c.setText("100");
						// Reconnects by address to the device chosen for the upload. selectDevice
						// is set in setSelectedDevice, the only shown place that puts the button
						// into the start-upgrade state.
						mBleManager.connect(selectDevice.getAddress(), mainActivity);
						Message msgMessage = new Message();
						// An empty message delayed by 1000 ms. settimeHandler ignores its content
						// and uses it only as a timer.
						settimeHandler.sendMessageDelayed(msgMessage, 1000);
						// Clearing the stored address makes a later visit fetch a fresh one from
						// the server.
						ValueStorage.put("rom_address", null);
						Fwupdatanew.ishavenew=false;
					}
				});
			}

			public void onPercentage(final int percent)
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						progress_text_c.setText(percent + "");
					}
				});

			}

			public void onError(final String message)
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						Toast.makeText(mainActivity, message, Toast.LENGTH_LONG)
								.show();
						progress_text_c.setText("升级失败");
					}
				});
			}

			public void onAbort()
			{
			}

			@Override
			public void enableDFU(boolean enabled)
			{
				
			}
		});
		// Points the DFU helper at the same private file path that downloadFile writes.
		dfu.setFilePath(getFileStreamPath("loho.zip").getPath(),0);
	}
	private void initView()
	{
		backView = (ImageView) findViewById(R.id.btn_back);
		backView.setVisibility(View.INVISIBLE);
		btn_three_c= (Button) findViewById(R.id.btn_three_c);
		img_wait_c=(ImageView) findViewById(R.id.img_wait_c);
		progress_text_c = (TextView)findViewById(R.id.progress_text_c);
	}

	public void onDevice()
	{
		Intent intent = new Intent(this, ScanActivity.class);
		startActivity(intent);
	}

	/**
	 * Changes the label to "开始升级" (start upgrade), so the next tap uploads to this device.
	 */
	public void setSelectedDevice(BluetoothDevice device)
	{
		selectDevice = device;
		btn_three_c.setText("开始升级");
		dfu.setDevice(device);
	}

	private void checkRom()
	{
		// Shows a waiting dialog while the server is asked for the firmware address that matches
		// the stored "romev" value. The dialog is dismissed when a success reply arrives.
		final Dialog dialog = ToastUtils.showToastDialog(mainActivity,
				"正在获取ROM地址", Toast.LENGTH_LONG, true, null);
		dialog.show();
		CommonAPI.checkRomVer(
				new StringBuilder(String.valueOf(UserInfo.getUserinfo()
						.getUserId())).toString(), ValueStorage
						.getString("romev"), new JsonHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response)
					{
						try
						{
							mainActivity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									dialog.dismiss();
								}
							});
							// Codes -1 and 500, and any code other than 0, do nothing more. The
							// button keeps its label so the user can tap again.
							int code = response.getInt("code");
							switch (code)
							{
							case -1:

								break;

							case 500:

								break;

							case 0:
								rom_addressString = response.getString("address");
								if (rom_addressString == null)
								{
									Toast.makeText(
											mainActivity,
											getResources().getString(
													R.string.down_empty),
											Toast.LENGTH_SHORT).show();
								}else
								{
									// The address is stored before downloading, so it is still
									// available if the download has to be retried.
									ValueStorage.put("rom_address", rom_addressString);
									
									downloadFile();
								}
								
								break;

							default:
								break;
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable error)
					{
						Toast.makeText(getApplicationContext(), content,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	public void downloadFile()
	{
		// The label "下载固件中..." (downloading firmware) matches no branch in onStartDFU, so taps
		// during a download do nothing.
		btn_three_c.setText("下载固件中...");
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					final URL url = new URL(rom_addressString);
					URLConnection connection = url.openConnection();
					InputStream is = connection.getInputStream();
					// getContentLength returns -1 when the server sends no length, and the percent
					// below then stays at 0.
					int fileLen = connection.getContentLength();
					byte[] buffer = new byte[1024];
					int c = 0;

					int p = 0;

					// MODE_PRIVATE overwrites any earlier "loho.zip", the file onCreate already
					// registered with the DFU helper.
					FileOutputStream fileInputStream = openFileOutput(
							"loho.zip", MODE_PRIVATE);
					while (true)
					{
						c = is.read(buffer, 0, buffer.length);
						if (c == -1)
						{
							break;
						}
						fileInputStream.write(buffer, 0, c);
						p += c;
						// The long product avoids int overflow on large files. For example, 512000
						// of 1024000 bytes gives 51200000 / 1024000 = 50.
						final int percent = fileLen > 0 ? (int) (p * 100L / fileLen) : 0;
						Message msg = new Message();
						msg.arg1 = percent;
						// Sends a fresh Message for each chunk of up to 1024 bytes.
						// downLoadHandler shows arg1 on the main thread.
						downLoadHandler.sendMessage(msg);
					}
					fileInputStream.flush();
					is.close();
					fileInputStream.close();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Moves to the select-device state ("选择设备") once the whole file is
							// written.
							btn_three_c.setText("选择设备");
							setFile(getFileStreamPath("loho.zip").getPath());
						}
					});
				} catch (Exception e)
				{
					// Any failure, including a null or malformed address, resets the label to
					// "下载固件" (download firmware) so the next tap retries.
					Log.d("Download file", e.toString());
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							btn_three_c.setText("下载固件");
						}
					});
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler downLoadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			progress_text_c.setText(msg.arg1+"");
		};
	};
	
	Handler settimeHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Passes whole seconds since the Unix epoch, cast to int.
			ColorRequest.setTime((int) (System.currentTimeMillis() / 1000));
		}
	};
	
	public void upload()
	{
		img_wait_c.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.rotate));
		btn_three_c.setText("正在升级中请勿退出");
		dfu.onUploadClicked();
	}

	private void setFile(String paht)
	{
		try
		{
			InputStream is = new FileInputStream(new File(paht));
			is.close();
		} catch (Exception e)
		{
			Log.d("setFile", e.toString());
		}

	}
	
	/**
	 * Dispatches on the button's current label, which serves as the update state: download
	 * firmware, select device, start upgrade, then close on a finished or failed label. Any other
	 * label does nothing.
	 */
	public void onStartDFU(View v)
	{
		if (btn_three_c.getText().equals("下载固件"))
		{
			if (rom_addressString == null)
			{
			checkRom();
			} else
			{
				downloadFile();
			}
		} else if (btn_three_c.getText().equals("选择设备"))
		{
			// Drops the current BLE connection before opening the scan screen.
			mBleManager.disconnect();
			onDevice();
		} else if (btn_three_c.getText().equals("开始升级"))
		{
			upload();
			img_wait_c.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.rotate));
		}else if (btn_three_c.getText().equals("升级完成")||btn_three_c.getText().equals("升级失败"))
		{
			finish();
		}
	}
}
