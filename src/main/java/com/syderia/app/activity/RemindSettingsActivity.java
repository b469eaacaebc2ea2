/*
 * Shows the reminder settings screen, with call, SMS and drink toggles read from UserSettings and
 * a list of custom reminders built from the definedRemind JSON array. initView runs on both create
 * and resume, so the toggles and list are rebuilt from freshly loaded settings whenever the screen
 * returns from AddRemindActivity or SleepRemindActivity. Toggling call or SMS saves and uploads
 * the settings, then sends a device command chosen by BIND_MODEL once the upload succeeds.
 * Toggling drink saves, uploads and broadcasts a "drinkremind" intent, and remindSize caps new
 * custom reminders at five.
 */
package com.syderia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.RemindDialog;
import com.syderia.cloud.ValueStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindSettingsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView tel_remind_btn,sms_remind_btn,drink_remind_btn;
	private TextView drink_remind_tv;
	private UserSettings userSettings;
	private ListView listView;
	/**
	 * Number of custom reminder rows that parsed in updateview; reset to zero when definedRemind
	 * is null.
	 */
	private int remindSize=0;
	/**
	 * Reminder names in list order, so a row position maps directly to the name passed to
	 * AddRemindActivity.
	 */
	private List<String> name;
	private SimpleAdapter sAdapter;
	/**
	 * Watch model code from Utils.getWatchMold, compared with the FusionPlus and Color constants
	 * to pick the command sent after a successful upload; it stays 0 until onCreate sets it.
	 */
	private int BIND_MODEL=0;
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up reminders added or edited on the screens this one opens.
		initView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_settings);
		initView();
		// Set after initView; it is only read in click callbacks, which run later.
		BIND_MODEL=Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));
	}

	private void initView() {
		// Loads settings anew on each call so the toggles reflect saved state; setDeviceRemind is
		// called on this object before any toggle state is read.
		userSettings=UserSettings.loaduserSettings();
		userSettings.setDeviceRemind();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.remind_setting);
		findViewById(R.id.btn_back).setOnClickListener(this);
		tel_remind_btn=(ImageView) findViewById(R.id.tel_remind_btn);
		// Each ImageView's selected state is the on/off indicator; onClick flips it and copies it
		// back into userSettings.
		tel_remind_btn.setSelected(userSettings.telRemind);
		sms_remind_btn=(ImageView) findViewById(R.id.sms_remind_btn);
		sms_remind_btn.setSelected(userSettings.smsRemind);
		drink_remind_tv=(TextView) findViewById(R.id.drink_remind_tv);
		drink_remind_btn=(ImageView) findViewById(R.id.drink_remind_btn);
		drink_remind_btn.setSelected(userSettings.drinkRemind);

		tel_remind_btn.setOnClickListener(this);
		sms_remind_btn.setOnClickListener(this);
		drink_remind_btn.setOnClickListener(this);
		findViewById(R.id.sleep_remind_layout).setOnClickListener(this);
		findViewById(R.id.longsit_remind_layout).setOnClickListener(this);
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		// With no custom reminders the list is hidden and remindSize is reset.
		if(userSettings.definedRemind!=null){
			updateview();
		}else{
			remindSize=0;
			name=new ArrayList<String>();
			findViewById(R.id.listview).setVisibility(View.GONE);
		}
	}
	/**
	 * Builds one map per definedRemind entry with "name" and an "hour:minute" time, binds them to
	 * the row layout through SimpleAdapter, and collects names in the same order. An entry without
	 * "name" throws JSONException and is skipped in both lists, so positions stay aligned.
	 */
	private void updateview() {
		List<Map<String, String>> sIt = new ArrayList<Map<String,String>>();
		name = new ArrayList<String>();
			for(int i=0;i<userSettings.definedRemind.length();i++){
				Map<String, String> stime = new HashMap<String, String>();
				try {
					JSONObject jo=userSettings.definedRemind.getJSONObject(i);
				    stime.put("name",jo.getString("name"));
					// Joined without padding: hour 9 and minute 5 show as "9:5"; a missing hour or
					// minute becomes an empty part.
					String time=jo.optString("hour")+":"+jo.optString("minute");
				    stime.put("time",time);
				    name.add(jo.getString("name"));
				    sIt.add(stime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		   // Only parsed rows count, so skipped entries don't count toward the limit of five.
		   remindSize=sIt.size();
			sAdapter = new SimpleAdapter(RemindSettingsActivity.this,
							sIt, R.layout.activity_remind_listview,
							new String[] { "name", "time" }, 
							new int[] { R.id.name_remind_tv,
										R.id.time_remind_tv });
							listView = (ListView) findViewById(R.id.listview);
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(sAdapter);
							// Must follow setAdapter, since setLvHeight measures rows through the
							// list's adapter.
							setLvHeight();
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent in=new Intent(RemindSettingsActivity.this,AddRemindActivity.class);
								in.putExtra("add", false);
								// arg2 indexes name, which matches the adapter rows because both
								// lists were filled together.
								in.putExtra("name", name.get(arg2));
								startActivity(in);
							}
						});
	}

	/**
	 * Sizes the ListView to fit every row by measuring each with unspecified specs and adding one
	 * divider between each pair, e.g. three 60px rows with 2px dividers give 60*3 + 2*2 = 184px.
	 */
	private void setLvHeight() {
		android.widget.ListAdapter adapter = listView.getAdapter();
		
		if(adapter!=null) {       
			/* adapter.getCount()返回数据项的数目  */
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				/* adapter.getView(i, null, listView)得到每个listView的视图 */
				View listItem = adapter.getView(i, null, listView);
				/* 计算子项View 的宽高  */
				listItem.measure(0, 0);
				/* 统计所有子项的总高度  */
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight+ (listView.getDividerHeight() * (adapter.getCount()- 1));  

			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tel_remind_btn:
			tel_remind_btn.setSelected(tel_remind_btn.isSelected() ? false:true);
			userSettings.telRemind=tel_remind_btn.isSelected();
			// Saved locally before uploading, so the choice persists even if the upload throws.
			userSettings.saveUserSetings();
			try {
				// The device command goes out only from onSuccess; models other than FusionPlus
				// and Color get no command.
				UserDataUpload.getInstance(RemindSettingsActivity.this)
						.uploadUserSettings(new UserDataUpload.settingBack() {
							@Override
							public void onSuccess() {
								if(BIND_MODEL==Const.WATCH_MOLD_FUSIONPLUS){
									FusionPlusRequest.setNotify();
								}else if(BIND_MODEL==Const.WATCH_MOLD_COLOR){
                                	ColorRequest.sendTelremind();
								}
							}
						}); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.sms_remind_btn:
			sms_remind_btn.setSelected(sms_remind_btn.isSelected() ? false:true);
			userSettings.smsRemind=sms_remind_btn.isSelected();
			userSettings.saveUserSetings();
			try {
				UserDataUpload.getInstance(RemindSettingsActivity.this)
						.uploadUserSettings(new UserDataUpload.settingBack() {
							@Override
							public void onSuccess() {
								if(BIND_MODEL==Const.WATCH_MOLD_FUSIONPLUS){
									// FusionPlus uses the same setNotify call for both call and
									// SMS toggles, while Color has a separate command for each.
									FusionPlusRequest.setNotify();
								}else if(BIND_MODEL==Const.WATCH_MOLD_COLOR){
									ColorRequest.sendSmsremind();
								}
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.drink_remind_btn:
			drink_remind_btn.setSelected(drink_remind_btn.isSelected() ? false:true);
			userSettings.drinkRemind=drink_remind_btn.isSelected();
			userSettings.saveUserSetings();
			try {
				// This overload takes no callback, so the drink toggle sends no device command.
				UserDataUpload.getInstance(RemindSettingsActivity.this).uploadUserSettings(); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog and broadcast run whatever the upload outcome, since JSONException is
			// caught above.
			if(drink_remind_btn.isSelected()){
				Dialog dia=new RemindDialog(RemindSettingsActivity.this,"饮水提醒", getString(R.string.drink_remind_succeed));
				dia.show();
				Intent ito=new Intent();
				// Receivers of "drinkremind" get a boolean extra "open" or "close" set to true;
				// the other extra is absent.
				ito.setAction("drinkremind");
				ito.putExtra("open",true);
				sendBroadcast(ito);
			}else{
				Intent itc=new Intent();
				itc.setAction("drinkremind");
				itc.putExtra("close",true);
				sendBroadcast(itc);
			}
			break;
		case R.id.sleep_remind_layout:
			Intent in=new Intent(RemindSettingsActivity.this,SleepRemindActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.longsit_remind_layout:
			// Uses remindSize from the last rebuild; at five or more only a toast shows, otherwise
			// AddRemindActivity opens with "add" true.
			if(remindSize>=5){
				Toast.makeText(getApplicationContext(), R.string.clock_max, Toast.LENGTH_SHORT).show();
			}else{
				Intent ins=new Intent(RemindSettingsActivity.this,AddRemindActivity.class);
				ins.putExtra("add", true);
				startActivity(ins);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
        default:
			break;
		}
	
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}

}
