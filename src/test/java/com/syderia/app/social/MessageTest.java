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
import com.syderia.stubs.cloud.CloudServer;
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
		CloudStore store = TestEnv.cloud().store();
		int me = Home.user("msg-me@example.com", "Msgme");
		int fan = Home.user("msg-fan@example.com", "Msgfan");
		store.addNotification(me, CloudStore.NOTIFY_REMIND, "Drink water", "Time for a glass of water", "");
		store.addPraise(fan, me, 1);

		final MainTabActivity home = Home.start(me);
		TestEnv.waitUntil(() -> home.findViewById(R.id.ishave_notice).getVisibility() == View.VISIBLE
				&& ValueStorage.getString(MainTabActivity.KEY_NOTICE_NOTICE) != null);
		MessageActivity messages = Home.tab(home, R.id.message, MessageActivity.class);
		assertTrue(home.findViewById(R.id.ishave_notice).getVisibility() != View.VISIBLE);
		assertEquals("1", ((TextView) messages.findViewById(R.id.like_num)).getText().toString());
		final ListView list = (ListView) messages.findViewById(R.id.lv_healthremin);
		assertTrue(TestEnv.texts(list.getAdapter().getView(0, null, list)).contains("Drink water"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(1, TestEnv.cloud().requests("/userinfo/notify/delete").size());

		messages.findViewById(R.id.layout_like).performClick();
		final LikeMeActivity likes = TestEnv.next(LikeMeActivity.class);
		final ListView likeList = (ListView) likes.findViewById(R.id.lv_likeme);
		TestEnv.waitUntil(() -> likeList.getAdapter() != null);
		assertTrue(TestEnv.texts(likeList.getAdapter().getView(0, null, likeList)).contains("Msgfan"));
	}

	@Test
	public void pushSwitchAndMessage() {
		CloudServer cloud = TestEnv.cloud();
		int me = Home.user("push-me@example.com", "Pushme");
		MainTabActivity home = Home.start(me);
		Home.tab(home, R.id.aboutme, SettingsActivity.class).findViewById(R.id.layout_help).performClick();
		TestEnv.next(HelpActivity.class).findViewById(R.id.layout_pushsetting).performClick();
		PushActivity push = TestEnv.next(PushActivity.class);
		View toggle = push.findViewById(R.id.pushsetting);
		boolean was = toggle.isSelected();
		toggle.performClick();
		toggle.performClick();
		assertEquals(was, toggle.isSelected());
		int n = XGPushManager.calls.size();
		assertEquals(was ? "registerPush " + me : "unregisterPush", XGPushManager.calls.get(n - 1));
		TestEnv.waitUntil(() -> cloud.requests("/userinfo/notifysetting").size() >= 2);
		assertEquals(String.valueOf(was), cloud.lastRequest("/userinfo/notifysetting").params.get("enabled"));

		cloud.store().addNotification(me, CloudStore.NOTIFY_REPORT, "Weekly report", "Your week", "");
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(XGPushBaseReceiver.textMessage(app, "Weekly report", "Your week", "{\"event_result\":{\"result\":true}}"));
		TestEnv.idle(10);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushNotifyService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(PushNotifyService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestEnv.waitUntil(() -> shadowOf(manager).size() > 0);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		Robolectric.buildActivity(InHealthLeadActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
		TestEnv.idle(1600);
		final MainTabActivity again = TestEnv.next(MainTabActivity.class);
		TestEnv.waitUntil(() -> again.findViewById(R.id.ishave_notice).getVisibility() == View.VISIBLE);
	}
}
