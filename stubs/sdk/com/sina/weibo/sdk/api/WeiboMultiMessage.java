/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): a Weibo post of text and image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
