/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a share/login controller. It keeps
 * what it is handed for a run to read: the share text and image, the content per platform (one
 * each, the last set), and whether the share board is open (openShare opens it; the stand-in's
 * board waits there, as for a user's pick, until dismissShareBoard).
 */
package com.umeng.socialize.controller;

import android.support.v4.app.FragmentActivity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	public String shareContent;
	public UMImage shareImage;
	public final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();
	public boolean shareBoardOpen;

	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareMedia(BaseShareContent media) {
		for (int i = 0; i < shareMedia.size(); i++) {
			if (shareMedia.get(i).getClass() == media.getClass()) {
				shareMedia.set(i, media);
				return;
			}
		}
		shareMedia.add(media);
	}

	public boolean hasShareContent() {
		return shareContent != null || shareImage != null || !shareMedia.isEmpty();
	}

	/**
	 * Only sets the flag here; the real service shows a share board on the activity.
	 */
	public void openShare(FragmentActivity activity, boolean forceLogin) {
		shareBoardOpen = true;
	}

	public void dismissShareBoard() {
		shareBoardOpen = false;
	}
}
