/*
 * A list adapter for users who liked the current user; each row shows an avatar, a name and a
 * time. Rows use a ViewHolder stored in the view tag. Avatars load through Universal Image Loader
 * with memory and disk caching, a round white-bordered displayer and a fade-in the first time each
 * URL is shown. A static idle flag, set through setScroll, decides whether getView starts avatar
 * loads, which allows loading to be skipped during scrolling.
 */
package com.syderia.app.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.model.LikeMeUser;
import com.syderia.app.utils.Utils;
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

public class LikeMeAdapter extends BaseAdapter {
    private ArrayList<LikeMeUser> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This flag is static, so it is shared by every LikeMeAdapter instance and not just this one.
     */
    private static boolean mIsListViewIdle = true;

    private ImageLoader imgloader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animatelister = new AnimateFirstDisplayListener();

    public LikeMeAdapter(ArrayList<LikeMeUser> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars with an empty URI show the default header drawable. Every loaded bitmap is made
        // round with a radius of half its width and a white border before it is shown.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_header_photo)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new BitmapDisplayer() {
                    @Override
                    public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
                        Bitmap btm1 = ImageUtil.toRoundBitmapWitchBord(bitmap, bitmap.getWidth() / 2, Color.WHITE);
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list must be non-null, as getCount reads its size directly.
        LikeMeUser user = list.get(position);
        ViewHolder holder = null;
        // A fresh row is inflated and its three views are stored in a holder on the tag; a reused
        // row just reads the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_likeme, null);
            holder.iv_like_icon = (ImageView) convertView.findViewById(R.id.iv_h_pic);
            holder.tv_like_name = (TextView) convertView.findViewById(R.id.tv_likeme_name);
            holder.tv_like_time = (TextView) convertView.findViewById(R.id.tv_likeme_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_like_name.setText(user.getUser_name());
        long time = user.getTime();
        // A time within [getStartTime, getEndTime) shows as HH:mm only, and any other time gets
        // the month and day as well, for example 03-14 09:05.
        if (time >= Utils.getStartTime() && time < Utils.getEndTime()) {
            String str = Utils.transTime(time, "HH:mm");
            holder.tv_like_time.setText(str);
        } else {
            holder.tv_like_time.setText(Utils.transTime(time, "MM-dd HH:mm"));
        }
        // When the flag is false no load is started, so a recycled row keeps whatever avatar it
        // showed last until getView runs again while the flag is true.
        if (mIsListViewIdle) {
            imgloader.displayImage(user.getAvatar(), holder.iv_like_icon, options, animatelister);
        }

        return convertView;
    }

    /**
     * The argument is stored directly as the idle flag: true lets getView load avatars, false
     * suppresses it.
     */
    public void setScroll(boolean isScroll) {
        mIsListViewIdle = isScroll;
    }

    /**
     * The set of shown URLs is static and synchronized, so it is shared across adapters and
     * threads and only grows. Each URL fades in for 500 ms the first time it loads, and after that
     * it appears without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap, from a failed load, skips the fade and is not recorded, so a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {

        public TextView tv_like_name, tv_like_time;
        public ImageView iv_like_icon;
    }
}
