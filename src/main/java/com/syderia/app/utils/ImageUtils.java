package com.syderia.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.gartenix.lib.util.ImageUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

/**
 * Bitmap helpers: decoding a file within a pixel budget, scaling, square and round crops, rounded
 * corners and blur. Each returns a new bitmap and leaves the one given as it is.
 */
public class ImageUtils {

	/** Radius of one box-blur pass, in pixels. */
	private static final int BLUR_RADIUS = 4;

	/**
	 * The image file decoded at the largest power-of-two reduction that keeps it within
	 * maxNumOfPixels pixels; null when the file is missing or no image.
	 */
	public static Bitmap getBitmap(String path, int maxNumOfPixels) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file the decoder cannot read leaves the bounds at zero or less.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Halves both sides until the pixel count fits, as a long so the product cannot overflow
		// int. For example, 4000×3000 with a budget of 3,000,000 has 12,000,000 pixels at 1 but
		// only 2000×1500 at 2, so 2 is used.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The bitmap with both sides multiplied by scale, smoothed.
	 */
	public static Bitmap zoom(Bitmap bitmap, float scale) {
		// createScaledBitmap rejects a side of 0, so a tiny scale still gives at least 1×1.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The bitmap with both sides multiplied by scale, through a matrix.
	 */
	public static Bitmap small(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The centre square of the bitmap scaled to size×size (the shorter side when size is 0 or
	 * less), with rounded corners when isRadius.
	 */
	public static Bitmap getSquareBitmap(Bitmap bitmap, int size, boolean isRadius) {
		Bitmap square = centreSquare(bitmap, size);
		return isRadius ? toRoundCorner(square) : square;
	}

	/**
	 * The centre square of the bitmap scaled to size×size (the shorter side when size is 0 or
	 * less) and cut to a circle; with isStroke a white ring is drawn round its edge.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, int size, boolean isStroke) {
		Bitmap square = centreSquare(bitmap, size);
		// A radius of half the side makes the circle touch all four edges.
		return ImageUtil.toRoundBitmapWitchBord(square, square.getWidth() / 2, isStroke ? Color.WHITE : Color.TRANSPARENT);
	}

	/**
	 * The bitmap with its corners rounded by a tenth of its shorter side.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// For example, 200×100 gives a corner radius of 10 pixels.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * The bitmap blurred by the given number of box-blur passes, each across and then down.
	 */
	public static Bitmap BoxBlurFilter(Bitmap bitmap, int iterations) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bitmap.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < iterations; i++) {
			// The first pass writes rows of in transposed into out. The second, with the sides
			// swapped, writes back into in, which is why setPixels reads in.
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		output.setPixels(in, 0, width, 0, 0, width, height);
		return output;
	}

	/**
	 * Sets an image once loaded as a round picture with a white ring into the view.
	 */
	public static ImageLoadingListener getRoundimageListener(final ImageView imageView) {
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					imageView.setImageBitmap(getRoundedBitmap(loadedImage, 0, true));
				}
			}
		};
	}

	private static Bitmap centreSquare(Bitmap bitmap, int size) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int target = size > 0 ? size : side;
		Matrix matrix = new Matrix();
		matrix.postScale((float) target / side, (float) target / side);
		// Crops the centred side×side square, then scales it by target/side. For example, 300×200
		// with size 100 crops at x 50, y 0 to 200×200 and scales by 0.5.
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side, matrix, true);
	}

	/**
	 * One horizontal box-blur pass over rows of in, written transposed into out, so that a
	 * second call with width and height swapped blurs the columns and turns the image back.
	 */
	private static void blur(int[] in, int[] out, int width, int height) {
		int window = BLUR_RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
				// Indexes past either end repeat the edge pixel, so the window always sums 2·4+1 =
				// 9 samples.
				int p = in[row + clamp(i, width)];
				// >>> keeps alpha unsigned; >> would sign-extend an opaque pixel.
				a += p >>> 24;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int x = 0; x < width; x++) {
				// Stored at x·height+y, the transposed place, so the next call walks columns as
				// rows.
				out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				// Slides the window one pixel: drops the leftmost sample and adds the next one on
				// the right.
				int pOut = in[row + clamp(x - BLUR_RADIUS, width)];
				int pIn = in[row + clamp(x + BLUR_RADIUS + 1, width)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
				g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
				b += (pIn & 0xFF) - (pOut & 0xFF);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
