/*
 * Stand-in for the QQ Connect SDK (com.tencent.connect.auth): the sign-in token of one QQAuth;
 * it holds the account's open id once QQAuth.login has signed in.
 */
package com.tencent.connect.auth;

public class QQToken {
	String openId;

	QQToken() {
	}

	public String getOpenId() {
		return openId;
	}
}
