/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): what is shared to one platform; the
 * base of QQShareContent, QZoneShareContent, CircleShareContent and WeiXinShareContent.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	public UMImage shareImage;

	public void setShareImage(UMImage image) {
		shareImage = image;
	}
}
