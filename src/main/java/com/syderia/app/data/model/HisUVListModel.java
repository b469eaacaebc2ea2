/*
 * Holds one ultraviolet reading, made of a timestamp and a maximum value, and turns a JSON array
 * into a list of such readings.
 */
package com.syderia.app.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 紫外线列表数据
 */
public class HisUVListModel {
	private long date_time;
	private int max_value;//力度
	/**
	 * Builds new instances and leaves this object's own fields untouched; a missing key gives 0,
	 * and an empty array gives an empty list.
	 */
	public List<HisUVListModel> parsData(JSONArray jsonArray){
		List<HisUVListModel> hisUVlist=new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json=jsonArray.optJSONObject(i);
			HisUVListModel model=new HisUVListModel();
			model.setDate_time(json.optLong("date_time"));
			model.setMax_value(json.optInt("max_value"));
			hisUVlist.add(model);
		}
		return hisUVlist;
	}
	public long getDate_time() {
		return date_time;
	}
	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	public int getMax_value() {
		return max_value;
	}
	public void setMax_value(int max_value) {
		this.max_value = max_value;
	}
}
