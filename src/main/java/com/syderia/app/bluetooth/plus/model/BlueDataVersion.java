/*
 * Holds the watch's version and battery data (type 12). Setting the voltage also fills in the
 * 0-100 charge estimate, which setPower can later overwrite.
 */
package com.syderia.app.bluetooth.plus.model;

import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;

public class BlueDataVersion {
	/* 0x0C 设备电量数据 */
	int type = 12;
	/* 手表软件版本 */
	int version = -1;
	/* 电压 */
	int mV = -1;
	/* 电量0-100 */
	int power = -1;
	
	String versionStr = null;

	public String getVersionStr() {
		return versionStr;
	}

	public void setVersionStr(String versionStr) {
		this.versionStr = versionStr;
	}

	public int getmV() {
		return mV;
	}

	/**
	 * Other models map 2300 to 3200 linearly, so 2750 gives 450 * 100 / 900 = 50. On the
	 * three-band model, 3640 to 3870 inclusive gives 50. The model is looked up from the stored
	 * serial on each call.
	 */
	public void setmV(int mV) {
		this.mV = mV;
		// 此型号的表只按电压分三档估算电量
		if (Utils.getWatchMold(ValueStorage.getString("inwatch_sn")) == Const.WATCH_MOLD_YOUNG) {
			if (mV > 3870) {
				power = 80;
			} else if (mV < 3640) {
				power = 30;
			} else {
				power = 50;
			}
		} else {
			if (mV >= 3200) {
				power = 100;
			} else if (mV < 2300) {
				power = 0;
			} else {
				power = (mV - 2300) * 100 / (3200 - 2300);
			}
		}

	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "type:" + type + "\n手表软件版本byte:" + version + "\n电压:" + mV + "\n电量:" + power + "\n手表软件版本string:" + versionStr;
	}
}
