package com.syderia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

// Instrumented so that ACache's clock is the shadow clock the test moves on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syderia.app.utils")
public class ACacheTest {

	@Test
	public void valueIsGoneOnceItsSecondsHavePassed() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		cache.put("rank_key42", new JSONObject("{\"rank\":3}"), 60);
		cache.put("trend_key42", new JSONArray("[1,2]"), 600);

		ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
		assertEquals(3, ACache.get(RuntimeEnvironment.getApplication()).getAsJSONObject("rank_key42").getInt("rank"));

		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		assertNull(cache.getAsJSONObject("rank_key42"));
		assertEquals("[1,2]", cache.getAsJSONArray("trend_key42").toString());
		assertNull(cache.getAsJSONArray("never_put"));
	}
}
