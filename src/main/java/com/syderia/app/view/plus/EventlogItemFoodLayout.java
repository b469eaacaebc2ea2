/*
 * A FrameLayout row for a food event. Every constructor inflates the row layout and looks up its
 * time text and image. setupView writes the HH:mm time, makes a tap on the image open
 * ImageBrowserActivity with the image URL, and asks AsyncLoadImage to load that URL into the
 * image, using a file in the picture cache directory named after the URL.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.activity.ImageBrowserActivity;
import com.syderia.app.activity.PictureViewerActivity;
import com.syderia.app.utils.AsyncLoadImage;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.model.FoodInfo;
import com.gartenix.lib.util.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventlogItemFoodLayout extends FrameLayout {

    private ImageView img;
    /**
     * Kept from construction so the click listener and imageBrower can start activities.
     */
    private Context mContext;
    private LinearLayout main;
    private TextView time_food;

    /**
     * Height-to-width ratio taken from the last FoodInfo passed to setupView.
     */
    private double HProportion;

    public EventlogItemFoodLayout(Context context) {
        super(context);
        initView(context);

    }

    public EventlogItemFoodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    public EventlogItemFoodLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setupView(final FoodInfo log) {

        // A null log leaves whatever an earlier call displayed.
        if (log != null) {

            long time = log.getCreate_time();


            // The time is formatted as 24-hour HH:mm in the device's default time zone.
            time_food.setText(new SimpleDateFormat("HH:mm").format(new Date(time)));
            if (TextUtils.isEmpty(log.getPosition())) {
                getContext().getString(R.string.unknow);
            } else {
                log.getPosition();
            }

            HProportion = log.getHproportion();

            L.d( Utils.getPicCachePath( getContext() ) + log.getImage_path() );

            // The image width in pixels times the ratio. For example, width 300 and ratio 0.75
            // give 225.0, which is logged alongside its int truncation.
            double h = img.getLayoutParams().width * HProportion;

            Log.d("foodlog", "h=" + h + " int h ="  + (int)h);

            // Each setupView replaces the listener, and the new one captures the current log, so a
            // tap always opens that log's image.
            img.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    String savePath = log.getImage_url();

                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(savePath);

                    Intent intent=new Intent(mContext, ImageBrowserActivity.class);
                    if (!paths.isEmpty())
                    {
                        // The single-URL ArrayList travels as a Serializable extra under the key
                        // "PATHS".
                        intent.putExtra("PATHS", paths);
                        mContext.startActivity(intent);
                    }
                }
            });

            // The cache file path is the picture cache directory plus the file name taken from the
            // URL. The requested size is 300 dp by 300 dp, converted to pixels with dip2px.
            AsyncLoadImage.getInstance(getContext()).loadImage(img,
                    log.getImage_url(), Utils.getPicCachePath(getContext())+Utils.getFileName(log.getImage_url()),
                    Utils.dip2px(getContext(), 300),
                    Utils.dip2px(getContext(), 300), true );
        }


    }



    private void initView(Context context) {

        mContext  = context;

        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.eventlog_item_food, this, false);
        addView(main);
        time_food = (TextView) findViewById(R.id.time_food);
        img = (ImageView) findViewById(R.id.food_img);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }

    private void imageBrower(Uri u)
    {
        Intent intent = new Intent(mContext, PictureViewerActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("image", u);
        intent.putExtra("bundle", b);
        mContext.startActivity(intent);
    }

}
