/*
 * Interprets the device protocol stored as JSON under a key built from "ble" plus the stored
 * "inwatch_sn" value, deserialized into BleModel. On the sending side a method name selects a
 * characteristic, whose hex instruction strings become command bytes, optionally merged with
 * caller data, and whose service supplies the UUIDs and write type. On the receiving side
 * getMethod matches received bytes against each characteristic's control bytes, returnJsonString
 * turns the match's output_params into a JSON object, and getValue reads one entry from that JSON.
 * Each lookup re-reads and re-parses storage, so a changed protocol takes effect on the next call;
 * failures are logged and reported as null, "" or -1.
 */
package com.syderia.cloud.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.inWatch;

import java.lang.reflect.Type;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMethod {
	
	/**
	 * Codes of data_type inside output_params entries; they decide how returnJsonString renders
	 * each selected byte.
	 */
	private static final int STRING = 1;
	private static final int BOOLEAN = 2;
	private static final int INT = 3;
	/**
	 * Protocol codes of ble_opeartion_type, translated to Android write types by getWriteType.
	 */
	private static final int WRITE_TYPE_DEFAULT = 0;
	private static final int WRITE_TYPE_NO_RESPONSE = 1;
	private static final int WRITE_TYPE_SIGNED = 2;
	
	/**
	 * Selectors passed as UUIDtype to getUUID to choose which UUID of the method's service is
	 * returned.
	 */
	public static final int READ_UUID = 3;
	public static final int NOTIFY_UUID = 4;
	public static final int SERVICE_UUID = 1;
	public static final int WRITE_UUID = 2;

	/**
	 * Every lookup overwrites this before using it, so no method depends on its value from an
	 * earlier call.
	 */
	private static BleModel bleModel;
	private static Gson gson = new Gson ();
	/**
	 * Type token so the stored JSON is deserialized as a BleModel.
	 */
	private static Type type = new TypeToken<BleModel>() {}.getType();

	// 根据方法名读取对应类型的UUID值
	public static java.util.UUID getUUID(String methodName, int UUIDtype) {
		// Finds the service holding methodName and picks the UUID field chosen by UUIDtype; the
		// result is null when the service is missing, the type is none of the four selectors, or
		// the text is empty or not a UUID.
		java.util.UUID u = null;

		BleModel.service server_uuid = getServiceKey(methodName);
		String localuuid = null;
		String uuidname = null;

		if (server_uuid == null) {
			inWatch.printLog("BLE Protocol service is null");
		} else {
			switch (UUIDtype) {
			case SERVICE_UUID:
				localuuid = server_uuid.uuid;
				uuidname = "uuid";
				break;
			case WRITE_UUID:
				localuuid = server_uuid.write_uuid;
				uuidname = "write_uuid";
				break;
			case READ_UUID:
				localuuid = server_uuid.read_uuid;
				uuidname = "read_uuid";
				break;
			case NOTIFY_UUID:
				localuuid = server_uuid.notify_uuid;
				uuidname = "notify_uuid";
				break;
			}
			
			// An empty or missing value is only logged here; parsing still runs below, throws, and
			// leaves u null.
			if (localuuid == null || localuuid.isEmpty()) {
				inWatch.printLog(uuidname + " is not defined in the cloud");
			}
			
			try {
				u = java.util.UUID.fromString(localuuid);
			} catch (Exception e) {
				inWatch.printLog(uuidname + " format is wrong");
			}
		}
		return u;
	}

	// 轮询Key获取命令
	public static byte[] getInstruct(String methodName) {

		// Converts each instruction string by parsing the text after "x" as hex, so "0x1A" becomes
		// 26 and "0xFF" becomes -1 as a signed byte; an unknown method or invalid hex gives null.
		// Each getCharacteristicKey call re-parses storage.
		BleModel.characteristic characteristic = getCharacteristicKey(methodName);
		if (characteristic == null) {
			return null;
		}
		byte[] intruct = new byte[characteristic.instruction.length];
		String[] instructret = getCharacteristicKey(methodName).instruction;
		StringBuffer sb = new StringBuffer();
		try {
			for (int j = 0; j < intruct.length; j++) {
				intruct[j] = (byte) (Integer.parseInt(getCharacteristicKey(methodName).instruction[j].split("x")[1], 16));
				// Masking with 0xFF logs the byte unsigned, so -1 prints as 0xff.
				sb.append("0x" + Integer.toHexString(intruct[j] & 0xFF) + " ");
			}
		} catch (NumberFormatException e) {
			inWatch.printLog("instruction is invalid");
			return null;
		}
		inWatch.printLog(methodName + ":" + sb.toString());
		return intruct;
	}

	// 将参数插进数组
	public static byte[] getAllInstruct(String methodName, byte... data) {
		
		// Builds a command of instruction.length + data.length bytes: positions listed in
		// input_params take the data bytes in order, and every other position takes the next
		// instruction byte. Example: instruction ["0xA0","0x01"], input_params [1], data {0x05}
		// gives A0 05 01.
		int j = 0, k = 0;

		byte[] instruct = getInstruct(methodName);
		if (instruct == null) {
			return null;
		}
		byte[] allInstruct = new byte[instruct.length
				+ data.length];
		int[] input_params = getCharacteristicKey(methodName).input_params;

		// Each data byte needs exactly one listed position, so a count mismatch returns null
		// without building anything.
		if (input_params.length != data.length) {
			inWatch.printLog("input_params length unequal data length");
			allInstruct = null;

		} else {

			StringBuffer sb = new StringBuffer();
			try {
				for (int i = 0; i < allInstruct.length; i++) {

					// j advances only when a listed position is reached, so input_params must be
					// in ascending order.
					if ((j < data.length) && (i == input_params[j])) {
						allInstruct[i] = data[j];
						j++;
					} else {

						allInstruct[i] = (byte) (Integer.parseInt(
								getCharacteristicKey(methodName).instruction[k]
										.split("x")[1], 16));
						k++;
					}
					sb.append("0x" + Integer.toHexString(allInstruct[i] & 0xFF)
							+ " ");
				}
			} catch (NumberFormatException e) {
				inWatch.printLog("instruction is invalid");
				return null;
			}
			inWatch.printLog(methodName + ":" + sb.toString());
		}
		return allInstruct;
	}

	// 根据方法名获取方法所在的服务段
	private static BleModel.service getServiceKey(String methodName) {
		// Returns the first service that has a characteristic whose method equals methodName; a
		// missing stored string or no match gives null with a log.
		String ioString = ValueStorage.getString("ble"+ValueStorage.getString("inwatch_sn"));
		if (ioString == null) {
			return null;
		}
		bleModel = gson.fromJson(ioString,type);
		if (bleModel == null) {
			inWatch.printLog("BLE Protocol no exist,please check SharedPreferences 'inCloudBLE' or check key 'ble' and value");
		} else {

			// Any exception, such as a missing characteristic list or method field, ends the whole
			// search instead of skipping that entry.
			try {
				for (int i = 0; i < bleModel.service.size(); i++) {
					for (int j = 0; j < bleModel.service.get(i).characteristic
							.size(); j++) {

						if (bleModel.service.get(i).characteristic.get(j).method.equals(methodName)) {
							return bleModel.service.get(i);
						}
					}
				}
			} catch (Exception e) {
				inWatch.printLog("BLE Protocol is wrong_getServiceKey");
			}
			inWatch.printLog("method no exist");
		}
		return null;
	}

	/*
	 * 根据方法名获取方法所在的特征值段
	 */
	private static BleModel.characteristic getCharacteristicKey(String methodName) {
		// Same search order as getServiceKey but returns the matching characteristic, so both
		// agree on which entry a method name means.
		bleModel = gson.fromJson(ValueStorage.getString("ble"+ValueStorage.getString("inwatch_sn")),type);

		if (bleModel == null) {
			inWatch.printLog("BLE Protocol no exist,please check SharedPreferences 'inCloudBLE' or check key 'ble' and value");
			return null;
		} else {

			try {
				for (int i = 0; i < bleModel.service.size(); i++) {
					for (int j = 0; j < bleModel.service.get(i).characteristic
							.size(); j++) {
						if (bleModel.service.get(i).characteristic.get(j).method.equals(methodName)) {
							return bleModel.service.get(i).characteristic.get(j);
						}
					}
				}
			} catch (Exception e) {
				inWatch.printLog("BLE Protocol is wrong_getCharacteristicKey");
			}
			inWatch.printLog("method no exist");
		}
		return null;
	}

	/**
	 * 根据 output_params 中每项的 data_index 取返回数据对应位的值, 以 name 为键输出.
	 * data_type 1是16进制字符串，2是布尔值，3是数字
	 * 输出示例{"name":["2d","1","8a"]},{"show_name":false},{"weather":[123,0]}
	 */
	// 通过Method获取所有返回值	判断所属类别
	public static String returnJsonString(byte[] intruct) {

		// Finds the characteristic whose control bytes match intruct, then for each output_params
		// entry collects the bytes at its data_index positions under its name. Example: bytes
		// {0x10,0x2D,0x01} with entry {"name":"x","data_index":[1,2],"data_type":1} give
		// {"x":["2d","1"]}; data_type 3 gives {"x":[45,1]}.
		JSONObject json;
		BleModel.characteristic characteristic = getMethod(intruct);

		// An unmatched packet yields an empty string, while a matched one without output_params
		// yields "{}".
		if (characteristic == null) {
			return "";
		} else if (characteristic.standard_type == 1) {
			inWatch.printLog("standard_type is 1");
		}

		json = new JSONObject();
	
		try {
			
			if (characteristic.output_params == null || characteristic.output_params.isEmpty()) {					
				return json.toString();
			}
			
			JSONArray jOutputarray = new JSONArray(characteristic.output_params);
			for (int j = 0; j < jOutputarray.length(); j++) {
				JSONObject jOutputObj = jOutputarray.getJSONObject(j);
				JSONArray data_index = jOutputObj.getJSONArray("data_index");
				int index[] = new int[data_index.length()];

				for (int k = 0; k < data_index.length(); k++) {
					index[k] = data_index.getInt(k);
				}
				String name = jOutputObj.getString("name");
				JSONArray indexvalue = new JSONArray();
				for (int i = 0; i < index.length; i++) {
					int[] data_hex = new int[index.length];
					// Masking reads the byte as 0 to 255 before it is rendered.
					data_hex[i] = (intruct[index[i]] & 0xFF);

					// A data_type other than 1, 2 or 3 adds nothing for that byte.
					switch (jOutputObj.getInt("data_type")) {
					case STRING:
						indexvalue.put(Integer.toHexString(data_hex[i]));
						break;
					case BOOLEAN:
						// Only 0 and 1 map to booleans; any other byte is logged and adds no
						// element, shifting later values down in the array.
						if (data_hex[i] == 0) {
							indexvalue.put(false);
						} else if (data_hex[i] == 1) {
							indexvalue.put(true);
						} else {
							inWatch.printLog("data_type was wrong");
						}
						break;
					case INT:
						indexvalue.put(data_hex[i]);
						break;
					}
				}
				json.put(name, indexvalue);
			}
		} catch (JSONException e) {
			inWatch.printLog("output_params is wrong");
		} catch (ArrayIndexOutOfBoundsException e) {
			inWatch.printLog("output_params is wrong");
		}
		return json.toString();
	}

	/**
	 * 根据轮询获取发送数据所需Type
	 */
	public static int getWriteType(String Method) {

		// Maps ble_opeartion_type 0, 1 and 2 to Android's default, no-response and signed write
		// types; any other value falls back to no-response, and an unknown method gives -1.
		int writetype ;
		
		if (getCharacteristicKey(Method) == null) {
			writetype = -1;
			inWatch.printLog("BLE Protocol characteristic is null");
		} else {

			switch (getCharacteristicKey(Method).ble_opeartion_type) {
			case WRITE_TYPE_DEFAULT:
				writetype = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
				break;

			case WRITE_TYPE_NO_RESPONSE:
				writetype = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
				break;

			case WRITE_TYPE_SIGNED:
				writetype = BluetoothGattCharacteristic.WRITE_TYPE_SIGNED;
				break;

			default:
				writetype = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
				break;
			}
		}
		return writetype;
	}

	/**
	 * 根据返回硬件数据轮询获取对应方法
	 */
	public static BleModel.characteristic getMethod(byte[] returninstruct) {

		// Identifies the first characteristic with control_data whose bytes at every control_index
		// position equal the control_data entry at that same position, parsed as decimal.
		bleModel = gson.fromJson(ValueStorage.getString("ble"+ValueStorage.getString("inwatch_sn")),type);

		if (bleModel == null) {

			inWatch.printLog("BLE Protocol no exist,please check SharedPreferences 'inCloudBLE' or check key 'ble' and value");
		} else {
			// Any exception, such as an index beyond the packet or non-numeric control data, stops
			// the search and returns null even if a later characteristic would match.
			try {

				for (int i = 0; i < bleModel.service.size(); i++) {


					for (int j = 0; j < bleModel.service.get(i).characteristic.size(); j++) {

						int[] returnIndex = bleModel.service.get(i).characteristic.get(j).control_index;

						if (bleModel.service.get(i).characteristic.get(j).control_data != null && !bleModel.service.get(i).characteristic.get(j).control_data.toString().isEmpty()) {

							String[] returnData = bleModel.service.get(i).characteristic.get(j).control_data;
							
							// An empty control_index never matches, so a characteristic without
							// control positions is never selected.
							boolean matched = returnIndex.length > 0;
							for (int k = 0; k < returnIndex.length; k++) {
								
								// control_data is indexed by packet position, not by k. Example:
								// control_index [0,2] with control_data ["170","0","5"] matches
								// packets whose byte 0 is (byte)170 and byte 2 is 5, ignoring byte
								// 1.
								if (returninstruct[returnIndex[k]] != (byte) Integer.parseInt(returnData[returnIndex[k]])) {
									
									matched = false;
									break;
								}
							}
							if (matched) {
								return bleModel.service.get(i).characteristic.get(j);
							}
						}
					}
				}
			} catch (Exception e) {

				inWatch.printLog("BLE Protocol is wrong_getMethod");
			}
			inWatch.printLog("method no exist");
		}
		return null;
	}

	/**
	 * 
	 * 根据标签名获取JOSN对应数据的数组位对应值
	 */
	public static Object getValue(String rString, String name, int num)
			 {
		// Reads element num of the array stored under name in JSON such as returnJsonString's
		// output; for {"x":[45,1]}, name "x" and num 1 give 1. Invalid JSON, an absent name or num
		// past the end give null.
		Object object = null;
		JSONObject jRet;
		try {
			jRet = new JSONObject(rString);
			if(jRet.has(name)){
				JSONArray jOutputarray = jRet.getJSONArray(name);
				if(num<jOutputarray.length()){
					object = jOutputarray.get(num);
				} else {
					inWatch.printLog("index is bigger than length");
				}
			} else{
				inWatch.printLog("no " + name);
			}
			
		} catch (JSONException e) {
				e.printStackTrace();
			inWatch.printLog(name + " JSON format error");
		}
		
		return object;

	}
}
