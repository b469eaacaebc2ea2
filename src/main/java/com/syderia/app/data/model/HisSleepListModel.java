/*
 * Holds one day's sleep summary, with total, deep and half sleep hours and a date, and parses a
 * JSON array of such entries into a list. Each hour value is read with optDouble and passed
 * through Utils.formatDouble before it is stored.
 */
package com.syderia.app.data.model;

import com.syderia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisSleepListModel {
	private long date_time;
	private double total_sleep_hour;
	private double deep_sleep_hour;
	private double half_sleep_hour;

	public List<HisSleepListModel> parsData(JSONArray array) {
		List<HisSleepListModel> list = new ArrayList<HisSleepListModel>();

		// The try wraps the whole loop, so an element that is not a JSON object stops parsing, and
		// the models built before it are returned. A missing hour key gives optDouble's NaN, and
		// that NaN is what formatDouble receives.
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HisSleepListModel model = new HisSleepListModel();
				model.setDate_time(object.optLong("date_time"));
				model.setDeep_sleep_hour(Utils.formatDouble(object
						.optDouble("deep_sleep_hour")));
				model.setHalf_sleep_hour(Utils.formatDouble(object
						.optDouble("half_sleep_hour")));
				model.setTotal_sleep_hour(Utils.formatDouble(object
						.optDouble("total_sleep_hour")));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public long getDate_time() {
		return date_time;
	}

	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}

	public double getTotal_sleep_hour() {
		return total_sleep_hour;
	}

	public void setTotal_sleep_hour(double total_sleep_hour) {
		this.total_sleep_hour = total_sleep_hour;
	}

	public double getDeep_sleep_hour() {
		return deep_sleep_hour;
	}

	public void setDeep_sleep_hour(double deep_sleep_hour) {
		this.deep_sleep_hour = deep_sleep_hour;
	}

	public double getHalf_sleep_hour() {
		return half_sleep_hour;
	}

	public void setHalf_sleep_hour(double half_sleep_hour) {
		this.half_sleep_hour = half_sleep_hour;
	}

}
