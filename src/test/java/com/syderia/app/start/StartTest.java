/*
 * Starts InHealthLeadActivity under Robolectric and checks where it leads. Without BLE it shows
 * the soft_blue_support toast and finishes without starting another screen. Once TestEnv.phone()
 * has run, it opens the guide, whose start button on the last page leads to the login and clears
 * the isFirstIn flag. setUp resets TestEnv before each test so that stored flags do not carry over
 * between tests.
 */
package com.syderia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.GuideActivity;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;
import com.syderia.cloud.ValueStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's routes: no BLE, and the first run (guide). SessionTest has those of a login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestEnv.reset();
	}

	@Test
	public void phoneWithoutBleIsToldAndTheAppCloses() {
		Activity lead = Robolectric.buildActivity(InHealthLeadActivity.class).setup().get();
		assertEquals(lead.getString(R.string.soft_blue_support), ShadowToast.getTextOfLatestToast());
		// Lets the delayed close run before isFinishing is checked.
		TestEnv.idle(5000);
		assertTrue(lead.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheLogin() {
		// Unlike the test above, TestEnv.phone() runs first, so the launcher goes on to the guide.
		TestEnv.phone();
		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2000);
		GuideActivity guide = TestEnv.next(GuideActivity.class);
		View start = null;
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		// Only the current page's start button is visible, so the loop keeps the visible one among
		// the pages the pager has built; start stays null if none is visible.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View button = pages.getChildAt(i).findViewById(R.id.btn_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		TestEnv.next(LoginActivity.class);
		// getBoolean would return the default true if the flag had never been written, so false
		// proves the guide stored it.
		assertFalse(ValueStorage.getBoolean("isFirstIn", true));
	}
}
