package com.syderia.app.bluetooth.plus.model;

/**
 * Progress of a big packet being joined by InWatch.
 */
public class BleProgress {
	/* 数据类型 */
	private int type = -1;
	/* 总大小 */
	private int totalSize = 0;
	/* 当前大小 */
	private int current = 0;

	public void setType(int type) {
		this.type = type;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * current and totalSize both start at 0, and nothing here keeps current within totalSize.
	 */
	public void setCurrent(int current) {
		this.current = current;
	}
}
