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
import com.syderia.app.activity.SlidingUppanelActivity;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.bluetooth.inBleManager;
import com.syderia.cloud.request.Devices;
import com.syderia.stubs.cloud.BleProtocolDoc;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.cloud.CloudStore;
import com.syderia.stubs.watch.Watch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The watch jobs, run against the cloud and watch stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

	private static final AtomicInteger RUN = new AtomicInteger();

	private CloudServer cloud;
	private int uid;
	private int run;
	/** A serial of this test's own, so tests do not see each other's devices in the shared cloud. */
	private String HER;

	@Before
	public void signIn() {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		TestEnv.phone();
		run = RUN.incrementAndGet();
		HER = String.format("HER%012d", run);
		uid = cloud.store().addUser("ble-" + run + "@example.com", "secret1");
		cloud.store().setProfile(uid, "Ann", 2, 165, 55, 631152000L);
		TestEnv.signIn(uid);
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
	public void scanAndBindAWatch() {
		Watch watch = Watch.install(Watch.Model.HER, HER);
		ConnectSuccessActivity success = (ConnectSuccessActivity) scanAndTap(watch);
		assertEquals("inWatch HER", TestEnv.text(success, R.id.tv_tips));
		assertTrue(TestEnv.text(success, R.id.tv_tips1).endsWith(HER));
		assertEquals(uid, cloud.store().device(HER).owner);
		assertEquals("HE", cloud.store().device(HER).productId);
		TestEnv.waitUntil(() -> ValueStorage.getString("ble" + HER) != null);
		assertTrue(UserInfo.getUserinfo().isBindDevice);
		assertEquals(watch.mac(), UserInfo.getUserinfo().deviceAddress);
		success.findViewById(R.id.btn_go).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWatchBoundToAnotherAccountFailsToBind() {
		int other = cloud.store().addUser("ble-other-" + RUN.incrementAndGet() + "@example.com", "secret1");
		Watch watch = Watch.install(Watch.Model.HER, HER);
		cloud.store().bindDevice(other, HER, watch.mac(), "inWatch Her", "HE"); // another account's
		ConnectFailActivity fail = (ConnectFailActivity) scanAndTap(watch);
		assertEquals(fail.getString(R.string.have_bound_hint), TestEnv.text(fail, R.id.tv_tips));
		assertEquals(other, cloud.store().device(HER).owner);
		assertEquals("", ValueStorage.getString("inwatch_sn"));
	}

	@Test
	public void switchTheWatchInUseThenUnbindIt() {
		String color = String.format("a811115%013x", run);
		connected(Watch.Model.HER, HER);
		Watch other = Watch.install(Watch.Model.COLOR, color);
		cloud.store().bindDevice(uid, color, other.mac(), "inWatch Color", "C1");
		MyWatchActivity my = Robolectric.buildActivity(MyWatchActivity.class).setup().get();
		TestEnv.waitUntil(() -> my.findViewById(R.id.layout_about_watch).isClickable());
		assertEquals("Her", TestEnv.text(my, R.id.bind_my_watch_name));
		assertEquals(my.getString(R.string.start_device), TestEnv.text(my, R.id.start_my_watch_color));

		my.findViewById(R.id.start_my_watch_color).performClick();
		TestEnv.waitUntil(() -> color.equals(ValueStorage.getString("inwatch_sn")));
		assertEquals("Color", TestEnv.text(my, R.id.bind_my_watch_name));
		assertEquals(other.mac(), UserInfo.getUserinfo().deviceAddress);
		assertEquals(my.getString(R.string.is_using), TestEnv.text(my, R.id.start_my_watch_color));

		my.findViewById(R.id.bind_my_watch_color).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitUntil(() -> "".equals(TestEnv.text(my, R.id.bind_my_watch_name)));
		assertEquals(color, TestEnv.request("/devices/unbind", uid).params.get("sn"));
		assertNull(cloud.store().device(color));
		assertEquals(View.INVISIBLE, my.findViewById(R.id.start_my_watch_color).getVisibility());
		assertFalse(UserInfo.getUserinfo().isBindDevice);
	}

	@Test
	public void aboutWatchShowsItsStateAndSyncsTimeAndResetsIt() {
		Watch watch = connected(Watch.Model.HER, HER).battery(2750).firmware("1023");
		MyWatchActivity my = Robolectric.buildActivity(MyWatchActivity.class).setup().get();
		TestEnv.waitUntil(() -> my.findViewById(R.id.layout_about_watch).isClickable());
		my.findViewById(R.id.layout_about_watch).performClick();
		AboutWatchActivity about = TestEnv.next(AboutWatchActivity.class);
		TestEnv.idle(100);
		assertEquals(about.getString(R.string.have_conn), TestEnv.text(about, R.id.t_conn_state));
		assertEquals("23", TestEnv.text(about, R.id.watch_rom_ver));
		assertEquals(about.getString(R.string.commonly), TestEnv.text(about, R.id.watch_dianliang));
		assertEquals(HER, TestEnv.text(about, R.id.watch_code));

		about.findViewById(R.id.sync_time).performClick();
		TestEnv.idle(100);
		Watch.Write time = last(watch, "settime");
		long sent = ByteBuffer.wrap(time.payload, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 60);

		about.findViewById(R.id.reset_watch).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idle(3000);
		assertNotNull(last(watch, "reset"));
		assertTrue(watch.writes().indexOf(last(watch, "settime")) > watch.writes().indexOf(last(watch, "reset")));
	}

	@Test
	public void callAndSmsAlertsFollowTheirSwitches() {
		String color = String.format("a811115%013x", run);
		Watch watch = connected(Watch.Model.COLOR, color);
		RemindSettingsActivity remind = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		assertTrue(remind.findViewById(R.id.tel_remind_btn).isSelected());
		remind.findViewById(R.id.sms_remind_btn).performClick(); // on by default: now off
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return last(watch, "smsremind") != null;
		});
		assertArrayEquals(new byte[] { 0 }, last(watch, "smsremind").payload);
		assertFalse(UserSettings.loaduserSettings().smsRemind);

		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TestEnv.idle(10);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		int before = watch.writes().size();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		TestEnv.idle(10);
		assertEquals("telremind", watch.writes().get(before).method);
		assertArrayEquals(new byte[] { 1 }, watch.writes().get(before).payload);
		assertArrayEquals(new byte[] { 1, 0 }, last(watch, "addnotify").payload);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		TestEnv.idle(10);
		assertEquals("delnotify", watch.writes().get(watch.writes().size() - 1).method);

		before = watch.writes().size();
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		TestEnv.idle(10);
		assertEquals(before, watch.writes().size()); // SMS alert off: nothing sent
		remind.findViewById(R.id.sms_remind_btn).performClick();
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return last(watch, "smsremind").payload[0] == 1;
		});
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		TestEnv.idle(10);
		assertArrayEquals(new byte[] { 4, 0 }, last(watch, "addnotify").payload);
	}

	@Test
	public void pullToRefreshSyncsTheWatchAndShowsTheNewTotals() {
		// sport and UV of today, whose totals the dashboard shows
		int today = (int) Utils.getStartTime(), now = (int) (System.currentTimeMillis() / 1000);
		Watch watch = connected(Watch.Model.HER, HER).addSport(today + 60, 0, 1200, 800, 480).addSport(today + 600, 1, 800, 700, 60)
				.addUv(today + 300, 4);
		int reports = TestEnv.requests("/health/report/daily", uid).size(); // the dashboard's, then the sync's
		ActivityController<SlidingUppanelActivity> first = Robolectric.buildActivity(SlidingUppanelActivity.class).setup();
		SlidingUppanelActivity home = first.get();
		int from = watch.writes().size();
		pull(home.findViewById(R.id.listView));
		TestEnv.waitUntil(() -> {
			step(1000);
			return TestEnv.requests("/health/report/daily", uid).size() >= reports + 2;
		});
		step(1000);
		assertEquals("[getdeviceinfo, getinfo, getsport, clearuv, getsport, clearsport, getsleep, clearsleep]",
				methods(watch, from));
		assertEquals("4", TestEnv.request("/analysis/datapoint/uv", uid).params.get("value"));
		int steps = 0;
		for (CloudStore.SportPoint p : cloud.store().sportPoints(uid)) {
			steps += p.steps;
		}
		assertEquals(2000, steps);
		assertTrue(TestEnv.texts(home.findViewById(android.R.id.content)).contains("2000"));

		// the night: start (deep), middle (light), end (deep)
		watch.addSleep(now - 9000, 0, 600, 0).addSleep(now - 7200, 1, 1200, 60).addSleep(now - 6900, 2, 300, 5);
		first.pause().stop().destroy(); // back to the home screen later
		home = Robolectric.buildActivity(SlidingUppanelActivity.class).setup().get();
		from = watch.writes().size();
		pull(home.findViewById(R.id.listView));
		TestEnv.waitUntil(() -> {
			step(1000);
			return !cloud.store().sleepSessions(uid).isEmpty();
		});
		CloudStore.SleepSession night = cloud.store().sleepSessions(uid).get(0);
		assertEquals(15, night.deep);
		assertEquals(20, night.shallow);
		assertEquals(now - 6900 - 2100, night.start);
		assertEquals("[getdeviceinfo, getinfo, getsport, clearsport, getsleep, clearsleep]", methods(watch, from));
	}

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
		for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end;) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(2));
			for (int i = 0; i < 100 && !main.isIdle(); i++) {
				main.runOneTask();
			}
		}
	}

	/** A watch of this user, bound, its protocol stored and its link up, as binding leaves it. */
	private Watch connected(Watch.Model model, String sn) {
		Watch watch = Watch.install(model, sn);
		cloud.store().bindDevice(uid, sn, watch.mac(), "inWatch " + model, productId(sn));
		ValueStorage.put("inwatch_sn", sn);
		ValueStorage.put("ble" + sn, BleProtocolDoc.forDeviceKey(Devices.getDeviceKey(sn)));
		UserInfo user = UserInfo.getUserinfo();
		user.isBindDevice = true;
		user.deviceAddress = watch.mac();
		user.deviceSn = sn;
		UserInfo.saveUser();
		BlueToothModel saved = new BlueToothModel();
		saved.snCode = sn;
		saved.deviceAddress = watch.mac();
		saved.save();
		inBleManager.getBleManager().connect(watch.mac(), RuntimeEnvironment.getApplication());
		TestEnv.waitUntil(() -> {
			TestEnv.idle(10);
			return BluetoothLeService.isconnected;
		});
		return watch;
	}

	private static String productId(String sn) {
		return sn.startsWith("HER") ? "HE" : sn.startsWith("a811115") ? "C1" : "F1";
	}

	private static Watch.Write last(Watch watch, String method) {
		Watch.Write found = null;
		for (Watch.Write w : watch.writes()) {
			if (method.equals(w.method)) {
				found = w;
			}
		}
		return found;
	}

	/** ConnectDevice1 → Next → the found watch is listed → tap it; returns the screen binding ends on. */
	private Activity scanAndTap(Watch watch) {
		ConnectDevice1Activity start = Robolectric.buildActivity(ConnectDevice1Activity.class).setup().get();
		TestEnv.request("/health/plan/get", uid);
		start.findViewById(R.id.btn_next).performClick();
		TestEnv.idle(100);
		DevicesListActivity list = TestEnv.next(DevicesListActivity.class);
		watch.advertise();
		TestEnv.idle(10);
		ListView devices = (ListView) list.findViewById(R.id.devices_list);
		assertEquals(1, devices.getAdapter().getCount());
		android.view.View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("inWatch Her", ((TextView) row.findViewById(R.id.devices_name)).getText().toString());
		devices.performItemClick(row, 0, 0);
		Intent next = started(list);
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	/** Runs the main looper, its clock moving, until the activity starts another screen. */
	private static Intent started(Activity from) {
		TestEnv.waitUntil(() -> {
			TestEnv.idle(100);
			return shadowOf(from).peekNextStartedActivity() != null;
		});
		return shadowOf(from).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
