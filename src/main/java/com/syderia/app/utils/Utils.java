package com.syderia.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.activity.WeiBoShareActivity;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpManager;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.register.inQQShare;
import com.syderia.cloud.register.inWXShare;
import com.gartenix.lib.util.AppUtils;
import com.gartenix.lib.util.ImageUtil;
import com.gartenix.lib.util.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * App-wide helpers. Times: getStartTime()/getEndTime() and the other no-argument day bounds are
 * Unix seconds, the (long) overloads take and give milliseconds, transTime takes seconds. Weeks run
 * from Monday to Sunday.
 */
public class Utils {

	/** Where the last screenshot handed to a share was saved; clearscreen deletes it. */
	private static File screenFile;

	// ---- watch ----

	/**
	 * The model literal (Const.WATCH_MOLD_*) of a watch from the prefix of its serial; 0 for null
	 * or a serial of no known model.
	 */
	public static int getWatchMold(String sn) {
		if (sn == null) {
			return 0;
		}
		if (sn.startsWith("PI")) {
			return Const.WATCH_MOLD_PI;
		} else if (sn.startsWith("P3")) {
			return Const.WATCH_MOLD_FUSION;
		} else if (sn.startsWith("a811115")) {
			return Const.WATCH_MOLD_COLOR;
		} else if (sn.startsWith("a801010116")) {
			return Const.WATCH_MOLD_YOUNG;
		} else if (sn.startsWith("a80101010a")) {
			return Const.WATCH_MOLD_FUSIONPLUS;
		} else if (sn.startsWith("HER")) {
			return Const.WATCH_MOLD_HER;
		}
		return 0;
	}

	/**
	 * The model name of the bound watch, e.g. "Fusion+"; "" when none is bound.
	 */
	public static String getInwatchName() {
		switch (getWatchMold(ValueStorage.getString("inwatch_sn"))) {
		case Const.WATCH_MOLD_PI:
			return "PI";
		case Const.WATCH_MOLD_FUSION:
			return "Fusion";
		case Const.WATCH_MOLD_COLOR:
			return "Color";
		case Const.WATCH_MOLD_YOUNG:
			return "Young";
		case Const.WATCH_MOLD_FUSIONPLUS:
			return "Fusion+";
		case Const.WATCH_MOLD_HER:
			return "Her";
		default:
			return "";
		}
	}

	/**
	 * The web site a share links to.
	 */
	public static String getInwatchurl() {
		return Const.inwatchWeb;
	}

	// ---- cloud ----

	/**
	 * The text for an error code of the cloud (HttpManager.k*); codes it does not know read as
	 * an unknown error.
	 */
	public static String sysError(int code) {
		int resId;
		if (code == HttpManager.kParameterError || code == HttpManager.kParameterFormatError) {
			resId = R.string.system_param_error;
		} else if (code == HttpManager.kLackBusParameters) {
			resId = R.string.param_is_null;
		} else if (code == HttpManager.kLackSystemParameters) {
			resId = R.string.system_parameter_error;
		} else if (code == HttpManager.kTokenIllegal) {
			resId = R.string.Incorrect_appkey_secret;
		} else if (code == HttpManager.kRequestSeqNumberIllegal) {
			resId = R.string.sign_verify_error;
		} else if (code == HttpManager.kOverMaxNumberOfRequests) {
			resId = R.string.over_resend_check_code;
		} else if (code == HttpManager.kOperationFailed) {
			resId = R.string.system_error;
		} else if (code == HttpManager.kPasswordError) {
			resId = R.string.password_invalid;
		} else if (code == HttpManager.kUserLocked || code == HttpManager.kUserNotActivated) {
			resId = R.string.login_fail;
		} else {
			resId = R.string.nukonwn_error;
		}
		return InWatchApp.app.getString(resId);
	}

	/**
	 * Gives the signed-in user score of the given type (/passport/score/create).
	 */
	public static void addScore(int type) {
		// The callbacks only log, so the caller never learns whether the score was given.
		HttpRequestAPI.ScoreCreate(type, UserInfo.getUserinfo().getUserId() + "", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				L.d("score create: " + response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				L.d("score create failed: " + statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				L.d("score create failed: " + statusCode);
			}
		});
	}

	// ---- share ----

	/**
	 * Registers the app with the WeChat and QQ share services (Weibo registers in
	 * WeiBoShareActivity).
	 */
	public static void configPlatforms(Context context) {
		inWXShare.getInstance("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", context);
		inQQShare.getInstance("YOUR_QQ_APP_ID", context);
	}

	/**
	 * Makes the button share a picture of view: the row of share buttons (shareLine) is hidden
	 * while it is taken. type 1 shares to QQ with title and content, 2 to Weibo with content, 3
	 * to a WeChat friend and 4 to the WeChat Moments, with title.
	 */
	public static void shareMyPage(ImageView button, final int type, final String title, final String content,
			final Context context, final View view, final LinearLayout shareLine) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's own visibility is restored afterwards rather than forced visible.
				int visibility = shareLine.getVisibility();
				shareLine.setVisibility(View.INVISIBLE);
				Bitmap screen = ImageUtil.takeScreenShot(view);
				shareLine.setVisibility(visibility);
				// Runs before the new content is set: it deletes the previous file and clears the
				// share content. Only one screenshot file is kept at a time.
				clearscreen();
				// Any other type only takes the screenshot and clears the last one.
				switch (type) {
				case 1:
					inQQShare.setQQContent(title, content, getInwatchurl(), saveScreen(context, screen));
					inQQShare.ShareToQQ();
					break;
				case 2:
					Intent intent = new Intent(context, WeiBoShareActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("bitmapdir", saveScreen(context, screen));
					context.startActivity(intent);
					break;
				case 3:
					// WeChat takes the bitmap itself; QQ and Weibo take the saved file's path.
					inWXShare.setWXIMG(title, screen);
					inWXShare.ShareToWX();
					break;
				case 4:
					inWXShare.setWXcircleIMG(title, screen);
					inWXShare.ShareToWXcircle();
					break;
				}
			}
		});
	}

	/**
	 * Drops the screenshot of the last share: its file and the share content holding it.
	 */
	public static void clearscreen() {
		if (screenFile != null) {
			screenFile.delete();
			screenFile = null;
		}
		inWXShare.setnull();
		inQQShare.setnull();
	}

	private static String saveScreen(Context context, Bitmap screen) {
		// The millisecond stamp keeps each share's file name apart.
		File file = new File(getPicCachePath(context) + "share_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Recorded even when writing failed, so clearscreen still deletes whatever file was
		// created.
		screenFile = file;
		return file.getAbsolutePath();
	}

	// ---- files ----

	/**
	 * The folder (ending in "/") where pictures are kept, on the app's external cache when there
	 * is one.
	 */
	public static String getPicCachePath(Context context) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "pic");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * The last part of a path or URL, after its last '/'.
	 */
	public static String getFileName(String url) {
		// Without a '/' the whole string is returned; a trailing '/' gives "".
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	// ---- device and app ----

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for non-negative values; for example, 10 dp at
		// density 1.5 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * True while the app runs in Chinese.
	 */
	public static boolean isCHI() {
		return "0".equals(InWatchApp.LANGUAGEURL);
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * True when the app's process is in the foreground.
	 */
	public static boolean isAppAtFront(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named exactly like the package counts; the first match decides.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	// ---- numbers ----

	/**
	 * Rounded to one decimal.
	 */
	public static double formatDouble(double d) {
		// For example, 3.14159 becomes 31.4159, rounds to 31, and gives 3.1.
		return Math.round(d * 10) / 10.0;
	}

	/**
	 * The sun protection factor to use at a UV index: none below 1, then 15, 20, 30, 40 and 50
	 * for the bands 1-2, 3-5, 6-7, 8-10 and 11 up.
	 */
	public static String uv2spf(Integer uv) {
		// A null index is read as no UV.
		if (uv == null || uv < 1) {
			return "0";
		} else if (uv <= 2) {
			return "15";
		} else if (uv <= 5) {
			return "20";
		} else if (uv <= 7) {
			return "30";
		} else if (uv <= 10) {
			return "40";
		}
		return "50";
	}

	/**
	 * A duration as hours and minutes (and seconds when withSecond), in the words of the
	 * string resources hour, minute and second; parts that are 0 are left out.
	 */
	public static String secondToDatatimeString(Context context, int seconds, boolean withSecond) {
		// For example, 3725 seconds is 1 hour, 2 minutes and 5 seconds.
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		StringBuilder text = new StringBuilder();
		if (hours > 0) {
			text.append(hours).append(context.getString(R.string.hour));
		}
		// Minutes show when nothing else would, so the text is never empty; 0 seconds gives 0
		// minutes, or 0 seconds with withSecond.
		if (minutes > 0 || (text.length() == 0 && !withSecond)) {
			text.append(minutes).append(context.getString(R.string.minute));
		}
		if (withSecond && (secs > 0 || text.length() == 0)) {
			text.append(secs).append(context.getString(R.string.second));
		}
		return text.toString();
	}

	// ---- meals ----

	/**
	 * The meal (Diet_type) of the time of day: 0 breakfast before 10:00, 1 lunch before 15:00,
	 * else 2 dinner.
	 */
	public static int getDayState() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			return 0;
		} else if (hour < 15) {
			return 1;
		}
		return 2;
	}

	/**
	 * The meal to suggest now: 0 from 6:00 to 10:00, 1 from 11:00 to 14:00, 2 from 17:00 to
	 * 21:00, else -1 (no suggestion).
	 */
	public static int getSuggestionDayState() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 10, 14 to 16 and 21 to 5 fall outside every band and give -1.
		if (hour >= 6 && hour < 10) {
			return 0;
		} else if (hour >= 11 && hour < 14) {
			return 1;
		} else if (hour >= 17 && hour < 21) {
			return 2;
		}
		return -1;
	}

	// ---- times ----

	/**
	 * Today's 00:00, in seconds.
	 */
	public static long getStartTime() {
		return getStartTime(System.currentTimeMillis()) / 1000;
	}

	/**
	 * Today's last second, in seconds.
	 */
	public static long getEndTime() {
		return getEndTime(System.currentTimeMillis()) / 1000;
	}

	/**
	 * 00:00 of the day of the given time, in milliseconds.
	 */
	public static long getStartTime(long time) {
		return dayStart(time).getTimeInMillis();
	}

	/**
	 * The last millisecond of the given time's day.
	 */
	public static long getEndTime(long time) {
		Calendar c = dayStart(time);
		// Adding a calendar day rather than 86,400,000 ms keeps days of 23 or 25 hours right;
		// minus 1 gives that day's last millisecond.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis() - 1;
	}

	/**
	 * 00:00 of the same day a month ago, in seconds.
	 */
	public static long getLastMonthtime() {
		Calendar c = dayStart(System.currentTimeMillis());
		// Calendar clamps the day, so the 31st of March goes to the end of February.
		c.add(Calendar.MONTH, -1);
		return c.getTimeInMillis() / 1000;
	}

	/**
	 * 00:00 of the last Sunday before today, in seconds.
	 */
	public static long getLastSundayTime() {
		Calendar c = dayStart(System.currentTimeMillis());
		// The do-while steps back first, so on a Sunday this gives the Sunday a week earlier.
		do {
			c.add(Calendar.DAY_OF_MONTH, -1);
		} while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
		return c.getTimeInMillis() / 1000;
	}

	/**
	 * This week, Monday to Sunday, as "MM/dd-MM/dd".
	 */
	public static String getWeek() {
		return weekRange(System.currentTimeMillis());
	}

	/**
	 * Last week, Monday to Sunday, as "MM/dd-MM/dd".
	 */
	public static String getLastWeek() {
		Calendar c = weekStart(System.currentTimeMillis());
		// Seven days back from this Monday is last Monday.
		c.add(Calendar.DAY_OF_MONTH, -7);
		return weekRange(c.getTimeInMillis());
	}

	/**
	 * This month as "yyyy/MM".
	 */
	public static String getMonth() {
		return new SimpleDateFormat("yyyy/MM").format(new Date());
	}

	/**
	 * A time in seconds in the given date pattern.
	 */
	public static String transTime(long time, String pattern) {
		// Seconds are turned into milliseconds; the pattern formats in the default time zone and
		// locale.
		return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
	}

	/**
	 * A label for the period holding a time in milliseconds: 1 its hour and minute; 2 its day
	 * ("today", "yesterday", else the time_format pattern); 3 its week ("this week", "last week",
	 * else "MM/dd-MM/dd"); 4 its month ("this month", "last month", else "yyyy/MM").
	 */
	public static String getTimeFormat(Context context, long time, int type) {
		long now = System.currentTimeMillis();
		switch (type) {
		case 1:
			return new SimpleDateFormat("HH:mm").format(new Date(time));
		case 2: {
			// A time after now gives a negative count and falls through to the date pattern.
			long days = daysBetween(dayStart(time), dayStart(now));
			if (days == 0) {
				return context.getString(R.string.today);
			} else if (days == 1) {
				return context.getString(R.string.yestarday);
			}
			return new SimpleDateFormat(context.getString(R.string.time_format)).format(new Date(time));
		}
		case 3: {
			// Both ends are week starts, so the day difference is a multiple of 7.
			long weeks = daysBetween(weekStart(time), weekStart(now)) / 7;
			if (weeks == 0) {
				return context.getString(R.string.this_week);
			} else if (weeks == 1) {
				return context.getString(R.string.last_week);
			}
			return weekRange(time);
		}
		case 4: {
			Calendar then = Calendar.getInstance();
			then.setTimeInMillis(time);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			// Counts across years; for example, January against the December before gives 12 + 0 −
			// 11 = 1.
			int months = (c.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12
					+ c.get(Calendar.MONTH) - then.get(Calendar.MONTH);
			if (months == 0) {
				return context.getString(R.string.this_month);
			} else if (months == 1) {
				return context.getString(R.string.last_month);
			}
			return new SimpleDateFormat("yyyy/MM").format(new Date(time));
		}
		default:
			return new SimpleDateFormat(context.getString(R.string.time_format)).format(new Date(time));
		}
	}

	private static Calendar dayStart(long time) {
		Calendar c = Calendar.getInstance();
		// The result of getCurrentTime is read as seconds, hence the × 1000.
		c.setTimeInMillis(AppUtils.getCurrentTime(time, 4) * 1000);
		return c;
	}

	private static Calendar weekStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(AppUtils.getCurrentTime(time, 7) * 1000);
		return c;
	}

	private static String weekRange(long time) {
		Calendar c = weekStart(time);
		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		String monday = format.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 6);
		return monday + "-" + format.format(c.getTime());
	}

	/**
	 * Whole calendar days from one day start to a later one (rounded, so a DST hour does not
	 * count).
	 */
	private static long daysBetween(Calendar from, Calendar to) {
		// For example, a 23-hour day gives 0.958, which rounds to 1.
		return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}
}
