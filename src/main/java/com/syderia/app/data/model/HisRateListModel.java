/*
 * Holds one day's rate summary, a date with average, maximum and minimum, and turns a JSON array
 * of such entries into a list. parseData is an instance method that creates a new model for each
 * element.
 */
package com.syderia.app.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HisRateListModel {

	private long date_time;
	private int avg_value;
	private int max_value;
	private int min_value;

	/**
	 * An element that is not a JSON object throws at getJSONObject and is skipped, while the
	 * remaining elements are still parsed. Missing values become 0.
	 */
	public List<HisRateListModel> parseData(JSONArray array) {

		final List<HisRateListModel> listModel = new ArrayList<HisRateListModel>();
		for (int i = 0; i < array.length(); i++) {
			HisRateListModel item = new HisRateListModel();
			try {
				item.setDate_time(array.getJSONObject(i).optLong("date_time"));
				item.setAvg_value(array.optJSONObject(i).optInt("avg_value"));
				item.setMax_value(array.optJSONObject(i).optInt("max_value"));
				item.setMin_value(array.optJSONObject(i).optInt("min_value"));
				listModel.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return listModel;
	}

	public long getDate_time() {
		return date_time;
	}

	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}

	public int getAvg_value() {
		return avg_value;
	}

	public void setAvg_value(int avg_value) {
		this.avg_value = avg_value;
	}

	public int getMax_value() {
		return max_value;
	}

	public void setMax_value(int max_value) {
		this.max_value = max_value;
	}

	public int getMin_value() {
		return min_value;
	}

	public void setMin_value(int min_value) {
		this.min_value = min_value;
	}

}
