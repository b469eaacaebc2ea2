/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a UMSocialService's settings, here the
 * single sign-on handlers, one per request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		UMSsoHandler old = getSsoHandler(handler.getRequestCode());
		if (old != null) {
			ssoHandlers.remove(old);
		}
		ssoHandlers.add(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : ssoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
