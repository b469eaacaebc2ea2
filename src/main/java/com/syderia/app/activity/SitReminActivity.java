/*
 * Edits the sit-reminder settings: the on/off toggle, the time and the repeat days, all stored in
 * the first JSONObject of userSettings.sitRemind. initView loads the settings, makes sure that
 * object exists, then saves and uploads them; setRepeatText then shows the stored days and time.
 * Day choices come back from repeatActivity through onActivityResult, and the time is written into
 * a TextView by TimerPickerDialog. Both stay in fields and views until the finish button copies
 * them into the JSON object, broadcasts a "sitremind" intent marked open or close, then saves,
 * uploads and closes; the back button closes without writing them.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.view.TimerPickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SitReminActivity extends BaseActivity implements View.OnClickListener {
	private TextView time, repeat;
	private ImageView sitbtn;
	/**
	 * selected is the toggle state loaded from storage; remindOn is the live toggle state that is
	 * written back on finish.
	 */
	private boolean selected, remindOn;
	private UserSettings userSettings;
	/**
	 * Working copy of the repeat days, filled from storage or from repeatActivity, and written
	 * into the JSON only on finish.
	 */
	private boolean monday = false, tuesday = false, wednesday = false,
			thursday = false, friday = false, saturday = false, sunday = false;

	private String repeattext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sit_remind_settings);
		// initView must run first, because setRepeatText reads userSettings and writes into the
		// time and repeat views that initView assigns.
		initView();
		setRepeatText();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setRepeatText() {
		// The text starts with one space and each enabled day adds its name plus a space; for
		// example, Monday and Friday give a leading space, the monday string, a space, the friday
		// string and a trailing space.
		if (!userSettings.sitRemind.isNull(0)) {
			repeattext=" ";
			try {
				JSONObject jo = userSettings.sitRemind.getJSONObject(0);
				if (jo.getBoolean("monday")) {
					repeattext = repeattext + getString(R.string.repeat_monday)
							+ " ";
				}
				if (jo.getBoolean("tuesday")) {
					repeattext = repeattext
							+ getString(R.string.repeat_tuesday) + " ";
				}
				if (jo.getBoolean("wednesday")) {
					repeattext = repeattext
							+ getString(R.string.repeat_wednesday) + " ";
				}
				if (jo.getBoolean("thursday")) {
					repeattext = repeattext
							+ getString(R.string.repeat_thursday) + " ";
				}
				if (jo.getBoolean("friday")) {
					repeattext = repeattext + getString(R.string.repeat_friday)
							+ " ";
				}
				if (jo.getBoolean("saturday")) {
					repeattext = repeattext
							+ getString(R.string.repeat_saturday) + " ";
				}
				if (jo.getBoolean("sunday")) {
					repeattext = repeattext + getString(R.string.repeat_sunday)
							+ " ";
				}

				// When no day is enabled, the repeat_no text is shown instead of the lone space.
				if (!jo.getBoolean("monday") && !jo.getBoolean("tuesday")
						&& !jo.getBoolean("wednesday")
						&& !jo.getBoolean("thursday")
						&& !jo.getBoolean("friday")
						&& !jo.getBoolean("saturday") && !jo.getBoolean("sunday")) {
					repeat.setText(getString(R.string.repeat_no));
				} else {
					repeat.setText(repeattext);
				}
				// If a day key is missing, getBoolean throws before the labels are set and they
				// keep their layout text; an object just created by initView holds only sitRemind,
				// so this is what happens on the first run.
				time.setText(jo.getString("time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void initView() {
		userSettings = UserSettings.loaduserSettings();
		// For an empty array, a new object holding only sitRemind (false by default) becomes
		// element 0.
		if (!userSettings.sitRemind.isNull(0)) {
			try {
				JSONObject jo = userSettings.sitRemind.getJSONObject(0);
				// Keys are read in order; a missing one throws, leaving that field and all later
				// fields at their defaults.
				selected = jo.getBoolean("sitRemind");
				monday = jo.getBoolean("monday");
				tuesday = jo.getBoolean("tuesday");
				wednesday = jo.getBoolean("wednesday");
				thursday = jo.getBoolean("thursday");
				friday = jo.getBoolean("friday");
				saturday = jo.getBoolean("saturday");
				sunday = jo.getBoolean("sunday");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject jo = new JSONObject();
				jo.put("sitRemind", selected);
				userSettings.sitRemind.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		time = (TextView) findViewById(R.id.sit_remind_tv);
		repeat = (TextView) findViewById(R.id.sit_repeat_tv);
		sitbtn = (ImageView) this.findViewById(R.id.sit_remind_btn);
		// The button and remindOn start out equal, so they agree until the user taps the toggle.
		sitbtn.setSelected(selected);
		remindOn = selected;
		sitbtn.setOnClickListener(this);
		findViewById(R.id.sit_remind_layout).setOnClickListener(this);
		findViewById(R.id.sit_repeat_layout).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		// Settings are saved and uploaded on every open, so a newly created element 0 is stored
		// even if the user backs out.
		userSettings.saveUserSetings();
		try {
			UserDataUpload.getInstance(this).uploadUserSettings();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call for sit_repeat_layout. A
		// cancelled result leaves the days unchanged, and missing extras read as false.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			monday = data.getBooleanExtra("monday", false);
			tuesday = data.getBooleanExtra("tuesday", false);
			wednesday = data.getBooleanExtra("wednesday", false);
			thursday = data.getBooleanExtra("thursday", false);
			friday = data.getBooleanExtra("friday", false);
			saturday = data.getBooleanExtra("saturday", false);
			sunday = data.getBooleanExtra("sunday", false);
			// Builds the same text as setRepeatText, but from the new field values; nothing is
			// stored until finish.
			repeattext = " ";
			if(monday){
				repeattext = repeattext+getString(R.string.repeat_monday)+" ";
			}
			if(tuesday){
				repeattext = repeattext+getString(R.string.repeat_tuesday)+" ";
			}
			if(wednesday){
				repeattext = repeattext+getString(R.string.repeat_wednesday)+" ";
			}
			if(thursday){
				repeattext = repeattext+getString(R.string.repeat_thursday)+" ";
			}
			if(friday){
				repeattext = repeattext+getString(R.string.repeat_friday)+" ";
			}
			if(saturday){
				repeattext = repeattext+getString(R.string.repeat_saturday)+" ";
			}
			if(sunday){
				repeattext = repeattext+getString(R.string.repeat_sunday)+" ";
			}
			if(monday||tuesday||wednesday||thursday||friday||saturday||sunday){			
			repeat.setText(repeattext);
			}else{
				repeat.setText(getString(R.string.repeat_no));
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			try {
				// The object is changed in place inside the sitRemind array, so saveUserSetings
				// below stores these values.
				JSONObject jo = userSettings.sitRemind.getJSONObject(0);
				jo.put("sitRemind", remindOn);
				jo.put("time", time.getText().toString());
				jo.put("monday", monday);
				jo.put("tuesday", tuesday);
				jo.put("wednesday", wednesday);
				jo.put("thursday", thursday);
				jo.put("friday", friday);
				jo.put("saturday", saturday);
				jo.put("sunday", sunday);
				// The broadcast carries either open or close as true, along with the time as the
				// view's CharSequence and the days read back from the object just written.
				if(sitbtn.isSelected()){
					Intent ito = new Intent();
					ito.setAction("sitremind");
					ito.putExtra("open", true);
					ito.putExtra("time", time.getText());
					ito.putExtra("monday", jo.getBoolean("monday"));
					ito.putExtra("tuesday", jo.getBoolean("tuesday"));
					ito.putExtra("wednesday", jo.getBoolean("wednesday"));
					ito.putExtra("thursday", jo.getBoolean("thursday"));
					ito.putExtra("friday", jo.getBoolean("friday"));
					ito.putExtra("saturday", jo.getBoolean("saturday"));
					ito.putExtra("sunday", jo.getBoolean("sunday"));
					this.sendBroadcast(ito);
				}else{
					Intent itc = new Intent();
					itc.setAction("sitremind");
					itc.putExtra("close", true);
					itc.putExtra("time", time.getText());
					itc.putExtra("monday", jo.getBoolean("monday"));
					itc.putExtra("tuesday", jo.getBoolean("tuesday"));
					itc.putExtra("wednesday", jo.getBoolean("wednesday"));
					itc.putExtra("thursday", jo.getBoolean("thursday"));
					itc.putExtra("friday", jo.getBoolean("friday"));
					itc.putExtra("saturday", jo.getBoolean("saturday"));
					itc.putExtra("sunday", jo.getBoolean("sunday"));
					this.sendBroadcast(itc);
				}
				
			

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saving, uploading and finishing happen even when a JSON step above failed.
			userSettings.saveUserSetings();
			try {
				UserDataUpload.getInstance(this).uploadUserSettings();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.sit_remind_layout:
			// The dialog is given the time view; finish later reads the chosen value back from
			// that view's text.
			TimerPickerDialog sleepdialog = new TimerPickerDialog(this,
					R.style.TimePickerDialog, time);
			sleepdialog.show();
			break;
		case R.id.sit_remind_btn:
			// remindOn mirrors the toggle state and is written to "sitRemind" on Done.
			sitbtn.setSelected(!sitbtn.isSelected());
			if (sitbtn.isSelected()) {
				remindOn = true;
			} else {
				remindOn = false;
			}
			break;
		case R.id.sit_repeat_layout:
			// Opened with remind set to sit and request code 1; the chosen days return through
			// onActivityResult.
			Intent it = new Intent(this, repeatActivity.class);
			it.putExtra("remind", "sit");
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

}
