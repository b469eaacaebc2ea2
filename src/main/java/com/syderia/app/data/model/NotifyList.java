/*
 * One notification in the message list, with id, title, contents, url, type, report id, push time
 * and a complete value, filled through setters.
 */
package com.syderia.app.data.model;

/**
 * Description: 消息列表中的一条通知
 */
public class NotifyList {
	/**
	 * Fields without a getter (url, type, report_id, complete) can be set but not read through
	 * this class; unset ints stay 0 and strings stay null.
	 */
	private int id;
	private String url;
	private String contents;
	private int type;
	private String title;
	private int report_id;
	private long date_time; // 推送时间
	private int complete;
	public NotifyList() {
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setReport_id(int report_id) {
		this.report_id = report_id;
	}
	public long getDate_time() {
		return date_time;
	}
	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	public void setComplete(int complete) {
		this.complete = complete;
	}
}
