/*
 * Builds the personal-settings record sent as type 0 with data length 10. The constructor turns
 * height, weight and sex into stride and per-step energy through Sport. Target steps and the unit
 * flag stay 0 until their setters run.
 */
package com.syderia.app.bluetooth.plus.model;

import com.syderia.app.utils.Const;
import com.syderia.app.utils.Sport;

public class BlueDataPersonalInfo {
	int type = 0;
	int dataLength = 10;
	/* 步幅 */
	int Stride = 0;
	/* 每步能量消耗 */
	int stepEnergy = 0;
	/* 目标步数 */
	int targetStep = 0;
	/* 公英制 */
	int metric = 0;

	public BlueDataPersonalInfo(int height,int weight, int manOrWomen) {
		// Integer division drops the remainder, so a Distance result of 6550 gives a stride of 65.
		Stride = Sport.Distance(100, manOrWomen==Const.MALE, height) / 100;
		stepEnergy = (int) Sport.StepTokCal(1, weight);
	}

	public int getStride() {
		return Stride;
	}

	public void setStride(int stride) {
		Stride = stride;
	}

	public int getStepEnergy() {
		return stepEnergy;
	}

	public void setStepEnergy(int stepEnergy) {
		this.stepEnergy = stepEnergy;
	}

	public int getTargetStep() {
		return targetStep;
	}

	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}

	public int getMetric() {
		return metric;
	}

	public void setMetric(int metric) {
		this.metric = metric;
	}

	@Override
	public String toString() {
		return "type:" + type + "\ndataLength:" + dataLength
				+ "\n步幅:" + Stride
				+ "\n目标步数:" + targetStep
				+ "\n每步能量:" + stepEnergy
				+ "\n公英制:" + metric;
	}
}
