/*
 * Robolectric tests for the login screen, run against the cloud store that TestEnv provides. They
 * check three things: where a successful login leads for each account state, how the login button
 * and the wrong-password toast react to input, and how a picked area code shows on the screen and
 * is sent with a verification-code request. Each test starts from TestEnv.reset() with isFirstIn
 * stored as false. Screens are reached by clicking views, then collecting the next started
 * activity with TestEnv.next or TestEnv.started. An activity result is handed back by hand.
 */
package com.syderia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.activity.ImproveRegisterInfo;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.RegionActivity;
import com.syderia.app.activity.RegisterActivity;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (log in with email or phone and password) and job 3 (area code, sent when registering). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The account store of the environment that setUp has just reset; tests add their accounts and
	 * bound watches here.
	 */
	private CloudStore store;

	@Before
	public void setUp() {
		// Reset comes first so the store fetched next belongs to this test's fresh environment.
		TestEnv.reset();
		store = TestEnv.cloud().store();
		ValueStorage.put("isFirstIn", false);
	}

	@Test
	public void loginFromTheLaunchGoesOnByTheAccountsState() {
		// TestEnv.user gives the account a profile, and bindDevice on the next line gives it a
		// watch: the state that should lead past login to the main tabs.
		int bound = TestEnv.user("login-bound@example.com", "Ann");
		store.bindDevice(bound, "HER000000000101", "C0:00:00:00:01:01", "Her", "HE");
		TestEnv.phone();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		// Lets 2000 ms of the launch screen's clock run before expecting it to have moved on to
		// LoginActivity.
		TestEnv.idle(2000);
		LoginActivity login = TestEnv.next(LoginActivity.class);
		TestEnv.login(login, "login-bound@example.com", "secret1");
		TestEnv.next(MainTabActivity.class);
		// Each of these cloud paths must have been requested for the bound account after login.
		for (String path : new String[] { "/passport/apps", "/userinfo/info", "/devices/bindlist" }) {
			TestEnv.request(path, bound);
		}
		// The login flag is kept in the "user" preferences file under isLogin.
		assertTrue(login.getSharedPreferences("user", 0).getBoolean("isLogin", false));

		// No profile yet: the profile screens.
		store.addUser("login-new@example.com", "secret2");
		// A fresh LoginActivity for each account, so nothing from the previous login's screens
		// carries over.
		TestEnv.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login-new@example.com", "secret2");
		Intent improve = TestEnv.started(ImproveRegisterInfo.class);
		// The isLogin extra marks that the profile screens were reached from a login.
		assertTrue(improve.getBooleanExtra("isLogin", false));

		// A profile but no watch: binding a watch.
		TestEnv.user("login-nowatch@example.com", "Bo");
		// The password is the same "secret1" used for the first account, which TestEnv.user also
		// created.
		TestEnv.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login-nowatch@example.com", "secret1");
		// A profile but no bound watch leads to the first bind screen.
		TestEnv.started(ConnectDevice1Activity.class);
	}

	@Test
	public void wrongPasswordShowsTheErrorAndEmptyFieldsKeepTheButtonOff() {
		store.addUser("login-wrong@example.com", "right");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button button = (Button) login.findViewById(R.id.btn_login);
		EditText num = (EditText) login.findViewById(R.id.et_input_num);
		EditText pwd = (EditText) login.findViewById(R.id.et_input_pwd);
		// The button starts disabled with both fields empty.
		assertFalse(button.isEnabled());
		num.setText("login-wrong@example.com");
		assertFalse(button.isEnabled());
		pwd.setText("wrong");
		// It is enabled only once both the number and the password are non-empty, and clearing
		// either turns it off again.
		assertTrue(button.isEnabled());
		num.setText("");
		assertFalse(button.isEnabled());

		// Clears earlier toasts so only this login's toast can end the wait below.
		ShadowToast.reset();
		TestEnv.login(login, "login-wrong@example.com", "wrong");
		String wrong = login.getString(R.string.password_invalid);
		// The error comes back after the cloud answers, so the test polls for the password_invalid
		// toast.
		TestEnv.waitUntil(() -> ShadowToast.showedToast(wrong));
		// A wrong password starts no screen and leaves isLogin false.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.getSharedPreferences("user", 0).getBoolean("isLogin", false));
	}

	@Test
	public void areaCodePickedShowsOnThePhoneLoginAndGoesWithTheCheckCode() {
		// Chinese mode: a phone number with an area code.
		ValueStorage.put("language", "0");
		InWatchApp.initURL();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView area = (TextView) login.findViewById(R.id.tv_area);
		// Before any pick, the area label shows the default +86.
		assertEquals("+86", area.getText().toString());
		area.performClick();
		Intent pick = TestEnv.started(RegionActivity.class);
		RegionActivity region = Robolectric.buildActivity(RegionActivity.class, pick).setup().get();
		ListView list = (ListView) region.findViewById(R.id.region_list);
		// Keeps the last row whose label contains the searched text; it stays -1 if none matches.
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().contains("香港")) {
				row = i;
			}
		}
		shadowOf(list).performItemClick(row);
		assertTrue(region.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the region
		// screen's result code and intent are handed to the login screen here.
		shadowOf(login).receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		// The picked region turns the label into +852.
		assertEquals("+852", area.getText().toString());

		// The register screen opened from this login must use the area code picked above.
		login.findViewById(R.id.goto_register).performClick();
		RegisterActivity register = TestEnv.next(RegisterActivity.class);
		((EditText) register.findViewById(R.id.et_input_num)).setText("13800000852");
		register.findViewById(R.id.tv_resend).performClick();
		// The country code goes to /passport/checkcode without the plus sign: 852 for +852, next
		// to the typed mobile number.
		TestEnv.waitUntil(() -> TestEnv.cloud().requests("/passport/checkcode").stream().anyMatch(
				r -> "13800000852".equals(r.params.get("mobile")) && "852".equals(r.params.get("country_code"))));
	}
}
