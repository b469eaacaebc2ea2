package com.syderia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.syderia.app.activity.AboutWatchActivity;
import com.syderia.app.activity.Fwupdatanew;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.MyWatchActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.common.CommonDaoMaster;
import com.syderia.app.data.common.CommonDataDownload;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.bluetooth.inBleManager;
import com.syderia.cloud.bluetooth.inBleService;
import com.syderia.cloud.net.HttpManager;
import com.syderia.cloud.register.BaseWXEntryActivity;
import com.syderia.cloud.register.inWeiboLogin;
import com.syderia.stubs.cloud.CloudServer;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the launch and the tests give the app: the cloud stand-in (one per JVM, because
 * cloud.request.UserInfo keeps the address it first saw; every test keeps to its own accounts), a
 * phone's BLE, waits on the main looper, and the routes many tests share.
 */
public final class TestEnv {
	private static CloudServer cloud;

	private TestEnv() {
	}

	/**
	 * Called first in each test: starts the app's per-user and watch statics afresh, as a new process
	 * would (Robolectric keeps app classes loaded between tests), points the cloud, WeChat and Weibo
	 * addresses at the cloud stand-in and signs the phone out of QQ, Weibo and WeChat.
	 */
	public static synchronized void reset() {
		// Each cleared field must exist under exactly that name. Otherwise clearStatic fails the
		// test with IllegalStateException instead of leaving old state behind.
		UserInfo.clear();
		clearStatic(UserDaoMaster.class, "defaultDaoSession");
		clearStatic(CommonDaoMaster.class, "defaultDaoSession");
		clearStatic(UserDataDownload.class, "mDownload");
		clearStatic(UserDataUpload.class, "dataUpload");
		clearStatic(CommonDataDownload.class, "mDownload");
		Fwupdatanew.ishavenew = false;
		BluetoothLeService.isconnected = false;
		inBleManager.mBleService = new inBleService();
		inBleService.BleClear();
		// cloud() must run before the next two lines. They read the field directly, and it is only
		// set once cloud() has started the server.
		HttpManager.CloudApi = cloud().baseUrl();
		BaseWXEntryActivity.WXApi = cloud.baseUrl();
		// This needs the trailing slash, because UsersAPI appends "users/show.json" directly to
		// it.
		inWeiboLogin.WeiboApi = cloud.baseUrl() + "/";
		// A null account means the phone is signed out of WeChat, QQ and Weibo.
		WXAPIFactory.setAccount(null);
		QQAuth.setAccount(null, null, null, null);
		SsoHandler.setAccount(null);
	}

	/** The cloud stand-in, started once. */
	public static synchronized CloudServer cloud() {
		try {
			if (cloud == null) {
				cloud = new CloudServer();
				cloud.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return cloud;
	}

	private static void clearStatic(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives the device what a phone has: the BLE feature and Bluetooth switched on. */
	public static void phone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Runs the main looper, advancing its clock by ms. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (replies from the cloud arrive on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 15 s of wall-clock time. idle() runs only tasks already due and does not
		// move the looper clock forward.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after every idle pass, so one that already holds returns
			// without sleeping.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short sleep lets worker threads post their replies to the main looper before
				// the next pass.
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the next screen the app starts, which must be of class screen, and returns its intent. */
	public static Intent started(Class<?> screen) {
		final Intent[] found = new Intent[1];
		// The started activity is taken off Robolectric's queue here. If it is of another class,
		// the test fails instead of moving on.
		waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (!screen.getName().equals(found[0].getComponent().getClassName())) {
			throw new AssertionError("started " + found[0].getComponent().getClassName() + ", not " + screen.getName());
		}
		return found[0];
	}

	/** Waits for the next screen of class screen the app starts, passing over the others. */
	public static Intent skipTo(Class<?> screen) {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			// Every started activity that does not match is taken off the queue and lost,
			// including those drained on earlier polls.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Opens the next screen the app starts, which must be of class screen. */
	public static <T extends Activity> T next(Class<T> screen) {
		// setup() takes the screen through create, start and resume.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Opens the next screen of class screen the app starts, passing over the others. */
	public static <T extends Activity> T nextOf(Class<T> screen) {
		return Robolectric.buildActivity(screen, skipTo(screen)).setup().get();
	}

	/** An account with a profile in the cloud stand-in, password "secret1"; returns its user id. */
	public static int user(String login, String name) {
		int uid = cloud().store().addUser(login, "secret1");
		cloud.store().setProfile(uid, name, 1, 175, 70, 631152000L);
		return uid;
	}

	/** Logs uid in as the app keeps a login (prefs "user"), past the guide. */
	public static void signIn(int uid) {
		// commit() writes synchronously, so the launcher built next already sees the login. The
		// user id is stored as a string.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("isLogin", true)
				.putString("user_id", "" + uid).putLong("last_login_time", System.currentTimeMillis()).commit();
		// Clearing isFirstIn is what makes the launcher skip the guide.
		ValueStorage.put("isFirstIn", false);
	}

	/** Starts the launcher as the logged-in uid on a phone and returns the home it reaches. */
	public static MainTabActivity home(int uid) {
		signIn(uid);
		phone();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		idle(1600);
		return next(MainTabActivity.class);
	}

	/** Taps a tab of the home and opens the screen the tab holds (Robolectric's TabHost starts none). */
	public static <T extends Activity> T tab(MainTabActivity home, int tabView, Class<T> screen) {
		home.findViewById(tabView).performClick();
		ShadowTabHost tabs = shadowOf(home.getTabHost());
		// The screen is built from the current tab's intent, so screen must be the class that tab
		// holds.
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec())).getContentAsIntent();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** From the home: Me, My watch, About the watch. */
	public static AboutWatchActivity aboutWatch(MainTabActivity home) {
		tab(home, R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_myDevice).performClick();
		MyWatchActivity my = next(MyWatchActivity.class);
		// The About row does not become clickable immediately, so tapping it earlier could do
		// nothing.
		waitUntil(() -> my.findViewById(R.id.layout_about_watch).isClickable());
		my.findViewById(R.id.layout_about_watch).performClick();
		return next(AboutWatchActivity.class);
	}

	/** Types the name and password on the login screen and taps Log in. */
	public static void login(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_input_num)).setText(name);
		((EditText) login.findViewById(R.id.et_input_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** The requests to path the cloud stand-in received for user uid, oldest first. */
	public static List<CloudServer.Request> requests(String path, int uid) {
		List<CloudServer.Request> out = new ArrayList<CloudServer.Request>();
		for (CloudServer.Request r : cloud().requests(path)) {
			// The comparison is on the string form, so requests with no user_id, or another user's
			// id, are left out.
			if (("" + uid).equals(r.params.get("user_id"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Waits for a request to path for user uid and returns the newest. */
	public static CloudServer.Request request(String path, int uid) {
		waitUntil(() -> !requests(path, uid).isEmpty());
		List<CloudServer.Request> all = requests(path, uid);
		// The list is oldest first, so the last entry is the newest.
		return all.get(all.size() - 1);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts shown in a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is INVISIBLE or GONE is skipped along with its whole subtree. Empty texts
		// are skipped as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
