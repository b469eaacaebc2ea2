/*
 * Drives the Me tab with Robolectric against the CloudStore that TestEnv provides. Each test
 * resets TestEnv, creates a user, seeds the store, opens the home screen on the aboutme tab and
 * clicks through to a child screen or dialog. Results that arrive asynchronously are awaited with
 * TestEnv.waitUntil, then checked both on screen and in the store. The answer helper finds the
 * EditTexts of the latest AlertDialog by walking its view tree, so the texts it is given must
 * follow the order of the fields in the layout.
 */
package com.syderia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.MyHonorActivity;
import com.syderia.app.activity.SettingAccountActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.security.SHA1Util;
import com.syderia.stubs.cloud.CloudStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Me tab: the user card, honours and their detail, account settings (password, phone or email). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void userCardAndHonours() {
		// Reset first so this test starts from a known environment; the totals asserted below
		// assume these two sport points are the user's only ones.
		TestEnv.reset();
		CloudStore store = TestEnv.cloud().store();
		int me = TestEnv.user("card@example.com", "Card");
		long today = Utils.getStartTime();
		// today comes from Utils.getStartTime and the spans are in seconds, so the second point
		// lies exactly one day (86400) earlier: it counts toward the total but not toward today's
		// figures.
		store.addSportPoint(me, today, today + 600, 12000, 8000, 400, 2);
		store.addSportPoint(me, today - 86400, today - 85800, 4000, 2600, 130, 2);
		store.account(me).scores = 3;

		SettingsActivity settings = TestEnv.tab(TestEnv.home(me), R.id.aboutme, SettingsActivity.class);
		final TextView total = (TextView) settings.findViewById(R.id.tv_totalstep);
		// The card fills asynchronously, so wait on the total first. It must show 16000, the sum
		// of 12000 and 4000 from both points, while the day fields show only today's 12000 and
		// 8000.
		TestEnv.waitUntil(() -> "16000".equals(total.getText().toString()));
		assertEquals("12000", TestEnv.text(settings, R.id.tv_dayest));
		assertEquals("8000", TestEnv.text(settings, R.id.tv_daystep));
		assertEquals("3", TestEnv.text(settings, R.id.tv_myintegral));

		settings.findViewById(R.id.myhonor_line).performClick();
		MyHonorActivity honours = TestEnv.next(MyHonorActivity.class);
		final ListView list = (ListView) honours.findViewById(R.id.myhonor_lv);
		TestEnv.waitUntil(() -> list.getAdapter() != null);
		// A null view at position 0 opens the first honour's detail in a popup window, which is
		// read back through the application shadow.
		list.performItemClick(null, 0, 0);
		View detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("运动达人", ((TextView) detail.findViewById(R.id.tv_honorname)).getText().toString());
		assertEquals("Earned 1 times", ((TextView) detail.findViewById(R.id.tv_getnum)).getText().toString());
	}

	@Test
	public void passwordAndPhone() {
		TestEnv.reset();
		CloudStore store = TestEnv.cloud().store();
		int me = TestEnv.user("account@example.com", "Account");
		SettingsActivity settings = TestEnv.tab(TestEnv.home(me), R.id.aboutme, SettingsActivity.class);
		settings.findViewById(R.id.layout_account).performClick();
		SettingAccountActivity account = TestEnv.next(SettingAccountActivity.class);

		account.findViewById(R.id.layout_modify_pwd).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		// The first attempt uses a wrong old password and only raises the toast. The dialog stays
		// open, so the retry below retypes just the old field and resubmits.
		type(pwd, R.id.et_input_pwd_old, "wrong1");
		type(pwd, R.id.et_input_pwd, "newpass1");
		type(pwd, R.id.et_input_pwd_again, "newpass1");
		pwd.findViewById(R.id.btn_nextstep).performClick();
		TestEnv.waitUntil(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		type(pwd, R.id.et_input_pwd_old, "secret1");
		pwd.findViewById(R.id.btn_nextstep).performClick();
		// The store keeps only a SHA-1 of the password, so the check hashes the new one and
		// compares with equalsIgnoreCase to ignore the hex letter case.
		TestEnv.waitUntil(() -> SHA1Util.SHA1("newpass1").equalsIgnoreCase(store.account(me).passwordSha1));

		account.findViewById(R.id.modify_cell_phone).performClick();
		// With no phone bound yet, the dialog asks for the number and then the password twice, and
		// answer fills the fields in that order.
		answer("13800138000", "phonepass", "phonepass");
		TestEnv.waitUntil(() -> "13800138000".equals(TestEnv.text(account, R.id.tv_phone_num)));
		assertEquals("13800138000", store.account(me).mobile);

		// With a phone already bound, changing it takes two dialogs: the first takes only the new
		// number, the second the code the store issued for that number.
		account.findViewById(R.id.modify_cell_phone).performClick();
		final AlertDialog asked = answer("13900139000");
		// Waits until a different AlertDialog has replaced the one just answered; answering
		// earlier would refill the old dialog.
		TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != asked);
		answer(store.issuedCode("13900139000"));
		TestEnv.waitUntil(() -> "13900139000".equals(store.account(me).mobile));
		// After the change, the old number must no longer resolve to any account.
		assertNull(store.account("13800138000"));
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** Fills the fields of the latest question dialog in order and taps OK. */
	private static AlertDialog answer(String... texts) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = new ArrayList<EditText>();
		// Fields are collected depth-first from the decor view, so texts[i] goes to the i-th
		// EditText in layout order. Passing more texts than there are fields throws
		// IndexOutOfBoundsException, and passing fewer leaves the remaining fields untouched.
		edits(dialog.getWindow().getDecorView(), fields);
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Returned so that a caller can wait for a later dialog to replace this one.
		return dialog;
	}

	/**
	 * Pre-order walk that appends each EditText in child order. It does not look inside an
	 * EditText, and it skips views that are neither an EditText nor a ViewGroup.
	 */
	private static void edits(View view, List<EditText> out) {
		if (view instanceof EditText) {
			out.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				edits(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
