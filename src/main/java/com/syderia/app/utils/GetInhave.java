/*
 * Totals today's event logs into four static strings that other code reads through the static
 * getters: share_sport sums steps and run distance, share_diet sums food energy, and share_sleep
 * sums deep and shallow sleep over a window shaped by the user's sleep and wake times. Each
 * share_* method must run before its getter returns anything but "0", and because the fields are
 * static, the latest call from any instance wins. Log details are JSON strings, and a log whose
 * detail fails to parse is skipped with a stack trace.
 */
package com.syderia.app.utils;

import android.app.Activity;

import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.view.EventLogView;
import com.gartenix.lib.util.AppUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInhave extends Activity{
	/**
	 * Null until the matching share_* method assigns it; the getters turn null into "0".
	 */
	static String share_step = null,share_run = null,sleep_hour = null,diet_c = null;
	
	public void share_sport() {
		// CAT_RUN logs add to distance and every other returned log adds to steps. A value
		// that is missing or fails to parse is skipped without stopping the loop.
		List<EventLog> eventLog = EventLogView.getEventLog(this, System.currentTimeMillis(), 4, 5);
		try {
			int step_vp = 0;
			float dis_vp = 0;
			for (EventLog log : eventLog) {
				try {
					JSONObject jsonObject = new JSONObject(log.getDetail());
					if (log.getHealth_action_cat_id() == Const.CAT_RUN) {
						if (jsonObject.has("distance")) {
							try {
								dis_vp += jsonObject.getInt("distance");
							} catch (Exception e) {	}
						}
					} else {
						if (jsonObject.has("steps")) {
							try {
								step_vp += Integer.parseInt(jsonObject.getString("steps"));
							} catch (Exception e) {	}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			share_step = String.valueOf(step_vp);
			// Distance is summed as a float and then divided by 1000, so logs of 2500 and 1500
			// give "4.0".
			share_run = String.valueOf(dis_vp / 1000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public void share_diet()
	{
		List<EventLog> eventLog = EventLogView.getEventLog(this, System.currentTimeMillis(),1);//获取饮食categoryid=1
		int diet_sum=0;
		for (EventLog log : eventLog) {
			try {
				JSONObject js=new JSONObject(log.getDetail());
				// count defaults to 1 and energy to 0, so a log without count still adds its
				// energy once, and a log without energy adds nothing.
				float count = 1.f;
				float energy = 0;
				try {
					count = Float.parseFloat(js.getString("count"));
				}catch (Exception e){}
				try {
					energy = js.getInt("energy");
				}catch (Exception e){}
				// Each log is truncated to int before it is added: count 2.5 with energy 121 adds
				// 302.
				diet_sum += (int) (count * energy);
				// Assigned only inside the loop, so with no logs diet_c keeps whatever value it
				// already held.
				diet_c=String.valueOf(diet_sum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}								
	}
	
	public void share_sleep()
	{
		List<EventLog> eventLog=getEventLogs(System.currentTimeMillis());
		float deep_hour = 0;
		float shallow_hour = 0;
		for (EventLog log : eventLog) {
			try {
				JSONObject js=new JSONObject(log.getDetail());//获得睡眠分类eventlog
				if(js.has("deep_sleep"))
				{
					try {
				deep_hour+=Integer.parseInt(js.getString("deep_sleep"));
					}catch(Exception e){}
				}
				if(js.has("shallow_sleep"))
				{
					try {
				shallow_hour+=Integer.parseInt(js.getString("shallow_sleep"));
					}catch(Exception e){}
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Always overwritten, so no logs give "0.0"; 300 deep plus 150 shallow gives "7.5".
		sleep_hour=String.valueOf((deep_hour+shallow_hour)/60);
	}
	public UserSettings userSettings;

	/**
	 * Returns CAT_SLEEP logs from a one-day window in epoch seconds, newest first. When the wake
	 * hour is earlier than the sleep hour, the window moves back by backTime minutes. Example:
	 * sleep 22:30 with wake 6:20 gives backTime (24-22)*60-(30-3)=93, so the window shifts back
	 * 5580 seconds.
	 */
	public List<EventLog> getEventLogs(long time) {
		
		userSettings = UserSettings.loaduserSettings();
		String sleepTime = userSettings.sleep_time;
		// Both times must be "H:mm" strings; a missing colon or a non-number throws here.
		int hour = Integer.parseInt(sleepTime.split(":")[0]);
		int minute = Integer.parseInt(sleepTime.split(":")[1]);
		int wakuHour = Integer.parseInt(userSettings.wakeup_time.split(":")[0]);
		int backTime = 0;
		//如果起床比较早
		if (wakuHour < hour) {
			backTime = (24 - hour) * 60 -(minute -(3));
		}
		QueryBuilder<EventLog> qb = UserDaoMaster.getDefaultDaoSessionForUser(this).getEventLogDao().queryBuilder();
		// Both bounds are exclusive, and both are in epoch seconds because getDayStartTime divides
		// by 1000.
		qb.where(qb.and(EventLogDao.Properties.Health_action_cat_id.eq(Const.CAT_SLEEP),
				EventLogDao.Properties.Create_time.gt(getDayStartTime(time,4) - backTime * 60),
				EventLogDao.Properties.Create_time.lt(getDayStartTime(time,4)+86400 - backTime * 60))).orderDesc(EventLogDao.Properties.Create_time);
		return qb.list();
	}
	
	/**
	 * Formats the time with a pattern that drops every unit below the chosen level, then parses it
	 * back, which truncates it: level 3 turns 14:37:22 into 14:00:00 of the same day. getTime()
	 * gives milliseconds, so the division returns epoch seconds.
	 */
	public static long getDayStartTime(long time,int level) {//3->到小时；5->到月 ... 
		
		String typeStr = "";
		switch (level) {
		case 1:
			typeStr = "yyyy-MM-dd HH:mm:ss";
			break;
		case 2:
			typeStr = "yyyy-MM-dd HH:mm";
			break;
		case 3:
			typeStr = "yyyy-MM-dd HH";
			break;
		case 4:
			typeStr = "yyyy-MM-dd";
			break;
		case 5:
			typeStr = "yyyy-MM";
			break;
		case 6:
			typeStr = "yyyy";
			break;
		}
		String newDate = AppUtils.formatDateTime(time, typeStr);
		return (AppUtils.parseTime(newDate, typeStr).getTime() /  1000);
	}

	public static String getShare_step() {
		return  share_step == null ? "0" : share_step;
	}

	public static String getShare_run() {
		return  share_run == null ? "0" : share_run;
	}

	public static String getSleep_hour() {
		return  sleep_hour == null ? "0" : sleep_hour;
	}

	public static String getDiet_c() {
		return  diet_c == null ? "0" : diet_c;
	}
	
}
