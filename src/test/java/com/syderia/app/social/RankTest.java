/*
 * Covers the rank tab under zh-rCN: ranking and praise, reuse of stored lists on a second start,
 * and sharing the rank card. Each test resets TestEnv, creates users, seeds sport points at the
 * start of today and opens the rank tab from the home screen. Results are checked on screen and in
 * the CloudStore, or in the call logs kept by WXAPIFactory, Tencent and WeiboShareSDK. The size of
 * each log is taken before a click, so each assertion sees only the entries that click added.
 */
package com.syderia.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.RankActivity;
import com.syderia.app.utils.Utils;
import com.syderia.app.activity.WeiBoShareActivity;
import com.syderia.app.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.syderia.stubs.cloud.CloudStore;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Rank tab: the day, week and month lists, the user's own place, praise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RankTest {

	@Test
	public void ranksAndPraise() {
		TestEnv.reset();
		CloudStore store = TestEnv.cloud().store();
		long today = Utils.getStartTime();
		int me = TestEnv.user("rank-me@example.com", "Rankme");
		int other = TestEnv.user("rank-other@example.com", "Rankother");
		// other's 99000 outranks the user's 3000, so other is expected in row 0, and the user's
		// own place shows 3000.
		store.addSportPoint(me, today, today + 60, 3000, 2000, 100, 2);
		store.addSportPoint(other, today, today + 60, 99000, 60000, 3000, 2);

		RankActivity rank = TestEnv.tab(TestEnv.home(me), R.id.rank, RankActivity.class);
		final ListView day = (ListView) rank.findViewById(R.id.lv_daily_rank);
		// Waits for more than one row so that both users are laid out before row 0 is read.
		TestEnv.waitUntil(() -> day.getAdapter() != null && day.getChildCount() > 1);
		assertEquals("3000", TestEnv.text(rank, R.id.tv_user_step));
		View first = day.getChildAt(0);
		// The row shows the name cut to seven characters, so Rankother appears as Rankoth.
		assertEquals("Rankoth", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
		rank.findViewById(R.id.btn_month_rank).performClick();
		// Both users have points today, so the month list holds at least two entries.
		assertTrue(((ListView) rank.findViewById(R.id.lv_month_rank)).getAdapter().getCount() >= 2);

		// first is still the row for Rankother. Tapping its heart praises that user, and the count
		// is awaited because the praise goes through the cloud.
		first.findViewById(R.id.iv_like_heart).performClick();
		final TextView likes = (TextView) first.findViewById(R.id.tv_like_num);
		TestEnv.waitUntil(() -> "1".equals(likes.getText().toString()));
		assertTrue(store.praises().stream().anyMatch(p -> p.from == me && p.to == other));
	}

	/** Started again within 20 minutes, the rank tab shows the lists it kept, without asking the cloud. */
	@Test
	public void cachedRanksOnSecondStart() {
		TestEnv.reset();
		long today = Utils.getStartTime();
		int me = TestEnv.user("rank-cache@example.com", "Cacheme");
		TestEnv.cloud().store().addSportPoint(me, today, today + 60, 5000, 3000, 150, 2);
		RankActivity rank = TestEnv.tab(TestEnv.home(me), R.id.rank, RankActivity.class);
		final ListView first = (ListView) rank.findViewById(R.id.lv_daily_rank);
		TestEnv.waitUntil(() -> first.getAdapter() != null);
		// Counts the ranklist requests made by the first load; the second start must not add to
		// this baseline.
		int asked = TestEnv.requests("/passport/social/ranklist", me).size();

		MainTabActivity home = TestEnv.home(me);
		home.findViewById(R.id.rank).performClick();
		// The TabHost shadow exposes the intent behind the current tab, which is used below to
		// build a fresh RankActivity by hand.
		Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(home.getTabHost()).getCurrentTabSpec()))
				.getContentAsIntent();
		// as on a phone, what the screen queued while starting runs before its first frame builds the pages
		ActivityController<RankActivity> started = Robolectric.buildActivity(RankActivity.class, tab).create().start().resume();
		// Queued work runs here, between resume and visible().
		TestEnv.idle(0);
		RankActivity again = started.visible().get();
		final ListView day = (ListView) again.findViewById(R.id.lv_daily_rank);
		TestEnv.waitUntil(() -> day.getAdapter() != null && day.getChildCount() > 0);
		assertTrue(((ListView) again.findViewById(R.id.lv_week_rank)).getAdapter().getCount() > 0);
		assertTrue(((ListView) again.findViewById(R.id.lv_month_rank)).getAdapter().getCount() > 0);
		// Equal counts prove that the second start made no ranklist request.
		assertEquals(asked, TestEnv.requests("/passport/social/ranklist", me).size());
	}

	/** Share the rank card to WeChat, QQ and Weibo; the WeChat and Weibo answers each add 5 points, as the rules say. */
	@Test
	public void shareRank() {
		TestEnv.reset();
		CloudStore store = TestEnv.cloud().store();
		int me = TestEnv.user("rank-share@example.com", "Sharer");
		RankActivity rank = TestEnv.tab(TestEnv.home(me), R.id.rank, RankActivity.class);
		rank.findViewById(R.id.iv_rank_share).performClick();
		// Gives the share card's popup time to appear before it is read from the application
		// shadow.
		TestEnv.idle(100);
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		int sent = WXAPIFactory.sentRequests.size();
		card.findViewById(R.id.share_weixin).performClick();
		assertTrue(WXAPIFactory.sentRequests.get(sent) instanceof SendMessageToWX.Req);
		// Opening WXEntryActivity stands for WeChat's answer, and the score is then awaited at 5.
		TestEnv.next(WXEntryActivity.class);
		TestEnv.waitUntil(() -> store.account(me).scores == 5);

		int qq = Tencent.sharedToQQ.size();
		card.findViewById(R.id.share_qq).performClick();
		// The QQ share is only checked to have been sent once; no score change is awaited for it.
		assertEquals(qq + 1, Tencent.sharedToQQ.size());

		int weibo = WeiboShareSDK.sentRequests.size();
		card.findViewById(R.id.share_weibo).performClick();
		// Robolectric only records the intent that starts WeiBoShareActivity, so the activity is
		// built from that intent and set up here.
		ActivityController<WeiBoShareActivity> share = Robolectric.buildActivity(WeiBoShareActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// Gives the activity time to send its request to WeiboShareSDK.
		TestEnv.idle(600);
		assertEquals(weibo + 1, WeiboShareSDK.sentRequests.size());
		// The next started intent is handed back through newIntent as Weibo's answer, which brings
		// the score from 5 to 10.
		share.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		TestEnv.waitUntil(() -> store.account(me).scores == 10);
	}
}
