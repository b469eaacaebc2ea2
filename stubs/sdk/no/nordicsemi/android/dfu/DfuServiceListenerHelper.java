/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu): turns the local broadcasts of
 * DfuBaseService into the callbacks of a DfuProgressListener.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import no.nordicsemi.android.error.GattError;

public final class DfuServiceListenerHelper {

	private DfuServiceListenerHelper() {
	}

	/**
	 * Each call adds a new receiver that nothing here removes and that reports every device's
	 * upload. The library also has unregisterProgressListener, and an overload that listens to one
	 * device address.
	 */
	public static void registerProgressListener(Activity activity, final DfuProgressListener listener) {
		IntentFilter filter = new IntentFilter(DfuBaseService.BROADCAST_PROGRESS);
		filter.addAction(DfuBaseService.BROADCAST_ERROR);
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String address = intent.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS);
				int data = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
				if (DfuBaseService.BROADCAST_ERROR.equals(intent.getAction())) {
					// The stand-in's errors are all local ones (the firmware file): error type 0.
					listener.onError(address, data, 0, GattError.parse(data));
					return;
				}
				switch (data) {
				case DfuBaseService.PROGRESS_CONNECTING:
					listener.onDeviceConnecting(address);
					break;
				case DfuBaseService.PROGRESS_STARTING:
					listener.onDfuProcessStarting(address);
					break;
				case DfuBaseService.PROGRESS_VALIDATING:
					listener.onFirmwareValidating(address);
					break;
				case DfuBaseService.PROGRESS_DISCONNECTING:
					listener.onDeviceDisconnecting(address);
					break;
				case DfuBaseService.PROGRESS_COMPLETED:
					listener.onDfuCompleted(address);
					break;
				case DfuBaseService.PROGRESS_ABORTED:
					listener.onDfuAborted(address);
					break;
				default:
					listener.onProgressChanged(address, data,
							intent.getFloatExtra(DfuBaseService.EXTRA_SPEED_B_PER_MS, 0),
							intent.getFloatExtra(DfuBaseService.EXTRA_AVG_SPEED_B_PER_MS, 0),
							intent.getIntExtra(DfuBaseService.EXTRA_PART_CURRENT, 1),
							intent.getIntExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1));
					break;
				}
			}
		}, filter);
	}
}
