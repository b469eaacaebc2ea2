/*
 * Tests the Help screen reached from the Me tab, against the TestEnv cloud. Each tap on a Help row
 * opens an activity that TestEnv.next returns, and rows that show a web page are checked with
 * page(), which reads the URL the web view loaded. help() runs the FAQ, feedback, about us with
 * its privacy page and the version check in one flow on the same HelpActivity. switchToChinese
 * checks that the language row leads to a login screen in Chinese.
 */
package com.syderia.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.AboutUsActivity;
import com.syderia.app.activity.FeedbackActivity;
import com.syderia.app.activity.HelpActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.activity.UserWebViewActivity;
import com.syderia.stubs.cloud.CloudServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help (Me tab → Help): FAQ page, feedback, about us, version check, the switch to Chinese (its logout: SessionTest). */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void help() {
		// There is no @Before here, so each test resets TestEnv itself before creating its user.
		TestEnv.reset();
		final CloudServer cloud = TestEnv.cloud();
		int me = TestEnv.user("help@example.com", "Helper");
		TestEnv.tab(TestEnv.home(me), R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_help).performClick();
		HelpActivity help = TestEnv.next(HelpActivity.class);

		help.findViewById(R.id.questions).performClick();
		assertEquals(cloud.baseUrl() + "/pages/faq.html", page());

		help.findViewById(R.id.feed_back_btn).performClick();
		final FeedbackActivity feedback = TestEnv.next(FeedbackActivity.class);
		feedback.findViewById(R.id.btn_sumbit).performClick();
		// Submitting an empty form only shows this toast; the screen stays open, so the same
		// activity is filled and sent again.
		assertEquals("Please write something first.", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.ed_feedback)).setText("The rank page is slow");
		((EditText) feedback.findViewById(R.id.ed_number)).setText("13800138000");
		feedback.findViewById(R.id.btn_sumbit).performClick();
		// The screen finishes once the cloud accepts the feedback, which is then stored with the
		// user id as a string.
		TestEnv.waitUntil(feedback::isFinishing);
		assertTrue(cloud.store().feedback().stream()
				.anyMatch(f -> ("" + me).equals(f.get("user_id")) && "13800138000".equals(f.get("contact"))));

		help.findViewById(R.id.aboutus).performClick();
		AboutUsActivity about = TestEnv.next(AboutUsActivity.class);
		assertEquals("Current version: 1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
		about.findViewById(R.id.privacy).performClick();
		assertEquals(cloud.baseUrl() + "/pages/about.html", page());

		// the cloud's newest build is the one installed (1), then a newer one
		cloud.store().setAppVersion(1, "1.0.0", "", false, new byte[] {1});
		// With the cloud's build equal to the installed one (code 1) the check reports the latest
		// version; raising it to code 2 changes the toast.
		help.findViewById(R.id.update_version).performClick();
		TestEnv.waitUntil(() -> "You have the latest version.".equals(ShadowToast.getTextOfLatestToast()));
		cloud.store().setAppVersion(2, "1.1.0", "Faster sync", false, new byte[] {1});
		help.findViewById(R.id.update_version).performClick();
		TestEnv.waitUntil(() -> "A new version is available.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picking 中文 on Help logs out; the login screen it opens is in Chinese. */
	@Test
	public void switchToChinese() {
		TestEnv.reset();
		int me = TestEnv.user("help-zh@example.com", "Zhong");
		TestEnv.tab(TestEnv.home(me), R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_help).performClick();
		TestEnv.next(HelpActivity.class).findViewById(R.id.tv_lan_chi).performClick();
		// The texts are gathered from the content root, so the title and the login button are both
		// included.
		List<String> texts = TestEnv.texts(TestEnv.next(LoginActivity.class).findViewById(android.R.id.content));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("健康手表", "登录")));
	}

	/** The address the web page screen, started next, loads. */
	private static String page() {
		UserWebViewActivity web = TestEnv.next(UserWebViewActivity.class);
		// A short idle lets the screen's load call run before the last loaded URL is read.
		TestEnv.idle(10);
		return shadowOf((WebView) web.findViewById(R.id.notices_webview)).getLastLoadedUrl();
	}
}
