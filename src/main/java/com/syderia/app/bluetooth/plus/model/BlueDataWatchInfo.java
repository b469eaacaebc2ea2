/*
 * Plain holder for the real-time health packet (type 0, length 8): sleep state, steps today,
 * walking and running steps within the hour, a long time and a separate date string. Every field
 * is set on its own, since no setter checks or derives another, and toString leaves out the date.
 */
package com.syderia.app.bluetooth.plus.model;

public class BlueDataWatchInfo {
	/**
	 * Values 0 and 1 name the sport and sleep modes; sleepState starts at -1, which matches
	 * neither until it is set.
	 */
	public static final int SPORT_MODEL = 0;
	public static final int SLEEP_MODEL = 1;
	/* 0x00 手表上传实时健康体动数据(实时,总长8字节) */
	private int type = 0;
	private int dataLength = 8;
    
	private int sleepState = -1;
	/*当天步数*/
	private int daySteps = 0;
	/*一小时内走步数*/
	private int hourSteps = 0;
	private int hourRuns = 0;
	
	private long time = 0;
	
	private String date = null;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDataLength() {
		return dataLength;
	}
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}
	public int getSleepState() {
		return sleepState;
	}
	public void setSleepState(int sleepState) {
		this.sleepState = sleepState;
	}
	public int getDaySteps() {
		return daySteps;
	}
	public void setDaySteps(int daySteps) {
		this.daySteps = daySteps;
	}
	public int getHourSteps() {
		return hourSteps;
	}
	public void setHourSteps(int hourSteps) {
		this.hourSteps = hourSteps;
	}
	public int getHourRuns() {
		return hourRuns;
	}
	public void setHourRuns(int hourRuns) {
		this.hourRuns = hourRuns;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "type:" + type
				+ "\ndataLength:" + dataLength
				+ "\n当前睡眠状态标记:" + sleepState
				+ "\n当天步数:" + daySteps
				+ "\n一小时内走步数:" + hourSteps
				+ "\n一小时内跑步数:" + hourRuns
				+ "\ntime:" + time;
	}
	
	
}
