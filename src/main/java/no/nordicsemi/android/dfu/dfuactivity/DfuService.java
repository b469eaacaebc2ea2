/*
 * The service BLE_DFU starts; its notifications open the activity class BLE_DFU last stored.
 */
package no.nordicsemi.android.dfu.dfuactivity;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return BLE_DFU.mActivity.getClass();
    }
}
