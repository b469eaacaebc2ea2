/*
 * Stand-in for the watch (Her, Color, Fusion+, Young or PI). Under Robolectric it answers the
 * app's own BLE code through Robolectric's Bluetooth shadows: it advertises its serial, and when
 * the app connects it offers the GATT service of the protocol document the cloud stand-in serves
 * (BleProtocolDoc), takes every command the app writes, and answers it on the notify
 * characteristic with packets built from the records a run has given it (map.md 4.3). Replies are
 * posted to the main looper; a test idles it. A Young hands over its heart-rate readings (packet
 * 0x12) with its runs.
 *
 *   Watch watch = Watch.install(Watch.Model.HER, "HER0123456789AB");
 *   watch.addSport(time, 0, 120, 90, 900).battery(3900).firmware("1023");
 *   watch.advertise();            // while the app scans
 *   ... shadowOf(getMainLooper()).idle();
 *   watch.writes();               // what the app sent, with the protocol's method names
 */
package com.syderia.stubs.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.syderia.cloud.bluetooth.BleModel;
import com.syderia.stubs.cloud.BleProtocolDoc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Watch {

	/** The models, with the name they advertise and the device_key of their protocol. */
	public enum Model {
		HER("HER", BleProtocolDoc.KEY_HER),
		COLOR("Color", BleProtocolDoc.KEY_COLOR),
		FUSION_PLUS("Fusion+", BleProtocolDoc.KEY_FUSION_PLUS),
		YOUNG("Young", BleProtocolDoc.KEY_YOUNG),
		PI("PI", BleProtocolDoc.KEY_PI);

		final String bleName;
		final String deviceKey;

		Model(String bleName, String deviceKey) {
			this.bleName = bleName;
			this.deviceKey = deviceKey;
		}
	}

	/** One command the app wrote: the protocol method it matches (null if none) and its payload. */
	public static final class Write {
		public final String method;
		public final byte[] payload;

		Write(String method, byte[] payload) {
			this.method = method;
			this.payload = payload;
		}
	}

	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Signal strength of the advertisement and of the link. */
	private static final int RSSI = -60;
	/** A Young's heart-rate readings: 5-byte records {time(4), bpm(1)} after the 4-byte head. */
	private static final int OP_HEART = 0x12;

	private final Model model;
	private final String serial;
	private final String mac;
	private final byte[] advertisement;
	private final List<Command> commands = new ArrayList<Command>();
	private final List<Write> writes = new ArrayList<Write>();
	private final Handler main = new Handler(Looper.getMainLooper());

	private final List<int[]> sport = new ArrayList<int[]>();
	private final List<int[]> sleep = new ArrayList<int[]>();
	private final List<int[]> uv = new ArrayList<int[]>();
	private final List<int[]> piRecords = new ArrayList<int[]>();
	private final List<int[]> heart = new ArrayList<int[]>();
	/** Alarms set by setclock, by id: hour, minute, days. */
	private final Map<Integer, int[]> alarms = new TreeMap<Integer, int[]>();
	private String firmware = "1023";
	private int batteryMv = 3800;
	/** Watch clock minus phone clock, in seconds; settime sets it. */
	private long clockOffset = 0;

	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private boolean notifying;

	private Watch(Model model, String serial) {
		this.model = model;
		this.serial = serial;
		int h = serial.hashCode();
		this.mac = String.format("C8:%02X:%02X:%02X:%02X:%02X", 0x10 + model.ordinal(), (h >> 24) & 0xFF,
				(h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
		this.advertisement = Frames.advertisement(model, serial, model.bleName);
		BleModel doc = new Gson().fromJson(BleProtocolDoc.forDeviceKey(model.deviceKey), BleModel.class);
		for (BleModel.service s : doc.service) {
			for (BleModel.characteristic c : s.characteristic) {
				commands.add(new Command(c));
			}
		}
	}

	/**
	 * A watch of model with serial, reachable at mac(): the app's connectGatt to it meets this
	 * stand-in.
	 */
	public static Watch install(Model model, String serial) {
		final Watch watch = new Watch(model, serial);
		BluetoothDevice device = adapter().getRemoteDevice(watch.mac);
		shadowOf(device).setName(model.bleName);
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				watch.connected(gatt);
			}
		});
		return watch;
	}

	public String mac() {
		return mac;
	}

	public String serial() {
		return serial;
	}

	/** Hands the advertisement to every scan running now. */
	public Watch advertise() {
		BluetoothAdapter adapter = adapter();
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(device, RSSI, advertisement.clone());
		}
		return this;
	}

	/** Ends the link from the watch's side, as when it goes out of range. */
	public Watch drop() {
		if (gatt != null) {
			final ShadowBluetoothGatt shadow = shadowOf(gatt);
			main.post(new Runnable() {
				@Override
				public void run() {
					shadow.notifyDisconnection(mac);
				}
			});
		}
		return this;
	}

	/** Every command the app wrote so far. */
	public List<Write> writes() {
		return Collections.unmodifiableList(new ArrayList<Write>(writes));
	}

	/**
	 * A sport record: time (s), type (0 walk, 1 fast run, 2 slow run), steps, distance (m),
	 * duration (s).
	 */
	public Watch addSport(int time, int type, int steps, int distance, int duration) {
		sport.add(new int[] { time, type, steps, distance, duration });
		return this;
	}

	/**
	 * A sleep point: time (s), kind (0 start, 1 middle, 2 end), duration (s), movements.
	 */
	public Watch addSleep(int time, int kind, int duration, int movements) {
		sleep.add(new int[] { time, kind, duration, movements });
		return this;
	}

	/** A UV reading: time (s) and index. */
	public Watch addUv(int time, int index) {
		uv.add(new int[] { time, index });
		return this;
	}

	/** A heart-rate reading (Young): time (s) and beats per minute. */
	public Watch addHeartRate(int time, int bpm) {
		heart.add(new int[] { time, bpm });
		return this;
	}

	/** A 3-minute record (PI): steps (sport) or movements (sleep), its repeat count, sleep or not. */
	public Watch addPiRecord(int steps, int repeat, boolean asleep) {
		piRecords.add(new int[] { steps, repeat, asleep ? 1 : 0 });
		return this;
	}

	/** Battery voltage in mV (default 3800). */
	public Watch battery(int mV) {
		batteryMv = mV;
		return this;
	}

	/**
	 * Firmware version as 4 digits (default "1023"); the app drops what stands before a 0, so
	 * "1023" shows as 23.
	 */
	public Watch firmware(String digits) {
		if (!digits.matches("[0-9]{4}")) {
			throw new IllegalArgumentException("4 digits");
		}
		firmware = digits;
		return this;
	}

	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/** The app's connectGatt reached the watch: offer the service and accept the link. */
	private void connected(final BluetoothGatt newGatt) {
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleProtocolDoc.SERVICE_UUID),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BleProtocolDoc.WRITE_UUID),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(UUID.fromString(BleProtocolDoc.NOTIFY_UUID),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notifyChar.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUID.fromString(BleProtocolDoc.READ_UUID),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		// a read gets the version packet as it stands at connection time
		read.setValue(version());
		service.addCharacteristic(write);
		service.addCharacteristic(notifyChar);
		service.addCharacteristic(read);

		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		shadow.setRssi(RSSI);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notifyChar);
		gatt = newGatt;
		app = shadow.getGattCallback();
		notify = notifyChar;
		notifying = false;
		shadow.setGattCallback(new Forwarder(app));
		main.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(mac);
			}
		});
	}

	/** A command written by the app. */
	private void command(byte[] bytes) {
		Command c = null;
		for (Command each : commands) {
			if (each.matches(bytes)) {
				c = each;
				break;
			}
		}
		byte[] payload = c == null ? new byte[0] : c.payload(bytes);
		writes.add(new Write(c == null ? null : c.method, payload));
		if (c == null) {
			return;
		}
		if (model == Model.PI) {
			pi(c.method, payload);
		} else {
			framed(c.method, payload);
		}
	}

	private void framed(String method, byte[] p) {
		if (method.equals("getfirmwareversion")) {
			send(version());
		} else if (method.equals("getdeviceinfo")) {
			send(model == Model.HER || model == Model.YOUNG ? version() : watchInfo());
		} else if (method.equals("getinfo")) {
			send(watchInfo());
		} else if (method.equals("getsport") && model == Model.HER && !uv.isEmpty()) {
			// The Her watch hands over its UV records first; the app clears them and asks again.
			sendBig(Frames.checked(BleProtocolDoc.OP_UV, uvBody(uv)));
		} else if (method.equals("getsport")) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (int[] r : sport) {
				Frames.le(o, r[0], 4);
				o.write(r[1]);
				Frames.le(o, r[2], 2);
				Frames.le(o, r[3], 2);
				Frames.le(o, r[4], 2);
			}
			sendBig(Frames.checked(BleProtocolDoc.OP_SPORT, o.toByteArray()));
		} else if (method.equals("getsleep")) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (int[] r : sleep) {
				Frames.le(o, r[0], 4);
				o.write(r[1]);
				Frames.le(o, r[2], 2);
				Frames.le(o, r[3], 2);
			}
			sendBig(Frames.checked(BleProtocolDoc.OP_SLEEP, o.toByteArray()));
		} else if (method.equals("getuv")) {
			sendBig(Frames.checked(BleProtocolDoc.OP_UV, uvBody(uv)));
		} else if (method.equals("getcurrentuv")) {
			List<int[]> last = uv.isEmpty() ? uv : uv.subList(uv.size() - 1, uv.size());
			send(Frames.checked(BleProtocolDoc.OP_CURRENT_UV, uvBody(last)));
		} else if (method.equals("getrunsport")) {
			// The watch keeps no runs of its own: the list is empty. A Young then sends its
			// heart-rate readings, three to a notification.
			send(Frames.checked(BleProtocolDoc.OP_RUN, new byte[0]));
			for (int i = 0; i < heart.size(); i += 3) {
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				for (int[] r : heart.subList(i, Math.min(i + 3, heart.size()))) {
					Frames.le(o, r[0], 4);
					o.write(r[1]);
				}
				send(Frames.packet(OP_HEART, o.toByteArray()));
			}
		} else if (method.equals("settime")) {
			clockOffset = (Frames.le(p, 0, 4) & 0xFFFFFFFFL) - now();
		} else if (method.equals("setclock")) {
			send(clock(p));
		} else if (method.equals("clearsport")) {
			sport.clear();
		} else if (method.equals("clearsleep")) {
			sleep.clear();
		} else if (method.equals("clearuv")) {
			uv.clear();
		} else if (method.equals("clearall") || method.equals("clearsystemdata") || method.equals("reset")) {
			sport.clear();
			sleep.clear();
			uv.clear();
			if (method.equals("reset")) {
				alarms.clear();
			}
		}
	}

	private void pi(String method, byte[] p) {
		if (method.equals("getinfo")) {
			int n = piRecords.size();
			send(Frames.pi(BleProtocolDoc.PI_INFO + BleProtocolDoc.PI_REPLY, n >> 8, n & 0xFF));
		} else if (method.equals("getsportrecord")) {
			int index = Frames.be(p, 0, 2);
			if (index < piRecords.size()) {
				int[] r = piRecords.get(index);
				send(Frames.pi(BleProtocolDoc.PI_RECORD + BleProtocolDoc.PI_REPLY, p[0] & 0xFF, p[1] & 0xFF,
						(r[0] >> 8) & 0xFF, r[0] & 0xFF, r[1], r[2]));
			}
		} else if (method.equals("getdeviceinfo")) {
			int version = Integer.parseInt(firmware);
			int percent = Math.max(0, Math.min(100, (batteryMv - 2300) * 100 / 900));
			send(Frames.pi(BleProtocolDoc.PI_DEVICE_INFO + BleProtocolDoc.PI_REPLY, 0, 0, version >> 8,
					version & 0xFF, percent));
		} else if (method.equals("settime")) {
			send(Frames.pi(BleProtocolDoc.PI_SET_TIME + BleProtocolDoc.PI_REPLY));
		} else if (method.equals("clearsport")) {
			piRecords.clear();
		}
	}

	/** 0x0C: the 4 version digits, then the battery in mV. */
	private byte[] version() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] digits = firmware.getBytes(StandardCharsets.US_ASCII);
		o.write(digits, 0, 4);
		Frames.le(o, batteryMv, 2);
		return Frames.packet(BleProtocolDoc.OP_VERSION, o.toByteArray());
	}

	/**
	 * Type 0: watch clock, sleep mode (never on), the day's step total (kept by the watch apart
	 * from its records: 0), then the run steps and all steps of the sport records of the last hour.
	 */
	private byte[] watchInfo() {
		long time = now() + clockOffset;
		int hourSteps = 0;
		int hourRuns = 0;
		for (int[] r : sport) {
			if (r[0] > time - 3600 && r[0] <= time) {
				hourSteps += r[2];
				if (r[1] != 0) {
					hourRuns += r[2];
				}
			}
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		Frames.le(o, (int) time, 4);
		o.write(0);
		Frames.le(o, 0, 4);
		Frames.le(o, hourRuns, 2);
		Frames.le(o, hourSteps, 2);
		return Frames.packet(BleProtocolDoc.OP_WATCH_INFO, o.toByteArray());
	}

	private static byte[] uvBody(List<int[]> list) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int[] r : list) {
			Frames.le(o, r[0], 4);
			o.write(r[1]);
			o.write(0);
		}
		return o.toByteArray();
	}

	/**
	 * setclock. Color: [0, h, m, 0, days] adds an alarm under the next free id, [1, id(4, high
	 * first)] removes one. Fusion+: [id, 1, h, m, days] sets alarm id, [0, id(4)] removes one. The
	 * answer is [op, 0, 5, 0, status (0 done, 1 no such alarm), id(4, high first)].
	 */
	private byte[] clock(byte[] p) {
		int status = 0;
		int id;
		boolean remove = model == Model.COLOR ? p[0] == 1 : p[0] == 0;
		if (remove) {
			id = Frames.be(p, 1, 4);
			status = alarms.remove(id) != null ? 0 : 1;
		} else if (model == Model.COLOR) {
			id = 1;
			while (alarms.containsKey(id)) {
				id++;
			}
			alarms.put(id, new int[] { p[1], p[2], p[4] & 0xFF });
		} else {
			id = p[0] & 0xFF;
			alarms.put(id, new int[] { p[2], p[3], p[4] & 0xFF });
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(status);
		o.write(id >> 24);
		o.write(id >> 16);
		o.write(id >> 8);
		o.write(id);
		return Frames.packet(model == Model.COLOR ? BleProtocolDoc.OP_COLOR_CLOCK : BleProtocolDoc.OP_FUSION_CLOCK,
				o.toByteArray());
	}

	private void sendBig(byte[] big) {
		for (byte[] part : Frames.split(big)) {
			send(part);
		}
	}

	/** Posts one notification; it is lost when the app has not turned notifications on. */
	private void send(final byte[] value) {
		final BluetoothGatt link = gatt;
		final BluetoothGattCallback callback = app;
		final BluetoothGattCharacteristic characteristic = notify;
		main.post(new Runnable() {
			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				ShadowBluetoothGatt shadow = shadowOf(link);
				if (link != gatt || !notifying || !shadow.isConnected() || shadow.isClosed()) {
					return;
				}
				characteristic.setValue(value);
				callback.onCharacteristicChanged(link, characteristic, value.clone());
			}
		});
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A command of the protocol document: its bytes with the input positions left open. */
	private static final class Command {
		final String method;
		final byte[] template;
		final boolean[] input;

		Command(BleModel.characteristic c) {
			method = c.method;
			int n = c.instruction.length + c.input_params.length;
			template = new byte[n];
			input = new boolean[n];
			for (int i : c.input_params) {
				input[i] = true;
			}
			for (int i = 0, k = 0; i < n; i++) {
				if (!input[i]) {
					template[i] = (byte) Integer.parseInt(c.instruction[k++].substring(2), 16);
				}
			}
		}

		boolean matches(byte[] bytes) {
			if (bytes.length != template.length) {
				return false;
			}
			for (int i = 0; i < bytes.length; i++) {
				if (!input[i] && bytes[i] != template[i]) {
					return false;
				}
			}
			return true;
		}

		byte[] payload(byte[] bytes) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i++) {
				if (input[i]) {
					o.write(bytes[i]);
				}
			}
			return o.toByteArray();
		}
	}

	/** The app's gatt callback, with every write and descriptor write seen by the watch first. */
	private final class Forwarder extends BluetoothGattCallback {
		private final BluetoothGattCallback to;

		Forwarder(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			if (g == gatt && c.getUuid().equals(UUID.fromString(BleProtocolDoc.WRITE_UUID)) && c.getValue() != null) {
				command(c.getValue().clone());
			}
			to.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (g == gatt && d.getCharacteristic() == notify && d.getUuid().equals(CLIENT_CONFIG)) {
				notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			to.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			to.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			to.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			to.onCharacteristicRead(g, c, value, status);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			to.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			to.onCharacteristicChanged(g, c, value);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			to.onCharacteristicChanged(g, c);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
			to.onDescriptorRead(g, d, status, value);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			to.onDescriptorRead(g, d, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			to.onReadRemoteRssi(g, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			to.onMtuChanged(g, mtu, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt g, int status) {
			to.onReliableWriteCompleted(g, status);
		}

		@Override
		public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			to.onPhyUpdate(g, txPhy, rxPhy, status);
		}

		@Override
		public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			to.onPhyRead(g, txPhy, rxPhy, status);
		}

		@Override
		public void onServiceChanged(BluetoothGatt g) {
			to.onServiceChanged(g);
		}
	}
}
