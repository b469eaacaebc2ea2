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
import android.widget.TextView;

import com.syderia.app.activity.Fwupdatanew;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.data.common.CommonDaoMaster;
import com.syderia.app.data.common.CommonDataDownload;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.cloud.bluetooth.inBleManager;
import com.syderia.cloud.bluetooth.inBleService;
import com.syderia.cloud.net.HttpManager;
import com.syderia.stubs.cloud.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the launch and the tests give the app: the cloud stand-in (one per JVM, because
 * cloud.request.UserInfo keeps the address it first saw), a phone's BLE, and waits on the main looper.
 */
public final class TestEnv {
	private static CloudServer cloud;

	private TestEnv() {
	}

	/**
	 * The cloud stand-in, started once, with the app pointed at it. Called first in each test, it
	 * also starts the app's per-user and watch statics afresh, as a new process would (Robolectric
	 * keeps app classes loaded between tests).
	 */
	public static synchronized CloudServer cloud() {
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
		try {
			if (cloud == null) {
				cloud = new CloudServer();
				cloud.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		HttpManager.CloudApi = cloud.baseUrl();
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
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the next screen the app starts, and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		waitUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (!expected.getName().equals(found[0].getComponent().getClassName())) {
			throw new AssertionError("started " + found[0].getComponent().getClassName() + ", not " + expected.getName());
		}
		return Robolectric.buildActivity(expected, found[0]).setup().get();
	}

	/** The texts shown in a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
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
