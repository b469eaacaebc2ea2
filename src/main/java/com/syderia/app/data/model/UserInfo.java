/*
 * Keeps the logged-in user's profile in one static instance, shared app-wide together with a bound
 * Bluetooth device reference. loadLoginUser fills that instance from a JSON record stored in
 * ValueStorage under "user_" plus the id, and saveUser writes the same fields back under the same
 * key, so both methods must use matching key names. getUserinfo loads the instance lazily from the
 * id saved in the "user" SharedPreferences when none is held, and clear drops it so the next
 * getUserinfo reloads it.
 */
package com.syderia.app.data.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syderia.app.InWatchApp;
import com.syderia.cloud.ValueStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

	/**
	 * Shared current user; it is null until a load succeeds and again after clear().
	 */
	public static UserInfo loginUser;
	public static BluetoothDevice bluetoothDevice = null;// 绑定的手环设备

	public long create_time = 0;//创建时间
	public int userId = -1;// ID
	public String userName = "";// 用户昵称
	public int userSex = -1;// 用户性别 1男2女
	public int userWeight = -1;// 1代表1斤
	public long userBirthday = -1;// 用户生日
	public int userHeight = -1; // 1代表1厘米
	public boolean isBindDevice = false;// 是否绑定过手环
	public String deviceAddress = "";// 蓝牙地址
	public String deviceSn = "";//手环SN
	public String userPhoto = "";// 用户头像URL
	public int loginSource = -1;// 登陆方式 0：QQ登陆、1：微信登陆、2：微博登录、3：Email登陆、4：手机号码登陆
	public String userPhone = "";// 用户手机号
	public int userSolutionId = -1;// 总方案ID
	public int HealthPlan_Sport;// 运动计步计划
	public int HealthPlan_Diet; // 饮食摄入计划
	public int HealthPlan_Sleep; // 用户睡眠计划
	/**
	 * Keeps this default when a stored record lacks deviceType, because loading only overwrites it
	 * when the key exists.
	 */
	public int deviceType = 4;//默认手环类型


	/**
	 * Reuses the existing loginUser object only for the same user; another user starts from a new
	 * one, so nothing of the user loaded earlier (such as deviceSn) carries over.
	 */
	public static UserInfo loadLoginUser(int userId) {
		if (loginUser == null || loginUser.getUserId() != userId) {
			loginUser = new UserInfo();
		}
		// The key is "user_" plus the id: id 42 reads "user_42", the same key saveUser writes.
		String strJson = ValueStorage.getString("user_" + userId);
		// With no saved record, only the id is set. Every other field keeps its previous or
		// default value.
		if (TextUtils.isEmpty(strJson)) {
			loginUser.setUserId(userId);
		} else {
			try {

				JSONObject json = new JSONObject(strJson);
				// userName through isBindDevice are read with getX, so a missing key throws
				// JSONException; the catch then keeps the fields already set and the earlier
				// values for the rest.
				loginUser.setUserId(json.getInt("userId"));

				loginUser.userName = json.getString("userName");
				loginUser.userSex = json.getInt("userSex");
				loginUser.create_time = json.getLong("create_time");
				loginUser.userWeight = json.getInt("userWeight");
				loginUser.userBirthday = json.getLong("userBirthday");
				loginUser.userHeight = json.getInt("userHeight");
				loginUser.isBindDevice = json.getBoolean("isBindDevice");
				// Optional keys are copied only when present, so an absent key leaves the current
				// value in place.
				if (json.has("deviceAddress"))
					loginUser.deviceAddress = json.getString("deviceAddress");
				if (json.has("deviceSn"))
					loginUser.deviceSn = json.getString("deviceSn");
				if (json.has("userPhoto"))
					loginUser.userPhoto = json.getString("userPhoto");
				if (json.has("loginSource"))
					loginUser.loginSource = json.getInt("loginSource");
				if (json.has("userPhone"))
					loginUser.userPhone = json.getString("userPhone");
				if (json.has("userSolutionId"))
					loginUser.userSolutionId = json.getInt("userSolutionId");
				if (json.has("deviceType"))
					loginUser.deviceType = json.getInt("deviceType");
				// The three plan values are read together only when HealthPlan_Sport is present;
				// if it is there but another is missing, getInt throws and the remaining ones are
				// skipped.
				if (json.has("HealthPlan_Sport")) {
					loginUser.HealthPlan_Sport = json.getInt("HealthPlan_Sport");
					loginUser.HealthPlan_Diet = json.getInt("HealthPlan_Diet");
					loginUser.HealthPlan_Sleep = json.getInt("HealthPlan_Sleep");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Returns the shared instance even when parsing stopped part-way.
		return loginUser;
	}

	public static void saveUser() {
		if (loginUser == null)
			return;

		JSONObject json = new JSONObject();
		try {
			json.put("userId", loginUser.getUserId());
			json.put("userName", loginUser.userName);
			json.put("create_time", loginUser.create_time);
			json.put("userSex", loginUser.userSex);
			json.put("userWeight", loginUser.userWeight);
			json.put("userBirthday", loginUser.userBirthday);
			json.put("userHeight", loginUser.userHeight);
			json.put("isBindDevice", loginUser.isBindDevice);
			json.put("deviceAddress", loginUser.deviceAddress);
			json.put("userPhoto", loginUser.userPhoto);
			json.put("loginSource", loginUser.loginSource);
			json.put("userPhone", loginUser.userPhone);
			json.put("userSolutionId", loginUser.userSolutionId);
			json.put("deviceType", loginUser.deviceType);
			json.put("deviceSn", loginUser.deviceSn);
			json.put("HealthPlan_Sport", loginUser.HealthPlan_Sport);
			json.put("HealthPlan_Diet", loginUser.HealthPlan_Diet);
			json.put("HealthPlan_Sleep", loginUser.HealthPlan_Sleep);
			// The write comes last inside the try, so nothing is stored if any put throws.
			ValueStorage.put("user_" + loginUser.getUserId(), json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static UserInfo getUserinfo() {
		if (loginUser == null) {
			// InWatchApp.app must already be set when this runs, or the call throws
			// NullPointerException.
			SharedPreferences sp = InWatchApp.app
					.getSharedPreferences("user", Context.MODE_PRIVATE);
			String current_user_id = sp.getString("user_id", null);
			if (!TextUtils.isEmpty(current_user_id)) {
				// Integer.parseInt throws NumberFormatException if the stored id is not a decimal
				// int; with no stored id the method returns null.
				loadLoginUser(Integer.parseInt(current_user_id));
			}
		}
		return loginUser;
	}

	public static void clear() {
		// Drops only the reference; the stored record and bluetoothDevice stay as they are.
		loginUser = null;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
