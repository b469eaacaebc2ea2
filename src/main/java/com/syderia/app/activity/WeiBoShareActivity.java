/*
 * Shares a text and an image to Sina Weibo through the inWeiboShare helper, then closes itself
 * once a known result arrives. onCreate reads the "content" text and the "bitmapdir" image path
 * from the intent, loads the image and hands both to the helper. It starts the share half a second
 * later. The Weibo client's reply arrives through onNewIntent, or through the intent on
 * re-creation, and ends in onResponse.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.utils.ImageUtils;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.register.inWeiboShare;
import com.sina.weibo.sdk.api.share.BaseResponse;

public class WeiBoShareActivity extends BaseActivity implements inWeiboShare.InWeiboHandler {

	private Bitmap bitmap;
	private String bitmapdir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inWeiboShare.getInstance("YOUR_WEIBO_APP_KEY",this);
		// A non-null state means the activity was re-created, so its intent is passed to the
		// helper to handle any Weibo reply it carries.
		if (savedInstanceState != null) {
			inWeiboShare.handleWeiboResponse(getIntent(), this);
		}
		Intent data = getIntent();
		String content = data.getStringExtra("content");
		bitmapdir = data.getStringExtra("bitmapdir");
		bitmap = ImageUtils.getBitmap(bitmapdir, 1048576);
		inWeiboShare.setWeiBoContent(this,"YOUR_WEIBO_APP_KEY","http://sns.whalecloud.com/sina2/callback",bitmap,content);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				inWeiboShare.ShareToSina();
			}
		}, 500);
	}


	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: success, 1: cancelled, 2: failed
		switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
				// Only a successful share adds one point. Any code other than 0, 1 or 2 leaves the
				// activity open.
				Utils.addScore(1);
				Utils.clearscreen();
				finish();
				break;
			case 1:
				Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				Utils.clearscreen();
				finish();
				break;
			case 2:
				Toast.makeText(this, getResources().getString(R.string.share_failed) + baseResp.errMsg, Toast.LENGTH_SHORT).show();
				Utils.clearscreen();
				finish();
				break;
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从微博返回当前应用时，在此处理微博客户端返回的数据
		inWeiboShare.handleWeiboResponse(intent, this);
	}
}
