package com.syderia.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.syderia.app.social.Home;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help (Me tab → Help): FAQ page, feedback, about us, version check, language switch. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void help() {
		final CloudServer cloud = TestEnv.cloud();
		int me = Home.user("help@example.com", "Helper");
		Home.tab(Home.start(me), R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_help).performClick();
		HelpActivity help = TestEnv.next(HelpActivity.class);

		help.findViewById(R.id.questions).performClick();
		assertEquals(cloud.baseUrl() + "/pages/faq.html", page());

		help.findViewById(R.id.feed_back_btn).performClick();
		final FeedbackActivity feedback = TestEnv.next(FeedbackActivity.class);
		feedback.findViewById(R.id.btn_sumbit).performClick();
		assertEquals("Please write something first.", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.ed_feedback)).setText("The rank page is slow");
		((EditText) feedback.findViewById(R.id.ed_number)).setText("13800138000");
		feedback.findViewById(R.id.btn_sumbit).performClick();
		TestEnv.waitUntil(feedback::isFinishing);
		assertEquals("13800138000", cloud.store().feedback().get(cloud.store().feedback().size() - 1).get("contact"));

		help.findViewById(R.id.aboutus).performClick();
		AboutUsActivity about = TestEnv.next(AboutUsActivity.class);
		assertEquals("Current version: 1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
		about.findViewById(R.id.privacy).performClick();
		assertEquals(cloud.baseUrl() + "/pages/about.html", page());

		help.findViewById(R.id.update_version).performClick();
		TestEnv.waitUntil(() -> "You have the latest version.".equals(ShadowToast.getTextOfLatestToast()));
		cloud.store().setAppVersion(2, "1.1.0", "Faster sync", false, new byte[] {1});
		help.findViewById(R.id.update_version).performClick();
		TestEnv.waitUntil(() -> "A new version is available.".equals(ShadowToast.getTextOfLatestToast()));

		help.findViewById(R.id.tv_lan_chi).performClick();
		assertEquals("0", ValueStorage.getString("language"));
		TestEnv.next(LoginActivity.class);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getBoolean("isLogin", true));
		assertTrue(help.isFinishing());
	}

	/** The address the web page screen, started next, loads. */
	private static String page() {
		UserWebViewActivity web = TestEnv.next(UserWebViewActivity.class);
		TestEnv.idle(10);
		return shadowOf((WebView) web.findViewById(R.id.notices_webview)).getLastLoadedUrl();
	}
}
