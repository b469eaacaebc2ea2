/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): an image to share.
 */
package com.umeng.socialize.media;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

public class UMImage {
	public final Bitmap bitmap;

	public UMImage(FragmentActivity activity, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
