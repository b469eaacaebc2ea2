/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu): the service that uploads
 * firmware to a device; the app subclasses it and names the activity its notification opens.
 * There is no device to drive here. It reads the firmware file it is given (the path, else the
 * Uri) and reports the upload through local broadcasts as the library does: connecting,
 * starting, the percent sent in steps over the file's bytes, validating, disconnecting and
 * completed; or an error when the file is missing, unreadable or empty. A BROADCAST_ACTION with
 * EXTRA_ACTION = ACTION_PAUSE holds the upload, ACTION_ABORT ends it (aborted), any other action
 * lets it go on. The notification
 * NOTIFICATION_ID shows the state. While it runs, PREFS_DFU_IN_PROGRESS is set.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import no.nordicsemi.android.error.GattError;

public abstract class DfuBaseService extends IntentService {
	/** A zip package holding the parts. */
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_SOFT_DEVICE = 1;
	public static final int TYPE_BOOTLOADER = 2;
	public static final int TYPE_APPLICATION = 4;

	public static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
	public static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";
	public static final int ACTION_PAUSE = 0;
	public static final int ACTION_ABORT = 2;
	public static final int NOTIFICATION_ID = 283;

	static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
	static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
	static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
	static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
	static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";
	static final String EXTRA_PARTS_TOTAL = "no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL";
	static final String EXTRA_SPEED_B_PER_MS = "no.nordicsemi.android.dfu.extra.EXTRA_SPEED_B_PER_MS";
	static final String EXTRA_AVG_SPEED_B_PER_MS = "no.nordicsemi.android.dfu.extra.EXTRA_AVG_SPEED_B_PER_MS";
	static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
	static final String EXTRA_FILE_URI = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI";
	static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";

	/** The states in EXTRA_DATA of BROADCAST_PROGRESS; 0 to 100 is the percent sent. */
	static final int PROGRESS_CONNECTING = -1;
	static final int PROGRESS_STARTING = -2;
	/**
	 * The library also has a -3 state, enabling DFU mode. This stub neither defines nor sends it,
	 * so a listener's onEnablingDfuMode is never called.
	 */
	static final int PROGRESS_VALIDATING = -4;
	static final int PROGRESS_DISCONNECTING = -5;
	static final int PROGRESS_COMPLETED = -6;
	static final int PROGRESS_ABORTED = -7;

	/** The errors in EXTRA_DATA of BROADCAST_ERROR (GattError.parse names them). */
	static final int ERROR_FILE_NOT_FOUND = 0x1001;
	static final int ERROR_FILE_INVALID = 0x1002;

	private static final String PREFS_DFU_IN_PROGRESS = "no.nordicsemi.android.dfu.PREFS_DFU_IN_PROGRESS";
	private static final String CHANNEL_ID = "dfu";
	/** The bytes one BLE packet carries. */
	private static final int PACKET_SIZE = 20;

	private final Object pauseLock = new Object();
	private boolean paused;
	private boolean aborted;

	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (pauseLock) {
				int action = intent.getIntExtra(EXTRA_ACTION, -1);
				paused = action == ACTION_PAUSE;
				aborted |= action == ACTION_ABORT;
				pauseLock.notifyAll();
			}
		}
	};

	public DfuBaseService() {
		super("DfuBaseService");
	}

	/** The activity the upload's notification opens. */
	protected abstract Class<? extends Activity> getNotificationTarget();

	@Override
	protected void onHandleIntent(Intent intent) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		aborted = false;
		manager.registerReceiver(actionReceiver, new IntentFilter(BROADCAST_ACTION));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putBoolean(PREFS_DFU_IN_PROGRESS, true).commit();
		try {
			upload(intent, intent.getStringExtra(EXTRA_DEVICE_ADDRESS), intent.getStringExtra(EXTRA_DEVICE_NAME));
		} finally {
			preferences.edit().putBoolean(PREFS_DFU_IN_PROGRESS, false).commit();
			manager.unregisterReceiver(actionReceiver);
		}
	}

	private void upload(Intent intent, String address, String name) {
		sendProgress(address, PROGRESS_CONNECTING);
		showNotification(name, "Connecting", 0, true);
		byte[] firmware;
		try {
			// The file's raw bytes are sent whatever its type, so a HEX file counts its text and a
			// zip its packed bytes. The library first turns HEX into binary and takes the parts
			// out of a zip.
			firmware = readFirmware(intent);
		} catch (FileNotFoundException e) {
			sendError(address, name, ERROR_FILE_NOT_FOUND);
			return;
		} catch (IOException e) {
			sendError(address, name, ERROR_FILE_INVALID);
			return;
		}
		if (firmware.length == 0) {
			sendError(address, name, ERROR_FILE_INVALID);
			return;
		}
		sendProgress(address, PROGRESS_STARTING);
		long start = SystemClock.elapsedRealtime();
		long lastTime = start;
		int lastSent = 0;
		int lastPercent = -1;
		for (int sent = 0; sent < firmware.length;) {
			waitWhilePaused();
			if (aborted) {
				sendProgress(address, PROGRESS_ABORTED);
				showNotification(name, "Aborted", 0, false);
				return;
			}
			sent = Math.min(sent + PACKET_SIZE, firmware.length);
			int percent = (int) (sent * 100L / firmware.length);
			if (percent != lastPercent) {
				long now = SystemClock.elapsedRealtime();
				// Part current and parts total are always 1 here. The library reports two parts
				// when a zip holds both a SoftDevice or bootloader and an application, since it
				// then uploads them one after the other.
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_PROGRESS)
						.putExtra(EXTRA_DEVICE_ADDRESS, address)
						.putExtra(EXTRA_DATA, percent)
						.putExtra(EXTRA_SPEED_B_PER_MS, (sent - lastSent) / (float) Math.max(1, now - lastTime))
						.putExtra(EXTRA_AVG_SPEED_B_PER_MS, sent / (float) Math.max(1, now - start))
						.putExtra(EXTRA_PART_CURRENT, 1)
						.putExtra(EXTRA_PARTS_TOTAL, 1));
				showNotification(name, "Uploading", percent, true);
				lastPercent = percent;
				lastSent = sent;
				lastTime = now;
			}
		}
		sendProgress(address, PROGRESS_VALIDATING);
		sendProgress(address, PROGRESS_DISCONNECTING);
		sendProgress(address, PROGRESS_COMPLETED);
		showNotification(name, "Completed", 100, false);
	}

	private byte[] readFirmware(Intent intent) throws IOException {
		String path = intent.getStringExtra(EXTRA_FILE_PATH);
		Uri uri = intent.getParcelableExtra(EXTRA_FILE_URI);
		InputStream in;
		if (path != null) {
			in = new FileInputStream(path);
		} else if (uri != null) {
			in = getContentResolver().openInputStream(uri);
		} else {
			throw new FileNotFoundException("no firmware file given");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused && !aborted) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private void sendProgress(String address, int state) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_PROGRESS)
				.putExtra(EXTRA_DEVICE_ADDRESS, address)
				.putExtra(EXTRA_DATA, state));
	}

	private void sendError(String address, String name, int error) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ERROR)
				.putExtra(EXTRA_DEVICE_ADDRESS, address)
				.putExtra(EXTRA_DATA, error));
		showNotification(name, "Upload failed: " + GattError.parse(error), 0, false);
	}

	private void showNotification(String deviceName, String text, int percent, boolean ongoing) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Firmware update", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, getNotificationTarget()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		// The library's upload notification also carries an Abort button that sends ACTION_ABORT.
		// This one only opens getNotificationTarget().
		builder.setSmallIcon(android.R.drawable.stat_sys_upload)
				.setContentTitle(deviceName)
				.setContentText(text)
				.setOngoing(ongoing)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, flags));
		if (ongoing) {
			builder.setProgress(100, percent, false);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
