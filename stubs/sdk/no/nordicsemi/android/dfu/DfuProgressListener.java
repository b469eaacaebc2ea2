/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu): the listener of a firmware
 * upload's progress, registered with DfuServiceListenerHelper.
 */
package no.nordicsemi.android.dfu;

public interface DfuProgressListener {
	void onDeviceConnecting(String deviceAddress);

	void onDfuProcessStarting(String deviceAddress);

	void onEnablingDfuMode(String deviceAddress);

	void onFirmwareValidating(String deviceAddress);

	void onDeviceDisconnecting(String deviceAddress);

	void onDfuCompleted(String deviceAddress);

	void onDfuAborted(String deviceAddress);

	void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

	void onError(String deviceAddress, int error, int errorType, String message);
}
