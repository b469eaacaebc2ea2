/*
 * Robolectric tests for reminders: the drink, sleep and custom reminders set in the app, the
 * AlarmManager alarms they schedule, what firing an alarm posts, the writes to the bound Fusion+
 * watch, and the copy kept in the cloud. setUp gives each test a fresh account with a bound watch
 * and a notification sound that MediaPlayer can load. reminders() opens the settings screen
 * directly, while remindersFromHome() walks the menus and connects to the watch first. The helpers
 * alarms(), reminderAlarms() and settings() run pending work through TestEnv.idle before they read
 * the alarm manager or the stored settings.
 */
package com.syderia.app.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.syderia.app.activity.RemindActivity;
import com.syderia.app.activity.RemindSettingsActivity;
import com.syderia.app.activity.SleepRemindActivity;
import com.syderia.app.activity.repeatActivity;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.UserSettings;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.watch.Watch;

import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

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

/** Issue 10: reminders on the phone (drink, sleep, custom), their alarms, and their cloud copy. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	private static int accounts;
	private CloudServer cloud;
	private Application app;
	private int uid;
	private String account;
	private Watch watch;

	@Before
	public void setUp() {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		app = RuntimeEnvironment.getApplication();
		TestEnv.phone();
		// the phone's notification sound, which RemindActivity plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		account = "remind" + (++accounts) + "@example.com";
		uid = TestEnv.user(account, "Rae");
		// Each test installs its own watch serial and binds it to the account in the cloud store.
		watch = Watch.install(Watch.Model.FUSION_PLUS, "a80101010a" + (100000 + accounts));
		cloud.store().bindDevice(uid, watch.serial(), watch.mac(), "Fusion+", "F1");
	}

	/** Logged in with the Fusion+ in use, the reminder list opened as the About screen opens it. */
	private RemindSettingsActivity reminders() {
		TestEnv.signIn(uid);
		// The serial stored under "inwatch_sn" marks this watch as the one in use, as the settings
		// screen expects.
		ValueStorage.put("inwatch_sn", watch.serial());
		return Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
	}

	/** The alarms set, by request code. */
	private TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> alarms() {
		// Idles first, so alarms that are set asynchronously are included.
		TestEnv.idle(0);
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> out = new TreeMap<>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarmManager().getScheduledAlarms()) {
			// Keyed by the PendingIntent's request code; two alarms with one code would keep only
			// the last.
			out.put(shadowOf(a.operation).getRequestCode(), a);
		}
		return out;
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** The custom reminders' alarms, as name, day and time. */
	private TreeSet<String> reminderAlarms() {
		TreeSet<String> out = new TreeSet<>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().values()) {
			// Locale.US and %ta give English short day names; %<tR reuses the same Calendar for
			// the 24-hour time, e.g. "Pills Mon 09:30".
			out.add(String.format(Locale.US, "%s %ta %<tR", alarmIntent(a).getStringExtra("name"), at(a)));
		}
		return out;
	}

	private static Calendar at(ShadowAlarmManager.ScheduledAlarm alarm) {
		Calendar c = Calendar.getInstance();
		// Trigger time seen in the default time zone, as the hour and day checks need.
		c.setTimeInMillis(alarm.triggerAtTime);
		return c;
	}

	private static void pickTime(View row, int hour, int minute) {
		row.performClick();
		// The row opens a time dialog; the picker's values only count once its confirm button is
		// clicked.
		Dialog picker = ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
		time.setHour(hour);
		time.setMinute(minute);
		picker.findViewById(R.id.confirm).performClick();
	}

	/** From the launch: Me, My watch, About the watch (connected to the watch stand-in), Reminders. */
	private ActivityController<RemindSettingsActivity> remindersFromHome() {
		AboutWatchActivity about = TestEnv.aboutWatch(TestEnv.home(uid));
		// Clicks the connection state only when not yet connected, then waits either way until
		// BluetoothLeService reports a connection.
		if (!BluetoothLeService.isconnected) {
			about.findViewById(R.id.conn_state).performClick();
		}
		TestEnv.waitUntil(() -> BluetoothLeService.isconnected);
		about.findViewById(R.id.remind_setting).performClick();
		// Builds the reminder list from the intent that TestEnv.skipTo returns for
		// RemindSettingsActivity.
		return Robolectric.buildActivity(RemindSettingsActivity.class, TestEnv.skipTo(RemindSettingsActivity.class)).setup();
	}

	/** The reminder screen the list opened. */
	private static ActivityController<AddRemindActivity> editor() {
		return Robolectric.buildActivity(AddRemindActivity.class, TestEnv.skipTo(AddRemindActivity.class)).setup();
	}

	/** Types the name, picks the time and the repeat days (rows of the repeat screen) and saves; returns the days shown. */
	private static String save(ActivityController<AddRemindActivity> adding, String name, int hour, int minute, int... days) {
		AddRemindActivity add = adding.get();
		((EditText) add.findViewById(R.id.add_text_et)).setText(name);
		pickTime(add.findViewById(R.id.add_remind_layout), hour, minute);
		add.findViewById(R.id.add_repeat_layout).performClick();
		// Keeps the for-result intent, so the repeat screen's answer can be delivered to it.
		ShadowActivity.IntentForResult forRepeat = shadowOf(add).getNextStartedActivityForResult();
		// Pause, result, resume follows the order of Android's return from a result, so the editor
		// sees the days when it resumes.
		adding.pause();
		repeatActivity repeat = Robolectric.buildActivity(repeatActivity.class, forRepeat.intent).setup().get();
		// Each id is a day row: repeat_layout1 Monday, 2 Tuesday, 3 Wednesday, 4 Thursday, as the
		// tests show.
		for (int day : days) {
			repeat.findViewById(day).performClick();
		}
		repeat.findViewById(R.id.btn_finish).performClick();
		shadowOf(add).receiveResult(forRepeat.intent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
		adding.resume();
		// Read before saving, since the screen finishes on the next click.
		String shown = TestEnv.text(add, R.id.add_repeat_tv);
		add.findViewById(R.id.btn_finish).performClick();
		// Saving is asynchronous, so this waits for the editor to finish.
		TestEnv.waitUntil(add::isFinishing);
		return shown;
	}

	private static UserSettings settings() {
		// Lets pending saves land before the settings are loaded.
		TestEnv.idle(0);
		return UserSettings.loaduserSettings();
	}

	private String notice() {
		// The latest dialog's text, as shown to the user.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remind_text)).getText().toString();
	}

	@Test
	public void drinkRemindersSetEightDailyAlarmsThatFireAndTurningThemOffCancelsThem() {
		RemindSettingsActivity screen = reminders();
		screen.findViewById(R.id.drink_remind_btn).performClick();
		assertTrue(settings().drinkRemind);
		assertEquals(app.getString(R.string.drink_remind_succeed), notice());
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		// Eight slots every two hours: request code 1011 × n for n = 1 to 8, extra "it8" at 8:00
		// up to "it22" at 22:00 with code 8088.
		assertEquals(8, set.size());
		for (int n = 1; n <= 8; n++) {
			ShadowAlarmManager.ScheduledAlarm a = set.get(1011 * n);
			assertEquals("it" + (6 + 2 * n), alarmIntent(a).getStringExtra("it"));
			assertEquals(RemindActivity.class.getName(), alarmIntent(a).getComponent().getClassName());
			assertEquals(6 + 2 * n, at(a).get(Calendar.HOUR_OF_DAY));
			// Each slot lies in the future, so today's past hours are moved on.
			assertTrue(a.triggerAtTime > System.currentTimeMillis());
		}

		// the next one fires: RemindActivity posts the reminder and sets the slot again (an exact
		// alarm fires once)
		ShadowAlarmManager.ScheduledAlarm first = alarmManager().peekNextScheduledAlarm();
		String slot = alarmIntent(first).getStringExtra("it");
		alarmManager().fireAlarm(first);
		// Firing removes the alarm from the manager, leaving 7 until RemindActivity runs.
		assertEquals(7, alarms().size());
		Robolectric.buildActivity(RemindActivity.class, TestEnv.skipTo(RemindActivity.class)).setup();
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(app.getString(R.string.drink_reminder), shadowOf(posted).getContentTitle().toString());
		// The notification's intent carries the slot without its "it" prefix, e.g. "8" for "it8".
		assertEquals(slot, "it" + shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("i"));
		// RemindActivity has set the fired slot again.
		assertEquals(8, alarms().size());
		// tapping it opens the app, which shows the reminder in its dialog
		Robolectric.buildActivity(InHealthLeadActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
		// The launch screen moves on after a delay; 5000 ms covers it.
		TestEnv.idle(5000);
		Intent shown = TestEnv.skipTo(RemindActivity.class);
		// The launch screen passes the reminder on to RemindActivity with the "maindialog" action,
		// which shows it in a dialog.
		assertEquals("maindialog", shown.getAction());
		Robolectric.buildActivity(RemindActivity.class, shown).setup();
		assertEquals(shadowOf(posted).getContentText().toString(), notice());

		// A second tap turns drink reminders off and cancels all eight alarms.
		screen.findViewById(R.id.drink_remind_btn).performClick();
		assertFalse(settings().drinkRemind);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void aReminderOnAPhoneWithoutANotificationSoundIsPostedAndLeavesNoReceiverBehind() {
		// Makes loading the notification sound throw, so the path without a sound is taken.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new java.io.IOException("no notification sound"));
		reminders().findViewById(R.id.drink_remind_btn).performClick();
		alarmManager().fireAlarm(alarms().firstEntry().getValue());
		ActivityController<RemindActivity> shown = Robolectric.buildActivity(RemindActivity.class, TestEnv.skipTo(RemindActivity.class)).setup();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.drink_reminder), shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());
		// After destroy no receiver is left for the "finish" action, even with the failed sound.
		shown.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("finish")).isEmpty());
	}

	@Test
	public void sleepAndWakeUpRemindersFollowTheTimesPicked() {
		reminders().findViewById(R.id.sleep_remind_layout).performClick();
		SleepRemindActivity sleep = TestEnv.next(SleepRemindActivity.class);
		sleep.findViewById(R.id.sleep_remind_btn).performClick();
		pickTime(sleep.findViewById(R.id.sleep_remind_layout), 23, 15);
		pickTime(sleep.findViewById(R.id.wakeup_remind_layout), 7, 5);
		sleep.findViewById(R.id.btn_finish).performClick();
		assertTrue(sleep.isFinishing());
		assertTrue(settings().sleepRemind);
		assertEquals("23:15", settings().sleep_remind_time);
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		assertEquals(2, set.size());
		// Request code 111 is the sleep alarm and 222 the wake-up alarm.
		assertEquals("sleep", alarmIntent(set.get(111)).getStringExtra("it"));
		assertEquals(23, at(set.get(111)).get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at(set.get(111)).get(Calendar.MINUTE));
		assertEquals("wakeup", alarmIntent(set.get(222)).getStringExtra("it"));
		assertEquals(7, at(set.get(222)).get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at(set.get(222)).get(Calendar.MINUTE));

		// reopened it shows the stored times; switched off, both alarms go
		sleep = Robolectric.buildActivity(SleepRemindActivity.class).setup().get();
		// Reopened, the screen shows the stored wake-up time zero-padded, as "07:05".
		assertEquals("07:05", TestEnv.text(sleep, R.id.wakeup_time_tv));
		// Switching off and finishing cancels both alarms.
		sleep.findViewById(R.id.sleep_remind_btn).performClick();
		sleep.findViewById(R.id.btn_finish).performClick();
		assertFalse(settings().sleepRemind);
		assertTrue(alarms().isEmpty());
	}

	/** Walks the whole route: the launch, Me, My watch, About the watch, reminders. */
	@Test
	public void aCustomReminderGoesToTheWatchAndTheAlarmsAndCanBeRemoved() throws Exception {
		ActivityController<RemindSettingsActivity> list = remindersFromHome();
		list.get().findViewById(R.id.longsit_remind_layout).performClick();
		// Days chosen on rows 1 and 3 show as " Mon Wed ", with the spaces.
		assertEquals(" Mon Wed ", save(editor(), "Pills", 9, 30, R.id.repeat_layout1, R.id.repeat_layout3));

		// the watch got alarm 1 at 9:30 on Monday and Wednesday (bits 1 and 3, Sunday is bit 0)
		Watch.Write clock = watch.writes().get(watch.writes().size() - 1);
		assertEquals("setclock", clock.method);
		// Monday bit 1 (2) plus Wednesday bit 3 (8) gives the day mask 10.
		assertEquals("[1, 1, 9, 30, 10]", java.util.Arrays.toString(clock.payload));
		// and the phone alarms for id 1: Monday 10001, Wednesday 30003
		TreeMap<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarms();
		assertEquals(2, set.size());
		assertEquals(Calendar.MONDAY, at(set.get(10001)).get(Calendar.DAY_OF_WEEK));
		assertEquals(Calendar.WEDNESDAY, at(set.get(30003)).get(Calendar.DAY_OF_WEEK));
		assertEquals(9, at(set.get(30003)).get(Calendar.HOUR_OF_DAY));
		// Wednesday's alarm fires: the reminder's text is posted and the alarm set again for next week
		alarmManager().fireAlarm(set.get(30003));
		Robolectric.buildActivity(RemindActivity.class, TestEnv.skipTo(RemindActivity.class)).setup();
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

		// Tapping the row opens the editor in edit mode, where a remove button is visible.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AddRemindActivity edit = TestEnv.nextOf(AddRemindActivity.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.remove_btn).getVisibility());
		edit.findViewById(R.id.remove_btn).performClick();
		TestEnv.waitUntil(edit::isFinishing);
		// After removal the watch's last write, the stored list and the alarms are all empty.
		assertEquals("[0, 0, 0, 0, 1]", java.util.Arrays.toString(watch.writes().get(watch.writes().size() - 1).payload));
		assertEquals(0, settings().definedRemind.length());
		assertTrue(alarms().isEmpty());
	}

	/** After a restart of the phone, two reminders on different days, then one moved to another day. */
	@Test
	public void eachReminderKeepsItsOwnAlarmsAndAnEditMovesThem() {
		ActivityController<RemindSettingsActivity> list = remindersFromHome();
		// the phone has restarted, with the watch bound
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		list.get().findViewById(R.id.longsit_remind_layout).performClick();
		save(editor(), "Vitamins", 8, 15, R.id.repeat_layout2);
		list.get().findViewById(R.id.longsit_remind_layout).performClick();
		save(editor(), "Yoga", 19, 0, R.id.repeat_layout1);
		// One alarm per reminder on its own day; the TreeSet keeps them sorted by name.
		assertEquals("[Vitamins Tue 08:15, Yoga Mon 19:00]", reminderAlarms().toString());

		list.pause().resume();
		ListView rows = (ListView) list.get().findViewById(R.id.listview);
		// Row 1 is Yoga; re-saving it on row 4 moves its alarm to Thursday and leaves Vitamins on
		// Tuesday.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		save(editor(), "Yoga", 19, 0, R.id.repeat_layout4);
		assertEquals("[Vitamins Tue 08:15, Yoga Thu 19:00]", reminderAlarms().toString());
	}

	@Test
	public void noMoreThanFiveCustomReminders() throws Exception {
		TestEnv.signIn(uid);
		UserSettings us = settings();
		// Marks the defined list as changed, so the five seeded reminders are kept when saved.
		us.definedchanged = true;
		for (int id = 1; id <= 5; id++) {
			us.definedRemind.put(new JSONObject().put("id", id).put("name", "r" + id).put("hour", "8").put("minute", "0"));
		}
		us.saveUserSetings();
		RemindSettingsActivity screen = reminders();
		ListView rows = (ListView) screen.findViewById(R.id.listview);
		assertEquals(5, rows.getAdapter().getCount());
		// tall enough for all five rows of 52dp
		assertTrue(rows.getLayoutParams().height >= 5 * 52 * app.getResources().getDisplayMetrics().density);
		screen.findViewById(R.id.longsit_remind_layout).performClick();
		// A sixth reminder is refused with the clock_max toast, and no editor is started.
		assertEquals(app.getString(R.string.clock_max), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void remindSettingsGoToTheCloudAndComeBackAtTheNextLogin() throws Exception {
		TestEnv.signIn(uid);
		UserSettings us = settings();
		// Seeds a custom reminder for Monday 9:30, so the restore after login can be checked on
		// the alarms.
		us.definedRemind.put(new JSONObject("{id:1,name:Pills,hour:'9',minute:'30',time:'9:30',defined:true,monday:true,"
				+ "tuesday:false,wednesday:false,thursday:false,friday:false,saturday:false,sunday:false}"));
		us.saveUserSetings();
		// Turns SMS reminders off; the upload is asynchronous, hence the wait on the cloud
		// setting.
		reminders().findViewById(R.id.sms_remind_btn).performClick();
		TestEnv.waitUntil(() -> cloud.store().appSetting(uid) != null && cloud.store().appSetting(uid).contains("\"sms_remind\":false"));

		// another phone: nothing stored, log in
		app.getSharedPreferences("inCloudBLE", 0).edit().clear().commit();
		app.getSharedPreferences("user", 0).edit().clear().commit();
		ValueStorage.put("isFirstIn", false);
		UserInfo.clear();
		// Cleared settings read as on again, so off after login can only come from the cloud.
		assertTrue(settings().smsRemind);
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		TestEnv.login(TestEnv.next(LoginActivity.class), account, "secret1");
		TestEnv.next(MainTabActivity.class);
		TestEnv.waitUntil(() -> !settings().smsRemind);
		// Waits a little longer and checks again, so a later write cannot put the setting back.
		TestEnv.idle(1000);
		assertFalse(settings().smsRemind);
		TestEnv.request("/userinfo/appsetting/get", uid);
		// the custom reminder restored with it rings on this phone too
		assertEquals("[Pills Mon 09:30]", reminderAlarms().toString());
	}
}
