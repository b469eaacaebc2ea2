/*
 * Plain bean for a user's summary statistics: step totals and averages, distance, points, medal
 * count, an update time and a health-analysis URL. It has no logic; values come only through its
 * setters, and toString prints them for debugging.
 */
package com.syderia.app.data.model;

/**
 * Description: 用户统计数据
 */
public class UserStatistic {
	/**
	 * Every counter starts at 0 until set, so a 0 here cannot be told apart from a value that was
	 * never received.
	 */
	private int target_steps;// 目标步数，
	private int total_steps;// 累计总步数
	private int daily_max;// 单日最大记录
	private int average_daily_steps;// 日平均步数
	private int total_distance;// 累计总里程
	private int scores;// 总积分
	private int insignias; // 勋章累计获得数量
	private long update_time;// 数据更新时间
	private String health_url; // 健康分析的URL；如果用户没有同意协议这个字段为空

	public int getTarget_steps() {
		return target_steps;
	}

	public void setTarget_steps(int target_steps) {
		this.target_steps = target_steps;
	}

	public int getTotal_steps() {
		return total_steps;
	}

	public void setTotal_steps(int total_steps) {
		this.total_steps = total_steps;
	}

	public int getDaily_max() {
		return daily_max;
	}

	public void setDaily_max(int daily_max) {
		this.daily_max = daily_max;
	}

	public int getScores() {
		return scores;
	}

	public void setScores(int scores) {
		this.scores = scores;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getTotal_distance() {
		return total_distance;
	}

	public void setTotal_distance(int total_distance) {
		this.total_distance = total_distance;
	}

	public int getInsignias() {
		return insignias;
	}

	public void setInsignias(int insignias) {
		this.insignias = insignias;
	}

	public String getHealth_url() {
		return health_url;
	}

	public void setHealth_url(String health_url) {
		this.health_url = health_url;
	}

	public int getAverage_daily_steps() {
		return average_daily_steps;
	}

	public void setAverage_daily_steps(int average_daily_steps) {
		this.average_daily_steps = average_daily_steps;
	}

	/**
	 * Builds a one-line string of seven fields, leaving out target_steps and average_daily_steps;
	 * a null health_url prints as "null".
	 */
	@Override
	public String toString() {
		return "UserStatistic [total_steps=" + total_steps + ", daily_max=" + daily_max + ", scores=" + scores + ", update_time=" + update_time + ", total_distance=" + total_distance + ", insignias="
				+ insignias + ", health_url=" + health_url + "]";
	}
}
