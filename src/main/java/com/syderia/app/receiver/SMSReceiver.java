/*
 * Acts only on the SMS_RECEIVED action, and only when the smsRemind setting is on. The watch
 * model, derived from the stored "inwatch_sn" serial, chooses between the Color, FusionPlus and
 * Fusion/PI alerts, and any other model gets no alert.
 */
package com.syderia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.bluetooth.plus.PIRequest;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;

/**
 * BroadcastReceiver that forwards incoming SMS notifications
 * to the bound watch.
 */
public class SMSReceiver extends BroadcastReceiver {

    public static final String TAG = "ImiChatSMSReceiver";
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private int BIND_MODEL = 0;

    public SMSReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	BIND_MODEL = Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));
    	if(intent.getAction().equals(SMS_RECEIVED_ACTION)) {
    		if(UserSettings.loaduserSettings().smsRemind) {
    			if(BIND_MODEL == Const.WATCH_MOLD_COLOR) {
    				ColorRequest.sendSmsremind();
    				ColorRequest.sendNotify(new byte[]{0x04, 0x00});
    			}
    			else if(BIND_MODEL == Const.WATCH_MOLD_FUSIONPLUS) {
    				FusionPlusRequest.setNotify();
    				// The Handler is bound to the looper of the thread running onReceive. The
    				// FusionPlus notification follows setNotify by 2000 ms and is sent once.
    				new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							FusionPlusRequest.sendNotify(new byte[]{0x02});
						}
					}, 2000);
    			}
    			else if(BIND_MODEL == Const.WATCH_MOLD_FUSION || BIND_MODEL == Const.WATCH_MOLD_PI) {
    				PIRequest.smsRemind();
    			}
    		}
    	}
    }
}
