/*
 * Screen with a single push-notification switch, plus static push receivers and handlers that
 * other code uses. Toggling the switch saves it in UserSettings, uploads the settings, and
 * registers or unregisters with inPushManager under the user id. bindpushHandler then sends the
 * setting to the server through setNotifySetting on success; on failure it flips the switch and
 * the saved setting back. userSettings and pushsetting are static and are set in initView, so
 * bindpushHandler depends on this screen having been created. Incoming push intents are handled by
 * both actireceiver and the myreceiver class.
 */
package com.syderia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.service.PushNotifyService;
import com.syderia.app.utils.UserSettings;
import com.syderia.cloud.push.inPushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Static so that the static bindpushHandler can reach them. They are assigned in initView.
	 */
	private static UserSettings userSettings;
	private static ImageView pushsetting;
	private static PushNotifyService mservice;
	/**
	 * Response handler used by registerpush. It only logs the outcome.
	 */
	public static JsonHttpResponseHandler pushResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			L.d(response.toString());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			L.d(responseString);
		}
	};
	
	/**
	 * The receiver object passed to inPushManager on both register and unregister.
	 */
	public static BroadcastReceiver actireceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			L.d("信鸽过来的消息类型:" + intent.getAction());
			// Text messages carry JSON in the custom-content extra. If that JSON has
			// event_result.result set to true, PushNotifyService starts.
			if ("incloud.push.ACTION_RECEIVE_TEXT".equals(intent.getAction()))
			{
				String msg;
				try {
					if (!TextUtils.isEmpty("incloud.push.EXTRA_CUSTOM_CONTENT"))
					{
						// If the extra is missing or empty, nothing happens. Malformed JSON throws
						// JSONException, which is caught and printed.
						msg = intent.getStringExtra("incloud.push.EXTRA_CUSTOM_CONTENT");
						if (!TextUtils.isEmpty(msg))
						{
							JSONObject object = new JSONObject(msg);
							L.d(object.toString());
							if (object != null) {
								// The service starts only when event_result holds a result key
								// that is true. For example, {"event_result":{"result":true}}
								// starts it and {"event_result":{"result":false}} does not.
								if (object.has("event_result")
										&& object.optJSONObject("event_result").has("result")
										&& (object.optJSONObject("event_result").optBoolean("result"))) {
									Intent intents = new Intent(context, PushNotifyService.class);
									context.startService(intents);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if ("incloud.push.ACTION_NOTIFACTION_CLICKED_RESULT".equals(intent.getAction())) {
                String str;
                try {
                    if (!TextUtils.isEmpty("incloud.push.EXTRA_CUSTOM_CONTENT"))
                    {
                        str = intent.getStringExtra("incloud.push.EXTRA_CUSTOM_CONTENT");
                        if (!TextUtils.isEmpty(str)) {
                            JSONObject obj = new JSONObject(str);
                            if (obj != null) {
                                // A clicked notification is rebroadcast by key. If both keys are
                                // present, "remind" wins over "report".
                                if (obj.has("remind")) {
                                    Intent intentw = new Intent("inwatch.app.healthnotify");
                                    intentw.putExtra("healthnotify", true);
                                    context.sendBroadcast(intentw);
                                } else if (obj.has("report")) {
                                    // The report value is passed on as loadURL with the health
                                    // report broadcast.
                                    String url = obj.optString("report");
                                    Intent intentw = new Intent("inwatch.app.healthreport");
                                    intentw.putExtra("healthreport", true);
                                    intentw.putExtra("loadURL", url);
                                    context.sendBroadcast(intentw);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		}
	};
	
	/**
	 * Handles the result of the inPushManager register or unregister call made from onClick.
	 */
	private static JsonHttpResponseHandler bindpushHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// On failure the toggle is undone: the switch flips back and the restored value is
			// saved. This returns the switch and the stored setting to their state before the tap.
			pushsetting.setSelected(!pushsetting.isSelected());
			userSettings.pushSetting = pushsetting.isSelected();
			userSettings.saveUserSetings();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			L.d(response.toString());
			// On success the current setting goes to the server under the user's id.
			// usersetpushHandler ignores the outcome.
			HttpRequestAPI.setNotifySetting(UserInfo.getUserinfo().userId+"", userSettings.pushSetting, usersetpushHandler);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			L.d(responseString);
			pushsetting.setSelected(!pushsetting.isSelected());
			userSettings.pushSetting = pushsetting.isSelected();
			userSettings.saveUserSetings();
		}
	};
	
	private static JsonHttpResponseHandler usersetpushHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushsetting);
    	initView();
	}
	
	private void initView() {
    	// Loaded into the static field that bindpushHandler reads and writes.
    	userSettings = UserSettings.loaduserSettings();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.remind_setting);
        findViewById(R.id.btn_back).setOnClickListener(this);
        pushsetting = (ImageView)findViewById(R.id.pushsetting);
        pushsetting.setSelected(userSettings.pushSetting);
        pushsetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.pushsetting://提醒 开关
        	// Order of steps: flip the view, copy the value into settings, save, upload, then
        	// register or unregister. A failed register or unregister flips the value back in
        	// bindpushHandler.
        	pushsetting.setSelected(!pushsetting.isSelected());
        	userSettings.pushSetting = pushsetting.isSelected();
        	userSettings.saveUserSetings();
        	try {
				UserDataUpload.getInstance(this).uploadUserSettings();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	// Register and unregister both use actireceiver and bindpushHandler, keyed by
        	// UserInfo.loginUser's id.
        	if (userSettings.pushSetting) {
        		inPushManager.registerPush(UserInfo.loginUser.userId+"", actireceiver, bindpushHandler);
			}
        	else {
        		inPushManager.unregisterPush(UserInfo.loginUser.userId+"", actireceiver, bindpushHandler);
			}
        default:
            break;
        	}
	}
	/**
	 * Handles push intents the same way as actireceiver. It skips the has("result") check, which
	 * gives the same outcome because optBoolean returns false for a missing key.
	 */
	public static class myreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			L.d("信鸽过来的消息类型:" + intent.getAction());
			if ("incloud.push.ACTION_RECEIVE_TEXT".equals(intent.getAction()))
			{
				String msg;
				try {
					if (!TextUtils.isEmpty("incloud.push.EXTRA_CUSTOM_CONTENT"))
					{
						msg = intent.getStringExtra("incloud.push.EXTRA_CUSTOM_CONTENT");
						if (!TextUtils.isEmpty(msg))
						{
							JSONObject object = new JSONObject(msg);
							L.d(object.toString());
							if (object != null) {
								if (object.has("event_result")
										&& (object.optJSONObject("event_result").optBoolean("result"))) {
									Intent intents = new Intent(context, PushNotifyService.class);
									context.startService(intents);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if ("incloud.push.ACTION_NOTIFACTION_CLICKED_RESULT".equals(intent.getAction())) {
				String str;
				try {
					if (!TextUtils.isEmpty("incloud.push.EXTRA_CUSTOM_CONTENT"))
					{
						str = intent.getStringExtra("incloud.push.EXTRA_CUSTOM_CONTENT");
						if (!TextUtils.isEmpty(str)) {
							JSONObject obj = new JSONObject(str);
							if (obj != null) {
								if (obj.has("remind")) {
									Intent intentw = new Intent("inwatch.app.healthnotify");
									intentw.putExtra("healthnotify", true);
									context.sendBroadcast(intentw);
								} else if (obj.has("report")) {
									String url = obj.optString("report");
									Intent intentw = new Intent("inwatch.app.healthreport");
									intentw.putExtra("healthreport", true);
									intentw.putExtra("loadURL", url);
									context.sendBroadcast(intentw);
								}
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Registers the logged-in user with actireceiver and pushResponseHandler, which only logs.
	 * UserInfo.loginUser must already be set.
	 */
	public static void registerpush() {
		inPushManager.registerPush(UserInfo.loginUser.userId+"", actireceiver, pushResponseHandler);
	}
	
}
