/*
 * DfuBaseService subclass that BLE_DFU starts; its notification opens NotificationActivity, which
 * finishes at once in onCreate, so tapping the notification shows no screen.
 */
package com.syderia.app.bluetooth.plus.sdk.dfu;

import android.app.Activity;
import android.os.Bundle;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DFUService extends DfuBaseService {

	public static class NotificationActivity extends Activity {

		public NotificationActivity() {
			super();
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			finish();
		}
	}

	@Override
	protected Class<? extends Activity> getNotificationTarget() {
		return NotificationActivity.class;
	}

}
