/*
 * Parses raw byte frames from a Bluetooth wearable into model objects and maps, and converts
 * between second-based timestamps and formatted strings. The record parsers skip a 4-byte frame
 * header and walk fixed-size records. Most multi-byte fields go through fourByteToInt or
 * twoByteToInt with the higher-address byte passed first, so those fields are little-endian in the
 * frame. Most record counts come from StringOper.getDataLen, and each record is kept within the
 * array before it is read. The sleep parsers group timed points by record type, either here or by
 * handing a flat list to BlueDataSleep.rebuild or rebuildColor.
 */
package com.syderia.app.bluetooth.plus;

import android.util.Log;

import com.syderia.app.bluetooth.plus.model.BlueDataHeartRate;
import com.syderia.app.bluetooth.plus.model.BlueDataSleep;
import com.syderia.app.bluetooth.plus.model.BlueDataSport;
import com.syderia.app.bluetooth.plus.model.BlueDataUv;
import com.syderia.app.bluetooth.plus.model.BlueDataVersion;
import com.syderia.app.bluetooth.plus.model.BlueDataWatchInfo;
import com.syderia.app.bluetooth.plus.sdk.StringOper;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Sport;
import com.gartenix.lib.util.L;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisBlueData {

	/**
	 * 获取直播指令的回调数据
	 */
	public static BlueDataWatchInfo getWatchInfo(byte[] data) {
		BlueDataWatchInfo info = new BlueDataWatchInfo();
		// Byte 16 is the last field read, so frames shorter than 17 bytes return an info object
		// holding only its default values.
		if (data.length >= 17) {
			info.setDataLength(data.length - 4);
			// Bytes 4 to 7 hold the time little-endian: passed high-to-low to fourByteToInt, bytes
			// 4..7 of 0x10,0x00,0x00,0x00 give 16.
			info.setTime(fourByteToInt(data[7], data[6], data[5], data[4]));
			info.setSleepState((int) data[8]);
			info.setDaySteps(fourByteToInt(data[12], data[11], data[10], data[9]));
			info.setHourRuns(twoByteToInt(data[14], data[13]));
			info.setHourSteps(twoByteToInt(data[16], data[15]));
			L.d(info.toString());
		}
		return info;
	}
	
	/**
	 * 获取心率数据，小于 20 时返回 null
	 */
	public static BlueDataHeartRate getHeartRate(byte[] data) {
		// Byte 4 is the last byte read, so frames under 5 bytes give null, the same result as a
		// reading below 20.
		if (data.length < 5) {
			return null;
		}
		BlueDataHeartRate rate = new BlueDataHeartRate();
		rate.setType(data[0]);
		rate.setValue(data[4]);
		// data[4] is read as unsigned, so readings of 128 to 255 are kept.
		if((data[4] & 0xff) < 20){
			rate = null;
		}
		return rate;
	}

	/**
	 * 获取当前 UV 指数
	 */
	public static BlueDataUv getCurrentUv(byte[] data) {
		BlueDataUv info = new BlueDataUv();
		// Shorter frames leave the returned object at its defaults.
		if (data.length >= 9) {
			info.setTime(fourByteToInt(data[7], data[6], data[5], data[4]));
			// The UV byte is cast as a signed value, so 0x80 and above become negative.
			info.setUv((int) data[8]);
		}
		return info;
	}

	/**
	 * 获取 UV 指数存储记录
	 */
	public static ArrayList<BlueDataUv> getUvRecord(byte[] data) {
		ArrayList<BlueDataUv> listUv = new ArrayList<BlueDataUv>();
		// Each UV record is 6 bytes, and the count comes from the length StringOper.getDataLen
		// reports, minus 2, not from the array size.
		int length = (StringOper.getDataLen(data) - 2) / 6;
		for (int i = 0; i < length; i++) {
			BlueDataUv info = new BlueDataUv();
			int startPos = i * 6 + 3 + 1;
			// Keeps startPos + 4 inside the array; e.g. record 1 starts at 10 and needs at least
			// 15 bytes. A record that fails the check is skipped whole.
			if(startPos <= data.length - 5){
				info.setTime(fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
				info.setUv((int) data[startPos + 4]);
				listUv.add(info);
				L.d("第" + i + "个ＵＶ记录:" + info.toString() + "\n");
			}
		}
		return listUv;
	}

	/**
	 * 获取运动历史记录
	 */
	public static ArrayList<BlueDataSport> getSportRecord(byte[] data) {
		ArrayList<BlueDataSport> listUv = new ArrayList<BlueDataSport>();
		// 11-byte records hold the time (4 bytes), the type (1), then steps, distance and duration
		// (2 each).
		int length = (StringOper.getDataLen(data) - 2) / 11;
		for (int i = 0; i < length; i++) {
			BlueDataSport info = new BlueDataSport();
			int startPos = i * 11 + 3 + 1;
			// Ensures startPos + 10, the last duration byte, is in range.
			if(startPos <= data.length - 11){
				info.setTime(fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
				info.setSportType((int) data[startPos + 4]);
				int steps = twoByteToInt(data[startPos + 6], data[startPos + 5]);
				info.setSteps(steps);
				info.setDistance(twoByteToInt(data[startPos + 8], data[startPos + 7]));
				info.setDuration(twoByteToInt(data[startPos + 10], data[startPos + 9]));
				L.d("每个15分钟的步数记录" + info.toString());
				// Intervals with zero steps are parsed and logged but not returned.
				if (steps > 0) {
					listUv.add(info);
				}
			}

		}
		return listUv;
	}

	/**
	 * 获取跑步运动记录，每条记录 16 字节
	 */
	public static ArrayList<BlueDataSport> getYoungRunSportRecord(byte[] data) {
		ArrayList<BlueDataSport> listUv = new ArrayList<BlueDataSport>();
		int length = (StringOper.getDataLen(data) - 2) / 11;
		for (int i = 0; i < length; i++) {
			BlueDataSport info = new BlueDataSport();
			// Records are 16 bytes from offset 4: steps, calories, start time and end time, each
			// four little-endian bytes.
			int startPos = i * 16 + 3 + 1;
			if(startPos <= data.length - 16){
				int step = fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]);
				info.setSteps(step);
				info.setSportType(1);
				int cal = fourByteToInt(data[startPos + 7], data[startPos + 6], data[startPos + 5], data[startPos + 4]);
				info.setCalorie(cal * 1000); // 卡路里的单位是“大卡”，
				int startTime = fourByteToInt(data[startPos + 11], data[startPos + 10], data[startPos + 9], data[startPos + 8]);
				int endTime = fourByteToInt(data[startPos + 15], data[startPos + 14], data[startPos + 13], data[startPos + 12]);
				int durtion = endTime - startTime;
				// Stride comes from Sport.Distance using the sex and height held by UserInfo, so a
				// user profile must be loaded before parsing; distance is stride times steps
				// divided by 100, truncated.
				int stepsid = Sport.Distance(step, UserInfo.getUserinfo().userSex == Const.MALE, UserInfo.getUserinfo().userHeight);
				info.setDistance((stepsid * step) / 100);
				// Duration is the end-minus-start difference divided by 60 with integer
				// truncation, e.g. 150 gives 2, and the record is stamped with its end time.
				info.setDuration(durtion / 60);
				info.setTime(endTime);
				listUv.add(info);
			}
			
		}
		return listUv;
	}
	/**
	 * Reads 12-byte records from offset 4 into maps keyed start_time, light and deep, each a
	 * four-byte little-endian value; a record that would overrun the array is skipped.
	 */
	public static ArrayList<Map<String,Integer>> getYoungSleepIncloudSDRecord(byte[] data) {
		ArrayList<Map<String,Integer>> listUv = new ArrayList<Map<String,Integer>>();
		int length = (StringOper.getDataLen(data) - 2) / 12;
		for (int i = 0; i < length; i++) {
			Map<String,Integer> map = new HashMap<String,Integer>();
			new BlueDataSport();
			int startPos = i * 12 + 3 + 1;
			if(startPos <= data.length - 12){
				map.put("start_time", fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
				map.put("light", fourByteToInt(data[startPos + 7], data[startPos + 6], data[startPos + 5], data[startPos + 4]));
				map.put("deep", fourByteToInt(data[startPos + 11], data[startPos + 10], data[startPos + 9], data[startPos + 8]));
				listUv.add(map);
			}
		}
		return listUv;
	}
	
	/**
	 * 获取睡眠历史记录
	 */
	public static ArrayList<BlueDataSleep> getSleepRecord(byte[] data) {
		ArrayList<BlueDataSleep> mBlueDataSleep = new ArrayList<BlueDataSleep>();
		ArrayList<BlueDataSleep.DataSleep> listsleep = new ArrayList<BlueDataSleep.DataSleep>();
		// 9-byte records hold the time (4 bytes), the record type (1), then duration and action
		// count (2 each).
		int length = (StringOper.getDataLen(data) - 2) / 9;
		BlueDataSleep info = null;
		for (int i = 0; i < length; i++) {
			// A fresh session object is created whenever a type 2 point closed the previous one.
			if(info == null){
				info = new BlueDataSleep();
			}
			int startPos = i * 9 + 3 + 1;
			if(startPos <= data.length - 9){
				BlueDataSleep.DataSleep sleep = new BlueDataSleep.DataSleep();
				sleep.setTime(StringOper.fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
				// 0, 起始时间点；1，中间数据点； 2，最终时间点
				sleep.setRecordType((int) data[startPos + 4]);
				sleep.setDuration(StringOper.twoByteToInt(data[startPos + 6], data[startPos + 5]));
				sleep.setActionCount(StringOper.twoByteToInt(data[startPos + 8], data[startPos + 7]));
				Log.d("BlueSleep", "睡眠体动数:" + sleep.getActionCount());
				switch (sleep.getRecordType()) {
				
				case 0:
				case 2:
					// Type 0 drops the points gathered since the last close, so data before a
					// start point is lost, and it sets the session start.
					if(sleep.getRecordType() == 0){
						listsleep.clear();
						listsleep.add(sleep);
						info.setStartTime(sleep.getTime());
					}else{
						listsleep.add(sleep);
						info.setEndTime(sleep.getTime());	
						// Type 2 appends the end point, attaches the list and stores the session;
						// resetting info and listsleep afterwards makes later points start a new
						// session instead of changing the stored one.
						info.setListSleep(listsleep);
						// 根据睡眠质量算法得出的睡眠起始时间不准确，实际上需要根据睡眠结束时间和深睡眠+浅睡眠重新计算
						info.setStartTime(info.getEndTime() - info.getDeepSleep() - info.getShallowSleep());
						mBlueDataSleep.add(info);
						L.d(info.toString());
						info = null;
						listsleep = new ArrayList<BlueDataSleep.DataSleep>();
					}
					
					break;
				case 1:
					listsleep.add(sleep);
					// A session whose start point was missed takes its start from the first middle
					// point, but only while the start is still -1.
					if(info.getStartTime() == -1){
						info.setStartTime(sleep.getTime());
					}
					break;
				// Type 8 and unlisted types are ignored, and a trailing session with no type 2
				// point is never returned.
				case 8:	
					break;
				}
			}
		}
		return mBlueDataSleep;
	}
	
	/**
	 * 获取睡眠历史记录
	 */
	public static ArrayList<BlueDataSleep> getYoungSleepRecord(byte[] data) {
		ArrayList<BlueDataSleep> mBlueDataSleep = new ArrayList<BlueDataSleep>();
		ArrayList<BlueDataSleep.DataSleep> listsleep = new ArrayList<BlueDataSleep.DataSleep>();
		int length = (StringOper.getDataLen(data) - 2) / 9;
		BlueDataSleep info = null;
		for (int i = 0; i < length; i++) {
			int startPos = i * 9 + 3 + 1;
			if(startPos <= data.length - 9){
				BlueDataSleep.DataSleep sleep = new BlueDataSleep.DataSleep();
				sleep.setTime(StringOper.fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
				// 0, 起始时间点；1，中间数据点； 2，最终时间点
				sleep.setRecordType((int) data[startPos + 4]);
				sleep.setDuration(StringOper.twoByteToInt(data[startPos + 6], data[startPos + 5]));
				sleep.setActionCount(StringOper.twoByteToInt(data[startPos + 8], data[startPos + 7]));
				Log.d("BlueSleep", "睡眠体动数:" + sleep.getActionCount());
				// info only holds the start time for the log line; the returned sessions are built
				// by BlueDataSleep.rebuild.
				if(info == null){
					info = new BlueDataSleep();
				}
				switch (sleep.getRecordType()) {
				
				case 0:
					listsleep.add(sleep);
					info.setStartTime(sleep.getTime());
					break;
				case 2:
					listsleep.add(sleep);
					L.d(info.toString());
					break;
				case 1:
					listsleep.add(sleep);
					break;
				// Type 8 and unlisted types never reach the list passed to rebuild.
				case 8:	
					break;
				}
			}
		}
		// When the reported length yields no records, the empty list is returned without calling
		// rebuild.
		if(length > 0){
			mBlueDataSleep = (ArrayList<BlueDataSleep>) BlueDataSleep.rebuild(listsleep);
		}
		return mBlueDataSleep;
	}

	/**
	 * 彩色睡眠
	 */
	public static ArrayList<BlueDataSleep> getSleepRecordColor(byte[] data) {
		ArrayList<BlueDataSleep> mBlueDataSleep = new ArrayList<BlueDataSleep>();
		ArrayList<BlueDataSleep.DataSleep> listsleep = new ArrayList<BlueDataSleep.DataSleep>();
		int length = (StringOper.getDataLen(data) - 2) / 9;
		BlueDataSleep info = null;
		for (int i = 0; i < length; i++) {
			int startPos = i * 9 + 3 + 1;
			if(startPos <= data.length - 9){
				BlueDataSleep.DataSleep sleep = new BlueDataSleep.DataSleep();
				sleep.setTime(StringOper.fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
				// 0, 起始时间点；1，中间数据点； 2，最终时间点
				sleep.setRecordType((int) data[startPos + 4]);
				sleep.setDuration(StringOper.twoByteToInt(data[startPos + 6], data[startPos + 5]));
				sleep.setActionCount(StringOper.twoByteToInt(data[startPos + 8], data[startPos + 7]));
				if(info == null){
					info = new BlueDataSleep();
				}
				// Only types 0, 1 and 2 are kept; every other type is dropped before rebuildColor
				// groups the points.
				switch (sleep.getRecordType()) {
				
				case 0:
					listsleep.add(sleep);
					break;
				case 2:
					listsleep.add(sleep);
					break;
				case 1:
					listsleep.add(sleep);
					break;
				}
			}
		}
		if(length > 0){
			mBlueDataSleep = (ArrayList<BlueDataSleep>) BlueDataSleep.rebuildColor(listsleep);
		}
		return mBlueDataSleep;
	}

	/**
	 * 获取蓝牙设备ＩＭＥＩ
	 */
	public static String getYoungDevice(byte[] data) { 
		String imei = "";	
		// Bytes 9 to 12 form a little-endian int printed in decimal, so a top byte of 0x80 or more
		// prints a negative number; frames of 12 bytes or fewer return the initial value.
		if(data.length > 12){
			imei = imei + fourByteToInt4l2h(data[9], data[10], data[11], data[12]);
		}
		return imei;		
	}

	/**
	 * 获取tag心率数据
	 */
	public static List<Map<String, Integer>> getYoungHeartRecord(byte[] data) {
		List<Map<String,Integer>> list = new ArrayList<Map<String,Integer>>();
		// The count comes from the array length: 5-byte records after a 4-byte header, so a
		// 14-byte frame yields records at 4 and 9, and leftover bytes are ignored.
		for (int i = 0; i < (data.length - 4) / 5; i++) {
			int startPos = i * 5 + 4;
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("time", StringOper.fourByteToInt(data[startPos + 3], data[startPos + 2], data[startPos + 1], data[startPos]));
		    // The heart byte is masked so it reads as 0 to 255.
		    map.put("heart", (int) data[startPos + 4] & 0xff);
			list.add(map);
		}
		return list;
	}
	/**
	 * 查询设备的固件版本
	 */
	public static BlueDataVersion getVersion(byte[] data) {
		BlueDataVersion info = new BlueDataVersion();
		if (data.length >= 10) {
			String vCODE;
			// 去掉版本号开头的 '0' 字符
			if ((new StringBuilder(String.valueOf((char) data[4])).toString()).equals("0")) {
				vCODE = "" + (char) data[5] + (char) data[6] + (char) data[7];
			} else if ((new StringBuilder(String.valueOf((char) data[5])).toString()).equals("0")) {
				vCODE = "" + (char) data[6] + (char) data[7];
			} else if ((new StringBuilder(String.valueOf((char) data[6])).toString()).equals("0")) {
				vCODE = "" + (char) data[7];
			} else{
				vCODE = "" + (char) data[4] + (char) data[5] + (char) data[6] + (char) data[7];
			}
			info.setVersionStr(vCODE);
			// Bytes 8 and 9 hold a little-endian 16-bit value stored as mV.
			info.setmV(twoByteToInt(data[9], data[8]));
		}
		return info;
	}

	/**
	 * 将String类型转换为以秒为单位的long类型，解析失败时返回0
	 * 
	 * @param date
	 * @param format
	 */
	public static long stringToLong(String date, String format) {
		// SimpleDateFormat.parse with a ParsePosition returns null instead of throwing on failure,
		// which is what this null check catches.
		Date md = strToDateLong(date, format);
		if (md == null) {
			L.e("时间格式(date)不正确。");
			return 0;
		} else {
			// Milliseconds are truncated to whole seconds, the unit longToString expects.
			return md.getTime() / 1000;
		}
	}

	/**
	 * Joins four bytes big-endian in argument order and masks each one to stop sign extension;
	 * e.g. (0x00, 0x00, 0x01, 0x2C) gives 300, and a first byte of 0x80 or more gives a negative
	 * int.
	 */
	public static int fourByteToInt(byte b1, byte b2, byte b3, byte b4) {
		int num = 0;
		num = ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
		return num;
	}

	/**
	 * Reverses fourByteToInt: the first argument is the lowest byte, so (0x2C, 0x01, 0, 0) gives
	 * 300.
	 */
	public static int fourByteToInt4l2h(byte b1, byte b2, byte b3, byte b4) {
		int num = 0;
		num = (b1 & 0xff) | ((b2 & 0xff) << 8) | ((b3 & 0xff) << 16) | ((b4 & 0xff) << 24);
		return num;
	}

	/**
	 * The first argument is the high byte and the result is always 0 to 65535, e.g. (0x01, 0x2C)
	 * gives 300.
	 */
	public static int twoByteToInt(byte b1, byte b2) {
		int num = 0;
		num = ((b1 & 0xff) << 8) | ((b2 & 0xff));
		return num;
	}

	/**
	 * 将long类型转换为String类型 默认时间格式为yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String longToString(long time, String format) {
		String s = format;
		if (s == null) {
			s = "yyyy-MM-dd HH:mm:ss";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(s);
		// time is in seconds; each call makes a new formatter that uses the default time zone and
		// locale.
		Date dt = new Date(time * 1000);
		return sdf.format(dt);
	}

	/**
	 * 将String类型按指定格式转换为Date类型
	 * 
	 * @param strDate
	 * @param format
	 * @return
	 */
	public static Date strToDateLong(String strDate, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		ParsePosition pos = new ParsePosition(0);
		// Parsing starts at index 0 and may stop before the end of the string, so trailing text
		// does not make it fail.
		return formatter.parse(strDate, pos);
	}

	public static int resultNotifyID(byte[] data){
		// Unlike the record parsers, bytes 5 to 8 are read big-endian, with byte 5 the highest.
		return Integer.valueOf(StringOper.fourByteToInt(data[5], data[6], data[7], data[8]));
	} 
}
