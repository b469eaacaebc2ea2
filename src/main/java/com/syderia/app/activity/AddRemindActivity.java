/*
 * Lets the user create, edit or delete a user-defined reminder kept in UserSettings.definedRemind;
 * the "add" intent extra chooses create mode, otherwise the entry whose "name" matches the "name"
 * extra is edited. Finishing fills remindObj from the form, broadcasts it under the
 * "definedremind" action, and sends the alarm to the watch through FusionPlusRequest or
 * ColorRequest, chosen by bindModel. The watch's reply reaches receiveBytes, which posts a Message
 * to mHandler. Only a successful reply commits the change to the stored list, saves the settings
 * and closes the screen. pendingOp records whether a create (100) or a delete (101) is awaiting
 * that reply.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.AnalysisBlueData;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.TimerPickerDialog;
import com.syderia.cloud.ValueStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRemindActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nameEdit;
	private TextView repeatTv;
	private TextView removeBtn;
	private TextView timeTv;
	/**
	 * Empty in create mode until the finish button fills it; in edit mode it is replaced by the
	 * matching stored entry.
	 */
	private JSONObject remindObj = new JSONObject();
	/**
	 * The seven day flags hold the current repeat choice, loaded from the entry when editing or
	 * from the repeat screen's result, and copied into remindObj on finish.
	 */
	private boolean monday = false;
	private boolean tuesday = false;
	private boolean wednesday = false;
	private boolean thursday = false;
	private boolean friday = false;
	private boolean saturday = false;
	private boolean sunday = false;

	/**
	 * Set by sendRemindToWatch and cancelRemindToWatch; receiveBytes turns it into msg.arg2.
	 */
	private int pendingOp = 0;
	/**
	 * Id of the last stored entry, not the largest; a new reminder gets maxId + 1, so a list
	 * ending with id 4 gives id 5.
	 */
	private int maxId = 0;
	/**
	 * Chooses both the request class used for sending and the first reply byte that receiveBytes
	 * accepts.
	 */
	private int bindModel = 0;
	JSONArray tempArray;
	JSONArray definedArray;
	/**
	 * Holds the id parsed from the watch's reply, or the id of the entry chosen for deletion.
	 */
	int notifyId;

	// arg2 marks the operation: 0x7fffffff - 1 for create, 0x7fffffff for delete
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 0 means the change is committed; arg1 1 comes only from a refused create.
			if (msg.arg1 == 0) {
				if (msg.arg2 == 0x7fffffff - 1) {
					try {
						// Takes the id reported by the watch. When adding, the object is appended to
						// definedRemind only now; when editing, it is already the stored entry.
						remindObj
								.put("id", notifyId);
						if (getIntent().getBooleanExtra("add", false)) {
							userSettings.definedRemind.put(remindObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.create_notify_success), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Replaces the whole list with the filtered copy built in the remove branch of
					// onClick.
					userSettings.definedRemind=tempArray;
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.delete_notify_success), Toast.LENGTH_SHORT)
							.show();
				}
				// The list is marked changed, persisted and the screen closed only after a
				// successful reply.
				userSettings.definedchanged=true;
				userSettings.saveUserSetings();
				finish();
			} else {
				if (msg.arg2 == 0x7fffffff - 1) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.create_notify_fail), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.delete_notify_success), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_remind);
		UserSettings.loaduserSettings();
		// For an empty list, index -1 makes getJSONObject throw a JSONException, which is caught,
		// so maxId stays 0 and the first reminder gets id 1.
		JSONArray temp = UserSettings.loaduserSettings().definedRemind;

		if (temp != null) {
			try {
				maxId = temp
						.getJSONObject(temp.length() - 1)
						.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		initView();
		setRepeatText();
		bindModel = Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));

	}

	protected void onResume() {
		super.onResume();
	}

	private UserSettings userSettings;

	private void initView() {
		// Must run before any click, because isexist and the finish and remove branches all read
		// userSettings.
		userSettings = UserSettings.loaduserSettings();
		try {
			UserDataUpload.getInstance(this).uploadUserSettings();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		timeTv = (TextView) findViewById(R.id.add_remind_tv);
		repeatTv = (TextView) findViewById(R.id.add_repeat_tv);
		removeBtn = (TextView) findViewById(R.id.remove_btn);
		nameEdit = (EditText) findViewById(R.id.add_text_et);
		findViewById(R.id.add_remind_layout).setOnClickListener(this);
		findViewById(R.id.add_repeat_layout).setOnClickListener(this);
		if (!getIntent().getBooleanExtra("add", false)) {
			removeBtn.setVisibility(View.VISIBLE);
			try {
				// Skips null slots and keeps the last entry whose name matches; if none matches,
				// remindObj stays empty, the first getBoolean throws, and the day flags keep
				// false.
				for (int i = 0; i < userSettings.definedRemind.length(); i++) {
					if (userSettings.definedRemind.isNull(i))
						continue;
					if (userSettings.definedRemind.getJSONObject(i).getString("name")
							.equals(getIntent().getStringExtra("name")))
						remindObj = userSettings.definedRemind.getJSONObject(i);
				}
				monday = remindObj.getBoolean("monday");
				tuesday = remindObj.getBoolean("tuesday");
				wednesday = remindObj.getBoolean("wednesday");
				thursday = remindObj.getBoolean("thursday");
				friday = remindObj.getBoolean("friday");
				saturday = remindObj.getBoolean("saturday");
				sunday = remindObj.getBoolean("sunday");

				nameEdit.setText(getIntent().getStringExtra("name"));
				// getInt coerces the stored minute string to a number, so hour "08" and minute
				// "05" show as "08:5".
				timeTv.setText(remindObj.getString("hour") + ":"
						+ remindObj.getInt("minute"));
				setRepeatText();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		removeBtn.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	private String repeatText;

	private void setRepeatText() {
		// Runs only in edit mode with a loaded entry; in create mode repeatTv keeps its layout
		// text.
		if (!getIntent().getBooleanExtra("add", false)
				&& remindObj.has("monday")) {
			repeatText = " ";
			try {
				if (remindObj != null) {
					if (remindObj.getBoolean("monday")) {
						repeatText = repeatText + getString(R.string.repeat_monday) + " ";
					}
					if (remindObj.getBoolean("tuesday")) {
						repeatText = repeatText + getString(R.string.repeat_tuesday) + " ";
					}
					if (remindObj.getBoolean("wednesday")) {
						repeatText = repeatText + getString(R.string.repeat_wednesday) + " ";
					}
					if (remindObj.getBoolean("thursday")) {
						repeatText = repeatText + getString(R.string.repeat_thursday) + " ";
					}
					if (remindObj.getBoolean("friday")) {
						repeatText = repeatText + getString(R.string.repeat_friday) + " ";
					}
					if (remindObj.getBoolean("saturday")) {
						repeatText = repeatText + getString(R.string.repeat_saturday) + " ";
					}
					if (remindObj.getBoolean("sunday")) {
						repeatText = repeatText + getString(R.string.repeat_sunday) + " ";
					}

					// With no day chosen the label shows repeat_no; otherwise it shows the chosen
					// day names, each followed by a space, after a leading space.
					if (!remindObj.getBoolean("monday")
							&& !remindObj.getBoolean("tuesday")
							&& !remindObj
									.getBoolean("wednesday")
							&& !remindObj.getBoolean("thursday")
							&& !remindObj.getBoolean("friday")
							&& !remindObj.getBoolean("saturday")
							&& !remindObj.getBoolean("sunday"))
						repeatTv.setText(getString(R.string.repeat_no));
					else
						repeatTv.setText(repeatText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when opening repeatActivity; a cancelled result leaves
		// the day flags and label unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				monday = data.getBooleanExtra("monday", false);
				tuesday = data.getBooleanExtra("tuesday", false);
				wednesday = data.getBooleanExtra("wednesday", false);
				thursday = data.getBooleanExtra("thursday", false);
				friday = data.getBooleanExtra("friday", false);
				saturday = data.getBooleanExtra("saturday", false);
				sunday = data.getBooleanExtra("sunday", false);
				// Rebuilds the label from the returned flags rather than from remindObj, which is
				// not updated until finish.
				repeatText = " ";
				if (monday) {
					repeatText = repeatText + getString(R.string.repeat_monday) + " ";
				}
				if (tuesday) {
					repeatText = repeatText
							+ getString(R.string.repeat_tuesday) + " ";
				}
				if (wednesday) {
					repeatText = repeatText
							+ getString(R.string.repeat_wednesday) + " ";
				}
				if (thursday) {
					repeatText = repeatText
							+ getString(R.string.repeat_thursday) + " ";
				}
				if (friday) {
					repeatText = repeatText + getString(R.string.repeat_friday) + " ";
				}
				if (saturday) {
					repeatText = repeatText
							+ getString(R.string.repeat_saturday) + " ";
				}
				if (sunday) {
					repeatText = repeatText + getString(R.string.repeat_sunday)
							+ " ";
				}

				if (!monday && !tuesday && !wednesday && !thursday && !friday
						&& !saturday && !sunday)
					repeatTv.setText(getString(R.string.repeat_no));
				else
					repeatTv.setText(repeatText);
			}
		}
	}
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	};

	/**
	 * Reports a clash only in create mode, when a non-null stored entry already has the typed
	 * name; edit mode always gets false. A null list is replaced by an empty array, so later puts
	 * have a target.
	 */
	private boolean isexist(){
		boolean flag=false;
		if(userSettings.definedRemind==null){
			userSettings.definedRemind=new JSONArray();
		}else{
			if(getIntent().getBooleanExtra("add", false)){
				for(int i=0;i<userSettings.definedRemind.length();i++){
					if(!userSettings.definedRemind.isNull(i)){
						try {
							if(userSettings.definedRemind.getJSONObject(i).getString("name").equals(nameEdit.getText().toString())){
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			// The duplicate-name check runs before the empty-name check; either one stops the save
			// with a toast.
			if(isexist()){
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.notify_name_haved),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(nameEdit.getText())) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.put_notify_name),
						Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				if (!getIntent().getBooleanExtra("add", false)) {
					remindObj.put("name",
							nameEdit.getText().toString());
					// Hour and minute are stored as strings taken from the time label that the
					// picker dialog fills, split on ":".
					String[] mTime = timeTv.getText().toString().split(":");
					remindObj.put("hour", mTime[0]);
					remindObj.put("minute", mTime[1]);
					remindObj.put("time", mTime[0] + ":" + mTime[1]);
					remindObj.put("monday", monday);
					remindObj.put("tuesday", tuesday);
					remindObj.put("wednesday", wednesday);
					remindObj.put("thursday", thursday);
					remindObj.put("friday", friday);
					remindObj.put("saturday", saturday);
					remindObj.put("sunday", sunday);
				} else {
					remindObj.put("name",
							nameEdit.getText().toString());
					String[] mTime = timeTv.getText().toString().split(":");
					remindObj.put("hour", mTime[0]);
					remindObj.put("minute", mTime[1]);
					remindObj.put("time", mTime[0] + ":" + mTime[1]);
					// The id maxId + 1 is only provisional; on a successful reply mHandler
					// overwrites it with the id the watch returns.
					remindObj.put("defined", true);
					remindObj.put("id", maxId + 1);
					remindObj.put("monday", monday);
					remindObj.put("tuesday", tuesday);
					remindObj.put("wednesday", wednesday);
					remindObj.put("thursday", thursday);
					remindObj.put("friday", friday);
					remindObj.put("saturday", saturday);
					remindObj.put("sunday", sunday);
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				// The broadcast carries everything needed to set phone alarms; any exception while
				// building or sending it is swallowed, and the watch is still contacted.
				Intent remindIntent = new Intent();
				remindIntent.setAction("definedremind");
				remindIntent.putExtra("open", true);
				remindIntent.putExtra("id", remindObj.getInt("id"));
				remindIntent.putExtra("name",
						remindObj.getString("name"));
				remindIntent
						.putExtra("time", remindObj.getString("hour") + ":" + remindObj.getString("minute"));
				remindIntent.putExtra("monday", remindObj.getBoolean("monday"));
				remindIntent.putExtra("tuesday", remindObj.getBoolean("tuesday"));
				remindIntent.putExtra("wednesday",
						remindObj.getBoolean("wednesday"));
				remindIntent.putExtra("thursday",
						remindObj.getBoolean("thursday"));
				remindIntent.putExtra("friday", remindObj.getBoolean("friday"));
				remindIntent.putExtra("saturday",
						remindObj.getBoolean("saturday"));
				remindIntent.putExtra("sunday", remindObj.getBoolean("sunday"));
				// An edit first closes the reminder's alarms, so days no longer chosen lose theirs.
				if (!getIntent().getBooleanExtra("add", false))
					sendBroadcast(new Intent("definedremind").putExtra("close", true).putExtra("id", remindObj.getInt("id")));
				sendBroadcast(remindIntent);
			} catch (Exception e) {
			}
			// Sunday comes first, so toByte puts Sunday in bit 0; Monday and Wednesday alone give
			// bits 1 and 3, which is 10.
			boolean[] daysChoose = { sunday, monday, tuesday, wednesday,
					thursday, friday, saturday };
			try {
				int hour = Integer.valueOf(remindObj
						.getString("hour"));
				int minute = Integer.valueOf(remindObj
						.getString("minute"));
				// This local shadows the notifyId field; the field is only set from the watch's
				// reply.
				int notifyId = remindObj.optInt("id");
				sendRemindToWatch(notifyId, hour, minute, daysChoose);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Uploads before the watch replies, so the list uploaded here does not yet hold a new
			// reminder.
			try {
				UserDataUpload.getInstance(this).uploadUserSettings();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.add_remind_layout:
			// The dialog writes the chosen time into timeTv, which the finish branch later parses.
			new TimerPickerDialog(this, R.style.TimePickerDialog, timeTv)
					.show();
			break;
		case R.id.add_repeat_layout:
			// repeatActivity returns the seven day flags to onActivityResult under request code 1.
			Intent it = new Intent(this, repeatActivity.class);
			it.putExtra("remind", "defined");
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.remove_btn:
			try {

				// Keeps every entry whose name differs and cancels each match on the watch and its
				// phone alarms. tempArray is committed in mHandler after the reply.
				tempArray = new JSONArray();
				// definedArray is the stored list itself; it stays untouched until mHandler swaps
				// in tempArray after a successful reply.
				definedArray = userSettings.definedRemind;
				String name = getIntent().getStringExtra("name");

				for (int i = 0; i < definedArray.length(); i++) {
					JSONObject remindJson = definedArray.getJSONObject(i);
					if (!remindJson.getString("name").equals(name)) {
						tempArray.put(definedArray.getJSONObject(i));
					} else {
						// For each match, notifyId is set and a cancel goes to the watch, which
						// sets pendingOp to 101.
						notifyId = remindJson.getInt("id");
						cancelRemindToWatch(remindJson.getInt("id"));
						Intent closeIntent = new Intent("definedremind");
						closeIntent.putExtra("close", true);
						closeIntent.putExtra("id", remindJson.getInt("id"));
						sendBroadcast(closeIntent);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				UserDataUpload.getInstance(this).uploadUserSettings();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Shows a sending toast, marks a create as pending and encodes the days. The Color model's
	 * request takes no id, and a model matching neither constant sends nothing, so no reply
	 * arrives and the screen stays open.
	 */
	private void sendRemindToWatch(int notifyId, int hour, int minute,
			boolean[] daysChoose) {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.create_notify_send), Toast.LENGTH_SHORT).show();
		pendingOp = 100;
		byte type = toByte(daysChoose);
		if (bindModel == Const.WATCH_MOLD_FUSIONPLUS) {
			FusionPlusRequest.sendRemind(notifyId, hour, minute, type);
		} else if (bindModel == Const.WATCH_MOLD_COLOR) {
			ColorRequest.sendRemind(hour, minute, type);
			
		}		
	
	}

	/**
	 * Marks a delete as pending and sends the cancel request for the bound model; no request is
	 * sent for any other model.
	 */
	private void cancelRemindToWatch(int notifyId) {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.delete_notify_send), Toast.LENGTH_SHORT).show();
		pendingOp = 101;
		if (bindModel == Const.WATCH_MOLD_FUSIONPLUS) {
			FusionPlusRequest.cancelRemind(notifyId);
		} else if (bindModel == Const.WATCH_MOLD_COLOR) {
			ColorRequest.cancelRemind(notifyId);
			
		}		
		
	}

	@Override
	public void connectStateChange(boolean connected, BluetoothGatt gatt) {
	}

	@Override
	public void readRemoteRssi(int rssi) {
		super.readRemoteRssi(rssi);
	}

	@Override
	public void onDiscoverDevices(boolean discovered, BluetoothDevice bluetoothDevice) {
		super.onDiscoverDevices(discovered, bluetoothDevice);
	}

	// 用于删除或增加提醒时的返回处理
	@Override
	public void receiveBytes(byte[] b, String log) {

		// For each model, only replies with the first byte it expects are handled. A zero at index
		// 4 counts as success, and the id is then parsed from the reply. Any other first byte is
		// ignored, so the screen waits.
		if (bindModel == Const.WATCH_MOLD_FUSIONPLUS) {
			if (b[0] == 21) {
				Message msg = new Message();
				if (b[4] == 0) {
					notifyId = AnalysisBlueData.resultNotifyID(b);
					if (pendingOp == 100) {
						msg.arg1 = 0;
						msg.arg2 = 0x7fffffff - 1;
					} else if (pendingOp == 101) {
						msg.arg1 = 0;
						msg.arg2 = 0x7fffffff;
					}
					// Posting to mHandler moves the settings and UI work onto the thread that
					// created the handler, which is the activity's main thread.
					mHandler.sendMessage(msg);
				} else {
					// A refused delete (the watch has no such alarm) still removes the entry.
					msg.arg1 = pendingOp == 100 ? 1 : 0;
					if (pendingOp == 100) {
						msg.arg2 = 0x7fffffff - 1;
					} else if (pendingOp == 101) {
						msg.arg2 = 0x7fffffff;
					}
					mHandler.sendMessage(msg);
				}
			}
		} else if (bindModel == Const.WATCH_MOLD_COLOR) {
			if (b[0] == 16) {
				Message msg = new Message();
				if (b[4] == 0) {
					notifyId = AnalysisBlueData.resultNotifyID(b);
					if (pendingOp == 100) {
						msg.arg1 = 0;
						msg.arg2 = 0x7fffffff - 1;
					} else if (pendingOp == 101) {
						msg.arg1 = 0;
						msg.arg2 = 0x7fffffff;
					}
					mHandler.sendMessage(msg);
				} else {
					// A refused delete (the watch has no such alarm) still removes the entry.
					msg.arg1 = pendingOp == 100 ? 1 : 0;
					if (pendingOp == 100) {
						msg.arg2 = 0x7fffffff - 1;
					} else if (pendingOp == 101) {
						msg.arg2 = 0x7fffffff;
					}
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void readBytes(byte[] data, String dataString) {
		super.readBytes(data, dataString);
	}

	@Override
	public void sendDataFailure(String error) {
		super.sendDataFailure(error);
	}

	// Packs up to 8 flags into a byte, bit i set when daysChoose[i] is true
	public byte toByte(boolean[] daysChoose) {
		// A null or empty array gives 0, meaning no days.
		if (daysChoose == null || daysChoose.length <= 0)
			return 0;
		byte retr = 0;
		// At most eight flags are packed, one bit each; seven chosen days give 127, the largest
		// value this method can reach for a week.
		for (int i = 0; i < Math.min(daysChoose.length, 8); i++)
			if (daysChoose[i])
				retr += 1 << i;
		return retr;
	}
}
