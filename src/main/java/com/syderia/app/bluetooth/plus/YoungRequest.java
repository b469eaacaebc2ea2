package com.syderia.app.bluetooth.plus;

import android.content.Context;

import com.syderia.app.utils.Utils;
import com.syderia.cloud.bluetooth.inBleManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Static senders for the Young watch, named like HerRequest's: "getdeviceinfo" answers with the
 * version (0x0C), "getinfo" with the watch info (type 0), "getsport", "getrunsport" and "getsleep"
 * with the records. Every sender returns true whatever the send does.
 */
public class YoungRequest {
	private static inBleManager bleManager = inBleManager.getBleManager();
	private static Context mContext;

	/**
	 * 4 bytes of longtime, low byte first. When Utils.isCHI() is false, a fifth byte holds the raw
	 * offset in whole hours, so UTC-5 gives 0xFB.
	 */
	private static byte[] getSetTime(int longtime) {
		byte[] time;
		if (Utils.isCHI()) {
			time = new byte[4];
			time[0] = (byte) (longtime & 0xff);
			time[1] = (byte) (longtime >> 8);
			time[2] = (byte) (longtime >> 16);
			time[3] = (byte) (longtime >> 24);
		} else {
			time = new byte[5];
			time[0] = (byte) (longtime & 0xff);
			time[1] = (byte) (longtime >> 8);
			time[2] = (byte) (longtime >> 16);
			time[3] = (byte) (longtime >> 24);
			//时区
			TimeZone zonetime = SimpleTimeZone.getDefault();
			time[4] = (byte) (((zonetime.getRawOffset()) / (3600 * 1000)) & 0xff);
		}
		return time;
	}

	public static boolean setTime(int longtime) {
		bleManager.sendData("settime", mContext, getSetTime(longtime));
		return true;
	}

	/**
	 * height (cm), weight (kg) and the sex flag, one byte each.
	 */
	public static boolean setUserInfo(byte[] info) {
		bleManager.sendData("setuserinfo", mContext, info);
		return true;
	}

	/**
	 * 固件版本和电量
	 */
	public static boolean getDeviceInfo() {
		bleManager.sendData("getdeviceinfo", mContext);
		return true;
	}

	/**
	 * 手表实时信息(当天步数)
	 */
	public static boolean getDInfo() {
		bleManager.sendData("getinfo", mContext);
		return true;
	}

	/**
	 * 表示刷新运动数据, the same "getsport" command as the other models' getinfo.
	 */
	public static boolean getinfo() {
		bleManager.sendData("getsport", mContext);
		return true;
	}

	/**
	 * 跑步记录
	 */
	public static boolean getRunSport() {
		bleManager.sendData("getrunsport", mContext);
		return true;
	}

	/**
	 * 表示刷新睡眠数据
	 */
	public static boolean getSleepRecord() {
		bleManager.sendData("getsleep", mContext);
		return true;
	}
}
