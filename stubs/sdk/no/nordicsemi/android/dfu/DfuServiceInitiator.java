/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu): collects the settings of a
 * firmware upload that the stand-in DfuBaseService uses (device, name, file) and starts the app's
 * DfuBaseService subclass with an intent holding them.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DfuServiceInitiator {
	private final String deviceAddress;
	private String deviceName;
	private Uri fileUri;
	private String filePath;

	public DfuServiceInitiator(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public DfuServiceInitiator setDeviceName(String name) {
		deviceName = name;
		return this;
	}

	/** There is no bond here to keep or drop. */
	public DfuServiceInitiator setKeepBond(boolean keep) {
		return this;
	}

	/** A zip package; the library finds the parts in it. */
	public DfuServiceInitiator setZip(Uri uri, String path) {
		return setBinOrHex(DfuBaseService.TYPE_AUTO, uri, path);
	}

	public DfuServiceInitiator setBinOrHex(int type, String path) {
		return setBinOrHex(type, null, path);
	}

	/** The stand-in sends the file's bytes whatever its type. */
	public DfuServiceInitiator setBinOrHex(int type, Uri uri, String path) {
		fileUri = uri;
		filePath = path;
		return this;
	}

	/** The stand-in sends no init packet. */
	public DfuServiceInitiator setInitFile(Uri uri, String path) {
		return this;
	}

	public void start(Context context, Class<? extends DfuBaseService> service) {
		Intent intent = new Intent(context, service);
		intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
		intent.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName);
		intent.putExtra(DfuBaseService.EXTRA_FILE_URI, fileUri);
		intent.putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
		context.startService(intent);
	}
}
