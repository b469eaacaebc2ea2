/*
 * Robolectric tests for the register screen, reached from the two links on the login screen: one
 * registers a new account, the other sets a new password. Both go through open(), which types the
 * address, asks for a code and waits for the success toast. submit() then enters a code and the
 * password twice and presses submit. The code is read from the cloud store, which recorded what it
 * issued. The store is also where the results are checked, against the SHA-1 of the typed
 * password.
 */
package com.syderia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.ImproveRegisterInfo;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.RegisterActivity;
import com.syderia.app.utils.Const;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.security.SHA1Util;
import com.syderia.stubs.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: register, and find back a password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The cloud of the environment that setUp has just reset.
	 */
	private CloudServer cloud;

	@Before
	public void setUp() {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		ValueStorage.put("isFirstIn", false);
	}

	/** Opens RegisterActivity from the login screen's link, asks for a code and returns it. */
	private RegisterActivity open(LoginActivity login, int link, String email) {
		// The same RegisterActivity serves both links; the link clicked decides which mode it
		// opens in.
		login.findViewById(link).performClick();
		RegisterActivity register = TestEnv.next(RegisterActivity.class);
		type(register, R.id.et_input_num, email);
		// Clears earlier toasts so only this request's success toast ends the wait.
		ShadowToast.reset();
		register.findViewById(R.id.tv_resend).performClick();
		String sent = register.getString(R.string.sent_verification_code_success);
		// Callers read the issued code from the store only after this wait returns.
		TestEnv.waitUntil(() -> ShadowToast.showedToast(sent));
		return register;
	}

	private static void type(RegisterActivity register, int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	private static void submit(RegisterActivity register, String code, String password) {
		type(register, R.id.et_input_verifycode, code);
		type(register, R.id.et_input_pwd, password);
		type(register, R.id.et_input_pwd_again, password);
		// The submit button's id is btn_sumbit as it stands in the layout.
		register.findViewById(R.id.btn_sumbit).performClick();
	}

	@Test
	public void registerSignsTheNewAccountInAndClosesTheLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = open(login, R.id.goto_register, "reg-new@example.com");
		// issuedCode gives back the code the store sent to this address.
		submit(register, cloud.store().issuedCode("reg-new@example.com"), "first1");
		Intent next = TestEnv.started(ImproveRegisterInfo.class);
		assertTrue(next.getBooleanExtra("isLogin", false));

		assertNotNull(cloud.store().account("reg-new@example.com"));
		// The stored password is a SHA-1 hex digest, compared with letter case ignored.
		assertTrue(SHA1Util.SHA1("first1").equalsIgnoreCase(cloud.store().account("reg-new@example.com").passwordSha1));
		assertEquals(String.valueOf(cloud.store().account("reg-new@example.com").id),
				register.getSharedPreferences("user", 0).getString("user_id", null));
		assertEquals(Const.FINISH, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(register.getIntent(), Const.FINISH, null);
		// The register screen sets Const.FINISH as its result; handed to the login screen, that
		// result makes it finish.
		assertTrue(login.isFinishing());
	}

	@Test
	public void findBackSetsTheNewPasswordOnlyWithTheRightCode() {
		cloud.store().addUser("reg-forgot@example.com", "old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity findBack = open(login, R.id.tv_find_back, "reg-forgot@example.com");
		String code = cloud.store().issuedCode("reg-forgot@example.com");

		// A code sure to differ from the issued one: 999998 if the issued code is 999999, else
		// 999999.
		submit(findBack, code.equals("999999") ? "999998" : "999999", "new2");
		String wrong = findBack.getString(R.string.verification_code_error);
		TestEnv.waitUntil(() -> ShadowToast.showedToast(wrong));
		// A wrong code shows verification_code_error and keeps the screen open.
		assertFalse(findBack.isFinishing());

		submit(findBack, code, "new2");
		TestEnv.waitUntil(findBack::isFinishing);
		assertTrue(SHA1Util.SHA1("new2").equalsIgnoreCase(cloud.store().account("reg-forgot@example.com").passwordSha1));
		// The success toast has already been shown once the screen finishes, so it is checked
		// without waiting.
		assertTrue(ShadowToast.showedToast(findBack.getString(R.string.reset_password_success)));
	}
}
