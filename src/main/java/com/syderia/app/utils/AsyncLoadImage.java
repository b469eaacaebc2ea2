/*
 * Loads bitmaps into views with a memory cache, a disk file and HTTP download, tried in that
 * order. loadImage first checks an LRU cache keyed by every request parameter, shows a placeholder
 * on a miss, and queues the request by view. If filePath already holds a non-empty file, the
 * request goes to the local queue, run by AsyncTask; otherwise it goes to the network queue, run
 * by a plain Thread that posts back through a Handler. Each queue runs one task at a time. When a
 * task ends it applies its result only if the view's queued request still has the same key, then
 * starts the next request.
 */
package com.syderia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RecoverySystem;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.syderia.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class AsyncLoadImage {
	/**
	 * URLs whose download is in progress, shared by every thread; getBitmap waits while a URL is
	 * listed here, so two requests for one URL don't download it twice.
	 */
	static HashSet<String> urlLoad = new HashSet<String>();
	/**
	 * Default memory_size used by the three-argument loadImage; Init replaces it once a context is
	 * known.
	 */
	public static int MAX_IMAGESIZE = 64 * 1024;

	private static AsyncLoadImage instance = null;
	/**
	 * Overwritten by every getInstance call, even when the instance already exists.
	 */
	private static Context context = null;

	/**
	 * Cache capacity in bytes, because sizeOf returns a bitmap's byte count; the default 4 * 1024
	 * * 1024 is 4,194,304.
	 */
	public static int hardCachedSize = 4 * 1024 * 1024;

	/**
	 * With a limit of 1, the network queue runs one download at a time. load raises the active
	 * count, and the runnable it posts lowers it.
	 */
	private int mMaxThreadCount = 1;
	private int mActiveThreadCount = 0;

	class ImageLoadInfo {
		public final static int TYPE_DEFAULT = 0;
		public final static int TYPE_ROUND = 1;
		public final static int TYPE_SQUARE = 2;

		/**
		 * Retry counter: a failed load is queued again only while this is 0, so each request is
		 * retried at most once.
		 */
		int loadTimes = 0;
		int type = TYPE_DEFAULT;
		View view;
		String url;
		String filePath;
		int memory_size;
		int max_width;
		int max_height;
		boolean isRadiu;
		boolean isStroke;
		boolean isBlur;

		public ImageLoadInfo(View _view, String _url, String _filePath,
				int _memory_size, int _type, int _max_width, int _max_height,
				boolean _isRadiu, boolean _isStroke, boolean _isBlur) {
			view = _view;
			url = _url;
			filePath = _filePath;
			memory_size = _memory_size;
			type = _type;
			max_width = _max_width;
			max_height = _max_height;
			isRadiu = _isRadiu;
			isStroke = _isStroke;
			isBlur = _isBlur;
		}

		/**
		 * Joins every field except view and loadTimes, with no separators. The key serves both as
		 * the cache key and to check that a finished load still matches the view's latest request.
		 * Example: url "a", filePath "b", 0, 1, 100, 0, false, false, false gives
		 * "ab011000falsefalsefalse".
		 */
		public String getKey() {
			String key = url + filePath + memory_size+ type+max_width+ max_height+ isRadiu
					+ isStroke + isBlur;
			return key;
		}
	}

	/**
	 * One pending network request per view; a newer request for the same view replaces the older
	 * one.
	 */
	private HashMap<View, ImageLoadInfo> loadViews = new HashMap<View, AsyncLoadImage.ImageLoadInfo>();

	private HashMap<View, ImageLoadInfo> loadLocalViews = new HashMap<View, AsyncLoadImage.ImageLoadInfo>();

	private int mMaxThreadCountLocal = 1;
	private int mActiveThreadCountLocal = 0;

	/**
	 * Bound to the thread that first calls getInstance; load posts its results here so that view
	 * updates and queue changes happen on that thread.
	 */
	Handler handler = new Handler();
	private LruCache<String, Bitmap> sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) { // 硬引用缓存

		@Override
		public int sizeOf(String key, Bitmap value) {
			// Row bytes times height is the bitmap's pixel memory, so the cache limit counts bytes
			// rather than entries.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
		}
	};

	/**
	 * Init runs only when the instance is created, so the cache size is fixed from the first
	 * context. If that context is null, the defaults stay in place.
	 */
	public static AsyncLoadImage getInstance(Context _context) {
		context = _context;
		if (instance == null) {
			instance = new AsyncLoadImage();
		}
		return instance;
	}

	private AsyncLoadImage() {
		Init();
	}

	public void Init() {
		if (context != null) {
			// Both sizes scale with Utils.dip2px. If dip2px(context, 8f) returned 16, the cache
			// would hold 16 * 1,048,576 = 16,777,216 bytes.
			MAX_IMAGESIZE = 1024 * Utils.dip2px(context, 32f);
			hardCachedSize = 1024 * 1024 * Utils.dip2px(context, 8f);

			// Replacing the cache drops any bitmaps already cached.
			sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) { // 硬引用缓存区

				@Override
				public int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}

				@Override
				protected void entryRemoved(boolean evicted, String key,
						Bitmap oldValue, Bitmap newValue) {
				}
			};
		}
	}

	/**
	 * Running tasks still finish, but their results are thrown away because the view no longer has
	 * a queued entry; cached bitmaps stay.
	 */
	public void destroy() {
		loadViews.clear();
		loadLocalViews.clear();
	}

	public void clear() {
		sHardBitmapCache.evictAll();
	}

	/**
	 * Default type with no scaling, decoded at MAX_IMAGESIZE.
	 */
	public void loadImage(View view, String url, String filePath) {
		loadImage(view, url, filePath, MAX_IMAGESIZE, false);
	}

	public void loadImage(View view, String url, String filePath, int max_width, int max_height,
			boolean isRadiu) {
		loadImage(view, url, filePath, 0, 0, max_width, max_height, isRadiu,
				false, false);
	}

	public void loadImage(View view, String url, String filePath,
			int memory_size, boolean isRadiu) {
		loadImage(view, url, filePath, memory_size, 0, 0, 0, isRadiu, false,
				false);
	}

	/**
	 * memory_size is derived from the width, for example 100 * 1536 = 153,600. A height of 0 means
	 * the round shape is sized by width alone.
	 */
	public void loadImageRounded(View view, String url, String filePath,
			int max_width) {
		loadImage(view, url, filePath, max_width * 1536,
				ImageLoadInfo.TYPE_ROUND, max_width, 0, false, false, false);
	}

	public void loadImageRounded(View view, String url, String filePath,
			int max_width, boolean isStroke) {
		loadImage(view, url, filePath, max_width * 1536,
				ImageLoadInfo.TYPE_ROUND, max_width, 0, false, isStroke, false);
	}

	public void loadImageRounded(View view, String url, String filePath,
			int max_width, boolean isStroke, boolean isBlue) {
		// The isBlue argument is passed on as isBlur.
		loadImage(view, url, filePath, max_width * 1536,
				ImageLoadInfo.TYPE_ROUND, max_width, 0, false, isStroke, isBlue);
	}

	public void loadImageSquare(View view, String url, String filePath,
			int max_width, boolean isRadiu) {
		loadImage(view, url, filePath, max_width * 1536,
				ImageLoadInfo.TYPE_SQUARE, max_width, 0, isRadiu, false, false);
	}

	public void loadImage(View view, String url, String filePath,
			int memory_size, int type, int max_width, int max_height,
			boolean isRadiu, boolean isStroke, boolean isBlur) {

		ImageLoadInfo info = new ImageLoadInfo(view, url, filePath,
				memory_size, type, max_width, max_height, isRadiu, isStroke,
				isBlur);

		loadImage(info);
	}

	private void loadImage(ImageLoadInfo info) {
		// A null URL cancels any pending load for the view and leaves its current image alone.
		if (info.url == null) {
			loadViews.remove(info.view);
			loadLocalViews.remove(info.view);
			return;
		}

		// Cache hit: an ImageView gets the bitmap directly and any other view gets it as a
		// background. Both paths cancel pending loads for the view.
		if (getBitmap(info.getKey()) != null) {
			try {
				if (info.view instanceof ImageView) {
					ImageView image = (ImageView) info.view;
					Bitmap bit = getBitmap(info.getKey());
					image.setImageBitmap(bit);
					loadViews.remove(info.view);
					loadLocalViews.remove(info.view);

					return;
				}
			} catch (Exception e) {

			}

			info.view.setBackgroundDrawable(new BitmapDrawable(
					getBitmap(info.getKey())));// 设置背景
			loadViews.remove(info.view);
			loadLocalViews.remove(info.view);

			return;
		}

		// Placeholder shown until the load finishes: the transparent drawable for default and
		// square types, health_plan_unchoose for round.
		if (info.view instanceof ImageView) {
			switch (info.type) {
			case ImageLoadInfo.TYPE_DEFAULT:
			case ImageLoadInfo.TYPE_SQUARE:
				if (info.memory_size < 1024 * Utils.dip2px(context, 256f))
					((ImageView) info.view)
							.setImageResource(R.drawable.transparent);
				else
					((ImageView) info.view)
							.setImageResource(R.drawable.transparent);
				break;
			case ImageLoadInfo.TYPE_ROUND:
				((ImageView) info.view)
						.setImageResource(R.drawable.health_plan_unchoose);
				break;

			default:
				break;
			}

		} else {

			switch (info.type) {
			case ImageLoadInfo.TYPE_DEFAULT:
			case ImageLoadInfo.TYPE_SQUARE:
				info.view.setBackgroundResource(R.drawable.transparent);
				break;
			case ImageLoadInfo.TYPE_ROUND:
				info.view
						.setBackgroundResource(R.drawable.health_plan_unchoose);
				break;

			default:
				break;
			}
		}

		// Removing the view from both queues first keeps it in at most one queue. A fresh call
		// then switches queues if the file has appeared or disappeared since the last call.
		loadViews.remove(info.view);
		loadLocalViews.remove(info.view);

		File file = new File(info.filePath);
		if (file.exists() && file.length() > 0) {
			loadLocalViews.put(info.view, info);
			flushRequestsLocal();
		} else {
			loadViews.put(info.view, info);
			flushRequests();
		}
	}

	private void flushRequestsLocal() {
		// onPreExecute raises the active count synchronously inside execute(), so this loop stops
		// after starting one task. The entry stays in the map until onPostExecute so its key can
		// be compared there.
		while (mActiveThreadCountLocal < mMaxThreadCountLocal
				&& !loadLocalViews.isEmpty()) {
			Set<View> set = loadLocalViews.keySet();
			View key = null;
			// Takes the first key in HashMap order, so requests start in no fixed order.
			for (Iterator<View> it = set.iterator(); it.hasNext();) {
				key = it.next();
				break;
			}
			loadLocal(loadLocalViews.get(key));
		}
	}

	private void loadLocal(final ImageLoadInfo info) {
		AsyncTask<Object, Object, Boolean> asyncTask = new AsyncTask<Object, Object, Boolean>() {
			Bitmap bit;

			@Override
			protected void onPreExecute() {
				mActiveThreadCountLocal++;
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				// May still download if the file on disk fails to decode.
				bit = getBitmap(info.url, info.filePath, info.memory_size);

				if (bit == null) {
					return false;
				}

				if (info.type == ImageLoadInfo.TYPE_SQUARE) {
					bit = ImageUtils.getSquareBitmap(bit, info.max_width,
							info.isRadiu);
				}

				// A round image is blurred, if requested, before it is cropped.
				if (info.type == ImageLoadInfo.TYPE_ROUND) {
					if (info.isBlur)
						bit = ImageUtils.BoxBlurFilter(bit, 3);
					bit = ImageUtils.getRoundedBitmap(bit, info.max_width,
							info.isStroke);
				}

				if (info.type == ImageLoadInfo.TYPE_DEFAULT) {
					float w = 0;
					float h = 0;

					// max_width wins over max_height: a width of 200 on a 400-pixel bitmap gives w
					// = 0.5, and h stays 0. With neither limit set, the bitmap keeps its size.
					if (info.max_width > 0) {
						w = ((float) info.max_width) / bit.getWidth();
					} else if (info.max_height > 0) {
						h = ((float) info.max_height) / bit.getHeight();
					}

					if (w > 0 || h > 0) {
						if (w == 0) {
							bit = ImageUtils.zoom(bit, h);
						} else if (h == 0) {
							bit = ImageUtils.zoom(bit, w);
						} else {
							bit = ImageUtils.zoom(bit, w > h ? h : w);
						}
					}

					if (info.isRadiu)
						bit = ImageUtils.toRoundCorner(bit);

				}
				
				return bit != null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Skips the result if the view was cancelled or re-requested with different
				// parameters meanwhile.
				if (loadLocalViews.containsKey(info.view)
						&& loadLocalViews.get(info.view).getKey()
								.equals(info.getKey())) {
					loadLocalViews.remove(info.view);
					if (bit != null) {
						if (info.view instanceof ImageView) {
							((ImageView) info.view).setImageBitmap(bit);
						} else {
							info.view
									.setBackgroundDrawable(new BitmapDrawable(
											bit));
						}
						// Fades wide images in from alpha 0 to 1 over 350 ms.
						if (bit.getWidth() > Utils.dip2px(context, 250f))
							info.view
									.startAnimation(getAlphaAnimation(350,
											0f, 1f));
						
						putBitmap(info.getKey(), bit);
					} else {
						// First failure: the request is queued again and the flush below retries
						// it; a second failure drops it.
						if (info.loadTimes == 0) {
							info.loadTimes++;
							loadLocalViews.put(info.view, info);
						}
					}
				}
				// Lowered whether or not the result was used, so the queue keeps moving.
				mActiveThreadCountLocal--;
				flushRequestsLocal();
			}
		};
		asyncTask.execute("");
	}

	private void flushRequests() {
		while (mActiveThreadCount < mMaxThreadCount && !loadViews.isEmpty()) {
			Set<View> set = loadViews.keySet();
			View key = null;
			for (Iterator<View> it = set.iterator(); it.hasNext();) {
				key = it.next();
				break;
			}
			load(loadViews.get(key));
		}
	}

	private void load(final ImageLoadInfo info) {
		// Raised here rather than in the thread, so flushRequests sees the slot taken before its
		// loop test.
		mActiveThreadCount++;
		Thread t = new Thread() {
			Bitmap bit;

			@Override
			public void run() {

				bit = getBitmap(info.url, info.filePath, info.memory_size);

				if (bit != null) {

					if (info.type == ImageLoadInfo.TYPE_SQUARE) {
						bit = ImageUtils.getSquareBitmap(bit, info.max_width,
								info.isRadiu);
					}

					if (info.type == ImageLoadInfo.TYPE_ROUND) {
						if (info.isBlur)
							bit = ImageUtils.BoxBlurFilter(bit, 3);
						bit = ImageUtils.getRoundedBitmap(bit, info.max_width,
								info.isStroke);
					}

					if (info.type == ImageLoadInfo.TYPE_DEFAULT) {
						float w = 0;
						float h = 0;

						if (info.max_width > 0) {
							w = ((float) info.max_width) / bit.getWidth();
						} else if (info.max_height > 0) {
							h = ((float) info.max_height) / bit.getHeight();
						}

						if (w > 0 || h > 0) {
							if (w == 0) {
								// The network path scales with ImageUtils.small, whereas the local
								// path uses zoom.
								bit = ImageUtils.small(bit, h);
							} else if (h == 0) {
								bit = ImageUtils.small(bit, w);
							} else {
								bit = ImageUtils.small(bit, w > h ? h : w);
							}
						}

						if (info.isRadiu)
							bit = ImageUtils.toRoundCorner(bit);

					}

				}

				// The view and the queue map are touched only on the handler's thread. The key
				// check and the single retry work as in the local path.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (loadViews.containsKey(info.view)
								&& loadViews.get(info.view).getKey()
										.equals(info.getKey())) {
							loadViews.remove(info.view);

							if (bit != null) {
								if (info.view instanceof ImageView) {
									((ImageView) info.view).setImageBitmap(bit);
								} else {
									info.view
											.setBackgroundDrawable(new BitmapDrawable(
													bit));
								}
								if (bit.getWidth() > Utils.dip2px(context, 250f))
									info.view
											.startAnimation(getAlphaAnimation(
													350, 0f, 1f));

								putBitmap(info.getKey(), bit);
							} else {
								if (info.loadTimes == 0) {
									info.loadTimes++;
									loadViews.put(info.view, info);
								}
							}
						}
						mActiveThreadCount--;
						flushRequests();
					}
				});

			}
		};
		t.start();
	}

	public Bitmap getBitmap(String url, String filePath, int max_imagsize) {

		// Waits up to 15 seconds, in one-second sleeps, for another thread downloading the same
		// URL. It then proceeds even if that download has not finished.
		for (int i = 0; i < 15 && urlLoad.contains(url); i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Bitmap bitmap = null;
		// Tries the file on disk first and downloads only when it can't be decoded. After the
		// download it decodes the file again.
		bitmap = ImageUtils.getBitmap(filePath,max_imagsize);
		if (bitmap == null) {
			urlLoad.add(url);
			if (downFile(context, url, filePath, null)) {
				bitmap = ImageUtils.getBitmap(filePath,max_imagsize);
			}
			urlLoad.remove(url);
		}
		return bitmap;
	}

	/**
	 * 将缓存记录到硬引用缓存中
	 * 
	 * @param fileName
	 * @param bitmap
	 */
	public boolean putBitmap(String fileName, Bitmap bitmap) {
		// A null bitmap is not stored. Putting under an existing key replaces the entry, and
		// LruCache evicts the least recently used entries to stay within its byte limit.
		if (bitmap != null && sHardBitmapCache != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(fileName, bitmap);
			}
			return true;
		}
		return false;
	}

	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap = null;
		if (sHardBitmapCache != null) {
			synchronized (sHardBitmapCache) {
				bitmap = sHardBitmapCache.get(fileName);
			}
			if (bitmap != null) {
				return bitmap;
			}
		}

		return null;
	}

	/**
	 * time is the duration in milliseconds, as setDuration expects.
	 */
	public static Animation getAlphaAnimation(int time, float start, float end) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
		alphaAnimation.setDuration(time);
		return alphaAnimation;
	}

	public static boolean downFile(Context context, String uri, String filePath,
			RecoverySystem.ProgressListener progressListener) {
		File file;
		long i = 0;
		byte[] buffer = new byte[4096];
		// Downloads to a sibling temp path such as filePath + "t12345.678" and renames it at the
		// end, so a half-written file never sits at filePath.
		String tempName = "t" + Math.random() * 100000;
		file = new File(filePath + tempName);
		// The parent directory is created first so FileOutputStream can open the temp file.
		openOrCreatDir(file.getParent());

		HttpEntity entity = getData(context, uri, null);
		try {
			InputStream is = null;
			if (entity != null)
				is = entity.getContent();
			if (is != null) {
				OutputStream fOut = new FileOutputStream(file);
				int length = -1;
				while ((length = is.read(buffer)) != -1) {
					fOut.write(buffer, 0, length);
					i += length;
				}
				fOut.flush();
				fOut.close();
				is.close();
				file.renameTo(new File(filePath));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null entity or stream and on any exception; the temp file is removed.
		file.delete();
		return false;
	}

	/**
	 * Returns true if the path already exists, or if mkdirs succeeded in creating it.
	 */
	public static boolean openOrCreatDir(String dir) {
		File f1 = new File(dir);
		boolean b = false;
		if (!f1.isDirectory())
			;
		if (!f1.exists()) {
			b = f1.mkdirs();
		} else {
			b = true;
		}
		return b;
	}

	public static HttpEntity getData(Context context, String url,
			String HttpEntity) {
		try {
			String url0 = url;
			// The third argument, when non-null, is appended to the URL as text.
			if (HttpEntity != null)
				url0 += HttpEntity;

			HttpClient client = new DefaultHttpClient();
			// Connection and socket timeouts of 20,000 ms each.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 20000);

			HttpGet getMethod = new HttpGet(url0);
			HttpResponse response = client.execute(getMethod);
			// Only 200 and 206 return the entity, whose content stream the caller reads; any other
			// status or an exception yields null.
			if (response.getStatusLine().getStatusCode() == 200
					|| response.getStatusLine().getStatusCode() == 206) {
				return response.getEntity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
