/*
 * Binds a list of Honor items to rows inflated from item_honor, showing each honor's name and
 * condition text and loading its icon through the shared ImageLoader. Rows are reused through a
 * ViewHolder stored as the row's tag. Icons are drawn rounded by a custom displayer and fade in
 * only on their first completed load. Icon loading is skipped while the static mIsListViewIdle
 * flag, written by setScroll, is false.
 */
package com.syderia.app.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.model.Honor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gartenix.lib.util.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyHonorAdapter extends BaseAdapter {

	private List<Honor> list;
	private LayoutInflater mInflater;
	private Context context;

	private ImageLoader imgloader;
	private DisplayImageOptions options;

	private AnimateFirstDisplayListener animatelister;

	/**
	 * Static, so a setScroll call on any instance of this adapter changes whether every instance
	 * loads icons in getView.
	 */
	private static boolean mIsListViewIdle = true; // 表示listview静止

	public MyHonorAdapter(Context context, List<Honor> list) {
		imgloader = ImageLoader.getInstance();
		animatelister = new AnimateFirstDisplayListener();
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Every icon uses these options: the placeholder is shown for empty URIs, and results are
		// cached in memory and on disc. The displayer replaces the loaded bitmap with a rounded
		// copy from ImageUtil, passing half its width, and sets that copy on the view.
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row has its three views looked up once and stored as its tag; a recycled row
		// reuses that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_honor, null);
			holder.tv_h_name = (TextView) convertView
					.findViewById(R.id.tv_honorname);
			holder.tv_h_num = (TextView) convertView
					.findViewById(R.id.tv_honornum);
			holder.iv_h_pic = (ImageView) convertView
					.findViewById(R.id.iv_h_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		boolean isObtain = list.get(position).isObtain();
		if (isObtain) {
			holder.tv_h_name.setText(list.get(position).getName());
			holder.tv_h_num.setText(list.get(position).getCondition());
		} else {
			holder.tv_h_name.setText(list.get(position).getName());
			holder.tv_h_num.setText(list.get(position).getCondition());
		}

		// When the flag is false no load starts, so a recycled row keeps the icon it last showed
		// until getView runs again with the flag true.
		if (mIsListViewIdle) {
			String url = list.get(position).getIco();
			// Null or empty icon URLs still go to the loader, which shows the empty-URI image.
			imgloader.displayImage(url, holder.iv_h_pic, options, animatelister);
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_h_name;
		public TextView tv_h_num;
		public ImageView iv_h_pic;
	}

	/**
	 * Stores the argument directly as mIsListViewIdle: true lets getView load icons, false
	 * suspends loading.
	 */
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
				// The URI list is static and never cleared, so each URI fades in for 500 ms at
				// most once across all instances of this adapter.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
