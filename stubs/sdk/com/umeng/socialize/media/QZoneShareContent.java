/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): what is shared to Qzone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
	public String shareContent;
	public String targetUrl;
	public String title;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
