/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu): collects the settings of a
 * firmware upload and starts the app's DfuBaseService subclass with an intent holding them.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DfuServiceInitiator {
	private final String deviceAddress;
	private String deviceName;
	private boolean keepBond;
	private int fileType;
	private Uri fileUri;
	private String filePath;
	private Uri initFileUri;
	private String initFilePath;

	public DfuServiceInitiator(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public DfuServiceInitiator setDeviceName(String name) {
		deviceName = name;
		return this;
	}

	public DfuServiceInitiator setKeepBond(boolean keep) {
		keepBond = keep;
		return this;
	}

	/** A zip package; the library finds the parts in it. */
	public DfuServiceInitiator setZip(Uri uri, String path) {
		return setBinOrHex(DfuBaseService.TYPE_AUTO, uri, path);
	}

	public DfuServiceInitiator setBinOrHex(int type, String path) {
		return setBinOrHex(type, null, path);
	}

	public DfuServiceInitiator setBinOrHex(int type, Uri uri, String path) {
		fileType = type;
		fileUri = uri;
		filePath = path;
		return this;
	}

	public DfuServiceInitiator setInitFile(Uri uri, String path) {
		initFileUri = uri;
		initFilePath = path;
		return this;
	}

	public void start(Context context, Class<? extends DfuBaseService> service) {
		Intent intent = new Intent(context, service);
		intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
		intent.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName);
		intent.putExtra(DfuBaseService.EXTRA_KEEP_BOND, keepBond);
		intent.putExtra(DfuBaseService.EXTRA_FILE_TYPE, fileType);
		intent.putExtra(DfuBaseService.EXTRA_FILE_URI, fileUri);
		intent.putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
		intent.putExtra(DfuBaseService.EXTRA_INIT_FILE_URI, initFileUri);
		intent.putExtra(DfuBaseService.EXTRA_INIT_FILE_PATH, initFilePath);
		context.startService(intent);
	}
}
