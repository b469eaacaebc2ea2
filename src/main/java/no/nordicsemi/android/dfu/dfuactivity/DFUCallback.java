/*
 * Receives BLE_DFU's readiness changes, upload percentage, success, abort and error messages.
 */
package no.nordicsemi.android.dfu.dfuactivity;

public abstract class DFUCallback {
    public abstract void onError(String error);
    public abstract void enableDFU(boolean status);
    public abstract void onAbort();
    public abstract void success();
    public abstract void onPercentage(int percentage);
}
