package com.syderia.app.bluetooth.plus;

import android.content.Context;

import com.syderia.cloud.bluetooth.inBleManager;

/**
 * Static senders for the Young watch, named like HerRequest's: "getdeviceinfo" answers with the
 * version (0x0C), "getinfo" with the watch info (type 0), "getsport", "getrunsport" and "getsleep"
 * with the records. Every sender returns true whatever the send does.
 */
public class YoungRequest {
	/**
	 * Fetched once when the class loads; every sender below goes through this same manager.
	 */
	private static inBleManager bleManager = inBleManager.getBleManager();
	private static Context mContext;

	/**
	 * The same "settime" command and bytes as HerRequest's.
	 */
	public static boolean setTime(int longtime) {
		return HerRequest.setTime(longtime);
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
		// Sends "getsport", while getDInfo sends "getinfo", so choose a sender by the command it
		// sends rather than by its method name.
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
