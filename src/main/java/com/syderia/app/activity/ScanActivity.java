/*
 * Runs a BLE scan through the inherited mBleManager, with this activity registered as the scan
 * listener. Each sighting reaches scanDevice and is merged into devices on the UI thread, keyed by
 * address. DeviceAdapter draws that list. onDestroy stops the scan and removes the listener.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.cloud.bluetooth.BleDevice;
import com.syderia.cloud.bluetooth.inBleScanCallBack;

import java.util.ArrayList;

/**
 * Picks the watch in update mode for ColorDFUActivity: scans, lists what it hears (name, address,
 * signal) and hands the tapped one to the running ColorDFUActivity.
 */
public class ScanActivity extends BaseActivity implements inBleScanCallBack {

	/**
	 * Scan length passed to startScan.
	 */
	private static final int SCAN_SECONDS = 10;

	/**
	 * Changed only inside runOnUiThread, so the adapter and the ListView see the same contents.
	 */
	private final ArrayList<BleDevice> devices = new ArrayList<BleDevice>();
	private DeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.searching_device);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.listview);
		adapter = new DeviceAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands over the platform device held in the tapped entry, then closes.
				ColorDFUActivity.mainActivity.setSelectedDevice(devices.get(position).Device);
				finish();
			}
		});
		mBleManager.setBleScanListener(this);
		mBleManager.startScan(SCAN_SECONDS, this);
	}

	@Override
	protected void onDestroy() {
		// Stops the scan and drops the listener before teardown, so a scan still running no longer
		// calls scanDevice on this screen.
		mBleManager.stopScan();
		mBleManager.removeBleScanListener();
		super.onDestroy();
	}

	@Override
	public void scanDevice(final BleDevice bleDevice) {
		// Posts to the main thread, the thread the ListView reads the list on, whatever thread
		// delivers the callback.
		runOnUiThread(new Runnable() {
			public void run() {
				// A device already listed is replaced in place, which refreshes its name and
				// signal without a new row; a watch heard three times stays one row.
				for (int i = 0; i < devices.size(); i++) {
					if (devices.get(i).Address.equals(bleDevice.Address)) {
						devices.set(i, bleDevice);
						adapter.notifyDataSetChanged();
						return;
					}
				}
				devices.add(bleDevice);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id; the list only grows or changes in place.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates only when no row is given to recycle.
			if (view == null) {
				view = LayoutInflater.from(ScanActivity.this).inflate(R.layout.item_colorscan, parent, false);
			}
			BleDevice device = devices.get(position);
			((TextView) view.findViewById(R.id.scan_anme)).setText(device.Name);
			((TextView) view.findViewById(R.id.scan_address)).setText(device.Address);
			((TextView) view.findViewById(R.id.scan_rssi)).setText(device.RSSI + " dBm");
			return view;
		}
	}
}
