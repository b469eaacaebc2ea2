package com.syderia.app.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syderia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertEquals(0, Utils.getWatchMold("a801010199"));
	}

	@Test
	public void sysErrorGivesTheTextOfEachCloudCode() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.system_param_error), Utils.sysError(400));
		assertEquals(context.getString(R.string.system_param_error), Utils.sysError(303));
		assertEquals(context.getString(R.string.param_is_null), Utils.sysError(301));
		assertEquals(context.getString(R.string.system_parameter_error), Utils.sysError(302));
		assertEquals(context.getString(R.string.Incorrect_appkey_secret), Utils.sysError(4031));
		assertEquals(context.getString(R.string.over_resend_check_code), Utils.sysError(4032));
		assertEquals(context.getString(R.string.sign_verify_error), Utils.sysError(4033));
		assertEquals(context.getString(R.string.system_error), Utils.sysError(500));
		assertEquals(context.getString(R.string.password_invalid), Utils.sysError(631));
		assertEquals(context.getString(R.string.login_fail), Utils.sysError(632));
		assertEquals(context.getString(R.string.login_fail), Utils.sysError(633));
		assertEquals(context.getString(R.string.nukonwn_error), Utils.sysError(12345));
	}
}
