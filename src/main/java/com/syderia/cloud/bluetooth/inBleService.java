package com.syderia.cloud.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.plus.sdk.mosaicdata.InWatch;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.inWatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

/**
 * BLE backend behind inBleManager. It scans, keeps the list of devices seen, connects one watch,
 * turns on the notifications of the stored protocol and writes the commands ParseMethod builds
 * from it. Android runs one GATT read or write at a time, so they wait in a queue.
 *
 * Each notification goes on in two ways. The callback listener gets whole packets with the method
 * ParseMethod.getMethod finds for them: the parts of a big packet (types 6, 7 and 8, 4-byte head
 * with the length) are joined first. InWatch.recv gets the raw notifications, joins the big ones
 * itself and broadcasts them to SlidingUppanelActivity; the Young model is left out there, because
 * SlidingUppanelActivity re-broadcasts that model's packets from receiveBytes.
 */
public class inBleService {

	private static final String TAG = "inCloud";
	/**
	 * This is the standard Client Characteristic Configuration descriptor, which turns
	 * notifications on or off.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Broadcasts of the OTA pair, read by FwupdatanewTI. */
	private static final String ACTION_OTA_NOTIFY = "ti.android.ble.common.ACTION_DATA_NOTIFY";
	private static final String ACTION_OTA_WRITE = "ti.android.ble.common.ACTION_DATA_WRITE";
	private static final String EXTRA_DATA = "incloud.ble.EXTRA_DATA";
	private static final String EXTRA_UUID = "incloud.ble.EXTRA_UUID";
	private static final String EXTRA_STATUS = "ti.android.ble.common.EXTRA_STATUS";

	/**
	 * OP_READY is a marker, not a GATT call. It reports the connection once the operations queued
	 * before it are done.
	 */
	private static final int OP_WRITE = 1;
	private static final int OP_NOTIFY = 2;
	private static final int OP_READ = 3;
	private static final int OP_READY = 4;

	/**
	 * Static, so the device list and scan flag are shared by every instance.
	 */
	private static ArrayList<BleDevice> mDevices = new ArrayList<BleDevice>();
	private static boolean mScanning = false;

	private inBleCallBackManager mCallBack;
	private inBleScanCallBack mScanCallBack;
	private Context mContext;
	private Handler mHandler;
	private BluetoothDevice mDevice;
	private BluetoothGatt mGatt;
	/** The link is up (services may still be undiscovered). */
	private boolean mLinkUp = false;
	private final LinkedList<GattOp> mQueue = new LinkedList<GattOp>();
	/**
	 * This holds at most one started operation, and nothing else starts until done or failed
	 * clears it.
	 */
	private GattOp mCurrent;
	/** Characteristics whose notifications are on or queued to be. */
	private final Set<UUID> mNotifying = new HashSet<UUID>();
	/** Characteristics turned on by setNotifyOTA; their notifications go out as OTA broadcasts. */
	private final Set<UUID> mOtaNotifying = new HashSet<UUID>();
	/**
	 * mBig holds the parts of a big packet joined so far, and mBigLength its full length including
	 * the 4-byte head.
	 */
	private byte[] mBig;
	private int mBigLength;

	/** One GATT operation waiting in the queue. */
	private static class GattOp {
		int kind;
		String method;
		UUID service;
		UUID characteristic;
		byte[] value;
		/**
		 * -1 keeps the characteristic's own write type.
		 */
		int writeType = -1;
		boolean enable = true;
		boolean ota;
	}

	public void setBleCallbackListener(inBleCallBackManager callBack) {
		mCallBack = callBack;
	}

	public void removeBleCallbackListener() {
		mCallBack = null;
	}

	public void setBleScanListener(inBleScanCallBack scanCallBack) {
		mScanCallBack = scanCallBack;
	}

	public void removeBleScanListener() {
		mScanCallBack = null;
	}

	public static void BleClear() {
		mDevices.clear();
	}

	public static ArrayList<BleDevice> getDevices() {
		return mDevices;
	}

	public static boolean isScanning() {
		return mScanning;
	}

	/**
	 * Scans for period seconds; each advertisement goes to the scan listener and into getDevices
	 * (one entry per address, refreshed).
	 */
	public synchronized void startScan(int period, Context context) {
		setContext(context);
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		// A running scan is stopped first, so its timeout cannot end the new one early.
		if (mScanning) {
			stopScan();
		}
		// The flag is true only when the adapter accepted the scan.
		mScanning = adapter.startLeScan(mLeScanCallback);
		if (mScanning) {
			if (mHandler == null) {
				mHandler = new Handler(Looper.getMainLooper());
			}
			// period is in seconds; 10 stops the scan after 10000 ms.
			mHandler.postDelayed(mScanTimeout, period * 1000L);
		}
	}

	public synchronized void stopScan() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mScanTimeout);
		}
		BluetoothAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.stopLeScan(mLeScanCallback);
		}
		mScanning = false;
	}

	private final Runnable mScanTimeout = new Runnable() {
		public void run() {
			stopScan();
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			BleDevice bleDevice = null;
			synchronized (inBleService.this) {
				// Addresses stay unique because a device is added only when no entry matched.
				for (BleDevice d : mDevices) {
					if (d.Address.equals(device.getAddress())) {
						bleDevice = d;
					}
				}
				if (bleDevice == null) {
					bleDevice = new BleDevice();
					mDevices.add(bleDevice);
				}
				bleDevice.Device = device;
				bleDevice.RSSI = rssi;
				bleDevice.Record = scanRecord;
				bleDevice.Name = device.getName();
				bleDevice.Address = device.getAddress();
			}
			// The listener is called outside the lock.
			if (mScanCallBack != null) {
				mScanCallBack.scanDevice(bleDevice);
			}
		}
	};

	/**
	 * Connects to the watch at address, in place of any link there was; the listener hears
	 * connectStateChange(true, gatt) once its services are found and the protocol's notifications
	 * are on. A bad address or no adapter reports connectStateChange(false, null) at once.
	 */
	public synchronized void connect(String address, Context context) {
		setContext(context);
		if (mScanning) {
			stopScan();
		}
		// The flag is cleared before the old link is dropped.
		BluetoothLeService.isconnected = false;
		// The old gatt is closed and forgotten, so its later callbacks fail the gatt != mGatt
		// checks.
		dropGatt(true);
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.d(TAG, "connect: no adapter or bad address " + address);
			if (mCallBack != null) {
				mCallBack.connectStateChange(false, null);
			}
			return;
		}
		mDevice = adapter.getRemoteDevice(address);
		// autoConnect is false, so this is a direct connection attempt.
		mGatt = mDevice.connectGatt(context(), false, mGattCallback);
	}

	/**
	 * Ends the link on purpose, so the flag is cleared first and no listener reconnects.
	 */
	public synchronized void disconnect() {
		BluetoothLeService.isconnected = false;
		BluetoothGatt gatt = mGatt;
		if (gatt == null) {
			return;
		}
		if (mLinkUp) {
			// the state callback closes it and tells the listener
			gatt.disconnect();
		} else {
			// With no link up yet the gatt is closed here, and the listener hears nothing.
			dropGatt(true);
		}
	}

	public synchronized void close() {
		BluetoothLeService.isconnected = false;
		// No disconnect is sent and no state change is reported.
		dropGatt(false);
	}

	public BluetoothDevice getBleDevice() {
		return mDevice;
	}

	/**
	 * Writes the command of method with data at its input positions. Fails (sendDataFailure) when
	 * the stored protocol lacks the method or the data does not fit it, or no link is up.
	 */
	public synchronized void sendData(String method, Context context, byte... data) {
		setContext(context);
		byte[] command = null;
		UUID service = null;
		UUID write = null;
		// -1 means the stored protocol has no such method.
		int writeType = ParseMethod.getWriteType(method);
		if (writeType != -1) {
			command = ParseMethod.getAllInstruct(method, data);
			service = ParseMethod.getUUID(method, ParseMethod.SERVICE_UUID);
			write = ParseMethod.getUUID(method, ParseMethod.WRITE_UUID);
		}
		if (command == null || service == null || write == null || mGatt == null || !mLinkUp) {
			Log.d(TAG, "sendData failed: " + method);
			if (mCallBack != null) {
				mCallBack.sendDataFailure(method);
			}
			return;
		}
		// the reply comes on the notify characteristic: turn it on first if the protocol was not
		// stored yet when the link came up
		UUID notify = ParseMethod.getUUID(method, ParseMethod.NOTIFY_UUID);
		// The notify operation is queued ahead of the write, so notifications are on when the
		// command is sent.
		if (notify != null && !mNotifying.contains(notify)) {
			enqueue(notifyOp(service, notify, true, false));
		}
		GattOp op = new GattOp();
		op.kind = OP_WRITE;
		op.method = method;
		op.service = service;
		op.characteristic = write;
		op.value = command;
		op.writeType = writeType;
		enqueue(op);
	}

	/**
	 * Writes data to the given characteristic; the result goes out as ACTION_DATA_WRITE.
	 */
	public synchronized void sendDataOTA(String serviceId, String characterId, Context context, byte... data) {
		setContext(context);
		GattOp op = new GattOp();
		op.kind = OP_WRITE;
		// The characteristic id stands in as the name in the failure log.
		op.method = characterId;
		// A malformed id throws IllegalArgumentException from UUID.fromString.
		op.service = UUID.fromString(serviceId);
		op.characteristic = UUID.fromString(characterId);
		op.value = data;
		op.ota = true;
		if (mGatt == null || !mLinkUp) {
			failed(op, BluetoothGatt.GATT_FAILURE);
			return;
		}
		enqueue(op);
	}

	/**
	 * Turns on the notifications of the given characteristic; they go out as ACTION_DATA_NOTIFY.
	 */
	public synchronized void setNotifyOTA(String serviceId, String notifyId, Context context, boolean enable) {
		setContext(context);
		// Without a link nothing is queued and nothing is reported.
		if (mGatt != null && mLinkUp) {
			enqueue(notifyOp(UUID.fromString(serviceId), UUID.fromString(notifyId), enable, true));
		}
	}

	/**
	 * Turns on (or off) the notifications of the characteristic the protocol gives method.
	 */
	public synchronized void setNotify(String method, Context context, boolean enable) {
		setContext(context);
		UUID service = ParseMethod.getUUID(method, ParseMethod.SERVICE_UUID);
		UUID notify = ParseMethod.getUUID(method, ParseMethod.NOTIFY_UUID);
		if (service != null && notify != null && mGatt != null && mLinkUp) {
			enqueue(notifyOp(service, notify, enable, false));
		}
	}

	/**
	 * Reads the read characteristic of method; the value comes back through readBytes.
	 */
	public synchronized void readData(String method, Context context) {
		setContext(context);
		UUID service = ParseMethod.getUUID(method, ParseMethod.SERVICE_UUID);
		UUID read = ParseMethod.getUUID(method, ParseMethod.READ_UUID);
		// A read that cannot be queued is only logged; readBytes is never called.
		if (service == null || read == null || mGatt == null || !mLinkUp) {
			Log.d(TAG, "readData failed: " + method);
			return;
		}
		GattOp op = new GattOp();
		op.kind = OP_READ;
		op.method = method;
		op.service = service;
		op.characteristic = read;
		enqueue(op);
	}

	public synchronized void readRssi() {
		if (mGatt != null && mLinkUp) {
			mGatt.readRemoteRssi();
		}
	}

	/**
	 * Drops the writes still waiting, and forgets one whose result never came.
	 */
	public synchronized void resetWrite() {
		// Notify and read operations stay queued.
		Iterator<GattOp> it = mQueue.iterator();
		while (it.hasNext()) {
			if (it.next().kind == OP_WRITE) {
				it.remove();
			}
		}
		// Forgetting the current write lets next start the queue again.
		if (mCurrent != null && mCurrent.kind == OP_WRITE) {
			mCurrent = null;
		}
		next();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			synchronized (inBleService.this) {
				// Callbacks of a replaced or dropped gatt are ignored.
				if (gatt != mGatt) {
					return;
				}
				if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
					mLinkUp = true;
					// A big packet left open on the previous link is dropped.
					mBig = null;
					InWatch.getInstace().reset();
					// Disconnecting here brings this callback back with DISCONNECTED, which drops
					// the link and reports it.
					if (!gatt.discoverServices()) {
						gatt.disconnect();
					}
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
					// A failure status while still connected also needs a disconnect; a plain
					// disconnect only needs a close.
					dropGatt(newState != BluetoothProfile.STATE_DISCONNECTED);
					if (mCallBack != null) {
						mCallBack.connectStateChange(false, gatt);
					}
					BluetoothLeService.isconnected = false;
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			synchronized (inBleService.this) {
				if (gatt != mGatt) {
					return;
				}
				if (status != BluetoothGatt.GATT_SUCCESS) {
					gatt.disconnect();
					return;
				}
				// Notifications go on one at a time through the queue. READY comes after them, so
				// the listener hears connected only once all of them are done.
				for (UUID[] notify : protocolNotifies()) {
					if (!mNotifying.contains(notify[1])) {
						enqueue(notifyOp(notify[0], notify[1], true, false));
					}
				}
				GattOp ready = new GattOp();
				ready.kind = OP_READY;
				enqueue(ready);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (inBleService.this) {
				if (gatt == mGatt) {
					// done serves both writes and descriptor writes, because notify operations
					// finish here.
					done(status, null);
				}
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			synchronized (inBleService.this) {
				if (gatt == mGatt) {
					done(status, null);
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			synchronized (inBleService.this) {
				if (gatt == mGatt) {
					done(status, value);
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Older Android versions call this form, with the value held on the characteristic.
			onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			received(gatt, characteristic, value);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			received(gatt, characteristic, characteristic.getValue());
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (gatt == mGatt && status == BluetoothGatt.GATT_SUCCESS && mCallBack != null) {
				mCallBack.readRemoteRssi(rssi);
			}
		}
	};

	private void received(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
		if (gatt != mGatt || value == null || value.length == 0) {
			return;
		}
		// OTA characteristics bypass joining, the listener and InWatch.
		if (mOtaNotifying.contains(characteristic.getUuid())) {
			Intent intent = new Intent(ACTION_OTA_NOTIFY);
			intent.putExtra(EXTRA_DATA, value);
			intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
			context().sendBroadcast(intent);
			return;
		}
		byte[] packet;
		// Joining happens under the lock, because dropGatt also clears mBig.
		synchronized (this) {
			packet = join(value);
		}
		if (packet != null && mCallBack != null) {
			BleModel.characteristic c = ParseMethod.getMethod(packet);
			// method is null when getMethod finds no method for the packet.
			mCallBack.receiveBytes(packet, c == null ? null : c.method);
		}
		if (Utils.getWatchMold(ValueStorage.getString("inwatch_sn")) != Const.WATCH_MOLD_YOUNG) {
			// InWatch gets the raw part, not the joined packet.
			InWatch.recv(value, context());
		}
	}

	/**
	 * Returns the whole packet this notification completes, or null while a big one is still
	 * open. Big packets (16-bit type 6, 7 or 8 in bytes 0-1) end after their 4-byte head plus the
	 * length in bytes 2-3.
	 */
	private byte[] join(byte[] value) {
		if (mBig != null) {
			byte[] all = new byte[mBig.length + value.length];
			System.arraycopy(mBig, 0, all, 0, mBig.length);
			System.arraycopy(value, 0, all, mBig.length, value.length);
			mBig = all;
		} else if (value.length >= 4 && value[1] == 0 && value[0] >= 6 && value[0] <= 8) {
			mBig = value;
			mBigLength = (((value[3] & 0xff) << 8) | (value[2] & 0xff)) + 4;
		} else {
			return value;
		}
		// A first part that already holds the full length comes back at once.
		if (mBig.length < mBigLength) {
			return null;
		}
		byte[] packet = mBig;
		mBig = null;
		return packet;
	}

	private GattOp notifyOp(UUID service, UUID characteristic, boolean enable, boolean ota) {
		GattOp op = new GattOp();
		op.kind = OP_NOTIFY;
		op.service = service;
		op.characteristic = characteristic;
		op.enable = enable;
		op.ota = ota;
		// The sets change when an operation is queued, not when it is done; failed takes a failed
		// notify out again.
		if (ota) {
			mOtaNotifying.add(characteristic);
		} else if (enable) {
			mNotifying.add(characteristic);
		} else {
			mNotifying.remove(characteristic);
		}
		return op;
	}

	private void enqueue(GattOp op) {
		mQueue.add(op);
		next();
	}

	/** Starts queued operations until one is under way. */
	private void next() {
		// The loop goes on past operations that fail to start, so a failure never stalls the
		// queue.
		while (mCurrent == null && !mQueue.isEmpty()) {
			GattOp op = mQueue.poll();
			// READY is reached only after every operation queued before it has finished.
			if (op.kind == OP_READY) {
				BluetoothLeService.isconnected = true;
				if (mCallBack != null) {
					mCallBack.connectStateChange(true, mGatt);
				}
				continue;
			}
			mCurrent = op;
			if (!start(op)) {
				// start may already have cleared mCurrent.
				if (mCurrent == op) {
					mCurrent = null;
				}
				failed(op, BluetoothGatt.GATT_FAILURE);
			}
		}
	}

	/**
	 * Starts op; false when it cannot be started. A notification without a client configuration
	 * descriptor is done at once.
	 */
	@SuppressWarnings("deprecation")
	private boolean start(GattOp op) {
		BluetoothGatt gatt = mGatt;
		if (gatt == null || !mLinkUp) {
			return false;
		}
		BluetoothGattService service = gatt.getService(op.service);
		BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(op.characteristic);
		if (c == null) {
			return false;
		}
		switch (op.kind) {
		case OP_WRITE:
			c.setValue(op.value);
			if (op.writeType != -1) {
				c.setWriteType(op.writeType);
			}
			return gatt.writeCharacteristic(c);
		case OP_READ:
			return gatt.readCharacteristic(c);
		default:
			if (!gatt.setCharacteristicNotification(c, op.enable)) {
				return false;
			}
			BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
			if (d == null) {
				// With no descriptor the operation counts as done, and next goes on to the
				// following one.
				mCurrent = null;
				return true;
			}
			d.setValue(op.enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			return gatt.writeDescriptor(d);
		}
	}

	/** The operation under way has finished. */
	private void done(int status, byte[] value) {
		GattOp op = mCurrent;
		mCurrent = null;
		if (op != null) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				failed(op, status);
			} else if (op.kind == OP_WRITE && op.ota) {
				otaWritten(op, status);
			} else if (op.kind == OP_READ && mCallBack != null) {
				mCallBack.readBytes(value, op.method);
			}
		}
		next();
	}

	private void failed(GattOp op, int status) {
		Log.d(TAG, "gatt operation failed: " + op.method + " " + op.characteristic + " status " + status);
		if (op.kind == OP_WRITE) {
			if (op.ota) {
				otaWritten(op, status);
			} else if (mCallBack != null) {
				mCallBack.sendDataFailure(op.method);
			}
		} else if (op.kind == OP_NOTIFY) {
			// A failed notify is forgotten, so the next sendData queues it again.
			mNotifying.remove(op.characteristic);
		}
	}

	private void otaWritten(GattOp op, int status) {
		Intent intent = new Intent(ACTION_OTA_WRITE);
		intent.putExtra(EXTRA_STATUS, status);
		intent.putExtra(EXTRA_UUID, op.characteristic.toString());
		context().sendBroadcast(intent);
	}

	/**
	 * Service and notify UUIDs of every service in the stored protocol ("ble" + serial), none when
	 * it is not stored yet.
	 */
	private ArrayList<UUID[]> protocolNotifies() {
		ArrayList<UUID[]> list = new ArrayList<UUID[]>();
		String protocol = ValueStorage.getString("ble" + ValueStorage.getString("inwatch_sn"));
		BleModel model = protocol == null ? null : new Gson().fromJson(protocol, BleModel.class);
		if (model == null || model.service == null) {
			return list;
		}
		for (BleModel.service s : model.service) {
			try {
				// An entry with a malformed UUID is skipped, and the other entries are kept.
				list.add(new UUID[] { UUID.fromString(s.uuid), UUID.fromString(s.notify_uuid) });
			} catch (RuntimeException e) {
				inWatch.printLog("notify_uuid format is wrong");
			}
		}
		return list;
	}

	/** Forgets the connection and every operation of it, closing its gatt. */
	private void dropGatt(boolean disconnect) {
		// Waiting operations are dropped without any failure report.
		mQueue.clear();
		mCurrent = null;
		mNotifying.clear();
		mOtaNotifying.clear();
		mBig = null;
		mLinkUp = false;
		if (mGatt != null) {
			BluetoothGatt gatt = mGatt;
			// mGatt is cleared before the close, so the gatt's later callbacks are ignored.
			mGatt = null;
			if (disconnect) {
				gatt.disconnect();
			}
			gatt.close();
		}
	}

	private void setContext(Context context) {
		if (context != null) {
			// The application context is kept, so no activity is held.
			mContext = context.getApplicationContext();
		}
	}

	private Context context() {
		// Before any context is given, the SDK's context from inWatch is used.
		return mContext != null ? mContext : inWatch.getContext();
	}

	private BluetoothAdapter getAdapter() {
		BluetoothManager manager = (BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}
}
