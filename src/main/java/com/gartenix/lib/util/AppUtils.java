package com.gartenix.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers. Times given in are milliseconds; getCurrentTime returns seconds.
 */
public class AppUtils {

	/**
	 * The start of the second (1), minute (2), hour (3), day (4), month (5), year (6) or week (7,
	 * from Monday) that holds the given time, in seconds.
	 */
	public static long getCurrentTime(long time, int type) {
		if (type == 7) {
			Calendar c = Calendar.getInstance();
			// Starting from local midnight makes the week start land on midnight too.
			c.setTimeInMillis(getCurrentTime(time, 4) * 1000);
			// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this gives days since Monday:
			// Monday 2 gives 0, Sunday 1 gives 6.
			int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
			return c.getTimeInMillis() / 1000;
		}
		String format = "";
		switch (type) {
		case 1:
			format = "yyyy-MM-dd HH:mm:ss";
			break;
		case 2:
			format = "yyyy-MM-dd HH:mm";
			break;
		case 3:
			format = "yyyy-MM-dd HH";
			break;
		case 4:
			format = "yyyy-MM-dd";
			break;
		case 5:
			format = "yyyy-MM";
			break;
		case 6:
			format = "yyyy";
			break;
		}
		// Formatting drops the finer fields and parsing the text back gives the start of that
		// unit. With type 3, 14:37:52 becomes 14:00:00. Both steps use the default time zone.
		return parseTime(formatDateTime(time, format), format).getTime() / 1000;
	}

	/**
	 * getCurrentTime for now.
	 */
	public static long getCurrentTime(int type) {
		return getCurrentTime(System.currentTimeMillis(), type);
	}

	public static String formatDateTime(long time, String format) {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/**
	 * The time as yyyy-MM-dd HH:mm:ss.
	 */
	public static String formatTime(long time) {
		return formatDateTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The date the text gives in the format, or null when it does not fit.
	 */
	public static Date parseTime(String text, String format) {
		try {
			return new SimpleDateFormat(format).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
