/*
 * Alerts the bound watch to an incoming call. onReceive reads the watch model and user settings,
 * then registers a call-state listener for any action other than an outgoing call or an SMS. That
 * listener sends the model's ringing alert, clears it when the call is answered or ends, and
 * unregisters itself at idle. BIND_MODEL, userSettings and mContext are fields set in onReceive
 * and read later by the listener.
 */
package com.syderia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.bluetooth.plus.PIRequest;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.gartenix.lib.util.L;

public class PhoneReceiver extends BroadcastReceiver{
	private int BIND_MODEL = 0;
	private UserSettings userSettings;
	private Context mContext;
	private Handler handler = new Handler();
	private int repeatCount = 3;
	
	public PhoneReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		System.out.println("action" + intent.getAction());
		BIND_MODEL = Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));
		userSettings = UserSettings.loaduserSettings();
		if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			L.d("call OUT:"+phoneNumber);
		}
		else if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			// SMS received
			boolean smsRemind = userSettings.smsRemind;
		}
		else {
			// incoming
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The call state is handled in the listener, not here. The listener stays registered
			// until it reports an idle state.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	PhoneStateListener listener = new PhoneStateListener() {
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			userSettings = UserSettings.loaduserSettings();
			switch(state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if(userSettings.telRemind) {
					if(BIND_MODEL == Const.WATCH_MOLD_COLOR) {
						ColorRequest.sendTelremind();
						ColorRequest.sendNotify(new byte[]{0x01, 0x00});
					}
					else if(BIND_MODEL == Const.WATCH_MOLD_FUSIONPLUS){
						FusionPlusRequest.setNotify();
						// This count is reset on each ringing event. The runnable sends while the
						// count is 0 or more and decrements after each send. So 3 gives four
						// sends, at 0, 5, 10 and 15 seconds, and the run that sees -1 stops. run()
						// is called directly, so the first send happens at once on the listener's
						// thread.
						repeatCount = 3;
						// resend the notification every 5 seconds until the counter runs out
						new Thread() {
							@Override
							public void run() {
								if(repeatCount < 0) {
									handler.removeCallbacks(this);
								}
								else {
									FusionPlusRequest.sendNotify(new byte[]{0x01});
									handler.postDelayed(this, 5000);
									repeatCount--;
								}
							}
						}.run();
						
					}
					else if(BIND_MODEL == Const.WATCH_MOLD_FUSION || BIND_MODEL == Const.WATCH_MOLD_PI) {
						PIRequest.telRemind();
					}
				}
				break;
			// Answering clears the alert through ColorRequest, whatever model is bound.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				ColorRequest.cancelNotify();
				break;
			// The listener is unregistered through the context saved by the latest onReceive.
			case TelephonyManager.CALL_STATE_IDLE:
				ColorRequest.cancelNotify();
				((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
				break;
			}
		}
	}; 
}
