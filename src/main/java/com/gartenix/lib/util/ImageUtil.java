package com.gartenix.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Bitmap helpers: a view's picture and round avatars.
 */
public class ImageUtil {

	/**
	 * What the view shows, drawn into a bitmap of the view's size.
	 */
	public static Bitmap takeScreenShot(View view) {
		// The view must already be laid out, because createBitmap throws on a width or height of
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The bitmap scaled into a circle of the given radius, with a ring of borderColor round it
	 * (a fifteenth of the radius wide, at least one pixel).
	 */
	public static Bitmap toRoundBitmapWitchBord(Bitmap bitmap, int radius, int borderColor) {
		int size = radius * 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own to fill the square, so a non-square picture is stretched,
		// not cropped. A 200×100 picture at radius 50 scales by 0.5 and 1.
		matrix.setScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(radius, radius, radius, paint);
		// Radius 30 gives a 2 px ring; any radius below 15 keeps it at 1 px.
		float border = Math.max(1f, radius / 15f);
		Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(border);
		ring.setColor(borderColor);
		// A stroke is centred on its path, so drawing at radius - border/2 keeps the whole ring
		// inside the bitmap.
		canvas.drawCircle(radius, radius, radius - border / 2, ring);
		return output;
	}
}
