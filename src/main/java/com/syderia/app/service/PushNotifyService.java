package com.syderia.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syderia.app.R;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Started by PushActivity's push receivers when a pushed text message carries a result. It asks
 * the cloud how many messages wait for the user and, when there are any, puts up a notification
 * whose tap opens the app, whose home then shows its message badge. It stops when the answer is in.
 */
public class PushNotifyService extends Service {

	/** Id of the one notification this service shows; a newer one replaces it. */
	private static final int NOTIFY_ID = 5;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The request is asynchronous; the service stays started until a callback below calls
		// stopSelf.
		HttpRequestAPI.countNotifyNum(UserInfo.getUserinfo().getUserId() + "", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// optInt gives 0 for a missing key; e.g. count 2, praise 1, report 0 gives 3 and a
				// notification.
				int count = response.optInt("count") + response.optInt("praise") + response.optInt("report");
				if (count > 0) {
					showNotification();
				}
				// stopSelf(startId) stops only if no later start came in, so a second push still
				// gets its own answer.
				stopSelf(startId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				stopSelf(startId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				stopSelf(startId);
			}
		});
		// Not sticky: if the process dies the check is not run again.
		return START_NOT_STICKY;
	}

	private void showNotification() {
		Intent it = new Intent(this, InHealthLeadActivity.class);
		// Needed to start an activity from a service context.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// UPDATE_CURRENT reuses the pending intent for request code 0 instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(R.string.inhealth_noti)).setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.inhealth_noti)).setContentIntent(pendingIntent).build();
		// Assigned rather than or-ed, so auto cancel is the only flag; a tap removes the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, notification);
	}
}
