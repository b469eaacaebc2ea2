package com.syderia.app.bluetooth.plus.model;

/**
 * A heart-rate reading from the watch, as AnalysisBlueData.getHeartRate reads it.
 */
public class BlueDataHeartRate {
	/* 数据类型 */
	private byte type = -1;
	/* 心率 */
	private byte value = -1;

	public void setType(byte type) {
		this.type = type;
	}

	public int getValue() {
		// Masked so readings above 127 stay positive: byte -106 gives 150, and an unset value (-1)
		// gives 255.
		return value & 0xFF;
	}

	public void setValue(byte value) {
		this.value = value;
	}
}
