/*
 * One row of a step ranking: the user's id, name and avatar, their total steps, their place, how
 * many likes they got, whether they are already liked, and whether to play the progress animation.
 */
package com.syderia.app.data.model;

/**
 * Description: 排行榜中的一个用户
 */
public class UserRank {
	private long user_id;
	private String user_name;
	private String avatar;
	/**
	 * The int counts stay 0 until their setters run.
	 */
	private int total_steps; // 步数
	private int order; // 名次
	private int praise; // 被赞次数
	/**
	 * Both booleans default to false until set, so a new row shows as not liked and not animating.
	 */
	private boolean praised; // 是否已赞
	private boolean isanmation; // 是否播放进度动画
	public UserRank() {
		
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getTotal_steps() {
		return total_steps;
	}
	public void setTotal_steps(int total_steps) {
		this.total_steps = total_steps;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public boolean getPraised() {
		return praised;
	}
	public void setPraised(boolean praised) {
		this.praised = praised;
	}
	public boolean getIsanmation() {
		return isanmation;
	}
	public void setIsanmation(boolean isanmation) {
		this.isanmation = isanmation;
	}
}
