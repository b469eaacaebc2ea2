package com.syderia.app.bluetooth.plus.model;

/**
 * A UV index reading from the watch with its time, as AnalysisBlueData reads it.
 */
public class BlueDataUv {
	/* 时间(秒) */
	private int time = -1;
	/* 紫外线指数 */
	private int uv = -1;

	/**
	 * Widens the int seconds to a long; a time that was never set reads as -1.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getUv() {
		return uv;
	}

	public void setUv(int uv) {
		this.uv = uv;
	}
}
