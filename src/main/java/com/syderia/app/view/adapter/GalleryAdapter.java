/*
 * A Gallery adapter that shows one image for each content Uri. Each getView call decodes the full
 * bitmap through MediaStore and wraps it in a new ViewerImageView sized to the bitmap; if decoding
 * fails, it returns a blank view that fills the gallery cell. Convert views are never reused, so
 * each bitmap is decoded again whenever its cell is requested.
 */
package com.syderia.app.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.syderia.app.view.plus.ViewerImageView;

public class GalleryAdapter extends BaseAdapter {
    private Context context;
    private Uri[] images = null;

    /**
     * The Uri array is kept by reference; getCount reads its length directly, so it must be
     * non-null.
     */
    public GalleryAdapter(Context context, Uri[] uris) {
        super();

        this.context = context;
        images = uris;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bitmap is decoded at its full size on every call, with no caching, which means the
        // decoding cost repeats on each scroll back.
        Bitmap bmp = getBitmapFromUri(images[position]);
        // A failed decode still yields a MATCH_PARENT placeholder, so the gallery keeps one cell
        // for each Uri.
        if (bmp == null) {
            View empty = new View(context);
            empty.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                    Gallery.LayoutParams.MATCH_PARENT));
            return empty;
        }
        // The image view gets the bitmap's own width and height, along with the bitmap.
        ViewerImageView view = new ViewerImageView(context, bmp.getWidth(), bmp.getHeight());
        Log.d("hanlimin", "bmp.getWidth()=" + bmp.getWidth() + " bmp.getHeight()=" + bmp.getHeight());
        view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                Gallery.LayoutParams.MATCH_PARENT));
        view.setImageBitmap(bmp);

        return view;
    }

    /**
     * Any exception while decoding is logged and turned into a null return, which getView then
     * handles by showing an empty view.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Log.d("hanlimin", "bitmapsize=" + bitmap.getByteCount() + " h=" + bitmap.getHeight() + " w="
                    + bitmap.getWidth());

        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;

    }
}
