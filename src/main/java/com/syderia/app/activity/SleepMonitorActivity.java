/*
 * Shows and edits a sleep-monitor switch and a sleep/wake time pair held in a UserSettings object
 * that initView loads once. The time rows open a TimerPickerDialog that writes straight into the
 * matching TextView, so the on-screen text is the working copy. The sync button parses both texts
 * and rejects pairs less than an hour apart. Only then does it copy them into the settings, save
 * them and upload them. Each change to the switch is saved and uploaded at once, and the switch
 * state decides which of two panels is visible.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.view.TimerPickerDialog;

import org.json.JSONException;

public class SleepMonitorActivity extends BaseActivity implements View.OnClickListener {
	private TextView wake_up_time_tv, sleep_time_tv; 
	/**
	 * Loaded in initView and shared by all the handlers; every save in this class writes this same
	 * instance.
	 */
	private UserSettings userSettings;
	private ImageView sleepmonitor,sync_sleep_remind_img;
	private LinearLayout sleepmonitorlayout, sleep_layout, sleepmonitortext;
	private View layoutview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_remind);
		initView();
	}

	private void initView() {
		userSettings = UserSettings.loaduserSettings();
		((TextView)findViewById(R.id.tv_title)).setText(R.string.sleep_monitor);
		sync_sleep_remind_img = (ImageView) findViewById(R.id.sync_sleep_remind_img);
		findViewById(R.id.sync_sleep_remind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each text is split at the colon: the part before it is parsed as the hour and
				// the part after it as the minute.
				String wakeUpTimeStr = wake_up_time_tv.getText().toString();
				String sleepTimeStr = sleep_time_tv.getText().toString();
				Time wakeUptime = new Time();
				wakeUptime.hour = Integer.parseInt(wakeUpTimeStr.split(":")[0]);
				wakeUptime.minute = Integer.parseInt(wakeUpTimeStr.split(":")[1]);

				Time sleepTime = new Time();
				sleepTime.hour = Integer.parseInt(sleepTimeStr.split(":")[0]);
				sleepTime.minute = Integer.parseInt(sleepTimeStr.split(":")[1]);
				// Times on either side of midnight are compared across the day boundary
				if (sleepTime.hour == 0 && wakeUptime.hour == 23) {
					// A sleep hour of 0 is counted as the next day. For sleep 0:10 and wake 23:30
					// the gap is |1450 - 1410| = 40 minutes, which is within 59, so the toast is
					// shown and nothing is saved.
					if (Math.abs((sleepTime.hour + 24) * 60 + sleepTime.minute - (wakeUptime.hour * 60 + wakeUptime.minute)) <= 59) {
						Toast.makeText(SleepMonitorActivity.this, getResources().getString(R.string.sleep_at_least_one_hour), 2000).show();
					} else {
						setSleepTime();
					}
				} else if (sleepTime.hour == 23 && wakeUptime.hour == 0) {
					// Here the wake hour is 0, so only its minute is shifted by a day. Sleep 23:30
					// with wake 0:15 gives |1410 - 1455| = 45 and is rejected; sleep 23:00 with
					// wake 0:30 gives 90 and is accepted.
					if (Math.abs((sleepTime.hour * 60 + sleepTime.minute) - (wakeUptime.minute + 24 * 60)) <= 59) {
						Toast.makeText(SleepMonitorActivity.this, getResources().getString(R.string.sleep_at_least_one_hour), 2000).show();
					} else {
						setSleepTime();
					}
				} else if (Math.abs((sleepTime.hour * 60 + sleepTime.minute) - (wakeUptime.hour * 60 + wakeUptime.minute)) <= 59) {
					// Same-day case using an absolute difference, so the order of the two times
					// does not matter. Sleep 22:00 with wake 22:30, or with wake 21:30, gives 30
					// and is rejected. Any gap of 60 minutes or more reaches setSleepTime.
					Toast.makeText(SleepMonitorActivity.this, getResources().getString(R.string.sleep_at_least_one_hour), 2000).show();
				} else {
					setSleepTime();
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(this);
		wake_up_time_tv = (TextView) findViewById(R.id.wake_up_time_tv);
		// The stored strings are shown as they are. They must hold a colon-separated hour and
		// minute, or the sync handler's parsing fails.
		wake_up_time_tv.setText(userSettings.wakeup_time);
		sleep_time_tv = (TextView) findViewById(R.id.sleep_time_tv);
		sleep_time_tv.setText(userSettings.sleep_time);
		findViewById(R.id.wake_up_time_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is handed the TextView itself and sets the chosen time on it. Nothing
				// is stored until the sync button passes the one-hour check.
				TimerPickerDialog dialog = new TimerPickerDialog(SleepMonitorActivity.this, R.style.TimePickerDialog, wake_up_time_tv);
				dialog.show();
			}
		});
		findViewById(R.id.sleep_time_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimerPickerDialog dialog = new TimerPickerDialog(SleepMonitorActivity.this, R.style.TimePickerDialog, sleep_time_tv);
				dialog.show();
			}
		});
		sleepmonitor = (ImageView) findViewById(R.id.sleepmonitor);
		sleepmonitor.setOnClickListener(this);
		sleep_layout = (LinearLayout) findViewById(R.id.sleep_layout);
		sleepmonitortext = (LinearLayout) findViewById(R.id.sleepmonitortext);
		sleepmonitorlayout = (LinearLayout) findViewById(R.id.sleepmonitor_layout);
		layoutview = findViewById(R.id.layoutview);
		// The image's selected state serves as the switch's on/off flag.
		sleepmonitor.setSelected(userSettings.sleepMonitor);
		// For device type 1, the switch and its separator are hidden, and monitoring is forced on,
		// saved and uploaded each time this screen opens. The time panel below is then always
		// shown for that device.
		if(UserInfo.getUserinfo().deviceType ==1){
			sleepmonitorlayout.setVisibility(View.GONE);
			layoutview.setVisibility(View.GONE);
			userSettings.sleepMonitor = true;
			userSettings.saveUserSetings();
			try {
				UserDataUpload.getInstance(this).uploadUserSettings();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (userSettings.sleepMonitor) {
			sleep_layout.setVisibility(View.VISIBLE);
			sleepmonitortext.setVisibility(View.GONE);
		} else {
			sleep_layout.setVisibility(View.GONE);
			sleepmonitortext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reached only after the one-hour check. Copies the displayed texts into the settings before
	 * saving and uploading, then flashes the sync icon for one second before showing the success
	 * toast. A JSONException from the upload call is only printed.
	 */
	private void setSleepTime() {
		String wakeUpTimeStr = wake_up_time_tv.getText().toString();
		String sleepTimeStr = sleep_time_tv.getText().toString();
		userSettings.sleep_time = sleepTimeStr;
		userSettings.wakeup_time = wakeUpTimeStr;

		Time wakeUptime = new Time();
		wakeUptime.hour = Integer.parseInt(wakeUpTimeStr.split(":")[0]);
		wakeUptime.minute = Integer.parseInt(wakeUpTimeStr.split(":")[1]);

		Time sleepTime = new Time();
		sleepTime.hour = Integer.parseInt(sleepTimeStr.split(":")[0]);
		sleepTime.minute = Integer.parseInt(sleepTimeStr.split(":")[1]);

		userSettings.saveUserSetings();
		try {
			UserDataUpload.getInstance(this).uploadUserSettings();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sync_sleep_remind_img.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_flashing));
		sync_sleep_remind_img.postDelayed(new Runnable() {
			@Override
			public void run() {
				sync_sleep_remind_img.setAnimation(null);
				Toast.makeText(SleepMonitorActivity.this, R.string.synchronous_success, 2000).show();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.sleepmonitor:
			// The selected state is flipped first and then read back, which keeps the stored flag,
			// the upload and the visible panel in step with the image.
			sleepmonitor.setSelected(!sleepmonitor.isSelected());
			userSettings.sleepMonitor = sleepmonitor.isSelected();
			userSettings.saveUserSetings();
			try {
				UserDataUpload.getInstance(this).uploadUserSettings();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (sleepmonitor.isSelected()) {
				sleep_layout.setVisibility(View.VISIBLE);
				sleepmonitortext.setVisibility(View.GONE);
			} else {
				sleep_layout.setVisibility(View.GONE);
				sleepmonitortext.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
