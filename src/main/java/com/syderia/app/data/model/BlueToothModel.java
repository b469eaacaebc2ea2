/*
 * Carries a Bluetooth device's serial code, name and address between Android components as a
 * Parcelable. save and loadBlueToothModel write and read the three strings as JSON in
 * ValueStorage, keyed by the device address. The BluetoothDevice object itself is only parcelled,
 * never saved.
 */
package com.syderia.app.data.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syderia.cloud.ValueStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothModel implements Parcelable {
	public String snCode;
	public String deviceName;
	public String deviceAddress;
	public BluetoothDevice device;

	public static final Parcelable.Creator<BlueToothModel> CREATOR = new Parcelable.Creator<BlueToothModel>() {
		@Override
		public BlueToothModel createFromParcel(Parcel source) {
			return new BlueToothModel(source);
		}

		@Override
		public BlueToothModel[] newArray(int size) {
			return new BlueToothModel[size];
		}
	};

	public BlueToothModel() {
	}

	/**
	 * Fields are read in the order writeToParcel writes them; changing one order without the other
	 * shifts every value.
	 */
	public BlueToothModel(Parcel model) {
		snCode = model.readString();
		deviceName = model.readString();
		deviceAddress = model.readString();
		device = model
				.readParcelable(ClassLoader.getSystemClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(snCode);
		dest.writeString(deviceName);
		dest.writeString(deviceAddress);
		dest.writeParcelable(device, flags);
	}

	public void save() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceName", deviceName);
			json.put("snCode", snCode);
			json.put("deviceAddress", deviceAddress);
			ValueStorage.put(deviceAddress, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a model: an empty one when nothing is stored under address. On a parse error,
	 * the fields already read stay set. deviceAddress and snCode are required keys, and deviceName
	 * is optional.
	 */
	public static BlueToothModel loadBlueToothModel(String address) {
		BlueToothModel bluetoothMode  = new BlueToothModel();
		String jsonStr = ValueStorage.getString(address);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				bluetoothMode = new BlueToothModel();
				JSONObject json = new JSONObject(jsonStr);
				bluetoothMode.deviceAddress = json.getString("deviceAddress");
				bluetoothMode.snCode = json.getString("snCode");
				if (json.has("deviceName")) {
					bluetoothMode.deviceName = json.getString("deviceName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bluetoothMode;
	}
}
