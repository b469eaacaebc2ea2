/*
 * Robolectric tests for third-party accounts: linking and unlinking QQ, Weibo and WeChat from the
 * account settings, and logging in with a linked one. phoneAccounts() must run first: it resets
 * TestEnv and gives each SDK class a signed-in account. It also adds the Weibo and WeChat users to
 * the cloud store. The store's map third holds the links, keyed 2 for Weibo, 3 for QQ and 4 for
 * WeChat, as the tests set and check them; links() opens the settings screen that shows them, and
 * shows() waits until a switch's drawable changes.
 */
package com.syderia.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.Setting3LoginActivity;
import com.syderia.app.activity.SettingAccountActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.wxapi.WXEntryActivity;
import com.syderia.cloud.net.HttpManager;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.cloud.CloudStore;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Linking QQ, Weibo and WeChat to an account (Settings → Account → linked accounts), and logging in with them. */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountTest {
	/**
	 * Set by phoneAccounts(), so each test calls that first.
	 */
	private CloudServer cloud;

	/** The QQ, Weibo and WeChat accounts signed in on the phone, ids ending in tag. */
	private void phoneAccounts(String tag) {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		// QQ only gets an account in the SDK; Weibo and WeChat also need a cloud-store user for
		// their profile lookups.
		QQAuth.setAccount("qq-" + tag, "Qq Friend", "", "男");
		SsoHandler.setAccount("wb-" + tag);
		cloud.store().addWeiboUser("wb-" + tag, "Wb Friend", "", "m");
		WXAPIFactory.setAccount("wx-" + tag);
		cloud.store().addWeChatUser("wx-" + tag, "Wx Friend", 1, "");
	}

	@Test
	public void linkAndUnlink() {
		phoneAccounts("link");
		CloudStore store = cloud.store();
		int me = TestEnv.user("third-me@example.com", "Thirdme");
		Setting3LoginActivity links = links(me);

		for (int button : new int[] {R.id.bind_qq, R.id.bind_sina, R.id.bind_weixin}) {
			links.findViewById(button).performClick();
			// The WeChat link runs through WXEntryActivity, which has to be started for the answer
			// to arrive.
			if (button == R.id.bind_weixin) {
				TestEnv.next(WXEntryActivity.class);
			}
			shows(links, button, R.drawable.on);
		}
		// Keys 2, 3 and 4 are Weibo, QQ and WeChat; entry 1 of a link holds the display name.
		assertEquals("[2, 3, 4]", store.account(me).third.keySet().toString());
		assertEquals("Wx Friend", store.account(me).third.get(4)[1]);

		// A second tap on QQ unlinks it, leaving keys 2 and 4.
		links.findViewById(R.id.bind_qq).performClick();
		shows(links, R.id.bind_qq, R.drawable.off);
		assertEquals("[2, 4]", store.account(me).third.keySet().toString());
	}

	/** From the launch: Me, Account, linked accounts, once the list of links has been asked for. */
	private static Setting3LoginActivity links(int me) {
		SettingsActivity settings = TestEnv.tab(TestEnv.home(me), R.id.aboutme, SettingsActivity.class);
		settings.findViewById(R.id.layout_account).performClick();
		TestEnv.next(SettingAccountActivity.class).findViewById(R.id.layout_3_login).performClick();
		Setting3LoginActivity links = TestEnv.next(Setting3LoginActivity.class);
		// Called after the screen opens, so callers get the screen after its bind-list request.
		TestEnv.request("/passport/oauth/bindlist", me);
		return links;
	}

	@Test
	public void unlinkingWithTheNetworkDownKeepsTheLink() throws Exception {
		phoneAccounts("down");
		int me = TestEnv.user("third-down@example.com", "Thirddown");
		cloud.store().account(me).third.put(3, new String[] {"qq-down", "Qq Friend"});
		cloud.store().account(me).third.put(2, new String[] {"wb-down", "Wb Friend"});
		Setting3LoginActivity links = links(me);
		shows(links, R.id.bind_qq, R.drawable.on);
		// The socket is bound to a free port and closed again, so nothing listens there and the
		// unlink request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			HttpManager.CloudApi = "http://127.0.0.1:" + closed.getLocalPort();
		}
		links.findViewById(R.id.bind_qq).performClick();
		TestEnv.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused"));
		shows(links, R.id.bind_qq, R.drawable.on);
	}

	@Test
	public void aWeiboLoginWhoseProfileTheWeiboApiRefusesEndsWithANotice() {
		phoneAccounts("refused");
		// This Weibo id has no cloud-store user, so fetching its profile fails.
		SsoHandler.setAccount("wb-unknown");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_weibo_btn).performClick();
		String notice = login.getString(R.string.weibo_login_abnormal);
		TestEnv.waitUntil(() -> notice.equals(ShadowToast.getTextOfLatestToast()));
		// The login's progress dialog is closed once the notice shows.
		assertFalse(LoginActivity.dialog.isShowing());
	}

	/** Waits until the switch shows on or off, as the user sees the answer. */
	private static void shows(Setting3LoginActivity links, int button, int drawable) {
		final ImageView view = (ImageView) links.findViewById(button);
		// Compares the resource id the drawable was created from, since the switch changes
		// asynchronously.
		TestEnv.waitUntil(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == drawable);
	}

	@Test
	public void logInWithLinkedAccounts() {
		phoneAccounts("login");
		CloudStore store = cloud.store();
		// A phone-number account, so each login can be checked by the stored phone.
		int me = TestEnv.user("13800000345", "Thirdlogin");
		store.account(me).third.put(3, new String[] {"qq-login", "Qq Friend"});
		store.account(me).third.put(2, new String[] {"wb-login", "Wb Friend"});
		store.account(me).third.put(4, new String[] {"wx-login", "Wx Friend"});

		for (int button : new int[] {R.id.login_qq_btn, R.id.login_weibo_btn, R.id.login_weixin_btn}) {
			// Clears the stored user before each login, so the user_id checked below comes from
			// that login.
			RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(button).performClick();
			if (button == R.id.login_weixin_btn) {
				TestEnv.next(WXEntryActivity.class);
			}
			// A successful login goes on to ConnectDevice1Activity.
			TestEnv.next(ConnectDevice1Activity.class);
			assertEquals("" + me, RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("user_id", null));
			assertEquals("13800000345", UserInfo.getUserinfo().userPhone);
		}
	}
}
