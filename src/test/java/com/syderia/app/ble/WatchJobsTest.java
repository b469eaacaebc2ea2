/*
 * End-to-end Robolectric tests of the watch features. They cover binding from a scan, switching
 * and unbinding the watch in use, About's reconnect, time sync and reset, call and SMS alerts, and
 * pull-to-refresh sync into the dashboard, the phone's event database and cloud uploads. setUp
 * signs in a new account per test. Each test installs a Watch model, whose writes() list records
 * the commands the app sent, and checks that list, the cloud store, ValueStorage and UserInfo.
 * Time moves only as the main looper is advanced, so most waits idle a little on each round.
 */
package com.syderia.app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.AboutWatchActivity;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.activity.ConnectFailActivity;
import com.syderia.app.activity.ConnectSuccessActivity;
import com.syderia.app.activity.DevicesListActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.MyWatchActivity;
import com.syderia.app.activity.RemindSettingsActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.activity.SlidingUppanelActivity;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.DataProvider;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.cloud.CloudStore;
import com.syderia.stubs.watch.Watch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The watch jobs, run against the cloud and watch stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

	/**
	 * Shared by all tests in the JVM, so each test gets its own number for serials and addresses.
	 */
	private static final AtomicInteger RUN = new AtomicInteger();

	private CloudServer cloud;
	private int uid;
	/**
	 * This test's number from RUN.
	 */
	private int run;
	/** A serial of this test's own, so tests do not see each other's devices in the shared cloud. */
	private String HER;

	@Before
	public void signIn() {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		TestEnv.phone();
		run = RUN.incrementAndGet();
		// "HER" plus the number padded to 12 digits: run 3 gives HER000000000003, 15 characters
		// like the serial in ParseRulesTest.
		HER = String.format("HER%012d", run);
		uid = cloud.store().addUser("ble-" + run + "@example.com", "secret1");
		// Cloud profile: gender 2, height 165, weight 55 and a birthday of 631152000 seconds.
		cloud.store().setProfile(uid, "Ann", 2, 165, 55, 631152000L);
		TestEnv.signIn(uid);
		// The local UserInfo mirrors that profile and starts with no watch; saveUser stores it for
		// the app to read.
		UserInfo user = UserInfo.loadLoginUser(uid);
		user.userSex = 2;
		user.userHeight = 165;
		user.userWeight = 55;
		user.userBirthday = 631152000L;
		user.isBindDevice = false;
		user.deviceAddress = "";
		UserInfo.saveUser();
	}

	@Test
	public void scanAndBindAWatchSetsItsClockAndAlarms() {
		// A 7-character prefix plus the number as 13 hex digits, 20 characters in all: run 1 gives
		// a8111150000000000001.
		String color = String.format("a811115%013x", run);
		Watch watch = Watch.install(Watch.Model.COLOR, color);
		ConnectSuccessActivity success = (ConnectSuccessActivity) scanAndTap(watch, "inWatch Color");
		assertEquals("inWatch Color", TestEnv.text(success, R.id.tv_tips));
		assertTrue(TestEnv.text(success, R.id.tv_tips1).endsWith(color));
		assertEquals(uid, cloud.store().device(color).owner);
		// A bind from a scan records this model under product id C1.
		assertEquals("C1", cloud.store().device(color).productId);
		// The watch's protocol is stored under "ble" plus its serial; the clock writes come only
		// after that.
		TestEnv.waitUntil(() -> ValueStorage.getString("ble" + color) != null);
		assertTrue(UserInfo.getUserinfo().isBindDevice);
		assertEquals(watch.mac(), UserInfo.getUserinfo().deviceAddress);
		// once its protocol is stored, the new watch gets the time and its alarms are cleared
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return last(watch, "setclock") != null;
		});
		// The time sent to the watch is within 60 s of the phone's clock.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sentTime(watch)) < 60);
		// The last setclock write must match these bytes exactly.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0 }, last(watch, "setclock").payload);
		success.findViewById(R.id.btn_go).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWatchBoundToAnotherAccountFailsToBind() {
		// A second account, which takes the watch before this test scans it.
		int other = cloud.store().addUser("ble-other-" + RUN.incrementAndGet() + "@example.com", "secret1");
		Watch watch = Watch.install(Watch.Model.HER, HER);
		cloud.store().bindDevice(other, HER, watch.mac(), "inWatch Her", "HE"); // another account's
		ConnectFailActivity fail = (ConnectFailActivity) scanAndTap(watch, "inWatch Her");
		assertEquals(fail.getString(R.string.have_bound_hint), TestEnv.text(fail, R.id.tv_tips));
		assertEquals(other, cloud.store().device(HER).owner);
		// After the failed bind the stored serial is the empty string, not removed.
		assertEquals("", ValueStorage.getString("inwatch_sn"));
	}

	@Test
	public void switchTheWatchInUseThenUnbindIt() {
		String color = String.format("a811115%013x", run);
		// A second watch bound to this user in the cloud; the Her watch below is the one started
		// in use.
		Watch other = Watch.install(Watch.Model.COLOR, color).battery(2750).firmware("1031");
		cloud.store().bindDevice(uid, color, other.mac(), "inWatch Color", "C1");
		MainTabActivity home = start(Watch.install(Watch.Model.HER, HER), "HE");
		TestEnv.tab(home, R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_myDevice).performClick();
		MyWatchActivity my = TestEnv.next(MyWatchActivity.class);
		// The About row becoming clickable marks My watch as loaded.
		TestEnv.waitUntil(() -> my.findViewById(R.id.layout_about_watch).isClickable());
		assertEquals("Her", TestEnv.text(my, R.id.bind_my_watch_name));
		// A bound watch that is not in use shows the start_device label.
		assertEquals(my.getString(R.string.start_device), TestEnv.text(my, R.id.start_my_watch_color));

		my.findViewById(R.id.start_my_watch_color).performClick();
		// The switch is done once inwatch_sn holds the Color watch's serial.
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return color.equals(ValueStorage.getString("inwatch_sn"));
		});
		assertEquals("Color", TestEnv.text(my, R.id.bind_my_watch_name));
		assertEquals(other.mac(), UserInfo.getUserinfo().deviceAddress);
		assertEquals(my.getString(R.string.is_using), TestEnv.text(my, R.id.start_my_watch_color));
		// the new watch answers About's questions
		TestEnv.waitUntil(() -> ValueStorage.getString("ble" + color) != null);
		my.findViewById(R.id.layout_about_watch).performClick();
		AboutWatchActivity about = TestEnv.next(AboutWatchActivity.class);
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			// Firmware "1031" shows as "31", the last two characters, as in ParseRulesTest.
			return "31".equals(TestEnv.text(about, R.id.watch_rom_ver));
		});
		// A battery value of 2750 shows the commonly label.
		assertEquals(about.getString(R.string.commonly), TestEnv.text(about, R.id.watch_dianliang));

		my.findViewById(R.id.bind_my_watch_color).performClick();
		// Tapping the Color watch's item and confirming the dialog unbinds it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitUntil(() -> "".equals(TestEnv.text(my, R.id.bind_my_watch_name)));
		// The unbind request carries the watch's serial as sn.
		assertEquals(color, TestEnv.request("/devices/unbind", uid).params.get("sn"));
		assertNull(cloud.store().device(color));
		// The switch is hidden once the Color watch is no longer bound.
		assertEquals(View.INVISIBLE, my.findViewById(R.id.start_my_watch_color).getVisibility());
		assertFalse(UserInfo.getUserinfo().isBindDevice);
	}

	@Test
	public void aboutWatchReconnectsShowsItsStateAndSyncsTimeAndResetsIt() {
		Watch watch = Watch.install(Watch.Model.HER, HER).battery(2750).firmware("1023");
		// Connects from the About screen, through its reconnect.
		AboutWatchActivity about = connectFromAbout(watch, "HE");
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return "23".equals(TestEnv.text(about, R.id.watch_rom_ver));
		});
		assertEquals(about.getString(R.string.have_conn), TestEnv.text(about, R.id.t_conn_state));
		assertEquals(about.getString(R.string.commonly), TestEnv.text(about, R.id.watch_dianliang));
		// watch_code shows the serial.
		assertEquals(HER, TestEnv.text(about, R.id.watch_code));

		about.findViewById(R.id.sync_time).performClick();
		TestEnv.idle(100);
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sentTime(watch)) < 60);

		about.findViewById(R.id.reset_watch).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 3000 ms covers the reset and the time sent after it.
		TestEnv.idle(3000);
		assertNotNull(last(watch, "reset"));
		// The last settime comes after the last reset in the write list, so the clock is set again
		// once the watch is reset.
		assertTrue(watch.writes().indexOf(last(watch, "settime")) > watch.writes().indexOf(last(watch, "reset")));
	}

	@Test
	public void callAndSmsAlertsFollowTheirSwitches() {
		String color = String.format("a811115%013x", run);
		Watch watch = Watch.install(Watch.Model.COLOR, color);
		// Waits until the service reports the link is up before opening the alert settings.
		AboutWatchActivity about = connectFromAbout(watch, "C1");
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return BluetoothLeService.isconnected;
		});
		about.findViewById(R.id.remind_setting).performClick();
		RemindSettingsActivity remind = TestEnv.next(RemindSettingsActivity.class);
		// The call alert starts on.
		assertTrue(remind.findViewById(R.id.tel_remind_btn).isSelected());
		remind.findViewById(R.id.sms_remind_btn).performClick(); // on by default: now off
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return last(watch, "smsremind") != null;
		});
		// The SMS alert's payload is 0 when it is off, and the setting is saved too.
		assertArrayEquals(new byte[] { 0 }, last(watch, "smsremind").payload);
		assertFalse(UserSettings.loaduserSettings().smsRemind);

		Context app = RuntimeEnvironment.getApplication();
		// The call state is set only after this broadcast has been handled.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TestEnv.idle(10);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The index of the first write that ringing causes.
		int before = watch.writes().size();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		TestEnv.idle(10);
		assertEquals("telremind", watch.writes().get(before).method);
		// Ringing first sends telremind with 1, then a notification whose addnotify payload is {1,
		// 0}.
		assertArrayEquals(new byte[] { 1 }, watch.writes().get(before).payload);
		assertArrayEquals(new byte[] { 1, 0 }, last(watch, "addnotify").payload);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		TestEnv.idle(10);
		// Hanging up ends with a delnotify write.
		assertEquals("delnotify", watch.writes().get(watch.writes().size() - 1).method);

		before = watch.writes().size();
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		TestEnv.idle(10);
		assertEquals(before, watch.writes().size()); // SMS alert off: nothing sent
		// Turns the SMS alert back on, then waits for an smsremind write with 1.
		remind.findViewById(R.id.sms_remind_btn).performClick();
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return last(watch, "smsremind").payload[0] == 1;
		});
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		TestEnv.idle(10);
		// An SMS notification is sent with addnotify payload {4, 0}.
		assertArrayEquals(new byte[] { 4, 0 }, last(watch, "addnotify").payload);
	}

	@Test
	public void pullToRefreshLinksAndSyncsTheWatchAndRefreshesTheDashboardAndTheDatabase() {
		// steps, UV and a night of today: start (deep), middle (light), end (deep)
		int today = (int) Utils.getStartTime(), night = today + 3600;
		Watch watch = Watch.install(Watch.Model.HER, HER).addSport(today + 60, 0, 1200, 800, 480).addSport(today + 600, 1, 800, 700, 60)
				.addUv(today + 300, 4).addSleep(night, 0, 600, 0).addSleep(night + 1800, 1, 1200, 60).addSleep(night + 2100, 2, 300, 5);
		SlidingUppanelActivity home = TestEnv.tab(start(watch, "HE"), R.id.mainpage, SlidingUppanelActivity.class);
		// Write index before the second pull, so methods() lists only that pull's commands.
		int from = sync(home, watch);
		TestEnv.waitUntil(() -> {
			// Uses step() rather than idle because of the pull-down list's animation; category 3
			// holds the sleep summary.
			step(1000);
			return events(3).contains("{\"deep_sleep\":15,\"shallow_sleep\":20}");
		});
		// The second pull's exact command order: device info and info first, then each record kind
		// read and cleared.
		assertEquals("[getdeviceinfo, getinfo, getsport, clearuv, getsport, clearsport, getsleep, clearsleep]",
				methods(watch, from));
		// The UV value 4 is uploaded.
		assertEquals("4", TestEnv.request("/analysis/datapoint/uv", uid).params.get("value"));
		CloudStore.SleepSession sleep = cloud.store().sleepSessions(uid).get(0);
		// The first sleep session starts at the night's first record.
		assertEquals(night, sleep.start);
		// The two sport records become events of category 5 and category 4.
		assertTrue(events(5).contains("\"steps\":1200") && events(4).contains("\"steps\":800"));
		// The dashboard shows 2000 steps, the sum of the 1200 and 800 steps above.
		assertTrue(TestEnv.texts(home.findViewById(android.R.id.content)).containsAll(Arrays.asList("2000", "35min")));
	}

	@Test
	public void aYoungWatchsHeartRateReachesTheDashboard() {
		// "a801010116" plus the number as 12 hex digits, 22 characters like the Young serial in
		// ParseRulesTest.
		String young = String.format("a801010116%012x", run);
		int today = (int) Utils.getStartTime();
		Watch watch = Watch.install(Watch.Model.YOUNG, young).addSport(today + 60, 0, 500, 300, 240).addHeartRate(today + 300, 87)
				.addHeartRate(today + 900, 93);
		SlidingUppanelActivity home = TestEnv.tab(start(watch, "I1"), R.id.mainpage, SlidingUppanelActivity.class);
		sync(home, watch);
		TestEnv.waitUntil(() -> {
			step(1000);
			return TestEnv.texts(home.findViewById(android.R.id.content)).containsAll(Arrays.asList("87", "93"));
		});
		// Heart-rate events are category 16 and are listed newest first, so 93 comes before 87.
		assertEquals("[{\"value\":93}, {\"value\":87}]", events(16));
		// The last heart-rate value uploaded is 93.
		assertEquals("93", TestEnv.request("/analysis/datapoint/hr", uid).params.get("value"));
	}

	/**
	 * The methods of the writes from index from to the end, as one string, so the order can be
	 * compared exactly.
	 */
	private static String methods(Watch watch, int from) {
		List<String> out = new ArrayList<String>();
		for (Watch.Write w : watch.writes().subList(from, watch.writes().size())) {
			out.add(w.method);
		}
		return out.toString();
	}

	/** A finger dragging the list down and letting go. */
	private static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// Twenty moves 10 ms apart, each 20 px lower, take the finger from y 100 to 500; it lifts
		// at 220 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + 20 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/**
	 * Runs the main looper for ms of its clock in 2 ms ticks. The pull-down list animates by
	 * re-posting itself at once, which idling the looper whole would repeat forever at one instant.
	 */
	private static void step(long ms) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// step(1000) makes 500 ticks; each tick runs up to 100 tasks, so a task that re-posts
		// itself cannot hold the clock still.
		for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end;) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(2));
			for (int i = 0; i < 100 && !main.isIdle(); i++) {
				main.runOneTask();
			}
		}
	}

	/** Binds the watch to this user in the cloud and starts the app, which fetches its protocol. */
	private MainTabActivity start(Watch watch, String productId) {
		// Bound in the cloud before the main tabs open, so the app finds the watch at start.
		cloud.store().bindDevice(uid, watch.serial(), watch.mac(), "inWatch", productId);
		MainTabActivity home = TestEnv.home(uid);
		TestEnv.waitUntil(() -> ValueStorage.getString("ble" + watch.serial()) != null);
		return home;
	}

	/** From the launcher: Me, My watch, About, and About's reconnect. */
	private AboutWatchActivity connectFromAbout(Watch watch, String productId) {
		AboutWatchActivity about = TestEnv.aboutWatch(start(watch, productId));
		// Asks About to reconnect to the watch.
		about.findViewById(R.id.conn_state).performClick();
		return about;
	}

	/** Pulls the dashboard down twice: the first pull links the watch, the second syncs it. */
	private static int sync(SlidingUppanelActivity home, Watch watch) {
		pull(home.findViewById(R.id.listView));
		// Waits with step() until the link is up.
		TestEnv.waitUntil(() -> {
			step(100);
			return BluetoothLeService.isconnected;
		});
		// Lets the first pull finish, so the second starts its own refresh.
		step(11000); // the first pull's refresh runs out
		// Taken before the second pull so that sync returns where its commands begin.
		int from = watch.writes().size();
		pull(home.findViewById(R.id.listView));
		return from;
	}

	/** The details of today's events of category cat in the phone's database, newest first. */
	private static String events(int cat) {
		List<String> out = new ArrayList<String>();
		// Today's events from the phone's database, read by category.
		for (EventLog e : DataProvider.getEventLogs(RuntimeEnvironment.getApplication(), System.currentTimeMillis())) {
			if (e.getHealth_action_cat_id() == cat) {
				out.add(e.getDetail());
			}
		}
		return out.toString();
	}

	/** The time (s) of the last settime the watch got. */
	private static long sentTime(Watch watch) {
		// The first 4 payload bytes are read little-endian and masked, so values past 2^31 stay
		// positive.
		return ByteBuffer.wrap(last(watch, "settime").payload, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
	}

	private static Watch.Write last(Watch watch, String method) {
		// Keeps the latest matching write; null if the watch never got that method.
		Watch.Write found = null;
		for (Watch.Write w : watch.writes()) {
			if (method.equals(w.method)) {
				found = w;
			}
		}
		return found;
	}

	/** ConnectDevice1 → Next → the found watch is listed → tap it; returns the screen binding ends on. */
	private Activity scanAndTap(Watch watch, String name) {
		DevicesListActivity list = scan(watch);
		ListView devices = (ListView) list.findViewById(R.id.devices_list);
		// Exactly one watch must be listed.
		assertEquals(1, devices.getAdapter().getCount());
		// The row is built from the adapter so its name can be read and the row passed to
		// performItemClick.
		android.view.View row = devices.getAdapter().getView(0, null, devices);
		assertEquals(name, ((TextView) row.findViewById(R.id.devices_name)).getText().toString());
		devices.performItemClick(row, 0, 0);
		Intent next = started(list);
		// The next screen is built from the started intent's class, so its setup sees that intent.
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	/** ConnectDevice1 → Next → the device list, with the watch advertising. */
	private DevicesListActivity scan(Watch watch) {
		ConnectDevice1Activity start = Robolectric.buildActivity(ConnectDevice1Activity.class).setup().get();
		// The bind screen must have requested the health plan before Next is pressed.
		TestEnv.request("/health/plan/get", uid);
		start.findViewById(R.id.btn_next).performClick();
		TestEnv.idle(100);
		DevicesListActivity list = TestEnv.next(DevicesListActivity.class);
		// The watch advertises only once the device list is open.
		watch.advertise();
		TestEnv.idle(10);
		return list;
	}

	/** Runs the main looper, its clock moving, until the activity starts another screen. */
	private static Intent started(Activity from) {
		TestEnv.waitUntil(() -> {
			TestEnv.idle(100);
			// peek leaves the intent queued; getNextStartedActivity then takes it off.
			return shadowOf(from).peekNextStartedActivity() != null;
		});
		return shadowOf(from).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class that cannot be found fails the test.
			throw new AssertionError(e);
		}
	}

	/** The user switches to another app while the cloud answers the bind: the bind still completes. */
	@Test
	public void aBindCompletesWhenTheUserSwitchesAwayWhileTheCloudAnswers() {
		DevicesListActivity list = scan(Watch.install(Watch.Model.HER, HER));
		ListView devices = (ListView) list.findViewById(R.id.devices_list);
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		// Waits until the bind request has reached the cloud, then moves the app to the background
		// before the answer is handled.
		TestEnv.waitUntil(() -> {
			TestEnv.idle(100);
			return !TestEnv.requests("/devices/bind", uid).isEmpty();
		});
		android.app.ActivityManager.RunningAppProcessInfo away = new android.app.ActivityManager.RunningAppProcessInfo(
				list.getPackageName(), 1, null);
		// IMPORTANCE_CACHED reports the app's process as in the background.
		away.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((android.app.ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(away));
		assertEquals(ConnectSuccessActivity.class.getName(), started(list).getComponent().getClassName());
		assertTrue(UserInfo.getUserinfo().isBindDevice);
		// The bound serial is this test's Her serial.
		assertEquals(HER, UserInfo.getUserinfo().deviceSn);
	}

	@Test
	public void anAccountWithoutAWatchCanBindOneFromMyWatchAfterAnAccountWithAHer() {
		MainTabActivity home = start(Watch.install(Watch.Model.HER, HER), "HE");
		TestEnv.tab(home, R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_myDevice).performClick();
		MyWatchActivity her = TestEnv.next(MyWatchActivity.class);
		TestEnv.waitUntil(() -> her.findViewById(R.id.layout_about_watch).isClickable());
		// another account, with no watch, signs in on this phone and taps Her's switch in My watch
		int other = TestEnv.user("ble-next-" + run + "@example.com", "Ivy");
		// Makes the second account the logged-in user on the same phone.
		UserInfo.loadLoginUser(other);
		TestEnv.tab(TestEnv.home(other), R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_myDevice).performClick();
		MyWatchActivity my = TestEnv.next(MyWatchActivity.class);
		// Waits for the bind-list flag under MyWatchActivity.getBIND_LIST() to be true.
		TestEnv.waitUntil(() -> ValueStorage.getBoolean(MyWatchActivity.getBIND_LIST()));
		// With no watch of its own, tapping Her's switch leads to the bind screen.
		my.findViewById(R.id.bind_my_watch_her).performClick();
		TestEnv.started(ConnectDevice1Activity.class);
	}

	@Test
	public void aSyncOfTwoNightsUploadsThePointsOfBoth() {
		// Two nights two hours apart, with two sleep records each.
		int night = (int) Utils.getStartTime() + 3600, next = night + 7200;
		Watch watch = Watch.install(Watch.Model.HER, HER).addSleep(night, 0, 600, 0).addSleep(night + 1800, 2, 300, 5)
				.addSleep(next, 0, 600, 0).addSleep(next + 1800, 2, 300, 5);
		SlidingUppanelActivity home = TestEnv.tab(start(watch, "HE"), R.id.mainpage, SlidingUppanelActivity.class);
		sync(home, watch);
		String points = TestEnv.request("/analysis/datapoint/sleep/batch", uid).params.get("detail");
		// The batch upload holds a start_time for each night; the detail string is the failure
		// message.
		assertTrue(points, points.contains("\"start_time\":" + night + ",") && points.contains("\"start_time\":" + next + ","));
	}

	@Test
	public void aColorWatchsQuietNightIsStoredAsDeepSleep() {
		int night = (int) Utils.getStartTime() + 3600;
		// Three Color sleep records, stored as one event of 60 deep minutes and no light sleep.
		Watch watch = Watch.install(Watch.Model.COLOR, String.format("a811115%013x", run)).addSleep(night, 0, 600, 0)
				.addSleep(night + 1800, 1, 1200, 2).addSleep(night + 3600, 2, 300, 1);
		SlidingUppanelActivity home = TestEnv.tab(start(watch, "C1"), R.id.mainpage, SlidingUppanelActivity.class);
		sync(home, watch);
		TestEnv.waitUntil(() -> {
			step(1000);
			return !events(3).equals("[]");
		});
		assertEquals("[{\"deep_sleep\":60,\"shallow_sleep\":0}]", events(3));
	}

	@Test
	public void aSecondCallAlertsTheFusionPlusAsTheFirstDid() {
		// "a80101010a" plus the number as 6 digits, 16 characters like the Fusion+ serial in
		// ParseRulesTest.
		Watch watch = Watch.install(Watch.Model.FUSION_PLUS, String.format("a80101010a%06d", run));
		connectFromAbout(watch, "F1");
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return BluetoothLeService.isconnected;
		});
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Two calls in a row must each give the same writes.
		for (int call = 1; call <= 2; call++) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			TestEnv.idle(10);
			int from = watch.writes().size();
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
			TestEnv.idle(20000); // the alert is sent again every 5 s, four times in all
			// The message names the call that failed.
			assertEquals("call " + call, "[setvibrate, setalert, setalert, setalert, setalert]", methods(watch, from));
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
			// Lets the hang-up be handled before the next call.
			TestEnv.idle(10);
		}
	}
}
