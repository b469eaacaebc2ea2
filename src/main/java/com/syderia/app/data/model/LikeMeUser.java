/*
 * Holds one user from the liked-me list: id, name, avatar, the praise type and the time of the
 * like.
 */
package com.syderia.app.data.model;

/**
 * Description: 赞过我的用户
 */
public class LikeMeUser {
	/**
	 * user_id and praise_type have setters but no getters here, so they are stored but not read
	 * through this class.
	 */
	private long user_id;
	private String user_name;
	private String avatar;
	private byte praise_type;
	private long time; // 点赞时间
	public LikeMeUser() {
		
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
	public void setPraise_type(byte praise_type) {
		this.praise_type = praise_type;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
