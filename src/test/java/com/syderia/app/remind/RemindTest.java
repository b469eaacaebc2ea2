package com.syderia.app.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.AboutWatchActivity;
import com.syderia.app.activity.AddRemindActivity;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.MyWatchActivity;
import com.syderia.app.activity.RemindActivity;
import com.syderia.app.activity.RemindSettingsActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.activity.SitReminActivity;
import com.syderia.app.activity.SleepMonitorActivity;
import com.syderia.app.activity.SleepRemindActivity;
import com.syderia.app.activity.repeatActivity;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.UserSettings;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.watch.Watch;

import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 10: reminders on the phone (drink, sleep, custom, sit), their alarms, and their cloud copy. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	private static int accounts;
	private CloudServer cloud;
	private Application app;
	private int uid;
	private String account;

	@Before
	public void setUp() {
		cloud = TestEnv.cloud();
		app = RuntimeEnvironment.getApplication();
		ValueStorage.put("isFirstIn", false);
		UserInfo.clear();
		BluetoothLeService.isconnected = false;
		TestEnv.phone();
		// the phone's notification sound, which RemindActivity plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		account = "remind" + (++accounts) + "-" + System.nanoTime() + "@example.com";
		uid = cloud.store().addUser(account, "secret");
		cloud.store().setProfile(uid, "Rae", 1, 166, 58, 600000000L);
	}

	/** Starts logged in with a Fusion+ bound. */
	private MainTabActivity home(Watch watch) {
		cloud.store().bindDevice(uid, watch.serial(), watch.mac(), "Fusion+", "F1");
		app.getSharedPreferences("user", 0).edit().putString("user_id", String.valueOf(uid))
				.putBoolean("isLogin", true).putLong("last_login_time", System.currentTimeMillis()).commit();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		return next(MainTabActivity.class);
	}

	/** From the start, Me, My watch, About watch. */
	private AboutWatchActivity aboutWatch(Watch watch) {
		MainTabActivity main = home(watch);
		main.findViewById(R.id.aboutme).performClick();
		// Robolectric's tab host starts no tab screen: start the one the "Me" tab holds
		Intent me = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Robolectric.buildActivity(SettingsActivity.class, me).setup().get().findViewById(R.id.layout_myDevice).performClick();
		MyWatchActivity myWatch = next(MyWatchActivity.class);
		TestEnv.waitUntil(() -> myWatch.findViewById(R.id.layout_about_watch).isClickable());
		myWatch.findViewById(R.id.layout_about_watch).performClick();
		return next(AboutWatchActivity.class);
	}

	private RemindSettingsActivity reminders(Watch watch) {
		aboutWatch(watch).findViewById(R.id.remind_setting).performClick();
		return next(RemindSettingsActivity.class);
	}

	private static Watch fusionPlus() {
		return Watch.install(Watch.Model.FUSION_PLUS, "a80101010a" + (100000 + accounts));
	}

	/** The next screen started, skipping those of other kinds (the launcher's own, the tab hosts'). */
	private static <T extends Activity> T next(Class<T> screen) {
		Intent found = started(screen);
		return Robolectric.buildActivity(screen, found).setup().get();
	}

	private static Intent started(Class<?> screen) {
		ShadowActivityStarts starts = new ShadowActivityStarts();
		TestEnv.waitUntil(() -> starts.find(screen));
		return starts.found;
	}

	private static final class ShadowActivityStarts {
		Intent found;

		boolean find(Class<?> screen) {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found = i;
					return true;
				}
			}
			return false;
		}
	}

	/** The alarms set, by request code. */
	private TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> alarms() {
		TestEnv.idle(0);
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> out = new TreeMap<>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			out.put(shadowOf(a.operation).getRequestCode(), a);
		}
		return out;
	}

	private static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	private static Calendar at(ShadowAlarmManager.ScheduledAlarm alarm) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alarm.triggerAtTime);
		return c;
	}

	private static void pickTime(View row, int hour, int minute) {
		row.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
		time.setHour(hour);
		time.setMinute(minute);
		picker.findViewById(R.id.confirm).performClick();
	}

	private static UserSettings settings() {
		TestEnv.idle(0);
		return UserSettings.loaduserSettings();
	}

	@Test
	public void drinkRemindersSetEightDailyAlarmsAndTurningThemOffCancelsThem() {
		RemindSettingsActivity screen = reminders(fusionPlus());
		screen.findViewById(R.id.drink_remind_btn).performClick();
		assertTrue(settings().drinkRemind);
		assertEquals(app.getString(R.string.drink_remind_succeed),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remind_text)).getText().toString());
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		assertEquals(8, set.size());
		for (int n = 1; n <= 8; n++) {
			ShadowAlarmManager.ScheduledAlarm a = set.get(1011 * n);
			assertEquals("it" + (6 + 2 * n), alarmIntent(a).getStringExtra("it"));
			assertEquals(RemindActivity.class.getName(), alarmIntent(a).getComponent().getClassName());
			assertEquals(6 + 2 * n, at(a).get(Calendar.HOUR_OF_DAY));
			assertTrue(a.triggerAtTime > System.currentTimeMillis());
		}
		screen.findViewById(R.id.drink_remind_btn).performClick();
		assertFalse(settings().drinkRemind);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void sleepAndWakeUpRemindersFollowTheTimesPicked() {
		reminders(fusionPlus()).findViewById(R.id.sleep_remind_layout).performClick();
		SleepRemindActivity sleep = next(SleepRemindActivity.class);
		sleep.findViewById(R.id.sleep_remind_btn).performClick();
		pickTime(sleep.findViewById(R.id.sleep_remind_layout), 23, 15);
		pickTime(sleep.findViewById(R.id.wakeup_remind_layout), 7, 5);
		sleep.findViewById(R.id.btn_finish).performClick();
		assertTrue(sleep.isFinishing());
		assertTrue(settings().sleepRemind);
		assertEquals("23:15", settings().sleep_remind_time);
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		assertEquals(2, set.size());
		assertEquals("sleep", alarmIntent(set.get(111)).getStringExtra("it"));
		assertEquals(23, at(set.get(111)).get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at(set.get(111)).get(Calendar.MINUTE));
		assertEquals("wakeup", alarmIntent(set.get(222)).getStringExtra("it"));
		assertEquals(7, at(set.get(222)).get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at(set.get(222)).get(Calendar.MINUTE));

		// reopened it shows the stored times; switched off, both alarms go
		sleep = Robolectric.buildActivity(SleepRemindActivity.class).setup().get();
		assertEquals("07:05", ((TextView) sleep.findViewById(R.id.wakeup_time_tv)).getText().toString());
		sleep.findViewById(R.id.sleep_remind_btn).performClick();
		sleep.findViewById(R.id.btn_finish).performClick();
		assertFalse(settings().sleepRemind);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void aCustomReminderGoesToTheWatchAndTheAlarmsAndCanBeRemoved() throws Exception {
		Watch watch = fusionPlus();
		AboutWatchActivity about = aboutWatch(watch);
		if (!BluetoothLeService.isconnected) {
			about.findViewById(R.id.conn_state).performClick();
		}
		TestEnv.waitUntil(() -> BluetoothLeService.isconnected);
		about.findViewById(R.id.remind_setting).performClick();
		ActivityController<RemindSettingsActivity> list = Robolectric.buildActivity(RemindSettingsActivity.class,
				started(RemindSettingsActivity.class)).setup();
		list.get().findViewById(R.id.longsit_remind_layout).performClick();
		ActivityController<AddRemindActivity> adding = Robolectric.buildActivity(AddRemindActivity.class,
				started(AddRemindActivity.class)).setup();
		AddRemindActivity add = adding.get();
		((EditText) add.findViewById(R.id.add_text_et)).setText("Pills");
		pickTime(add.findViewById(R.id.add_remind_layout), 9, 30);
		add.findViewById(R.id.add_repeat_layout).performClick();
		ShadowActivity.IntentForResult forRepeat = shadowOf(add).getNextStartedActivityForResult();
		adding.pause();
		repeatActivity repeat = Robolectric.buildActivity(repeatActivity.class, forRepeat.intent).setup().get();
		repeat.findViewById(R.id.repeat_layout1).performClick();
		repeat.findViewById(R.id.repeat_layout3).performClick();
		repeat.findViewById(R.id.btn_finish).performClick();
		shadowOf(add).receiveResult(forRepeat.intent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
		adding.resume();
		assertEquals(" Mon Wed ", ((TextView) add.findViewById(R.id.add_repeat_tv)).getText().toString());
		add.findViewById(R.id.btn_finish).performClick();
		TestEnv.waitUntil(add::isFinishing);

		// the watch got alarm 1 at 9:30 on Monday and Wednesday (bits 1 and 3, Sunday is bit 0)
		Watch.Write clock = watch.writes().get(watch.writes().size() - 1);
		assertEquals("setclock", clock.method);
		assertEquals("[1, 1, 9, 30, 10]", java.util.Arrays.toString(clock.payload));
		// and the phone alarms for id 1: Monday 11, Wednesday 33
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		assertEquals(2, set.size());
		assertEquals(Calendar.MONDAY, at(set.get(11)).get(Calendar.DAY_OF_WEEK));
		assertEquals(Calendar.WEDNESDAY, at(set.get(33)).get(Calendar.DAY_OF_WEEK));
		assertEquals(9, at(set.get(33)).get(Calendar.HOUR_OF_DAY));
		// Wednesday's alarm fires: the reminder's text is posted and the alarm set again for next week
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(set.get(33));
		Robolectric.buildActivity(RemindActivity.class, started(RemindActivity.class)).setup();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Pills", shadowOf(shadowOf(nm).getNotification(3)).getContentText().toString());
		assertEquals(set.keySet(), alarms().keySet());
		// the list shows it once the screen is back
		list.pause().resume();
		ListView rows = (ListView) list.get().findViewById(R.id.listview);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("[Pills, 09:30]", TestEnv.texts(rows.getAdapter().getView(0, null, rows)).toString());
		// the cloud stand-in has it (job 6 reads it back at the next login)
		TestEnv.waitUntil(() -> cloud.store().appSetting(uid) != null && cloud.store().appSetting(uid).contains("Pills"));

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AddRemindActivity edit = next(AddRemindActivity.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.remove_btn).getVisibility());
		edit.findViewById(R.id.remove_btn).performClick();
		TestEnv.waitUntil(edit::isFinishing);
		assertEquals("[0, 0, 0, 0, 1]", java.util.Arrays.toString(watch.writes().get(watch.writes().size() - 1).payload));
		assertEquals(0, settings().definedRemind.length());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void noMoreThanFiveCustomReminders() throws Exception {
		reminders(fusionPlus());
		UserSettings us = settings();
		us.definedchanged = true;
		for (int id = 1; id <= 5; id++) {
			us.definedRemind.put(new JSONObject().put("id", id).put("name", "r" + id).put("hour", "8").put("minute", "0"));
		}
		us.saveUserSetings();
		RemindSettingsActivity screen = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		assertEquals(5, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		screen.findViewById(R.id.longsit_remind_layout).performClick();
		assertEquals(app.getString(R.string.clock_max), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sitReminderAndSleepMonitorWindow() {
		home(fusionPlus());
		// neither screen is opened by anything in the program: each is started as it stands
		SitReminActivity sit = Robolectric.buildActivity(SitReminActivity.class).setup().get();
		sit.findViewById(R.id.sit_remind_btn).performClick();
		pickTime(sit.findViewById(R.id.sit_remind_layout), 15, 0);
		sit.findViewById(R.id.btn_finish).performClick();
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		// no repeat day: one alarm at the next 15:00, in the one-shot slot 101 * 8
		assertEquals(1, set.size());
		assertEquals("sit", alarmIntent(set.get(808)).getStringExtra("it"));
		assertEquals(15, at(set.get(808)).get(Calendar.HOUR_OF_DAY));

		SleepMonitorActivity monitor = Robolectric.buildActivity(SleepMonitorActivity.class).setup().get();
		assertEquals(View.GONE, monitor.findViewById(R.id.sleep_layout).getVisibility());
		monitor.findViewById(R.id.sleepmonitor).performClick();
		assertTrue(settings().sleepMonitor);
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.sleep_layout).getVisibility());
		// less than an hour of sleep is refused
		pickTime(monitor.findViewById(R.id.sleep_time_layout), 23, 30);
		pickTime(monitor.findViewById(R.id.wake_up_time_layout), 0, 15);
		monitor.findViewById(R.id.sync_sleep_remind).performClick();
		assertEquals(app.getString(R.string.sleep_at_least_one_hour), ShadowToast.getTextOfLatestToast());
		assertEquals("22:30", settings().sleep_time);
		pickTime(monitor.findViewById(R.id.wake_up_time_layout), 6, 45);
		monitor.findViewById(R.id.sync_sleep_remind).performClick();
		assertEquals("23:30", settings().sleep_time);
		assertEquals("06:45", settings().wakeup_time);
	}

	@Test
	public void aDrinkAlarmNotifiesAndItsNotificationShowsTheReminder() {
		reminders(fusionPlus()).findViewById(R.id.drink_remind_btn).performClick();
		TestEnv.idle(0);
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm first = alarmManager.peekNextScheduledAlarm();
		String slot = alarmIntent(first).getStringExtra("it");
		// the alarm fires: RemindActivity posts the reminder and sets the slot again (an exact alarm
		// fires once)
		alarmManager.fireAlarm(first);
		assertEquals(7, alarms().size());
		Robolectric.buildActivity(RemindActivity.class, started(RemindActivity.class)).setup();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification(0);
		String text = shadowOf(posted).getContentText().toString();
		assertEquals(app.getString(R.string.drink_reminder), shadowOf(posted).getContentTitle().toString());
		assertEquals(slot, "it" + shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("i"));
		assertEquals(8, alarms().size());

		// tapping it opens the app, which shows the reminder in its dialog
		Robolectric.buildActivity(InHealthLeadActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
		TestEnv.idle(5000);
		Intent shown = started(RemindActivity.class);
		assertEquals("maindialog", shown.getAction());
		Robolectric.buildActivity(RemindActivity.class, shown).setup();
		assertEquals(text, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remind_text)).getText().toString());
	}

	@Test
	public void remindSettingsGoToTheCloudAndComeBackAtTheNextLogin() {
		RemindSettingsActivity screen = reminders(fusionPlus());
		screen.findViewById(R.id.sms_remind_btn).performClick();
		TestEnv.waitUntil(() -> cloud.store().appSetting(uid) != null && cloud.store().appSetting(uid).contains("\"sms_remind\":false"));

		// another phone: nothing stored, log in
		app.getSharedPreferences("inCloudBLE", 0).edit().clear().commit();
		app.getSharedPreferences("user", 0).edit().clear().commit();
		ValueStorage.put("isFirstIn", false);
		UserInfo.clear();
		assertTrue(settings().smsRemind);
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_input_num)).setText(account);
		((EditText) login.findViewById(R.id.et_input_pwd)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		next(MainTabActivity.class);
		TestEnv.waitUntil(() -> !settings().smsRemind);
		TestEnv.idle(1000);
		assertFalse(settings().smsRemind);
		List<CloudServer.Request> gets = cloud.requests("/userinfo/appsetting/get");
		assertEquals(String.valueOf(uid), gets.get(gets.size() - 1).params.get("user_id"));
	}
}
