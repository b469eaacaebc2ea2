/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): what is shared to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
	public String shareContent;
	public String targetUrl;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}
}
