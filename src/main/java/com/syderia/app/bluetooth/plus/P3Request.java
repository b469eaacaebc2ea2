/*
 * Implements Action with every request returning false and nothing sent, so callers see each
 * command as not performed. The constructor ignores its context.
 */
package com.syderia.app.bluetooth.plus;

import android.content.Context;

import com.syderia.app.action.Action;

public class P3Request implements Action{

	/**
	 * No field is kept, so creating an instance has no side effects.
	 */
	public P3Request(Context context) {
	}

	public  boolean getinfo() {
		return false;
	}

	public  boolean ota() {
		return false;
	}

	public  boolean getDeviceInfo() {
		return false;
	}

	public  boolean setTime(int longtime) {
		return false;
	}

	public  boolean getCurrentUv() {
		return false;
	}

	public  boolean getUvRecord() {
		return false;
	}

	public  boolean getSportRecord() {
		return false;
	}

	public  boolean getSleepRecord() {
		return false;
	}

	public  boolean clearAllData() {
		return false;
	}

	public  boolean clearUv() {
		return false;
	}

	public  boolean clearSport() {
		return false;
	}

	public  boolean clearSleep() {
		return false;
	}

	public  boolean setUserInfo(int target_step, int height, int weitght, int sex, int age) {
		return false;
	}
}
