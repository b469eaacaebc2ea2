/*
 * Declares boolean-returning watch commands: reading firmware version, device info and sport,
 * sleep and UV records, setting time and user profile, starting a firmware update, and clearing
 * stored data by category.
 */
package com.syderia.app.action;

public interface Action {
	/**
	 * 获取固件版本
	 */
	boolean getinfo();

	/**
	 * 获取运动记录
	 */
	boolean getSportRecord();

	/**
	 * 获取平台相关信息
	 */
	boolean getDeviceInfo();

	boolean getCurrentUv();

	boolean getUvRecord();

	/**
	 * 获取睡眠记录
	 */

	boolean getSleepRecord();

	/**
	 * 设置系统时间
	 */
	boolean setTime(int time);

	/**
	 * 设置个人信息
	 */
	boolean setUserInfo(int sex, int age, int height, int weight, int stepLength);

	/**
	 * 升级固件
	 */
	boolean ota();

	/**
	 * 清除所有数据
	 */
	boolean clearAllData();

	/**
	 * 清除运动数据
	 */
	boolean clearSport();

	/**
	 * 清除睡眠数据
	 */
	boolean clearSleep();

	/**
	 * 清除紫外线数据
	 */
	boolean clearUv();
}
