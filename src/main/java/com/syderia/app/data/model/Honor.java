/*
 * Plain bean describing one medal and whether the user holds it, with its display text, sort
 * order, a count and the time it was obtained. It has no logic beyond getters, setters and a debug
 * string, so every value comes from whoever fills it through the setters.
 */
package com.syderia.app.data.model;

/**
 * Description: 勋章 
 */
public class Honor {
	private int id;
	private String name; // 名称
	private String ico; // 地址
	private String condition; // 获得条件描述
	private int order; // 排列（由小到大）
	private boolean obtain; // 是否获得
	private int count;
	private String description;
	private int last_obtain_time; // 获得时间（前提是已经获得勋章）
	/**
	 * The no-arg constructor leaves the numbers at 0, obtain at false and the strings at null
	 * until setters fill them.
	 */
	public Honor() {
		
	}
	@Override
	public String toString() {
		// Builds a one-line string holding all nine fields; a null string prints as "null" through
		// concatenation.
		return "Honor [id=" + id + ", name=" + name + ", ico=" + ico + ", condition=" + condition + ", order=" + order + ", obtain=" + obtain + ", count=" + count + ""
				 + ",description=" + description 
				+ ", last_obtain_time=" + last_obtain_time + "]";
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	/**
	 * Follows the boolean getter form isX, so bean-style tools see the property as obtain.
	 */
	public boolean isObtain() {
		return obtain;
	}
	public void setObtain(boolean obtain) {
		this.obtain = obtain;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getLast_obtain_time() {
		return last_obtain_time;
	}
	public void setLast_obtain_time(int last_obtain_time) {
		this.last_obtain_time = last_obtain_time;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
