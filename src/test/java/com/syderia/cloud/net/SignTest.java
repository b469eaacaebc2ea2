/*
 * Checks HttpManager.getSignString against a SHA-1 computed in the test. The parameters, in the
 * key order of the TreeMap, are joined as key=value with '&', then secret= and the app secret are
 * appended, and the digest is written as lowercase hex. setUp enables the BLE feature and calls
 * inWatch.init before each test, since inWatch supplies the secret.
 */
package com.syderia.cloud.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.syderia.cloud.inWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		inWatch.init(app);
	}

	@Test
	public void signIsSha1OfKeySortedPairsThenSecret() throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("user_id", "42");
		params.put("time_stamp", "1500000000");
		params.put("app_key", "100200300");
		String secret = inWatch.getAppSecrt();
		assertFalse(secret.isEmpty());

		// app_key, time_stamp, user_id is alphabetical order, the order in which the TreeMap
		// iterates its keys.
		String expected = sha1Hex("app_key=100200300&time_stamp=1500000000&user_id=42&secret=" + secret);
		assertEquals(expected, HttpManager.getSignString(params));
	}

	private static String sha1Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			// %02x prints each byte as two lowercase hex digits, and a negative byte prints as its
			// unsigned value, so -1 becomes ff.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
