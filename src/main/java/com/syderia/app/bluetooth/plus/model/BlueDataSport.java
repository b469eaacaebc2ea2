/*
 * Holds one sport record with time, raw sport type, steps, distance, duration and calories, all -1
 * until set. Its type of 7 matches TLVData.inWatchSport.
 */
package com.syderia.app.bluetooth.plus.model;

import com.syderia.app.bluetooth.plus.AnalysisBlueData;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Sport;

public class BlueDataSport {
	/* 0x07运动数据 */
	private int type = 7;
	/* 时间 */
	private int time = -1;
	/* 运动类型 */
	private int sportType = -1;
	/* 步数 */
	private int steps = -1;
	/* 距离 */
	private int distance = -1;
	/* 时长 */
	private int duration = -1;
	/*卡路里*/
	private int calorie = -1;

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Maps the stored code 0, 1 or 2 to 5, 4 or 12; any other code, including the unset -1,
	 * returns -1. toString prints the stored code instead.
	 */
	public int getSportType() {
		int type = -1;
		switch (sportType) {
		case 0:
			type = 5;
			break;
		case 1:
			type = 4;
			break;
		case 2:
			type = 12;
			break;
		}
		return type;
	}

	public void setSportType(int sportType) {
		this.sportType = sportType;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
		// Overwrites any value from setCalorie, so setCalorie must come after setSteps to keep its
		// value. Reads the weight from UserInfo.getUserinfo() and scales by 1000 before
		// truncating.
		this.calorie = (int) (Sport.StepTokCal(steps, UserInfo.getUserinfo().userWeight) * 1000);
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getType(){
		return type;
	}
	
	public int getCalorie(){
		return calorie;
	}
	
	@Override
	public String toString() {
		return"type:" + type
			+"\n时间:" + time
			+"\n时间:" + AnalysisBlueData.longToString(this.time, "hh:mm")
				+ "\n运动类型:" + sportType
				+ "\n步数:" + steps
				+ "\n距离:" + distance
				+ "\n时长:" + duration;
	}
}
