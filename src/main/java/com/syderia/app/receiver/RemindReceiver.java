/*
 * Schedules and cancels reminder alarms, each of which launches RemindActivity. A "remind"
 * broadcast, or a boot with a bound device, resyncs every reminder type from UserSettings.
 * onReceive builds an open or close intent for each type and hands it to drinkRemind, sleepRemind,
 * sitRemind or definedRemind. The single-type actions route their intent straight to the matching
 * method. Those methods call addRemind for fixed daily times, addweekRemind for weekday schedules,
 * or cancelRemind, all keyed by request codes built from the constants below. A cancel works only
 * if its code equals the one the alarm was set with.
 */
package com.syderia.app.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.Time;

import com.syderia.app.activity.RemindActivity;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindReceiver extends BroadcastReceiver{
	private UserSettings userSettings;
	/**
	 * One day in milliseconds (86,400,000). addRemind uses it as the repeat interval for daily
	 * alarms when it takes setRepeating.
	 */
	public static final long retime = 24*3600*1000;
	/**
	 * One week in milliseconds (604,800,000), used as the setRepeating interval for weekday
	 * alarms. It is computed in int arithmetic and still fits below Integer.MAX_VALUE.
	 */
	public static final long retime7 = 7*24*3600*1000;
	/**
	 * These are base request codes, each multiplied by a slot number. Drink uses 1011×1..8 (1011
	 * to 8088), sit uses 101×1..8, sleep uses 111 and 222, and a defined reminder uses
	 * (10000+id)×1..8, which differ for every id and slot while ids stay below 1250 (a watch id is
	 * one byte).
	 */
	public static final int SIT_CODE = 101;
	public static final int DEFINED_CODE = 10000;
	public static final int DRINK_CODE = 1011;
	public static final int SLEEP_CODE = 111;
	/**
	 * Set on boot with a bound device, and cleared once that rescheduling is done.
	 */
	public static boolean boot;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		userSettings = UserSettings.loaduserSettings();
		final SharedPreferences spuser = context.getSharedPreferences("user", 0);
		// The stored id is a string; it defaults to -1 when absent, and a non-numeric value makes
		// parseInt throw. It is used only to load the login user, whose bound flag the boot check
		// reads.
		int uid = Integer.parseInt(spuser.getString("user_id", "-1"));
		UserInfo.loadLoginUser(uid);
		// Without a bound device, a boot leaves boot false and so matches none of the actions
		// below.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if(UserInfo.getUserinfo().isBindDevice) {
				boot = true;
			}
		}
		// A "close" extra on the incoming intent turns every type below into a close, so one
		// broadcast can cancel all reminders. Otherwise each type opens or closes according to its
		// own setting.
		if(intent.getAction().equals("remind") || boot) {
			if(userSettings.drinkRemind && !intent.hasExtra("close")) {
				Intent indrink = new Intent();
				indrink.putExtra("open", true);
				drinkRemind(context,indrink);
			}else {
				Intent indrink = new Intent();
				indrink.putExtra("close", true);
				drinkRemind(context,indrink);
			}
			// Both branches attach the stored sleep and wakeup times because sleepRemind parses
			// them before it checks open or close.
			if(userSettings.sleepRemind && !intent.hasExtra("close")) {
				Intent insleep = new Intent();
				insleep.putExtra("open", true);
				String sleep = userSettings.sleep_remind_time;
				String wakeup = userSettings.wakeup_remind_time;
				insleep.putExtra("sleeptime", sleep);
				insleep.putExtra("wakeuptime", wakeup);
				sleepRemind(context,insleep);
			}else {
				Intent insleep = new Intent();
				insleep.putExtra("close", true);
				String sleep = userSettings.sleep_remind_time;
				String wakeup = userSettings.wakeup_remind_time;
				insleep.putExtra("sleeptime", sleep);
				insleep.putExtra("wakeuptime", wakeup);
				sleepRemind(context,insleep);
			}
			// Only the first entry of sitRemind is used. isNull is also true for an empty array,
			// so no sit alarm is touched then.
			if(!userSettings.sitRemind.isNull(0)) {
				try {
					JSONObject sit = userSettings.sitRemind.getJSONObject(0);
					if(sit.getBoolean("sitRemind") && !intent.hasExtra("close")) {
						Intent insit = new Intent();
						insit.putExtra("open", true);
						insit.putExtra("time", sit.getString("time"));
						insit.putExtra("monday", sit.getBoolean("monday"));
						insit.putExtra("tuesday", sit.getBoolean("tuesday"));
						insit.putExtra("wednesday", sit.getBoolean("wednesday"));
						insit.putExtra("thursday", sit.getBoolean("thursday"));
						insit.putExtra("friday", sit.getBoolean("friday"));
						insit.putExtra("saturday", sit.getBoolean("saturday"));
						insit.putExtra("sunday", sit.getBoolean("sunday"));
						sitRemind(context,insit);
					}else {
						Intent insit = new Intent();
						insit.putExtra("close", true);
						insit.putExtra("time", sit.getString("time"));
						insit.putExtra("monday", sit.getBoolean("monday"));
						insit.putExtra("tuesday", sit.getBoolean("tuesday"));
						insit.putExtra("wednesday", sit.getBoolean("wednesday"));
						insit.putExtra("thursday", sit.getBoolean("thursday"));
						insit.putExtra("friday", sit.getBoolean("friday"));
						insit.putExtra("saturday", sit.getBoolean("saturday"));
						insit.putExtra("sunday", sit.getBoolean("sunday"));
						sitRemind(context,insit);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Each entry's alarms are derived from its "id". For example, id 3 gives request codes
			// 10003, 20006 … 70021 for Monday to Sunday and 80024 for the one-shot slot.
			if(userSettings.definedRemind != null) {
				// Each entry has its own try, so a malformed entry is skipped and the loop
				// continues with the next one.
				for(int i = 0; i < userSettings.definedRemind.length(); i++) {
					if(!userSettings.definedRemind.isNull(i)) {
						try {
							JSONObject job = userSettings.definedRemind.getJSONObject(i);
							if(job != null) {
							if(job.getBoolean("defined") && !intent.hasExtra("close")) {
								Intent dein = new Intent();
								dein.putExtra("open", true);
								dein.putExtra("name", job.getString("name"));
								dein.putExtra("time", job.getString("time"));
								dein.putExtra("id", job.getInt("id"));
								dein.putExtra("monday", job.getBoolean("monday"));
								dein.putExtra("tuesday", job.getBoolean("tuesday"));
								dein.putExtra("wednesday", job.getBoolean("wednesday"));
								dein.putExtra("thursday", job.getBoolean("thursday"));
								dein.putExtra("friday", job.getBoolean("friday"));
								dein.putExtra("saturday", job.getBoolean("saturday"));
								dein.putExtra("sunday", job.getBoolean("sunday"));
								definedRemind(context,dein);
							}else {
								Intent dein = new Intent();
								dein.putExtra("close", true);
								dein.putExtra("name", job.getString("name"));
								dein.putExtra("time", job.getString("time"));
								dein.putExtra("id", job.getInt("id"));
								dein.putExtra("monday", job.getBoolean("monday"));
								dein.putExtra("tuesday", job.getBoolean("tuesday"));
								dein.putExtra("wednesday", job.getBoolean("wednesday"));
								dein.putExtra("thursday", job.getBoolean("thursday"));
								dein.putExtra("friday", job.getBoolean("friday"));
								dein.putExtra("saturday", job.getBoolean("saturday"));
								dein.putExtra("sunday", job.getBoolean("sunday"));
								definedRemind(context,dein);
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Cleared only after the whole resync, so a flag raised on boot lasts for one pass
			// through the block above. The flag is static and shared by every instance of this
			// receiver.
			boot = false;
	    }else if(intent.getAction().equals("drinkremind")) {
			drinkRemind(context, intent);
		}else if(intent.getAction().equals("sleepremind")) {
			sleepRemind(context, intent);
		}else if(intent.getAction().equals("sitremind")) {
			sitRemind(context, intent);
		}else if(intent.getAction().equals("definedremind")) {
			definedRemind(context, intent);
		}
	}
	
	/**
	 * "open" is checked before "close", so it wins when both are set, and with neither nothing
	 * happens. Closing cancels all eight slots (10000+id)×1 to (10000+id)×8, mirroring
	 * addweekRemind's numbering. A missing id defaults to 0.
	 */
	private void definedRemind(Context context,Intent intent) {
		if(intent.getBooleanExtra("open", false)) {
			addweekRemind(context,intent,"defined",intent.getStringExtra("name"),DEFINED_CODE+intent.getIntExtra("id", 0));
		}else if(intent.getBooleanExtra("close", false)) {
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*1);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*2);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*3);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*4);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*5);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*6);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*7);
			cancelRemind(context,(DEFINED_CODE+intent.getIntExtra("id", 0))*8);
		}
	}
	
	/**
	 * Opens the weekly sit schedule on base code 101, or cancels its slots 101 to 808. "open" is
	 * checked first, and with neither flag nothing happens.
	 */
	private void sitRemind(Context context,Intent intent) {
		if(intent.getBooleanExtra("open", false)) {
			addweekRemind(context,intent,"sit","sit",SIT_CODE);
		}else if(intent.getBooleanExtra("close", false)) {
			cancelRemind(context,SIT_CODE*1);
			cancelRemind(context,SIT_CODE*2);
			cancelRemind(context,SIT_CODE*3);
			cancelRemind(context,SIT_CODE*4);
			cancelRemind(context,SIT_CODE*5);
			cancelRemind(context,SIT_CODE*6);
			cancelRemind(context,SIT_CODE*7);
			cancelRemind(context,SIT_CODE*8);
		}
	}
	
	/**
	 * Parses "HH:mm" strings before looking at open or close, so even a close needs both times;
	 * "22:30" gives hour 22, minute 30. A null time or one without ":" throws here. Open sets two
	 * daily alarms, sleep on code 111 and wakeup on 222, and close cancels those two codes.
	 */
	private void sleepRemind(Context context,Intent intent) {
		String sleep = intent.getStringExtra("sleeptime");
		String wakeup = intent.getStringExtra("wakeuptime");
		Time sleeptime = new Time();
		sleeptime.hour = Integer.parseInt(sleep.split(":")[0]);
		sleeptime.minute = Integer.parseInt(sleep.split(":")[1]);
		Time wakeuptime = new Time();
		wakeuptime.hour = Integer.parseInt(wakeup.split(":")[0]);
		wakeuptime.minute = Integer.parseInt(wakeup.split(":")[1]);
		if(intent.getBooleanExtra("open", false)) {
			addRemind(context, "sleep", sleeptime.hour, sleeptime.minute, true,retime,SLEEP_CODE);
			addRemind(context, "wakeup", wakeuptime.hour, wakeuptime.minute, true,retime,SLEEP_CODE*2);
		}else if(intent.getBooleanExtra("close", false)) {
			cancelRemind(context,SLEEP_CODE);
			cancelRemind(context,SLEEP_CODE*2);
		}
	}
	
	/**
	 * Slot n (1 to 8) fires daily at hour 6+2n, from 8:00 to 22:00, on code 1011×n. Each slot is
	 * tagged "it8" to "it22" for RemindActivity, and close cancels the same eight codes.
	 */
	private void drinkRemind(Context context,Intent intent) {
		if(intent.getBooleanExtra("open", false)) {
			addRemind(context, "it8", 8, 0, true,retime,DRINK_CODE);
			addRemind(context, "it10", 10, 0, true,retime,DRINK_CODE*2);
			addRemind(context, "it12", 12, 0, true,retime,DRINK_CODE*3);
			addRemind(context, "it14", 14, 0, true,retime,DRINK_CODE*4);
			addRemind(context, "it16", 16, 0, true,retime,DRINK_CODE*5);
			addRemind(context, "it18", 18, 0, true,retime,DRINK_CODE*6);
			addRemind(context, "it20", 20, 0, true,retime,DRINK_CODE*7);
			addRemind(context, "it22", 22, 0, true,retime,DRINK_CODE*8);
		}else if(intent.getBooleanExtra("close", false)) {
			cancelRemind(context,DRINK_CODE);
			cancelRemind(context,DRINK_CODE*2);
			cancelRemind(context,DRINK_CODE*3);
			cancelRemind(context,DRINK_CODE*4);
			cancelRemind(context,DRINK_CODE*5);
			cancelRemind(context,DRINK_CODE*6);
			cancelRemind(context,DRINK_CODE*7);
			cancelRemind(context,DRINK_CODE*8);
		}
	}	
	
	@SuppressLint("NewApi")
	private void addRemind(Context context,String ext,int hour,int minute,boolean repeat,long ret,int code) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent it = new Intent(context, RemindActivity.class);
		it.putExtra("it", ext);
		if(repeat) {
			if(Utils.isKitKat()) {
				it.putExtra("code", code);
			}
		}
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if(System.currentTimeMillis() > cal.getTimeInMillis()) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its extras.
		// Matching ignores extras, so cancelRemind's bare intent with the same code finds this
		// alarm.
		PendingIntent pi = PendingIntent.getActivity(context, code, it, PendingIntent.FLAG_UPDATE_CURRENT);
		if(repeat)
		{
			if(Utils.isKitKat()) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}else {
				am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ret, pi);
			}
		}
		else {
			if(Utils.isKitKat()) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}else {
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void addweekRemind(Context context,Intent intent,String ext,String text,int code) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent it = new Intent(context, RemindActivity.class);
		String time = intent.getStringExtra("time");
		if(!TextUtils.isEmpty(time)) {
			Time times = new Time();
			times.hour = Integer.parseInt(time.split(":")[0]);
			times.minute = Integer.parseInt(time.split(":")[1]);
			it.putExtra("it", ext);
			it.putExtra("text", text);
			// Created before any weekday step adds "code" or "name" to the shared intent.
			PendingIntent pi8 = PendingIntent.getActivity(context, code*8, it, PendingIntent.FLAG_UPDATE_CURRENT);
			// no weekday selected: one-shot alarm at the next occurrence of the time
			if(intent.getBooleanExtra("monday", false) || intent.getBooleanExtra("tuesday", false) || intent.getBooleanExtra("wednesday", false) ||
					intent.getBooleanExtra("thursday", false) || intent.getBooleanExtra("friday", false) || intent.getBooleanExtra("saturday", false) ||
					intent.getBooleanExtra("sunday", false)) {
				
			}else {
				// Same rule as addRemind: a time already past today moves to tomorrow.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.DAY_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi8);
				}else {
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi8);
				}
			}
			// Each weekday block moves DAY_OF_WEEK within the current calendar week, whose first
			// day depends on the locale, so the date may fall in the past. One added week then
			// makes it the next occurrence; on a Wednesday, a Monday 08:00 alarm goes to the
			// following Monday.
			if(intent.getBooleanExtra("monday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				// When this is true, the alarm is exact and fires once. The shared intent's "code"
				// and "name" are overwritten with this day's values just before its PendingIntent
				// is made. Otherwise the alarm repeats every retime7.
				if(Utils.isKitKat()) {
					it.putExtra("code", code*1);
					it.putExtra("name", text);
					PendingIntent pi1 = PendingIntent.getActivity(context, code*1, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi1);
				}else {
					PendingIntent pi1 = PendingIntent.getActivity(context, code*1, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi1);
				}
			}
			if(intent.getBooleanExtra("tuesday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					it.putExtra("code", code*2);
					it.putExtra("name", text);
					PendingIntent pi2 = PendingIntent.getActivity(context, code*2, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi2);
				}else {
					PendingIntent pi2 = PendingIntent.getActivity(context, code*2, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi2);
				}

			}
			if(intent.getBooleanExtra("wednesday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					it.putExtra("code", code*3);
					it.putExtra("name", text);
					PendingIntent pi3 = PendingIntent.getActivity(context, code*3, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi3);
				}else {
					PendingIntent pi3 = PendingIntent.getActivity(context, code*3, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi3);
				}

			}
			if(intent.getBooleanExtra("thursday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					it.putExtra("code", code*4);
					it.putExtra("name", text);
					PendingIntent pi4 = PendingIntent.getActivity(context, code*4, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi4);
				}else {
					PendingIntent pi4 = PendingIntent.getActivity(context, code*4, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi4);
				}

			}
			if(intent.getBooleanExtra("friday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					it.putExtra("code", code*5);
					it.putExtra("name", text);
					PendingIntent pi5 = PendingIntent.getActivity(context, code*5, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi5);
				}else {
					PendingIntent pi5 = PendingIntent.getActivity(context, code*5, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi5);
				}
			}
			if(intent.getBooleanExtra("saturday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					it.putExtra("code", code*6);
					it.putExtra("name", text);
					PendingIntent pi6 = PendingIntent.getActivity(context, code*6, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi6);
				}else {
					PendingIntent pi6 = PendingIntent.getActivity(context, code*6, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi6);
				}

			}
			if(intent.getBooleanExtra("sunday", false)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, times.hour);
				cal.set(Calendar.MINUTE, times.minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				if(System.currentTimeMillis() > cal.getTimeInMillis()) {
					cal.add(Calendar.WEEK_OF_YEAR, 1);
				}
				if(Utils.isKitKat()) {
					it.putExtra("code", code*7);
					it.putExtra("name", text);
					PendingIntent pi7 = PendingIntent.getActivity(context, code*7, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi7);
				}else {
					PendingIntent pi7 = PendingIntent.getActivity(context, code*7, it, PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), retime7, pi7);
				}

			}

		}
	}
		
	/**
	 * Cancels the alarm set with this request code by rebuilding a PendingIntent for
	 * RemindActivity with no extras. Matching ignores extras, so this finds alarms from both
	 * addRemind and addweekRemind. A code with no alarm is left with nothing to cancel.
	 */
	private void cancelRemind(Context context,int code) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent it = new Intent(context, RemindActivity.class);
		PendingIntent pi = PendingIntent.getActivity(context, code, it, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}
}
