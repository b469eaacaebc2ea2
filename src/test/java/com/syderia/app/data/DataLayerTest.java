package com.syderia.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syderia.app.TestEnv;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.myinterface.readBackResult;
import com.syderia.app.myinterface.sportsleepBack;
import com.syderia.app.utils.Utils;
import com.syderia.stubs.cloud.CloudServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The data layer under jobs 13, 15, 19 and 20: what DataMaker writes to the signed-in user's own
 * database and DataProvider reads back, the duplicate check of getALLEventATIME, and the timeline
 * reply (/sport/event/log) that UserDataDownload stores, all against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * Every account this class adds carries this prefix, so its names differ from accounts other
	 * test classes add.
	 */
	private static final String PREFIX = "datalayer-";

	private Application app;
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The cloud is fetched after reset, so each test works on the server that reset left.
		TestEnv.reset();
		cloud = TestEnv.cloud();
	}

	/** Job 19 (HomeTest sends a weight): the row waits (state 1) until the cloud accepts it, then is marked sent. */
	@Test
	public void weightIsMarkedSentOnlyOnceTheCloudAcceptsIt() throws Exception {
		int uid = signIn("weight@example.com");
		DataMaker.insertEvenglog_Weight(app, "65");
		EventLog ev = only(DataProvider.getEventLogs(app, System.currentTimeMillis()));
		// State 1 means written but not yet accepted; the row is saved before the send, so this
		// holds straight after the insert.
		assertEquals(1, ev.getState());
		// The create request carries the row's create time as sync_time, which ties the request to
		// this row.
		assertEquals(ev.getCreate_time() + "", TestEnv.request("/sport/event/create", uid).params.get("sync_time"));
		// The send and the state change finish off the test thread, so the test polls the file
		// until the state reaches 0.
		TestEnv.waitUntil(() -> stateOnDisk(ev) == 0);
	}

	/**
	 * Job 13 (UV): a reading is capped at 11, stored as a cat 13 event with the day's UV and the
	 * day's UV log, and sent; getALLEventATIME then drops the same reading in the same minute but
	 * keeps another value (1 is not taken for 11), which updates the same day row.
	 */
	@Test
	public void uvReadingIsStoredOnceAMinuteWithItsDay() throws Exception {
		int uid = signIn("uv@example.com");
		// Rounded down to the minute, for example 125000 ms becomes 120000, so t + 20000 (140000)
		// falls in the same minute.
		long t = System.currentTimeMillis() / 60000 * 60000;
		// 14 is above the cap, so 11 should be stored and sent.
		DataMaker.insertEvenglog_Uv(app, t, 14, true);

		EventLog ev = only(DataProvider.getEventLogs(app, t));
		assertEquals(13, (int) ev.getHealth_action_cat_id());
		assertEquals(11, new JSONObject(ev.getDetail()).getInt("value"));
		assertEquals(11, DataProvider.getDayIndicator(app, t).getUv());
		assertEquals(11, DataProvider.getUvDetailLog(app, 1, t).get(0).getUv_total());
		assertEquals("11", TestEnv.request("/analysis/datapoint/uv", uid).params.get("value"));

		// The same capped value in the same minute is a duplicate and adds no row.
		DataMaker.insertEvenglog_Uv(app, t + 20000, 11, true);
		assertEquals(1, DataProvider.getEventLogs(app, t).size());
		DataMaker.insertEvenglog_Uv(app, t + 20000, 1, true);
		assertEquals(2, DataProvider.getEventLogs(app, t).size());
		// Both readings share one day, so there is still one day row, now holding the later value.
		List<DayIndicators> days = DataProvider.getDaysIndicators(app, t);
		assertEquals(1, days.size());
		assertEquals(1, days.get(0).getUv());
	}

	/**
	 * Job 13/15: the timeline reply of /sport/event/log (sport, sleep, UV; an empty sleep is
	 * skipped) lands as today's events and day indicators; a second download adds nothing.
	 */
	@Test
	public void timelineDownloadFillsEventsAndDay() throws Exception {
		int uid = signIn("timeline@example.com");
		// Seconds, not milliseconds (getEventLogs takes day * 1000); the sport point ends at day +
		// 10 h after 600 s.
		long day = Utils.getStartTime();
		cloud.store().addSportPoint(uid, day + 36000 - 600, day + 36000, 1500, 1000, 50.5, 1);
		cloud.store().addSleepSession(uid, day + 3600, day + 7 * 3600, 90, 200);
		// Zero deep and zero shallow is the empty sleep, which the download skips, so three events
		// are expected, not four.
		cloud.store().addSleepSession(uid, day + 8 * 3600, day + 9 * 3600, 0, 0);
		cloud.store().addUv(uid, day + 12 * 3600, 7);

		download();
		List<EventLog> logs = DataProvider.getEventLogs(app, day * 1000);
		// The order shows newest first: UV at 12:00, sport ending 10:00, sleep starting 01:00.
		assertEquals(3, logs.size());
		assertEquals(13, (int) logs.get(0).getHealth_action_cat_id());
		assertEquals(4, (int) logs.get(1).getHealth_action_cat_id());
		assertEquals(1500, new JSONObject(logs.get(1).getDetail()).getInt("steps"));
		assertEquals(3, (int) logs.get(2).getHealth_action_cat_id());
		DayIndicators today = DataProvider.getDayIndicator(app, System.currentTimeMillis());
		assertEquals(1500, new JSONObject(today.getSport_newdata()).getInt("sport_steps"));
		assertEquals(7, today.getUv());
		assertEquals(200, today.getSleep_shallow());
		assertEquals(90, today.getSleep_deep());

		// A second download of the same reply must neither add rows nor add to the day's steps.
		download();
		assertEquals(3, DataProvider.getEventLogs(app, day * 1000).size());
		assertEquals(1500, new JSONObject(DataProvider.getDayIndicator(app, System.currentTimeMillis())
				.getSport_newdata()).getInt("sport_steps"));
	}

	/**
	 * Job 13 (sport): getALLEventATIME keys sport by minute and steps against the timeline, so a
	 * record the watch sends again is neither counted nor sent, while another record in that
	 * minute is.
	 */
	@Test
	public void sportRecordAlreadyOnTheTimelineIsNotCountedAgain() throws Exception {
		int uid = signIn("sport@example.com");
		// Seconds; insertEvenglog_Sport below takes milliseconds, hence end * 1000.
		long end = Utils.getStartTime() + 36000;
		cloud.store().addSportPoint(uid, end - 600, end, 1500, 1000, 50.5, 1);
		download();

		sportsleepBack back = () -> { };
		// Same end minute, steps and 600 s length as the point just downloaded, so the day total
		// stays 1500.
		DataMaker.insertEvenglog_Sport(app, end * 1000, 4, 1500, 50500, 1000, 600, true, 1, back);
		assertEquals(1500, daySteps(end));
		// A different record in that minute counts: 1500 + 300 = 1800.
		DataMaker.insertEvenglog_Sport(app, end * 1000, 4, 300, 10000, 200, 120, true, 1, back);
		assertEquals(1800, daySteps(end));
		// Only the 300-step record reaches the cloud, after the one already there.
		TestEnv.waitUntil(() -> cloud.store().sportPoints(uid).size() == 2);
		assertEquals(300, cloud.store().sportPoints(uid).get(1).steps);
	}

	/**
	 * Job 20 and the per-user file: rows go to inHealth-user-db_<uid>, not a shared file; after a
	 * log out as HelpActivity.exit does it, the next user's rows, written or downloaded, go to that
	 * user's own file, and the upload sends that user's waiting rows.
	 */
	@Test
	public void eachUserWritesToTheirOwnDatabaseFile() throws Exception {
		int a = signIn("file-a@example.com");
		DataMaker.insertEvenglog_Waistline(app, 80);
		assertTrue(app.getDatabasePath("inHealth-user-db_" + a).exists());
		// The shared default file must never be created while a user is signed in.
		assertFalse(app.getDatabasePath(UserDaoMaster.DEFAULT_DATABASE_NAME).exists());
		download();
		assertEquals(1, rows(a, 8));
		UserDataUpload.getInstance(app).upload();
		// STATE 1 rows are the ones waiting to be sent; none may remain after the upload.
		TestEnv.waitUntil(() -> query(a, "SELECT COUNT(*) FROM EVENT_LOG WHERE STATE = ?", "1") == 0);

		UserInfo.clear();
		// Without a new session the open one would keep writing to user a's file.
		UserDaoMaster.resetDaoSession();
		int b = cloud.store().addUser(PREFIX + "file-b@example.com", "pw");
		// commit, not apply, so the next read sees user b at once.
		app.getSharedPreferences("user", 0).edit().putString("user_id", b + "").commit();
		cloud.store().addUv(b, Utils.getStartTime() + 3600, 4);
		DataMaker.insertEvenglog_Waistline(app, 70);
		download();
		assertEquals(1, rows(b, 8));
		assertEquals(1, rows(b, 13));
		assertEquals(0, rows(a, 8));
		UserDataUpload.getInstance(app).upload();
		TestEnv.waitUntil(() -> query(b, "SELECT COUNT(*) FROM EVENT_LOG WHERE STATE = ?", "1") == 0);
	}

	// ---------------------------------------------------------------- helpers

	/** A new account, signed in as the app keeps it (prefs "user"). */
	private int signIn(String name) throws Exception {
		int uid = cloud.store().addUser(PREFIX + name, "pw");
		TestEnv.signIn(uid);
		return uid;
	}

	/** Runs the refresh the timeline screen runs, and waits for its callback. */
	private void download() {
		// A one-element array lets the anonymous callback set the flag the lambda below reads.
		final boolean[] done = new boolean[1];
		UserDataDownload.getInstance(app).downloadEvent(new readBackResult() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}
		});
		TestEnv.waitUntil(() -> done[0]);
	}

	private static EventLog only(List<EventLog> logs) {
		assertEquals(1, logs.size());
		return logs.get(0);
	}

	private int daySteps(long timeSec) throws Exception {
		return new JSONObject(DataProvider.getDayIndicator(app, timeSec * 1000).getSport_newdata()).getInt("sport_steps");
	}

	private int stateOnDisk(EventLog ev) {
		// Read from the file itself, not through the app's session, so only what reached disk
		// counts.
		return query(UserInfo.getUserinfo().getUserId(), "SELECT STATE FROM EVENT_LOG WHERE _id = ?", ev.getId() + "");
	}

	private int rows(int uid, int cat) {
		return query(uid, "SELECT COUNT(*) FROM EVENT_LOG WHERE HEALTH_ACTION_CAT_ID = ?", cat + "");
	}

	/** One number from the user's database file, read apart from the app's session. */
	private int query(int uid, String sql, String arg) {
		// Opened read-only and apart from the app's session; the user's file must already exist.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("inHealth-user-db_" + uid).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, new String[] { arg })) {
			// Every query here yields exactly one row; with no row, getInt fails.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
