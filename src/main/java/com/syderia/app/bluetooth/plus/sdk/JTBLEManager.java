/*
 * Singleton wrapper over BluetoothInwatch that scans, connects, writes and polls RSSI for BLE
 * peripherals, and passes their events to one JTBLEInterface listener. The constructor builds the
 * RSSI runnable and a BluetoothInwatch whose callbacks feed that listener, so call setBleInterface
 * before scanning or connecting. Scan results are deduplicated in peripherals, and each new scan
 * clears that list. Incoming bytes go first to InWatch.recv and reach the listener only when
 * InWatch.isBigByte is false. Timed work runs on a Handler bound to the thread that first calls
 * getBLEManager.
 */
package com.syderia.app.bluetooth.plus.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.syderia.app.bluetooth.plus.model.JTPeripheral;
import com.syderia.app.bluetooth.plus.sdk.mosaicdata.InWatch;

import java.util.ArrayList;
import java.util.List;

public class JTBLEManager {
	protected static final String TAG = "BLE";
	private static final long SCAN_PERIOD = 10000;
	private Handler mHandler;
	/**
	 * Devices already reported during the current scan; a device seen again is not reported a
	 * second time.
	 */
	private ArrayList<BluetoothDevice> peripherals = new ArrayList<BluetoothDevice>();
	private static JTBLEManager mBLEManager;
	private Runnable rssiRunnable;
	private boolean mScanning;
	private Context mContext;
	private JTBLEInterface mBleInterface;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mBluetoothDevice;
	private BluetoothInwatch mBluetoothInwatch;
	private InWatch inwatch;

	private JTBLEManager(Context c) {
		this.mContext = c;
		// new Handler() binds to the calling thread's Looper, so the first getBLEManager call must
		// run on a thread that has one; the timed scan stop and the RSSI reads all run there.
		this.mHandler = new Handler();
		initRssi();
		this.inwatch = InWatch.getInstace();
		initBluetoothInwatch();
	}

	private void initBluetoothInwatch() {
		mBluetoothInwatch = new BluetoothInwatch(mContext);
		mBluetoothInwatch
				.setOnBluetoothListens(new BluetoothInwatch.OnBluetoothListers() {

					public void SearchToDevice(BluetoothDevice device,
							byte[] scanRecord, int rssi) {
						Log.d(TAG,
								"Device scanned address: " + device.getAddress()
										+ " name: " + device.getName());
						if (device != null) {
							mBluetoothDevice = device;
							// BluetoothDevice equality compares addresses, so only the first
							// sighting of each address in a scan is reported, with that sighting's
							// rssi and scanRecord; mBluetoothDevice still follows the latest
							// callback.
							if (!peripherals.contains(device)) {
								JTPeripheral peripheral = new JTPeripheral(device, rssi, scanRecord);
								peripherals.add(device);
								Log.d(TAG, "scanRecord length: "
										+ scanRecord.length + " data: " + scanRecord);
								if (getBleInterface() != null) {
									mBleInterface.onDiscoverDevices(peripheral);
								}
							}
						}
					}

					
					public void ReadByte(byte[] read) {
						// InWatch.recv sees every packet before the listener does, and its
						// isBigByte flag decides whether the raw bytes are forwarded.
						InWatch.recv(read, mContext);
						if (!InWatch.isBigByte) {
							mBleInterface.receiveValue(read,null);
						}
					}

					
					public void GetRssi(int state) {

					}

					
					public void ConnectionStateChange(int laststate, int newstate) {
						mBleInterface.updateConnectionState(newstate);
					}

					
					public void onCharacteristicWrite(BluetoothGatt gatt,
							BluetoothGattCharacteristic characteristic,
							int status) {
						mBleInterface.onCharacteristicWrite(gatt,
								characteristic, status);
					}

					
					public void notifySuccess() {
						mBleInterface.notifySuccess();
					}
				});
	}

	public void setService(List<String> services) {
	}

	public void setUuids(List<String> uuids) {
	}

	public void setBleUUID(String[] uuids) {
		mBluetoothInwatch.setUUID(uuids);

	}

	/**
	 * Synchronized on the class so only one instance is built; the Context from the first call is
	 * kept for the life of the process, and later ones are ignored.
	 */
	public static JTBLEManager getBLEManager(Context context) {
		synchronized (JTBLEManager.class) {
			if (mBLEManager == null) {
				mBLEManager = new JTBLEManager(context);
				Log.e("jtble", "new getBLEManager()");
			}
			return mBLEManager;
		}
	}

	public void disconnect() {
		mBluetoothInwatch.disconnect();
	}

	public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
		this.mBluetoothAdapter = bluetoothAdapter;
	}

	/**
	 * Reads the adapter stored by setBluetoothAdapter, not the default adapter that
	 * getmBluetoothAdapter returns; with none set it always asks the listener to enable Bluetooth,
	 * and with no listener it does nothing.
	 */
	public void checkBLEenable() {
		if ((mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
				&& mBleInterface != null) {
			mBleInterface.requestEnableBT(true);
		}
	}

	public boolean getState() {
		// 2 = connected
		return mBluetoothInwatch.getState() == 2;
	}

	public JTBLEInterface getBleInterface() {
		return mBleInterface;
	}

	public void setBleInterface(JTBLEInterface bleInterface) {
		this.mBleInterface = bleInterface;
	}

	private void initRssi() {
		this.rssiRunnable = new Runnable() {
			
			// Reposts itself every 1000 ms until stopRssi removes it; calling startRssi twice
			// starts a second chain, and one stopRssi call removes both because removeCallbacks
			// drops every pending copy.
			public void run() {
				mBluetoothInwatch.readRssi();
				mHandler.postDelayed(rssiRunnable, 1000);
			}
		};
	}

	public void startRssi() {
		mHandler.post(rssiRunnable);
	}

	public void stopRssi() {
		mHandler.removeCallbacks(rssiRunnable);
	}

	public void scanLeDevice(final boolean enable) {
		if (enable) {
			// Emptying the list lets devices found in earlier scans be reported again.
			this.peripherals.removeAll(peripherals);
			// Ends the search after SCAN_PERIOD, 10 000 ms, even if nothing stops it sooner.
			mHandler.postDelayed(new Runnable() {
				
				public void run() {
					mScanning = false;
					mBluetoothInwatch.EndSearchDevice();
				}
			}, SCAN_PERIOD);
			mScanning = true;
			mBluetoothInwatch.StartSearchDevice();
		} else {
			mScanning = false;
			mBluetoothInwatch.EndSearchDevice();
		}
	}

	public BluetoothAdapter getmBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public void setmBluetoothAdapter(Object mBluetoothAdapter) {
	}

	public boolean writeValue(byte[] value) {
		return mBluetoothInwatch.write(value);
	}

	public boolean writeValue(byte[] value, String writeUUID, String serivceUUID) {
		return mBluetoothInwatch.write(value, writeUUID, serivceUUID);
	}
	
	public boolean enableNoti(String notiUUID, String serivceUUID)
	{
		return mBluetoothInwatch.enableNoti(notiUUID, serivceUUID);
	}

	public void connect(JTPeripheral address) {
		// Scanning is stopped only after the connect request has been handed to BluetoothInwatch.
		mBluetoothInwatch.connect(address.getAddress());
		scanLeDevice(false);
	}

	public void connect(String address) {
		mBluetoothInwatch.connect(address);
		scanLeDevice(false);
	}
}
