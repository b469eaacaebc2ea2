/*
 * Renders a ranking of UserRank entries with a rank number, a shortened name, the step total, the
 * praise count, an avatar and a step bar sized by steps up to 10000. Tapping the heart on another
 * user's unpraised row disables it and posts a message to the handler. The handler sends the
 * praise request and, on a true result, updates the entry and refreshes the list. Avatar loads and
 * the bar animation start only while the static mIsListViewIdle flag, set through setScroll, is
 * true. updatelist swaps the backing list.
 */
package com.syderia.app.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.model.UserRank;
import com.syderia.app.network.HttpRequestAPI;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gartenix.lib.util.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RanklistAdapter extends BaseAdapter {

	private ArrayList<UserRank> list;
	private Context context;

	private ImageLoader imgloader;
	private DisplayImageOptions options;

	private AnimateFirstDisplayListener animatelister;

	private int rank_type;

	/**
	 * Static, so every RanklistAdapter instance reads the value last passed to setScroll on any of
	 * them.
	 */
	private static boolean mIsListViewIdle = true; // 表示listview静止

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Object[] ojar = (Object[]) msg.obj;
				final ImageView img = (ImageView) ojar[0];
				final TextView tv_num = (TextView) ojar[1];
				final int position = (Integer) ojar[2];
				final UserRank userrank = list.get(position);
				// Sends the current user's id, the ranked user's id and rank_type narrowed to a
				// byte; the callback later updates the views captured from the message.
				HttpRequestAPI.RankPraise(UserInfo.getUserinfo().getUserId()
						+ "", userrank.getUser_id() + "", (byte) rank_type,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								Boolean praisesuccess = response
										.optBoolean("result");
								// optBoolean gives false when result is missing or can't be read
								// as a boolean. Only a true result marks the entry praised, adds
								// one to its count and stops its bar animation from replaying.
								if (praisesuccess) {
									img.setImageResource(R.drawable.btn_heart_pressed);
									userrank.setPraise(userrank.getPraise() + 1);
									tv_num.setText(userrank.getPraise() + "");
									userrank.setPraised(true);
									userrank.setIsanmation(false);
									list.set(position, userrank);
									notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								// On failure the heart becomes clickable again so the tap can be
								// retried; the entry is left unchanged.
								img.setClickable(true);
								notifyDataSetInvalidated();
							}
						});
				break;
			}
		};
	};

	public RanklistAdapter(Context context, ArrayList<UserRank> list,
			int rank_type) {
		imgloader = ImageLoader.getInstance();
		animatelister = new AnimateFirstDisplayListener();
		this.context = context;
		this.list = list;
		this.rank_type = rank_type;

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_header_photo)
				.cacheInMemory(true)
				// 缓存到内存
				.cacheOnDisc(true)
				// 缓存到文件
				.displayer(new BitmapDisplayer() {

					@Override
					public Bitmap display(Bitmap bitmap, ImageView imageView,
							LoadedFrom loadedFrom) {
						Bitmap btm1 = ImageUtil.toRoundBitmapWitchBord(bitmap,
								bitmap.getWidth() / 2, -1);
						imageView.setImageBitmap(btm1);
						return btm1;
					}
				}).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserRank getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final UserRank userrank = getItem(position);
		ViewHolder holder;
		final ViewHolder holder1;
		View view;
		if (convertView == null) {

			view = View.inflate(context, R.layout.item_user_rank, null);

			holder = new ViewHolder();
			holder.tv_rank_num = (TextView) view.findViewById(R.id.tv_rank_num);
			holder.tv_user_name = (TextView) view
					.findViewById(R.id.tv_user_name);
			holder.tv_user_step = (TextView) view
					.findViewById(R.id.tv_user_step);
			holder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
			holder.iv_rank_user = (ImageView) view
					.findViewById(R.id.iv_rank_user);
			holder.iv_like_heart = (ImageView) view
					.findViewById(R.id.iv_like_heart);
			holder.iv_line_step = (ImageView) view
					.findViewById(R.id.iv_line_step);
			holder.blank = view.findViewById(R.id.iv_step_white);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Names longer than seven characters keep only the first seven, so a ten-character name
		// loses its last three.
		if (userrank.getUser_name().length() > 7) {
			String namestr = userrank.getUser_name().substring(0, 7);
			holder.tv_user_name.setText(namestr);
		} else {
			holder.tv_user_name.setText(userrank.getUser_name());
		}

		holder.tv_user_step.setText(userrank.getTotal_steps() + "");
		holder.tv_like_num.setText(userrank.getPraise() + "");
		// Rank is the 1-based list position, so the list order is taken as the ranking order.
		holder.tv_rank_num.setText((position + 1) + "");

		ImageView user_img = holder.iv_rank_user;
		// The tag holds the avatar URL last requested for this ImageView. When it differs, the
		// placeholder is set at once so a recycled row does not show the previous user's avatar.
		// getAvatar must not be null, since equals is called on it.
		String tag = (String) user_img.getTag();
		String url = userrank.getAvatar();
		if (!url.equals(tag)) {
			user_img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.user_header_photo));
		}

		if (mIsListViewIdle) {

			// Empty avatars are not loaded and leave the tag as it was, so the row keeps the
			// placeholder set above.
			if (!TextUtils.isEmpty(userrank.getAvatar())) {
				user_img.setTag(userrank.getAvatar());
				imgloader.displayImage(userrank.getAvatar(), user_img, options,
						animatelister);
			}
			// The bar animation plays once per entry, because the flag is cleared right after it
			// starts.
			if (userrank.getIsanmation()) {
				holder.iv_line_step.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_rank_score));
				userrank.setIsanmation(false);
			}
		}

		// On the current user's own row the heart is never clickable and shows pressed only when
		// the praise count is above zero.
		if (UserInfo.getUserinfo().getUserId() == userrank.getUser_id()) {

			holder.iv_like_heart.setClickable(false);

			if (userrank.getPraise() > 0) {
				holder.iv_like_heart.setImageResource(R.drawable.btn_heart_pressed);
			} else {
				holder.iv_like_heart.setImageResource(R.drawable.btn_heart_nor);
			}
		} else {
			if (userrank.getPraised()) {
				holder.iv_like_heart
						.setImageResource(R.drawable.btn_heart_pressed);
				holder.iv_like_heart.setClickable(false);
			} else {
				// Each bind attaches a new listener, replacing the one from the recycled row, and
				// it captures this row's position.
				holder.iv_like_heart.setImageResource(R.drawable.btn_heart_nor);
				holder.iv_like_heart.setClickable(true);
				
				holder1 = holder;

				holder.iv_like_heart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						holder1.iv_like_heart.setClickable(false);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = new Object[] { holder1.iv_like_heart,
								holder1.tv_like_num, position };
						handler.sendMessage(msg);
					}
				});
			}
		}

		// Above 10000 steps the yellow bar fills the row and the blank gets weight 0. Otherwise
		// the green bar and the blank split the width by f and 1-f: 2500 steps gives 0.25 and
		// 0.75, and exactly 10000 gives 1.0 and 0.
		if (userrank.getTotal_steps() > 10000) {
			holder.iv_line_step
					.setImageResource(R.drawable.line_rank_score_yellow);
			holder.iv_line_step.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			holder.blank.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 0f));
		} else {
			holder.iv_line_step.setImageResource(R.drawable.line_rank_score_green);
			float f = userrank.getTotal_steps() / 10000.0f;
			holder.iv_line_step.setLayoutParams(new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, f));
			holder.blank.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1-f));
		}
		return view;
	}

	/**
	 * Replaces the list reference; handler messages processed afterwards look up positions in this
	 * new list.
	 */
	public void updatelist(ArrayList<UserRank> list) {
		this.list = list;
		this.notifyDataSetInvalidated();
	}
	
	public void setScroll(boolean isScroll){
		mIsListViewIdle = isScroll;
	}
	
	/**
	 * 头像的订阅
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		// 记录已经显示过的imag
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The URI list is static and shared by all adapters of this class, so each URI
				// fades in over 500 ms only on its first completed load.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static class ViewHolder {
		public TextView tv_rank_num;
		public TextView tv_user_name;
		public TextView tv_user_step;
		public TextView tv_like_num;
		public ImageView iv_rank_user;
		public ImageView iv_like_heart;
		public ImageView iv_line_step;
		public View blank;

	}

}
