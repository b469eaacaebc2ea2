/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the error Weibo calls report.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
