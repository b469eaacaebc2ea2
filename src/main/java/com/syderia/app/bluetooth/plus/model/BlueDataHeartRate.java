package com.syderia.app.bluetooth.plus.model;

public class BlueDataHeartRate {
	/* 数据类型 */
	private byte type = -1;
	/* 心率 */
	private byte value = -1;

	public void setType(byte type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}
}
