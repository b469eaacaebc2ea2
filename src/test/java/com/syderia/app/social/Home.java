package com.syderia.app.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syderia.app.TestEnv;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** A logged-in start for the tests of the home's other tabs: from the launcher to the home. */
public final class Home {
	private Home() {
	}

	/** An account with a profile in the cloud stand-in; returns its user id. */
	public static int user(String login, String name) {
		CloudStore store = TestEnv.cloud().store();
		int uid = store.addUser(login, "secret1");
		store.setProfile(uid, name, 1, 175, 70, 631152000L);
		return uid;
	}

	/** Starts the launcher as the logged-in uid and returns the home it reaches. */
	public static MainTabActivity start(int uid) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user", 0).edit().putBoolean("isLogin", true).putString("user_id", "" + uid)
				.putLong("last_login_time", System.currentTimeMillis()).commit();
		ValueStorage.put("isFirstIn", false);
		TestEnv.phone();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(1600);
		return TestEnv.next(MainTabActivity.class);
	}

	/** Taps a tab of the home and opens the screen the tab holds (Robolectric's TabHost starts none). */
	public static <T extends Activity> T tab(MainTabActivity home, int tabView, Class<T> screen) {
		home.findViewById(tabView).performClick();
		ShadowTabHost tabs = shadowOf(home.getTabHost());
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec())).getContentAsIntent();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
