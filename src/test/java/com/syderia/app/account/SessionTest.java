package com.syderia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.HelpActivity;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5 (session restore at start) and job 6 (log out). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private static final long DAY = 24L * 3600 * 1000;
	private CloudServer cloud;

	@Before
	public void setUp() {
		cloud = TestEnv.cloud();
		ValueStorage.put("isFirstIn", false);
		TestEnv.phone();
	}

	private static Intent launch() {
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		return LoginTest.started();
	}

	@Test
	public void aLoginUnder15DaysIsRestoredAndAnOlderOneIsNot() {
		int uid = cloud.store().addUser("sess-keep@example.com", "secret");
		cloud.store().setProfile(uid, "Fay", 1, 168, 56, 600000000L);
		cloud.store().bindDevice(uid, "HER000000000201", "C0:00:00:00:02:01", "Her", "HE");
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		user.edit().putString("user_id", String.valueOf(uid)).putBoolean("isLogin", true)
				.putLong("last_login_time", System.currentTimeMillis() - 14 * DAY).commit();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		TestEnv.next(MainTabActivity.class);
		assertEquals(String.valueOf(uid), cloud.lastRequest("/userinfo/info").params.get("user_id"));

		user.edit().putLong("last_login_time", System.currentTimeMillis() - 16 * DAY).commit();
		LoginTest.assertStarted(LoginActivity.class, launch());
	}

	@Test
	public void logOutFromHelpClearsTheLogin() {
		int uid = cloud.store().addUser("sess-out@example.com", "secret");
		cloud.store().setProfile(uid, "Gus", 0, 178, 72, 500000000L);
		LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sess-out@example.com", "secret");
		LoginTest.started();
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		assertTrue(user.getBoolean("isLogin", false));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Changing the language logs out (HelpActivity.exit).
		help.findViewById(R.id.tv_lan_chi).performClick();
		Intent next = LoginTest.started();
		LoginTest.assertStarted(LoginActivity.class, next);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(user.getBoolean("isLogin", false));
		assertNull(ValueStorage.getString("inwatch_sn"));
		LoginTest.assertStarted(LoginActivity.class, launch());
	}
}
