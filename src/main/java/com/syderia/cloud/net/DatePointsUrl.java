/*
 * Relative endpoint paths for uploading and reading activity data: UV, location, sport and sleep
 * increments, timeline events, daily statistics and heart rate. Unlike most other path classes
 * here, these fields are static but not final, so any code can reassign them at runtime.
 */
package com.syderia.cloud.net;

public class DatePointsUrl {
	/**UV增量上传**/
	public static String CreateUV = "/analysis/datapoint/uv";
	
	/**批量UV增量上传**/
	public static String CreateUVList = "/analysis/datapoint/uvlist"; 
	
	/**位置增量上传**/
	public static String CreateLocation = "/analysis/datapoint/location";
	
	/**运动增量上传**/
	public static String CreateSport = "/analysis/datapoint/sport";
	
	/**运动增量上传**/
	public static String CreateSportforYOUNG = "/health/sportstat/create";
	
	/**批量运动增量上传**/
	public static String CreateSportList = "/analysis/datapoint/sport/batch";
	
	/**批量睡眠增量上传**/
	public static String CreateSleepList = "/analysis/datapoint/sleep/batch";
	
	/**事件上传**/
	public static String CreateTimeline = "/sport/event/create";
	
	/**获取事件**/
	public static String GetTimeline = "/sport/event/log";

	/**批量创建事件**/
	public static String CreateTimelineList = "/sport/event/batchcreate";
	
	/**每日统计**/
	public static String GetDayStat = "/analysis/day/stat";

	/**心率**/
	public static String GetHeartRate = "/analysis//datapoint/hr";

}
