/*
 * Plain holder for one history entry of sport data: a timestamp, a sport id, and the step count,
 * calories, distance and duration named in the field comments. It has no logic, and each field is
 * read and written only through its getter and setter.
 */
package com.syderia.app.data.model;

/**
 * Description: 历史运动列表数据，包括计步，卡路里，距离，时间
 */
public class HisSprotListItemModel {
	
	private long date_time;
	private int sport_id;
	private int step_count;//计步
	private int energy_consume;//卡路里
	private double distance;//距离
	private double duration;//时间
	public long getDate_time() {
		return date_time;
	}
	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	public int getSport_id() {
		return sport_id;
	}
	public void setSport_id(int sport_id) {
		this.sport_id = sport_id;
	}
	public int getStep_count() {
		return step_count;
	}
	public void setStep_count(int step_count) {
		this.step_count = step_count;
	}
	public int getEnergy_consume() {
		return energy_consume;
	}
	public void setEnergy_consume(int energy_consume) {
		this.energy_consume = energy_consume;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getDuration() {
		return duration;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
}
