package com.syderia.app.bluetooth.plus.model;

public class BlueDataUv {
	/* 时间(秒) */
	private int time = -1;
	/* 紫外线指数 */
	private int uv = -1;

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
