/*
 * Holds one bound device's identifiers and parses a list of them. getBindDeviceList is called on
 * any instance and builds fresh BindDevice objects from the "bind" array of the given JSON object.
 * The getters and setters only carry the parsed fields.
 */
package com.syderia.app.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDevice {

	private String sn;
	private String bt_name;
	private String name;
	private String product_id;
	private String device_type;
	private String mac_address;
	private long update_time;

	/**
	 * Returns null rather than an empty list when "bind" is missing or not an array, or when an
	 * element is not an object. Missing fields within an element fall back to optString's empty
	 * string or optLong's 0.
	 */
	public List<BindDevice> getBindDeviceList(JSONObject bindList) {
		List<BindDevice> list = new ArrayList<BindDevice>();
		try {
			JSONArray array = bindList.getJSONArray("bind");
			for (int i = 0; i < array.length(); i++) {
				BindDevice service = new BindDevice();
				service.setSn(array.getJSONObject(i).optString("sn"));
				service.setBt_name(array.getJSONObject(i).optString("bt_name"));
				service.setName(array.getJSONObject(i).optString("name"));
				service.setProduct_id(array.getJSONObject(i).optString(
						"product_id"));
				service.setDevice_type(array.getJSONObject(i).optString(
						"device_type"));
				service.setUpdate_time(array.getJSONObject(i).optLong(
						"update_time"));
				service.setMac_address(array.getJSONObject(i).optString(
						"mac_address"));
				list.add(service);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getBt_name() {
		return bt_name;
	}

	public void setBt_name(String bt_name) {
		this.bt_name = bt_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public String getMac_address() {
		return mac_address;
	}

	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}
}
