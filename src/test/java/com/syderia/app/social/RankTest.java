package com.syderia.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.MainTabActivity;
import com.syderia.app.activity.RankActivity;
import com.syderia.app.activity.WeiBoShareActivity;
import com.syderia.app.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.syderia.stubs.cloud.CloudServer;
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

/** Rank tab: the day, week and month lists, the user's own place, praise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RankTest {

	@Test
	public void ranksAndPraise() {
		CloudServer cloud = TestEnv.cloud();
		CloudStore store = cloud.store();
		long now = System.currentTimeMillis() / 1000;
		int me = Home.user("rank-me@example.com", "Rankme");
		int other = Home.user("rank-other@example.com", "Rankother");
		store.addSportPoint(me, now - 3600, now - 3000, 3000, 2000, 100, 2);
		store.addSportPoint(other, now - 3600, now - 3000, 99000, 60000, 3000, 2);

		RankActivity rank = Home.tab(Home.start(me), R.id.rank, RankActivity.class);
		final ListView day = (ListView) rank.findViewById(R.id.lv_daily_rank);
		TestEnv.waitUntil(() -> day.getAdapter() != null && day.getChildCount() > 1);
		assertEquals("3000", ((TextView) rank.findViewById(R.id.tv_user_step)).getText().toString());
		View first = day.getChildAt(0);
		assertEquals("Rankoth", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
		rank.findViewById(R.id.btn_month_rank).performClick();
		assertTrue(((ListView) rank.findViewById(R.id.lv_month_rank)).getAdapter().getCount() >= 2);

		first.findViewById(R.id.iv_like_heart).performClick();
		final TextView likes = (TextView) first.findViewById(R.id.tv_like_num);
		TestEnv.waitUntil(() -> "1".equals(likes.getText().toString()));
		assertEquals(other, store.praises().get(store.praises().size() - 1).to);
	}

	/** Share the rank card to WeChat, QQ and Weibo; the WeChat and Weibo answers each add a point. */
	@Test
	public void shareRank() {
		CloudStore store = TestEnv.cloud().store();
		int me = Home.user("rank-share@example.com", "Sharer");
		RankActivity rank = Home.tab(Home.start(me), R.id.rank, RankActivity.class);
		rank.findViewById(R.id.iv_rank_share).performClick();
		TestEnv.idle(100);
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		int sent = WXAPIFactory.sentRequests.size();
		card.findViewById(R.id.share_weixin).performClick();
		assertTrue(WXAPIFactory.sentRequests.get(sent) instanceof SendMessageToWX.Req);
		TestEnv.next(WXEntryActivity.class);
		TestEnv.waitUntil(() -> store.account(me).scores == 1);

		int qq = Tencent.sharedToQQ.size();
		card.findViewById(R.id.share_qq).performClick();
		assertEquals(qq + 1, Tencent.sharedToQQ.size());

		int weibo = WeiboShareSDK.sentRequests.size();
		card.findViewById(R.id.share_weibo).performClick();
		ActivityController<WeiBoShareActivity> share = Robolectric.buildActivity(WeiBoShareActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		TestEnv.idle(600);
		assertEquals(weibo + 1, WeiboShareSDK.sentRequests.size());
		share.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		TestEnv.waitUntil(() -> store.account(me).scores == 2);
	}
}
