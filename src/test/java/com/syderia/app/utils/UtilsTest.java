/*
 * Checks that Utils.getWatchMold maps the start of a serial to a model code. Six known prefixes
 * each give their own value, while null, the text "null" and an unrecognised serial give 0.
 */
package com.syderia.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void watchModelComesFromSerialPrefix() {
		assertEquals(2147483641, Utils.getWatchMold("PI0000000001"));
		assertEquals(2147483642, Utils.getWatchMold("P30000000001"));
		assertEquals(2147483643, Utils.getWatchMold("a8111150000001"));
		assertEquals(2147483644, Utils.getWatchMold("a8010101160000001"));
		assertEquals(2147483645, Utils.getWatchMold("a80101010a0000001"));
		assertEquals(2147483646, Utils.getWatchMold("HER000000000001"));
		// none bound: null, or the text "null" MyWatchActivity stores on unbinding; unknown serials
		assertEquals(0, Utils.getWatchMold(null));
		assertEquals(0, Utils.getWatchMold("null"));
		// This serial shares the a8010101 start of the two serials above yet gives 0, so the
		// characters after that start decide the model.
		assertEquals(0, Utils.getWatchMold("a801010199"));
	}
}
