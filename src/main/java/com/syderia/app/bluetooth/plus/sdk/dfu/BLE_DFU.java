/*
 * Starts firmware updates through the Nordic DFU library and turns its local broadcasts into
 * BLE_DFU_Interface callbacks. startDFU first re-registers mDfuUpdateReceiver through Resume.
 * Unless the library's in-progress preference is set, it then checks the file extension, saves
 * device and file details in the default shared preferences, and launches DFUService with a
 * DfuServiceInitiator that keeps the bond. The receiver passes progress and error broadcasts to
 * updateProgressBar, which maps state codes to callbacks and unregisters the receiver once the
 * update completes, aborts or fails. One instance is shared and holds the Context from the first
 * getInstance call.
 */
package com.syderia.app.bluetooth.plus.sdk.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.error.GattError;

public class BLE_DFU {
	private final Context mContext;
	/**
	 * TYPE_AUTO selects the zip path and requires a .zip file. Any other value is passed to setBinOrHex
	 * and requires a .hex file.
	 */
	private int mFileType = DfuBaseService.TYPE_APPLICATION;
	/**
	 * Keys under which startDFU saves the device name, file name, size and type in the default
	 * shared preferences.
	 */
	private static final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
	private static final String PREFS_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
	private static final String PREFS_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";
	private static final String PREFS_FILE_TYPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";
	
	private static BLE_DFU instance;
	
	private static final String DATA_DEVICE = "device";
	private static final String DATA_FILE_TYPE = "file_type";
	private static final String DATA_FILE_TYPE_TMP = "file_type_tmp";
	private static final String DATA_FILE_PATH = "file_path";
	private static final String DATA_FILE_STREAM = "file_stream";
	private static final String DATA_STATUS = "status";
	private static final String EXTRA_URI = "uri";
	
	private BLE_DFU_Interface dfuInterface;
	
	private BLE_DFU(Context contextt)
	{
		this.mContext = contextt;
	}
	
	/**
	 * The Context from the first call is kept for every later caller; later arguments are ignored.
	 */
	public static BLE_DFU getInstance(Context context)
	{
		if (instance==null) {
			instance = new BLE_DFU(context);
		}
		return instance;
	}
	
	/**
	 * Returns null until getInstance(Context) has been called.
	 */
	protected static BLE_DFU getInstance()
	{
		return instance;
	}
	
	public void startDFU(File file, BluetoothDevice device)
	{
		
		Resume();
		Log.d("Fwupdatanew","Resume");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Log.d("Fwupdatanew","preferences");
		
		// If the library reports an update already running, only the receiver re-registration
		// above takes effect, so the caller follows the running update's broadcasts instead of
		// starting a second one.
		final boolean dfuInProgress = preferences.getBoolean("no.nordicsemi.android.dfu.PREFS_DFU_IN_PROGRESS", false);
		Log.d("Fwupdatanew","dfuInProgress1");
		if (dfuInProgress) {
			Log.d("Fwupdatanew","dfuInProgress2");
		}else{
			// A file with the wrong extension returns with no callback, though the receiver stays
			// registered.
			if (!checkUpgradeFile(file)) {
				Log.d("Fwupdatanew","checkUpgradeFile");
				return;
			}
		
			// Save current state
			Log.d("Fwupdatanew","Save current state");
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PREFS_DEVICE_NAME, device.getName());
			editor.putString(PREFS_FILE_NAME, file.getName());
			editor.putString(PREFS_FILE_TYPE, "Application");
			editor.putString(PREFS_FILE_SIZE, ""+file.length());
			editor.commit();
			
			Log.d("Fwupdatanew",device.getName() + " "+file.getName()+" Application "+file.length());
			// The device address selects the target; setKeepBond(true) asks the library to keep
			// the existing bond information through the update.
			final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress()).setDeviceName(device.getName()).setKeepBond(true);
			if (mFileType == DfuBaseService.TYPE_AUTO) {
				starter.setZip(Uri.fromFile(file), file.getPath());
			}else{
				starter.setBinOrHex(mFileType, file.getPath());
			}
			starter.start(mContext, DFUService.class);
		}
	}
	
	private boolean checkUpgradeFile(File upgradeFile)
	{
		String ext = mFileType == DfuBaseService.TYPE_AUTO ? "ZIP" : "HEX";
		// The extension is taken from the file name alone and compared case-insensitively, so with
		// the default type "fw.HEX" passes while "fw.zip" fails.
		if (!MimeTypeMap.getFileExtensionFromUrl(upgradeFile.getName()).equalsIgnoreCase(ext)){
			return false;
		}
		return true;
	}
	
	public void Resume(){
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
		// Unregistering first keeps a single registration when Resume runs repeatedly, so each
		// broadcast reaches the interface only once.
		manager.unregisterReceiver(mDfuUpdateReceiver);
		manager.registerReceiver(mDfuUpdateReceiver,makeDfuUpdateIntentFilter());
	}
	
	public void Pause(){
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
		final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
		// ACTION_PAUSE is sent to the running DFU service over the same local broadcast channel.
		pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", DfuBaseService.ACTION_PAUSE);
		manager.sendBroadcast(pauseAction);
	}
	
	private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d("Fwupdatanew", "action>>>"+action);
			// Missing extras fall back to progress 0 and part 1 of 1; the part numbers are only
			// logged, not passed on.
			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
				final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
				
				Log.d("Fwupdatanew", "progress>>>"+progress);
				Log.d("Fwupdatanew", "currentPart>>>"+currentPart);
				Log.d("Fwupdatanew", "totalParts>>>"+totalParts);

				updateProgressBar(progress, currentPart, totalParts, false);
			}else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				updateProgressBar(error, 0, 0, true);
			}
		}
	};
	
	public void setDFUInterface(BLE_DFU_Interface bdi)
	{
		this.dfuInterface = bdi;
	}
	
	private static IntentFilter makeDfuUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		// Log broadcasts are received too, but they match neither branch in onReceive and are
		// dropped.
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		return intentFilter;
	}
	
	private void updateProgressBar(final int progress, final int currentPart, final int totalParts, final boolean error)
	{
		// Negative values are library states, each with its own case; any other value goes to
		// default, where for example 42 with error false calls progress(42).
		switch (progress) {
		case -1: // connecting
    		if (dfuInterface!=null) {
    			dfuInterface.dfuConnecting();
			}
			Log.d("Fwupdatanew", "dfuConnecting");
			break;
		case -2: // starting
			Log.d("Fwupdatanew", "dfuStart");
			if (dfuInterface!=null) {
    			dfuInterface.dfuStart();
			}
			break;
		case -4: // validating
			Log.d("Fwupdatanew", "dfuValidating");
			if (dfuInterface!=null) {
    			dfuInterface.dfuValidating();
			}
			break;
		// Disconnecting produces no callback here.
		case -5: // disconnecting
			
			break;
		case -6: // completed
			Log.d("Fwupdatanew", "dfuCompleted");
			// After completion, abort or error the receiver is unregistered, so later broadcasts
			// are ignored until Resume or startDFU registers it again.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDfuUpdateReceiver);
			if (dfuInterface!=null) {
    			dfuInterface.dfuCompleted();
			}
			break;
		case -7: // aborted
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDfuUpdateReceiver);
			if (dfuInterface!=null) {
    			dfuInterface.dfuAborted();
			}
			break;
		default:
			if (error) {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDfuUpdateReceiver);
				showErrorMessage(progress);
			}else{
				Log.d("Fwupdatanew", progress+"");
				if (dfuInterface!=null) {
					dfuInterface.progress(progress);
				}
			}
			break;
		}
	}
	
	private void showErrorMessage(final int code)
	{
		if (dfuInterface != null) {
			// GattError.parse describes the full code, and masking with ~0x3000 clears bits 0x1000
			// and 0x2000 from the number in brackets, so 0x3005 is shown as 5.
			dfuInterface.dfuError("Upload failed: " + GattError.parse(code)
					+ " (" + (code & ~0x3000) + ")");
		}
	}
}
