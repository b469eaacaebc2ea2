/*
 * Robolectric tests for the home tab, which seed the test cloud store for a new account and then
 * check the dashboard header, the timeline list, the history screens and the add-record screens.
 * setUp resets TestEnv and creates the account and its plan before any screen opens. home(), or a
 * direct TestEnv.home call, fills the tabs field, and add() clicks on that field later. Screens
 * that are started for a result are driven by hand: back() passes a finished screen's result code
 * and intent to the screen that started it.
 */
package com.syderia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.AddDietRecordActivity;
import com.syderia.app.activity.AddItemActivity;
import com.syderia.app.activity.AddWaistlineRecordActivity;
import com.syderia.app.activity.AddWeightRecordActivity;
import com.syderia.app.activity.DailyEventsActivity;
import com.syderia.app.activity.HistoryHeartRateActivity;
import com.syderia.app.activity.HistorySleepActivity;
import com.syderia.app.activity.HistorySportActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.SlidingUppanelActivity;
import com.syderia.app.data.DataProvider;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.WheelView;
import com.syderia.app.view.plus.MainHeaderHeartRateLayout;
import com.syderia.app.view.plus.MainHeaderSleepLayout;
import com.syderia.app.view.plus.MainHeaderStepLayout;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home (issue 6): dashboard and timeline, past days, history, add records. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static int accounts;
	private final Context app = RuntimeEnvironment.getApplication();
	private CloudStore store;
	private int uid;
	/**
	 * Day start in seconds: the tests add hour offsets to it (36000 is 10:00) and multiply by 1000
	 * wherever an API takes milliseconds.
	 */
	private long today;
	/**
	 * Must be set before add() is called, because add() clicks the "+" on this activity.
	 */
	private MainTabActivity tabs;

	@Before
	public void setUp() {
		// Reset comes first, so the cloud, the store and the user created below belong to this
		// test only.
		TestEnv.reset();
		store = TestEnv.cloud().store();
		uid = TestEnv.user("home" + (++accounts) + "@test.example", "Home" + accounts);
		// The 10000 and 8 are the step and sleep goals the dashboard percentages are taken from:
		// 6000 steps give 60, and 7 hours of sleep give 88.
		store.setPlan(uid, 10000, 8, 2000);
		today = Utils.getStartTime();
	}

	/** From the launch to the home tab. */
	private SlidingUppanelActivity home() {
		tabs = TestEnv.home(uid);
		SlidingUppanelActivity home = TestEnv.tab(tabs, R.id.mainpage, SlidingUppanelActivity.class);
		// Waits for more than one text in the list, so the caller gets the tab after its timeline
		// has been filled.
		TestEnv.waitUntil(() -> texts(home, R.id.listView).size() > 1);
		return home;
	}

	private static List<String> texts(Activity a, int id) {
		// Collects the texts of every view under the view with this id, via TestEnv.texts, in the
		// order TestEnv returns them.
		return TestEnv.texts(a.findViewById(id));
	}

	/**
	 * Depth-first: returns the root itself if it has the type, otherwise the first match in child
	 * order, or null; views that are not ViewGroups end the descent.
	 */
	private static <T extends View> T child(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = child(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Hands the result of a finished screen to the one that started it for a result. */
	private static void back(Activity from, Activity screen) {
		// The relay only makes sense for a screen that has called finish; the check makes the test
		// fail here instead of passing on a stale result.
		assertTrue(screen.isFinishing());
		// Takes the oldest unconsumed for-result start from the starter, so calls must follow the
		// order the screens were started in.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void dashboardShowsTodayFromTheCloudAndItsHeaderPagesOpenTheirHistory() {
		// Account created 20 days back, so the history screens have past days to turn back to.
		store.account(uid).createTime = today - 20 * 86400;
		// Yesterday from 10:00 to 10:30 with 4500 steps and 3200 m; it is the record the sport
		// wheel shows one day back.
		store.addSportPoint(uid, today - 86400 + 36000, today - 86400 + 37800, 4500, 3200, 180, 4);
		// Today 01:00 to 01:10 (3600 to 4200 s), so the timeline shows " 10 min"; 210.5 kcal
		// appears as is in the row and rounded to 211 in the header.
		store.addSportPoint(uid, today + 3600, today + 4200, 6000, 4200, 210.5, 2);
		// Sleep from 22:00 the evening before (today - 7200) to 05:00 (today + 18000), 7 hours;
		// 120 and 300 match the 2h deep and 5h shallow rows.
		store.addSleepSession(uid, today - 7200, today + 18000, 120, 300);
		SlidingUppanelActivity home = home();
		// The cloud data arrives asynchronously, so this waits for today's step count before
		// reading the header.
		TestEnv.waitUntil(() -> texts(home, R.id.mainView).contains("6000"));
		// steps 60% of 10000, 211 kcal, 4200 m; sleep 7 of 8 hours, shallow 5, deep 2
		assertEquals("[60, 6000, 211, 4200.0, 88, 5.0, 2.0]", texts(home, R.id.mainView).toString());
		List<String> rows = texts(home, R.id.listView);
		assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("6000", " 10 min", "210.5", "22:00", "05:00", "7h", "5h", "2h")));
		assertEquals(app.getString(R.string.today), TestEnv.text(home, R.id.tv_title));

		// The step page of the header opens the sport history.
		child(home.findViewById(R.id.mainView), MainHeaderStepLayout.class).performClick();
		HistorySportActivity sport = TestEnv.next(HistorySportActivity.class);
		TestEnv.waitUntil(() -> "6000".equals(TestEnv.text(sport, R.id.steps_total)));
		assertEquals("6000", TestEnv.text(sport, R.id.steps_walk));
		assertEquals("4200.0", TestEnv.text(sport, R.id.distance_total));
		// the wheel back to yesterday (a fast walk), then to the day before, which has no records
		AbstractWheel days = child(sport.findViewById(R.id.wheel_FrameLayout), AbstractWheel.class);
		// One wheel item lower is one day earlier.
		days.setCurrentItem(days.getCurrentItem() - 1);
		assertEquals("4500", TestEnv.text(sport, R.id.steps_fastwalk));
		days.setCurrentItem(days.getCurrentItem() - 1);
		// Two days back has no records, so both counts read 0.
		assertEquals("[0, 0]", java.util.Arrays.asList(TestEnv.text(sport, R.id.steps_fastwalk), TestEnv.text(sport, R.id.steps_total)).toString());
		// weeks: the view opens on this week
		sport.findViewById(R.id.btn_increase).performClick();
		TestEnv.waitUntil(() -> app.getString(R.string.this_week).equals(TestEnv.text(sport, R.id.title)));
		assertEquals("6000", TestEnv.text(sport, R.id.steps_walk));
		// Back on the home tab, the sleep page of the header opens the sleep history, which sums
		// the same session to 7.0h.
		child(home.findViewById(R.id.mainView), MainHeaderSleepLayout.class).performClick();
		HistorySleepActivity sleep = TestEnv.next(HistorySleepActivity.class);
		TestEnv.waitUntil(() -> texts(sleep, R.id.share_view).containsAll(java.util.Arrays.asList("7.0h", "5.0h", "2.0h")));
	}

	@Test
	public void pickedPastDayFillsTheDashboard() throws Exception {
		long yesterday = today - 86400;
		// Yesterday 10:00 to 10:30 with 8000 steps, 5600 m and 300 kcal.
		store.addSportPoint(uid, yesterday + 36000, yesterday + 37800, 8000, 5600, 300, 1);
		// Today needs a record too, so the day list below has two entries.
		store.addSportPoint(uid, today + 600, today + 900, 500, 350, 20, 1);
		SlidingUppanelActivity home = home();
		// The title's back button opens the list of days with records.
		home.findViewById(R.id.btn_back).performClick();
		DailyEventsActivity days = TestEnv.next(DailyEventsActivity.class);
		ListView list = (ListView) days.findViewById(R.id.listView);
		TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// newest first: today, then yesterday
		shadowOf(list).performItemClick(1);
		back(home, days);
		// The title switches from "today" to yesterday's date, formatted from milliseconds.
		assertEquals(Utils.getTimeFormat(home, yesterday * 1000, 2), TestEnv.text(home, R.id.tv_title));
		TestEnv.waitUntil(() -> texts(home, R.id.listView).contains("8000"));
		// 8000 of the 10000 goal gives 80; yesterday has no sleep, so the sleep values are 0.
		assertEquals("[80, 8000, 300, 5600.0, 0, 0.0, 0.0]", texts(home, R.id.mainView).toString());
		// the picked day's run is counted for that day, and today's totals keep today's run only
		assertEquals(500, sportSteps(home, today));
		assertEquals(8000, sportSteps(home, yesterday));
	}

	private static int sportSteps(Context context, long day) throws Exception {
		// Reads the stored day indicator for a day start in seconds and parses its sport JSON for
		// the step total.
		return new org.json.JSONObject(DataProvider.getDayIndicator(context, day * 1000).getSport_newdata()).getInt("sport_steps");
	}

	@Test
	public void heartRateHistoryTurnsToWeeksAtOneTap() {
		// Serial and MAC both vary with the account counter, so each test binds a different watch.
		String sn = "a801010116" + (100000 + accounts);
		store.bindDevice(uid, sn, String.format("C0:00:00:00:01:%02X", accounts), "Young", "I1");
		store.account(uid).createTime = today - 20 * 86400;
		tabs = TestEnv.home(uid);
		// Waits until the app has stored the bound serial before the heart-rate header is used.
		TestEnv.waitUntil(() -> sn.equals(ValueStorage.getString("inwatch_sn")));
		SlidingUppanelActivity home = TestEnv.tab(tabs, R.id.mainpage, SlidingUppanelActivity.class);
		((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
		child(home.findViewById(R.id.mainView), MainHeaderHeartRateLayout.class).performClick();
		HistoryHeartRateActivity rate = TestEnv.next(HistoryHeartRateActivity.class);
		TestEnv.waitUntil(() -> texts(rate, R.id.wheel_FrameLayout).contains(app.getString(R.string.today)));
		// Before the tap the wheel labels days ("today"); after one tap it labels weeks ("this
		// week", "last week") and no longer days.
		rate.findViewById(R.id.btn_increase).performClick();
		TestEnv.waitUntil(() -> texts(rate, R.id.wheel_FrameLayout).contains(app.getString(R.string.this_week)));
		assertTrue(texts(rate, R.id.wheel_FrameLayout).contains(app.getString(R.string.last_week)));
		assertFalse(texts(rate, R.id.wheel_FrameLayout).contains(app.getString(R.string.today)));
	}

	/** "+" on the home, a record type, the record's screen; when it closes the menu closes and the timeline reloads. */
	private <T extends Activity> T add(int type, Class<T> screen, java.util.function.Consumer<T> work) {
		// Uses tabs, so a test must open the home before calling this.
		tabs.findViewById(R.id.add).performClick();
		AddItemActivity menu = TestEnv.next(AddItemActivity.class);
		menu.findViewById(type).performClick();
		T record = TestEnv.next(screen);
		work.accept(record);
		// Record first, then menu: the menu finishes only after it gets the record's result, and
		// back() checks that the screen is finishing.
		back(menu, record);
		back(tabs, menu);
		// Lets the timeline reload after the menu's result reaches the home.
		TestEnv.idle(100);
		return record;
	}

	private List<EventLog> stored(int cat) {
		// Queries the local event log of the signed-in user by category id; the tests use 1 for
		// diet and 8 for waistline.
		return UserDaoMaster.getDefaultDaoSessionForUser(app).getEventLogDao().queryBuilder()
				.where(com.syderia.app.data.user.EventLogDao.Properties.Health_action_cat_id.eq(cat)).list();
	}

	@Test
	public void dietRecordUsesTheCloudCombos() throws Exception {
		// Gives today a timeline record before the diet record is added.
		store.addSportPoint(uid, today + 600, today + 900, 500, 350, 20, 2);
		SlidingUppanelActivity home = home();
		// the phone's network state, which AddDietRecordActivity hears when it registers for it
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// One-element array so the lambda can hand the calorie text out.
		final String[] kcal = new String[1];
		add(R.id.ib_eat, AddDietRecordActivity.class, diet -> {
			TextView calories = (TextView) diet.findViewById(R.id.tv_calorie_num);
			// The lunch combos come from the cloud, so the click is repeated until a calorie value
			// appears.
			TestEnv.waitUntil(() -> {
				diet.findViewById(R.id.tv_lunch).performClick();
				return calories.getText().length() > 0;
			});
			kcal[0] = calories.getText().toString();
			diet.findViewById(R.id.btn_finish).performClick();
		});
		EventLog food = stored(1).get(0);
		org.json.JSONObject detail = new org.json.JSONObject(food.getDetail());
		assertEquals(kcal[0], detail.getString("energy"));
		// The lunch combo saved three food items.
		assertEquals(3, detail.getJSONArray("item").length());
		// The timeline row shows the record's creation time as HH:mm, from seconds times 1000.
		assertTrue(texts(home, R.id.listView).contains(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(food.getCreate_time() * 1000))));
		// The batch upload sends a JSON array; its first entry's detail must equal the stored one.
		String sent = TestEnv.request("/sport/event/batchcreate", uid).params.get("detail");
		assertEquals(food.getDetail(), new org.json.JSONArray(sent).getJSONObject(0).getString("detail"));
	}

	@Test
	public void weightRecordGoesToTheCloudAndTheTimeline() {
		store.addSportPoint(uid, today + 600, today + 900, 500, 350, 20, 2);
		SlidingUppanelActivity home = home();
		add(R.id.ib_weight, AddWeightRecordActivity.class, weight -> {
			((WheelView) weight.findViewById(R.id.wv_food_num)).setCurrentItem(42);
			assertEquals("72", ((TextView) weight.findViewById(R.id.tv_weight)).getText().toString());
			weight.findViewById(R.id.finish_btn).performClick();
			// Saving goes through the cloud, so this waits for the screen to close before add()
			// passes its result back.
			TestEnv.waitUntil(() -> weight.isFinishing());
		});
		// The profile weight and the create request's detail both carry 72.
		assertEquals(72, store.profile(uid).weight);
		assertEquals("{\"value\":\"72\"}", TestEnv.request("/sport/event/create", uid).params.get("detail"));
		assertTrue(texts(home, R.id.listView).contains(app.getString(R.string.c_weight) + "72"));
	}

	@Test
	public void waistlineRecordIsStoredAndShown() throws Exception {
		store.addSportPoint(uid, today + 600, today + 900, 500, 350, 20, 2);
		SlidingUppanelActivity home = home();
		add(R.id.ib_other, AddWaistlineRecordActivity.class, waist -> {
			((WheelView) waist.findViewById(R.id.wv_food_num)).setCurrentItem(25);
			waist.findViewById(R.id.finish_btn).performClick();
		});
		assertEquals(75, new org.json.JSONObject(stored(8).get(0).getDetail()).getInt("value"));
		assertTrue(texts(home, R.id.listView).contains(app.getString(R.string.c_weight) + "75"));
	}

	/** A profile weight above the wheel's 200 kg (set from elsewhere): the weight screen still opens. */
	@Test
	public void weightScreenOpensForAWeightAboveItsWheel() {
		// 210 is the profile weight above the 200 kg the wheel reaches, and the screen shows 200.
		store.setProfile(uid, "Home", 1, 190, 210, 631152000L);
		store.addSportPoint(uid, today + 600, today + 900, 500, 350, 20, 2);
		home();
		add(R.id.ib_weight, AddWeightRecordActivity.class, weight -> {
			assertEquals("200", ((TextView) weight.findViewById(R.id.tv_weight)).getText().toString());
			// Leaves by the back button, so nothing is saved; add() still passes the results back.
			weight.findViewById(R.id.btn_back).performClick();
		});
	}

	@Test
	public void aTimelineEventOfACategoryWithNoRowStillShowsTheTimeline() {
		store.addSportPoint(uid, today + 600, today + 900, 500, 350, 20, 2);
		// a drink record (category 6) in the account, which the timeline has no row for
		store.putEvent(uid, 6, today + 1200, "{}");
		tabs = TestEnv.home(uid);
		SlidingUppanelActivity home = TestEnv.tab(tabs, R.id.mainpage, SlidingUppanelActivity.class);
		// The sport row "500" appearing shows that the list was built despite the category-6
		// event.
		TestEnv.waitUntil(() -> texts(home, R.id.listView).contains("500"));
	}
}
