package com.syderia.app.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache of JSON values in the app's cache folder, one file per key. Each value is kept for
 * the seconds given to put; once they have passed, or when nothing was put, a get returns null.
 */
public class ACache {

	/**
	 * Keyed by absolute folder path, so all contexts of one app share an object whose synchronized
	 * methods order their file access.
	 */
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/**
	 * The cache of the context's app; every context of the same app shares one.
	 */
	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public void put(String key, JSONObject value, int saveTime) {
		write(key, value.toString(), saveTime);
	}

	public void put(String key, JSONArray value, int saveTime) {
		write(key, value.toString(), saveTime);
	}

	public JSONObject getAsJSONObject(String key) {
		String text = read(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		String text = read(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}

	private File file(String key) {
		try {
			// URL-encoded so a key with path characters stays one file in the folder; e.g. "a/b"
			// becomes "a%2Fb".
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file holds the expiry time in milliseconds on its first line and the value after it.
	 */
	private synchronized void write(String key, String value, int saveTime) {
		// Recreates the folder if the system has cleared the cache.
		dir.mkdirs();
		// 1000L makes the product long: saveTime 86400 gives 86,400,000 ms, one day, with no int
		// overflow for large saveTime.
		long expiry = System.currentTimeMillis() + saveTime * 1000L;
		Writer out = null;
		try {
			// Overwrites any earlier value for the same key.
			out = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8");
			out.write(expiry + "\n" + value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private synchronized String read(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			// An empty file gives a null line and a non-number fails to parse; both end in null
			// below.
			long expiry = Long.parseLong(in.readLine());
			// Expired files are deleted here on read, not ahead of time.
			if (System.currentTimeMillis() >= expiry) {
				// Closed before the delete so the file is no longer held open.
				close(in);
				in = null;
				file.delete();
				return null;
			}
			StringBuilder value = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				value.append(buffer, 0, n);
			}
			return value.toString();
		} catch (IOException e) {
			// A read error counts as a miss, like an absent key.
			return null;
		} catch (NumberFormatException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
