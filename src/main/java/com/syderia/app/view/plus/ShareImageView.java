package com.syderia.app.view.plus;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syderia.app.R;
import com.syderia.app.utils.Utils;

/**
 * Share button for a view: a tap offers the share platforms in a dialog, and each of them shares
 * a picture of the view given to setParent. Nothing happens before setParent.
 */
public class ShareImageView extends ImageView implements View.OnClickListener {

	/** The platform icons in the order of the share types 1 QQ, 2 Weibo, 3 WeChat, 4 WeChat moments. */
	private static final int[] PLATFORM_ICONS = { R.drawable.icon_share_qq, R.drawable.icon_share_weibo,
			R.drawable.icon_share_weixin, R.drawable.icon_share_friend };

	private View parent;

	public ShareImageView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public ShareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public ShareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	public void setParent(View parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// Nothing to capture until setParent has run, so the tap is ignored.
		if (parent == null) {
			return;
		}
		Context context = getContext();
		// Platforms are configured again on every tap, before the share line is built.
		Utils.configPlatforms(context);
		LinearLayout shareLine = new LinearLayout(context);
		shareLine.setOrientation(LinearLayout.HORIZONTAL);
		shareLine.setGravity(Gravity.CENTER);
		int padding = Utils.dip2px(context, 12);
		shareLine.setPadding(padding, padding, padding, padding);
		// Icon i gets share type i + 1, so reordering PLATFORM_ICONS changes the platform each
		// icon shares to.
		for (int i = 0; i < PLATFORM_ICONS.length; i++) {
			ImageView platform = new ImageView(context);
			platform.setImageResource(PLATFORM_ICONS[i]);
			platform.setPadding(padding, 0, padding, 0);
			shareLine.addView(platform);
			Utils.shareMyPage(platform, i + 1, "", "", context, parent, shareLine);
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(shareLine);
		// A tap outside the share line closes the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
