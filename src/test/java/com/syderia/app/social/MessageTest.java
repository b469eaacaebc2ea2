/*
 * Exercises the Messages tab and the push setting under the zh-rCN locale. The first test seeds a
 * reminder notification and a praise and waits for the home badge. It then opens the tab and
 * checks that the badge clears, along with the like count, the list, deletion by long press, and
 * the list of who liked the user. The second test flips the push switch from the Help screen and
 * checks both the XGPushManager call log and the setting request sent to the cloud. It then
 * delivers a text-message broadcast and follows it through PushNotifyService to a posted
 * notification.
 */
package com.syderia.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.HelpActivity;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LikeMeActivity;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.MessageActivity;
import com.syderia.app.activity.PushActivity;
import com.syderia.app.activity.SettingsActivity;
import com.syderia.app.service.PushNotifyService;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudStore;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages tab: the badge, the list, deleting one, who liked me; the push switch and a push reaching the badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MessageTest {

	@Test
	public void badgeListDeleteAndLikes() {
		TestEnv.reset();
		CloudStore store = TestEnv.cloud().store();
		int me = TestEnv.user("msg-me@example.com", "Msgme");
		int fan = TestEnv.user("msg-fan@example.com", "Msgfan");
		// The id is kept so the delete request can be checked to name exactly this notification.
		int id = store.addNotification(me, CloudStore.NOTIFY_REMIND, "Drink water", "Time for a glass of water", "");
		store.addPraise(fan, me, 1);

		final MainTabActivity home = TestEnv.home(me);
		// Waits for both the visible badge and the stored notice, so the check after opening the
		// tab sees a badge that the tab itself hid, not one that was never shown.
		TestEnv.waitUntil(() -> home.findViewById(R.id.ishave_notice).getVisibility() == View.VISIBLE
				&& ValueStorage.getString(MainTabActivity.KEY_NOTICE_NOTICE) != null);
		MessageActivity messages = TestEnv.tab(home, R.id.message, MessageActivity.class);
		assertTrue(home.findViewById(R.id.ishave_notice).getVisibility() != View.VISIBLE);
		// 1 is the single praise sent by fan.
		assertEquals("1", ((TextView) messages.findViewById(R.id.like_num)).getText().toString());
		final ListView list = (ListView) messages.findViewById(R.id.lv_healthremin);
		// getView builds row 0 straight from the adapter, so the row's text is checked without the
		// list having laid out its children.
		assertTrue(TestEnv.texts(list.getAdapter().getView(0, null, list)).contains("Drink water"));

		// The listener is called directly with a null view, and the confirmation AlertDialog it
		// opens is accepted with its positive button.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitUntil(() -> list.getAdapter().getCount() == 0);
		// The deletion must also reach the cloud: the ids parameter of the delete request holds
		// the notification id as text.
		assertEquals("" + id, TestEnv.request("/userinfo/notify/delete", me).params.get("ids"));

		messages.findViewById(R.id.layout_like).performClick();
		final LikeMeActivity likes = TestEnv.next(LikeMeActivity.class);
		final ListView likeList = (ListView) likes.findViewById(R.id.lv_likeme);
		TestEnv.waitUntil(() -> likeList.getAdapter() != null);
		assertTrue(TestEnv.texts(likeList.getAdapter().getView(0, null, likeList)).contains("Msgfan"));
	}

	@Test
	public void pushSwitchAndMessage() {
		TestEnv.reset();
		int me = TestEnv.user("push-me@example.com", "Pushme");
		TestEnv.tab(TestEnv.home(me), R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_help).performClick();
		TestEnv.next(HelpActivity.class).findViewById(R.id.layout_pushsetting).performClick();
		View toggle = TestEnv.next(PushActivity.class).findViewById(R.id.pushsetting);
		// Push starts out enabled, which the toggle shows as selected.
		assertTrue(toggle.isSelected());
		toggle.performClick();
		// XGPushManager.calls logs every call, and only the newest entry is checked.
		assertEquals("unregisterPush", XGPushManager.calls.get(XGPushManager.calls.size() - 1));
		notifySetting(me, "false");
		toggle.performClick();
		// Re-enabling registers again, with the user id as the account.
		assertEquals("registerPush " + me, XGPushManager.calls.get(XGPushManager.calls.size() - 1));
		notifySetting(me, "true");

		// a pushed message starts the service, which shows a notification that opens the app
		TestEnv.cloud().store().addNotification(me, CloudStore.NOTIFY_REPORT, "Weekly report", "Your week", "");
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast goes through XGPushBaseReceiver, and the receiver is expected to start
		// PushNotifyService.
		app.sendBroadcast(XGPushBaseReceiver.textMessage(app, "Weekly report", "Your week", "{\"event_result\":{\"result\":true}}"));
		// Lets the receiver run before the started services are inspected.
		TestEnv.idle(10);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushNotifyService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the start intent, so the service is built from that intent and
		// given one start command here.
		Robolectric.buildService(PushNotifyService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestEnv.waitUntil(() -> shadowOf(manager).size() > 0);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// The notification's text must be the app's inhealth_noti string, and tapping it must open
		// InHealthLeadActivity.
		assertEquals(app.getString(R.string.inhealth_noti), shadowOf(shown).getContentText().toString());
		assertEquals(InHealthLeadActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Waits for the user's push setting, as the switch sends it once the push service answered. */
	private static void notifySetting(int uid, String enabled) {
		// Searches every request the user sent to that path, not just the last one, because both
		// flips of the switch leave entries in the log.
		TestEnv.waitUntil(() -> TestEnv.requests("/userinfo/notifysetting", uid).stream()
				.anyMatch(r -> enabled.equals(r.params.get("enabled"))));
	}
}
