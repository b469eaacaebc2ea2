/*
 * Wraps the Nordic DFU library so one activity can upload firmware to a chosen Bluetooth LE device
 * and hear back through a DFUCallback. The caller builds it with an activity and callback, then
 * calls setFilePath and setDevice in either order; each setter re-checks readiness and reports it
 * through enableDFU. onUploadClicked then starts DfuService, or aborts it if it is already
 * running. Progress, completion, abort and error events come back through the listener registered
 * in the constructor and are passed on to the callback.
 */
package no.nordicsemi.android.dfu.dfuactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class BLE_DFU {
    private static final String TAG = "BLE_DFU";
    /**
     * Static so that DfuService can read the activity class for its notification; each new BLE_DFU
     * overwrites it, so the most recently built instance wins.
     */
    protected static Activity mActivity;
    private String mFilePath;
    private BluetoothDevice mSelectedDevice;
    /**
     * Gate for onUploadClicked: updateEnable sets it once a file exists and a device is chosen,
     * and clearUI clears it after completion or abort.
     */
    private boolean mStatusOk;
    /**
     * The empty overrides ignore the intermediate stages; only progress, completion, abort and
     * error reach the callback.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            // Uses the same 200 ms delay as the abort and error paths before cancelling the
            // notification.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Forgets the selected device as well as readiness, so the next upload needs a
                    // fresh setDevice call.
                    onTransferCompleted();
                    // Let's hide it until the next DFU operation.
                    final NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(DfuBaseService.NOTIFICATION_ID);
                }
            }, 200);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // let's wait a bit until we cancel the notification. When canceled immediately it will be recreated by service again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Keeps the device but clears readiness, so setFilePath or setDevice must run
                    // again before another upload is accepted.
                    onUploadCanceled();
                    mCallback.onAbort();
                    final NotificationManager notificationManager = (NotificationManager)
                            mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(DfuBaseService.NOTIFICATION_ID);

                }
            }, 200);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                                      final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // Only the percentage is passed on; speed and part counts are dropped.
            mCallback.onPercentage(percent);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the message reaches the caller; the numeric error and error type are
                    // discarded.
                    mCallback.onError(message);
                    // We have to wait a bit before canceling notification. This is called before DfuService creates the last notification.
                    NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(DfuBaseService.NOTIFICATION_ID);
                }
            }, 200);
        }
    };
    private DFUCallback mCallback;
    private int mFileType;


    public BLE_DFU(Activity activity, DFUCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Zero until setFilePath supplies a type.
        mFileType = 0;
        // From here on, events broadcast by the service are delivered to mDfuProgressListener.
        DfuServiceListenerHelper.registerProgressListener(activity, mDfuProgressListener);
    }

    private void setGUI() {
        if (isDfuServiceRunning()) {
            mStatusOk = true;
        }
    }

    private void isBLESupported() {
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            mCallback.onError("not support BLE");
    }

    private boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * An unknown type is reported through onError but is still stored, and updateEnable still runs
     * afterwards.
     */
    public void setFilePath(String path, int type) {
        mFilePath = path;
        mFileType = type;
        switch (mFileType) {
            case DfuBaseService.TYPE_APPLICATION:
            case DfuBaseService.TYPE_BOOTLOADER:
            case DfuBaseService.TYPE_SOFT_DEVICE:
            case DfuBaseService.TYPE_AUTO:
                break;
            default:
                mCallback.onError("File type error");
                break;
        }
        updateEnable();
    }

    public void setDevice(BluetoothDevice device) {
        mSelectedDevice = device;
        updateEnable();
    }

    /**
     * Example: an existing file path plus a chosen device gives enableDFU(true); a null path, a
     * missing file or no device gives enableDFU(false). The false branch leaves mStatusOk as it
     * was.
     */
    private void updateEnable() {
        final File f = mFilePath != null ? new File(mFilePath) : null;
        if (f != null && f.exists() && mSelectedDevice != null) {
            mStatusOk = true;
            mCallback.enableDFU(true);
        } else {
            mCallback.enableDFU(false);
        }
    }

    public void cancelDFU() {
        abortUpload();
    }

    public void onUploadClicked() {
        // A click while the service is running aborts the upload instead of starting a second one.
        if (isDfuServiceRunning()) {
            abortUpload();
            return;
        }

        // Still false if neither setter has found both an existing file and a device, or after a
        // transfer ends.
        if (!mStatusOk) {
            mCallback.onError("can't not start dfu");
            return;
        }

        // The bond with the device is not kept after the update.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mSelectedDevice.getAddress())
                .setDeviceName(mSelectedDevice.getName())
                .setKeepBond(false);

        // TYPE_AUTO treats the file as a ZIP package; every other type sends it as a plain bin or
        // hex image with no init file.
        if (mFileType == DfuBaseService.TYPE_AUTO) {
            starter.setZip(null, mFilePath);
        } else {
            starter.setBinOrHex(mFileType, null, mFilePath).setInitFile(null,null);
        }

        // Progress from this run comes back through mDfuProgressListener.
        starter.start(mActivity, DfuService.class);
    }

    // Asks the running DFU service to abort the upload.
    private void abortUpload() {
        // The abort request goes out as a local broadcast that carries ACTION_ABORT under
        // EXTRA_ACTION.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        final Intent abortAction = new Intent(DfuBaseService.BROADCAST_ACTION);
        abortAction.putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_ABORT);
        manager.sendBroadcast(abortAction);
    }

    private void onTransferCompleted() {
        clearUI(true);
        mCallback.success();
    }

    private void onUploadCanceled() {
        clearUI(false);
        mCallback.onAbort();

    }

    /**
     * Passed true only on successful completion, so a cancelled upload keeps its device.
     */
    private void clearUI(final boolean clearDevice) {
        if (clearDevice)
            mSelectedDevice = null;
        mStatusOk = false;
    }

    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Goes through the running services and matches on the DfuService class name, returning
        // true on the first match.
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
