/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): Sina Weibo single sign-on.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x51A;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
