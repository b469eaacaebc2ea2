/*
 * Holds one day's sport summary from the entry's total_stat object, together with per-sport item
 * models from its items array, and parses a JSON array of such days into a list. parsData reads
 * the totals first. It then builds an HisSprotListItemModel for each item and attaches that list
 * through setItem.
 */
package com.syderia.app.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisSportListModel {
	private long date_time;
	private int sport_id;
	private int step_count;
	private int energy_consume;
	private double distance;
	private double duration;

	/**
	 * Package-private and set only by parsData; it is null on a model built directly.
	 */
	List<HisSprotListItemModel> item;

	/**
	 * Numeric fields missing from the JSON fall back to 0 through optInt and to NaN through
	 * optDouble.
	 */
	public List<HisSportListModel> parsData(JSONArray array) {
		List<HisSportListModel> list = new ArrayList<HisSportListModel>();
		for (int i = 0; i < array.length(); i++) {
			HisSportListModel model = new HisSportListModel();
			JSONObject object = array.optJSONObject(i).optJSONObject(
					"total_stat");

			model.setDate_time(array.optJSONObject(i).optLong("date_time"));
			model.setDistance(object.optDouble("distance"));
			model.setDuration(object.optDouble("duration"));
			model.setEnergy_consume(object.optInt("energy_consume"));
			model.setSport_id(object.optInt("sport_id"));
			model.setStep_count(object.optInt("step_count"));

			// getJSONArray throws when the entry has no items array. The catch then skips the
			// list.add below, so that day is left out of the result while later days are still
			// parsed.
			try {
				JSONArray itemarrArray = array.optJSONObject(i).getJSONArray(
						"items");
				if (itemarrArray != null) {
					List<HisSprotListItemModel> itemlist = new ArrayList<HisSprotListItemModel>();
					for (int j = 0; j < itemarrArray.length(); j++) {
						HisSprotListItemModel itemModel = new HisSprotListItemModel();
						JSONObject itemObject = itemarrArray.optJSONObject(j);
						itemModel.setSport_id(itemObject.optInt("sport_id"));
						itemModel.setDistance(itemObject.optDouble("distance"));
						itemModel.setDuration(itemObject.optDouble("duration"));
						itemModel.setEnergy_consume(itemObject
								.optInt("energy_consume"));
						itemModel.setStep_count(itemObject
								.optInt("step_count"));
						itemlist.add(itemModel);
					}
					model.setItem(itemlist);
					list.add(model);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return list;
	}

	public List<HisSprotListItemModel> getItem() {
		return item;
	}

	public void setItem(List<HisSprotListItemModel> item) {
		this.item = item;
	}

	public long getDate_time() {
		return date_time;
	}

	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}

	public int getSport_id() {
		return sport_id;
	}

	public void setSport_id(int sport_id) {
		this.sport_id = sport_id;
	}

	public int getStep_count() {
		return step_count;
	}

	public void setStep_count(int step_count) {
		this.step_count = step_count;
	}

	public int getEnergy_consume() {
		return energy_consume;
	}

	public void setEnergy_consume(int energy_consume) {
		this.energy_consume = energy_consume;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

}
