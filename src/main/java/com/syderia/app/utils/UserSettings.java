/*
 * Holds one user's app settings with defaults, loads them from a JSON string stored in
 * ValueStorage under USER_SETTINGS, and saves them back while uploading a subset. deviceRemind
 * keeps per-device copies of the SMS, call and custom reminder settings. saveDeviceList merges the
 * current values into that list before each save, and setDeviceRemind copies a stored device's
 * entry back into the fields. Both of those reload the stored settings, so they compare against
 * what was last saved, not against this instance.
 */
package com.syderia.app.utils;

import android.text.TextUtils;
import android.util.Log;

import com.syderia.app.data.model.UserInfo;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings {
	public static final String USER_SETTINGS = "userSettings";
	public UserSettings(){
		
	}
	public String device_type;
	
	public String sleep_time = "22:30";//睡眠时间
	public String wakeup_time = "6:20";//起床时间
	public boolean telRemind = true;//来电提醒
	public boolean smsRemind = true;//短信提醒
	public boolean isAutoSync = false;//自动同步
	public boolean drinkRemind = false;//喝水提醒
	public boolean sleepRemind = false;//智能提醒(睡眠提醒)
	public boolean sleepMonitor = false;//睡眠监测
	public boolean pushSetting = true;//手机推送
	public JSONArray sitRemind = new JSONArray();//久坐提醒,JSONArray
	public String sleep_remind_time = "22:30";
	public String wakeup_remind_time = "6:20";
	public JSONArray definedRemind = new JSONArray();//自定义提醒,JSONArray
	public JSONArray deviceRemind = new JSONArray();//设备提醒
	/**
	 * When true, saveDeviceList copies definedRemind into the matching device entry and then
	 * resets this to false.
	 */
	public boolean definedchanged=false;//自定义提醒是否已修改

	
	/**
	* @Description: 根据保存的json初始化usersetings
	*/
	public UserSettings(String userSettins){
		try {
			// Every key read here replaces its field default: a missing string key gives "", a
			// missing boolean gives false and a missing array gives null. A string that is not
			// JSON leaves all defaults in place.
			JSONObject userS = new JSONObject(userSettins);
			this.device_type = userS.optString("device_type");
			this.isAutoSync = userS.optBoolean("is_auto_sync");
			this.wakeup_time = userS.optString("wakeup_time");
			this.sleep_time = userS.optString("sleep_time");
			this.smsRemind = userS.optBoolean("sms_remind");
			this.telRemind = userS.optBoolean("tel_remind");
			this.drinkRemind = userS.optBoolean("drink_remind");
			this.sleepRemind = userS.optBoolean("sleep_remind");
			this.sleepMonitor = userS.optBoolean("sleep_monitor");
			this.sitRemind = userS.optJSONArray("sit_remind");
			this.pushSetting = userS.optBoolean("push_setting");
			this.sleep_remind_time = userS.optString("sleep_remind_time");
			this.wakeup_remind_time = userS.optString("wakeup_remind_time");
			this.definedRemind = userS.optJSONArray("defined_remind");
			this.deviceRemind = userS.optJSONArray("device_remind");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static UserSettings loaduserSettings(){
		String userSetingsStr = ValueStorage.getString(USER_SETTINGS);
		// Null or empty storage yields an instance with the field defaults.
		if (!TextUtils.isEmpty(userSetingsStr)) {
			return new UserSettings(userSetingsStr);
		}else {
			return new UserSettings();
		}
	}
	
	
	public void saveUserSetings(){
		new Thread(){
			public void run() {
				JSONObject usj = new JSONObject();
				// usj is the full local copy. usjup holds only device_type, the tel, SMS and push
				// flags, and the custom and device reminders, and it is what gets uploaded.
				JSONObject usjup = new JSONObject();
				try {
					usj.put("device_type", device_type);
					usjup.put("device_type", device_type);
					usj.put("sleep_time",sleep_time);
					usj.put("wakeup_time",wakeup_time);
					usj.put("is_auto_sync", isAutoSync);
					usj.put("tel_remind", telRemind);
					usjup.put("tel_remind", telRemind);
					usj.put("sms_remind", smsRemind);
					usjup.put("sms_remind", smsRemind);
					usj.put("drink_remind", drinkRemind);
					usj.put("sleep_remind", sleepRemind);
					usj.put("sleep_monitor", sleepMonitor);
					usj.put("push_setting", pushSetting);
					usjup.put("push_setting", pushSetting);
					usj.put("sit_remind", sitRemind);
					
					usj.put("sleep_remind_time", sleep_remind_time);
					usj.put("wakeup_remind_time", wakeup_remind_time);
					usj.put("defined_remind", definedRemind);
					usjup.put("defined_remind", definedRemind);
					
					// Runs before device_remind is written so that the merged list is what gets
					// stored; an empty list leaves the key out of both objects.
					saveDeviceList();
					if (deviceRemind.length() > 0) {
						usj.put("device_remind", deviceRemind);
						usjup.put("device_remind", deviceRemind);
					}
					
					ValueStorage.put(USER_SETTINGS, usj.toString());
					userSetting2Service(usjup.toString());//保存到服务器
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.run();
		
	}
	
	/**
	 * @Description: 上传userSetting到后台
	 */
	private void userSetting2Service(String usersetting) {
		com.syderia.cloud.request.UserInfo.createUserSettings("1", String.valueOf(UserInfo.getUserinfo().userId),
				usersetting, "-1",new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				//没有处理上传失败的情况
			}
		});
	}
	
	
	/**
	 * @Description: 该方法用户设置提醒中保存对应的deviceRemind字段json
	 */
	public void saveDeviceList(){
		//新增的设备remind内容
		UserSettings setting = UserSettings.loaduserSettings();
		// Three cases: no stored array, a non-empty one, or an empty one. The first and last both
		// start from a single entry built from this instance, and only when device_type is
		// non-empty.
		JSONArray usjsary = setting.deviceRemind;
		if (usjsary==null) {//原来没有这个字段
			usjsary = new JSONArray();
			JSONObject newobj = new JSONObject();
			if (!TextUtils.isEmpty(device_type)) {
				try {
					newobj.put("device_type", device_type);
					newobj.put("sms_remind", smsRemind);
					newobj.put("tel_remind", telRemind);
					newobj.put("defined_remind", definedRemind);
					usjsary.put(newobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (usjsary.length() > 0) {//原来有这个字段，并且有内容
			ArrayList<String> devicelist = new ArrayList<String>();
			
			for (int i = 0; i < usjsary.length(); i++) {
				JSONObject obj = usjsary.optJSONObject(i);
				devicelist.add(obj.optString("device_type"));
				if (device_type.equals(obj.optString("device_type"))) {//如果相同的设备，就直接更改deviceRemind数据
					try {
						obj.put("device_type", device_type);
						// SMS and call flags are written only when they differ from the stored
						// top-level flags; otherwise the entry keeps its own value.
						if (smsRemind != setting.smsRemind) {
							obj.put("sms_remind", smsRemind);
						}
						if (telRemind != setting.telRemind) {
							obj.put("tel_remind", telRemind);
						}
						if (definedchanged) {
							obj.put("defined_remind", definedRemind);
							definedchanged = false;
						}
						usjsary.put(i,obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			//在原来的searr中没找到device_type 这个对象
			if (!devicelist.contains(device_type)) {
				JSONObject newobj = new JSONObject();
				if (!TextUtils.isEmpty(setting.device_type)) {//如果有
					try {
						newobj.put("device_type", device_type);
						newobj.put("sms_remind", smsRemind);
						newobj.put("tel_remind", telRemind);
						newobj.put("defined_remind", definedRemind);
						usjsary.put(newobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}else if(usjsary.length() == 0){//原来有这个字段但是没有内容
			JSONObject newobj = new JSONObject();
			if (!TextUtils.isEmpty(device_type)) {
				try {
					newobj.put("device_type", device_type);
					newobj.put("sms_remind", smsRemind);
					newobj.put("tel_remind", telRemind);
					newobj.put("defined_remind", definedRemind);
					usjsary.put(newobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The merged array replaces this instance's deviceRemind; nothing is written to storage
		// here.
		deviceRemind = usjsary;
	}
	
	/**
	 * @Description: 设置当夜提醒是否设置对应设备的提醒开关
	 */
	public void setDeviceRemind(){
		UserSettings setting = UserSettings.loaduserSettings();
		JSONArray usjsary = setting.deviceRemind;
		// With no stored per-device data, the current fields are saved unchanged, and
		// saveDeviceList then seeds the list.
		if (usjsary==null || usjsary.length() == 0) {//没有找到任何的数据
			saveUserSetings();
			return ;
		}
		
		Log.d("设置的设备json字串:" , usjsary.toString()+"-------"+setting.smsRemind);
		
		if (usjsary.length() > 0) {//原来有这个字段，并且有内容
			ArrayList<String> devicelist = new ArrayList<String>();
			for (int i = 0; i < usjsary.length(); i++) {
				JSONObject obj = usjsary.optJSONObject(i);
				devicelist.add(obj.optString("device_type"));
				if (device_type.equals(obj.optString("device_type"))) {//如果相同的设备，就用保存的deviceRemind数据
					// A matching entry's stored values overwrite the current fields before saving,
					// and a missing defined_remind becomes an empty array.
					smsRemind = obj.optBoolean("sms_remind");
					telRemind = obj.optBoolean("tel_remind");
					definedRemind = obj.optJSONArray("defined_remind");
					if (definedRemind == null) {
						definedRemind = new JSONArray();
					}
					Log.d("设置设备成功",device_type+"短信:"+smsRemind+"来电:"+definedRemind);
					saveUserSetings();
				}
			}
			
			//在原来的searr中没找到device_type 这个对象，设置当前deviceRemind为默认值
			if (!devicelist.contains(device_type)) {
				smsRemind = true;
				telRemind = true;
				definedRemind = new JSONArray();
				saveUserSetings();
			}
			return ;
		}
	}
	
}
