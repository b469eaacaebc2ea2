/*
 * Robolectric tests of the session around the launch screen. A stored login younger than 15 days
 * is restored into the main tabs, and an older one is not. Logging out, by the language switch on
 * Help or by Exit account, clears isLogin and starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK.
 * launch() is the shared check that the launch screen, after 2000 ms of its clock, opens the login
 * screen. All tests read the "user" preferences file through the user field.
 */
package com.syderia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.activity.HelpActivity;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.SettingAccountActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.cloud.ValueStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 5 (session restore at start) and job 6 (log out, by switching the language on Help or by Exit
 * account on the account screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	/**
	 * One day in milliseconds, matching last_login_time, which is set from
	 * System.currentTimeMillis().
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * The preferences file that holds isLogin and last_login_time.
	 */
	private final SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);

	@Before
	public void setUp() {
		TestEnv.reset();
		ValueStorage.put("isFirstIn", false);
		TestEnv.phone();
	}

	/**
	 * Starts the launch screen and lets its 2000 ms run. It then expects LoginActivity to be the
	 * screen started, and returns that intent.
	 */
	private static Intent launch() {
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		return TestEnv.started(LoginActivity.class);
	}

	@Test
	public void aLoginUnder15DaysIsRestoredAndAnOlderOneIsNot() {
		int uid = TestEnv.user("sess-keep@example.com", "Fay");
		TestEnv.cloud().store().bindDevice(uid, "HER000000000201", "C0:00:00:00:02:01", "Her", "HE");
		// TestEnv.signIn marks the account as logged in; the login time is then moved back to test
		// its age.
		TestEnv.signIn(uid);
		// commit() rather than apply(), so the value is written before the launch screen reads it.
		user.edit().putLong("last_login_time", System.currentTimeMillis() - 14 * DAY).commit();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		TestEnv.next(MainTabActivity.class);
		// A restored session fetches the user's info from the cloud.
		TestEnv.request("/userinfo/info", uid);

		// 16 days is past the limit, while 14 was within it, so this launch goes to the login
		// screen.
		user.edit().putLong("last_login_time", System.currentTimeMillis() - 16 * DAY).commit();
		launch();
	}

	@Test
	public void logOutByTheLanguageSwitchClearsTheLogin() {
		TestEnv.user("sess-out@example.com", "Gus");
		TestEnv.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sess-out@example.com", "secret1");
		TestEnv.started(ConnectDevice1Activity.class);
		assertTrue(user.getBoolean("isLogin", false));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// tv_lan_chi stores language "0" and logs the user out.
		help.findViewById(R.id.tv_lan_chi).performClick();
		assertEquals("0", ValueStorage.getString("language"));
		Intent next = TestEnv.started(LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK drops the screens that were open behind the login screen.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(help.isFinishing());
		assertFalse(user.getBoolean("isLogin", false));
		// The stored watch serial is removed along with the login.
		assertNull(ValueStorage.getString("inwatch_sn"));
		// no login: the splash opens the login screen
		launch();
	}

	@Test
	public void exitAccountLogsOutAndTheNextAccountGetsNoWatch() throws Exception {
		int uid = TestEnv.user("sess-exit@example.com", "Hal");
		TestEnv.cloud().store().bindDevice(uid, "HER000000000202", "C0:00:00:00:02:02", "Her", "HE");
		// TestEnv.home opens the main tabs for the account, and the aboutme tab shows
		// SettingsActivity.
		SettingsActivity settings = TestEnv.tab(TestEnv.home(uid), R.id.aboutme, SettingsActivity.class);
		settings.findViewById(R.id.layout_account).performClick();
		TestEnv.next(SettingAccountActivity.class).findViewById(R.id.exit_btn).performClick();
		// Exit account asks for confirmation; the positive button logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = TestEnv.started(LoginActivity.class);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(user.getBoolean("isLogin", false));

		// the next start stays on the login screen, where an account with no watch logs in
		int other = TestEnv.user("sess-next@example.com", "Ivy");
		// The login screen is built from launch()'s intent, as the launch screen started it.
		TestEnv.login(Robolectric.buildActivity(LoginActivity.class, launch()).setup().get(), "sess-next@example.com", "secret1");
		TestEnv.started(ConnectDevice1Activity.class);
		// Each account's data is stored as JSON under "user_" plus its id. The new account must
		// not inherit the previous one's watch: isBindDevice is false and deviceSn is empty.
		JSONObject stored = new JSONObject(ValueStorage.getString("user_" + other));
		assertFalse(stored.getBoolean("isBindDevice"));
		assertEquals("", stored.getString("deviceSn"));
	}
}
