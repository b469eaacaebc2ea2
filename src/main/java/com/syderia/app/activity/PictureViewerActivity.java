/*
 * Full-screen viewer for one image URI. The URI arrives under "image" in the intent's "bundle"
 * extra and is shown through a one-item GalleryAdapter. onTouch adds pinch zoom: a second finger
 * records the starting distance between the fingers, and each large enough move resizes the
 * gallery's selected view by the change in that distance. isScale, beforeLenght and currentScale
 * carry the gesture state between touch events.
 */
package com.syderia.app.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Gallery;

import com.syderia.app.R;
import com.syderia.app.view.adapter.GalleryAdapter;
import com.syderia.app.view.plus.ViewerGallery;

public class PictureViewerActivity extends Activity implements View.OnTouchListener {

	private ViewerGallery gallery;
    private boolean isScale = false;//是否放大
    private float beforeLenght=0.0f; // 两触点距离
	private float afterLenght=0.0f;  // 两触点距离
	/**
	 * Persists across gestures. Each zoom step adds to it, and nothing in this class resets it.
	 */
	private float currentScale = 1.0f;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.picture_viewer_gallery );
        Bundle data = getIntent().getBundleExtra("bundle");
        // The caller must supply a "bundle" extra. If it is missing, getBundleExtra returns null
        // and this line throws.
        Uri uri = data.getParcelable("image");
        gallery = (ViewerGallery) findViewById( R.id.mygallery );
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        Uri[] uris = {uri};
        GalleryAdapter adapter = new GalleryAdapter( this, uris );
        gallery.setAdapter(adapter);
    }
    /** 触碰两点间距离 */
    private float spacing(MotionEvent event)
    {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between pointers 0 and 1. It needs at least two pointers down, so it
		// is called only on a pointer-down and while scaling.
		return FloatMath.sqrt(x * x + y * y);
	 }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("lyc", "touched---------------");
		// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 主点按下
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_POINTER_UP:// 副点抬起
			isScale = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN://多点触摸
			beforeLenght = spacing(event);//获取两点的距离
			// A second finger placed within 5 px of the first does not start a zoom.
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {//放大模式
				afterLenght = spacing(event); // 获取两点的距离
				if (afterLenght < 5f){
					return false;
				}
				float gapLenght = afterLenght - beforeLenght;// 变化的长度
				if (gapLenght == 0) {
					return false;
				}else if (Math.abs(gapLenght) > 5f) {
					// Worked example: fingers moving 85.4 px further apart give a scaleRate of
					// 0.1, which turns a currentScale of 1.0 into 1.1.
					float scaleRate = gapLenght / 854; // 除数越大倍率变化越小
					ScaleAnimation myAnimation_Scale = null;
					myAnimation_Scale = new ScaleAnimation(currentScale, currentScale + scaleRate,
                            currentScale, currentScale + scaleRate,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    myAnimation_Scale.setDuration(100);
                    myAnimation_Scale.setFillAfter(true);
                    myAnimation_Scale.setFillEnabled(true);
					currentScale += scaleRate;
                    // At currentScale 1.1 the view is sized 528 by 939, because the int cast
                    // truncates 939.4.
                    gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int) (480*currentScale), (int) (currentScale*854)));
					// The baseline moves to the new distance, so each step scales only by the
					// latest change.
					beforeLenght = afterLenght;
				}
				// Returning true consumes the move, so the view's own touch handling does not see
				// it while zooming.
				return true;
			}
			break;
		}
		
		return false;
	}
}
