/*
 * Shows which watch products the user has bound to the account, lets the user bind or unbind each
 * one, and switches which bound watch is in use. On create, the bound list comes from a per-user
 * cache or from the server. haveChange stores that list and posts one handler message per product
 * id found, and the handler marks that product bound and styles its start button. BIND_MODEL,
 * derived from the stored current serial number, picks which product changeViewForSwitch shows as
 * in use. A start button connects over Bluetooth, after which connectStateChange runs startWatch
 * for OperationDevice; a switch on a bound product asks for confirmation and sends an unbind
 * request that responseHandler completes.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.PIRequest;
import com.syderia.app.data.model.BindDevice;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.request.BleProtocol;
import com.syderia.cloud.request.Devices;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;
import com.gartenix.lib.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two kinds of product code meet here. The local constants HER to PI index Message.arg1 and
 * OperationDevice, while BIND_MODEL holds a Const.WATCH_MOLD_* value derived from a serial number.
 * Views are looked up once by initView and must exist before any handler or callback touches them.
 */
@SuppressLint("HandlerLeak") public class MyWatchActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Storage key for the serial number of the watch now in use. startWatch writes it,
	 * setBindModel reads it, and clearUseInfo overwrites it with the text "null".
	 */
	public static final String CURRENT_WATCH_SN_KEY = "inwatch_sn";
	public static final String CURRENT_WATCH_TYPE_KEY = "inwatch_type";
	/**
	 * Key under which a bind switch click stores its product index plus one, from 1 for HER to 6
	 * for PI, before it either unbinds or opens the connect flow.
	 */
	public static final String BINDTYPE = "bind_type";
	/**
	 * Set true by startWatch whenever a bound watch is made the one in use.
	 */
	public static final String IS_BIND_CHANGE = "is_bind_change";
	/**
	 * Local product indexes, shared by Message.arg1 in handler, OperationDevice, startWatch and
	 * responseHandler. They are not the Const.WATCH_MOLD_* values kept in BIND_MODEL.
	 */
	private static final int HER = 0;
	private static final int FUSIONPLUS = 1;
	private static final int YOUNG = 2;
	private static final int COLOR = 3;
	private static final int FUSION = 4;
	private static final int PI = 5;
	/**
	 * Used only as the parser that turns a bind-list response into BindDevice entries in
	 * haveChange.
	 */
	private BindDevice device = new BindDevice();
	/**
	 * Filled by haveChange and searched by getBindItem, so product lookups depend on a bind list
	 * having been applied first.
	 */
	List<BindDevice> bindDeviceslist;
	/**
	 * Held only while the prompt from showBindAlert is open; both of its buttons set it back to
	 * null.
	 */
	private AlertDialog.Builder alert;

	private ImageView herSwitch;
	private ImageView fusionplusSwitch;
	private ImageView youngSwitch;
	private ImageView colorSwitch;
	private ImageView fusionSwitch;
	private ImageView piSwitch;
	private LinearLayout layout_about_watch;

	private TextView start_her;
	private TextView start_fusionplus;
	private TextView start_young;
	private TextView start_color;
	private TextView start_fusion;
	private TextView start_pi;
	private ValueStorage storageBindType;

	private UserSettings userSettings;
	private UserInfo userInfo;
	private TextView bind_my_watch_name;
	private Dialog dialogConnect;
	private Dialog dialogBindList;
	private Dialog unBindDialog;
	/**
	 * Set by every switch and start click and by the reconnect dialog's listener. responseHandler,
	 * showUnBindAlert and connectStateChange read it to know which product an answer belongs to.
	 */
	private int OperationDevice;//当前操作的设备类型  HER:0,FUSIONPLUS:1,YOUNG:2,COLOR:3,FUSION:4 ,PI:5
	/**
	 * Const.WATCH_MOLD_* value for the watch in use, or 0 when none is; refreshed by setBindModel
	 * and drawn by changeViewForSwitch.
	 */
	private int BIND_MODEL = 0;

	// 保存绑定过的设备列表，是否有数据
	public static String BIND_LIST = "bind_list";
	// 保存绑定过的数据
	public static String BIND_LIST_VALUE = "bind_list_value";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_watch);
		// initView must run first, because every later step in onCreate writes to the views it
		// looks up.
		initView();
		// The about row stays disabled until haveChange or startWatch finds a watch in use.
		layout_about_watch.setClickable(false);
		
		
		bind_my_watch_name.setText("");
		userInfo = UserInfo.getUserinfo();
		// The bound flags are static, so they are reset here before the bind list is applied again
		// for this screen.
		herIsBind = fusionPlusIsBind = youngIsBind = colorIsBind = fusionIsBind = piIsBind = false;
		// Title and in-use styling are drawn from the stored serial number first, before the bind
		// list is known.
		setBindModel();
		changeViewForSwitch();
		// Per-user flag telling whether a bind list is cached. It is false on first use and after
		// a successful unbind.
		boolean bindListIschange = 	ValueStorage.getBoolean(getBIND_LIST());
		Log.d("本地是否有绑定列表",bindListIschange+"");
		// With no cache, a progress dialog is shown and the list is fetched;
		// mGetDevicesInfoHandler dismisses the dialog and applies the answer.
		if(!bindListIschange){
			dialogBindList = ToastUtils.showToastDialog(this,
					getResources().getString(R.string.get_bind_list), 1, true, null);
			Devices.getBindList(UserInfo.getUserinfo().getUserId()+"",mGetDevicesInfoHandler);
		}else{
			try {
				String bindListString = ValueStorage.getString(getBIND_LIST_VALUE());
				
				// The flag can be true while the stored text is empty, so an empty value falls
				// back to the same server fetch.
				if (TextUtils.isEmpty(bindListString)) {
					dialogBindList= ToastUtils.showToastDialog(this, getResources().getString(R.string.get_bind_list), 1, true, null);
					Devices.getBindList(UserInfo.getUserinfo().getUserId()+"",mGetDevicesInfoHandler);
				}else
				{
					// Cached JSON goes through the same path as a fresh server answer. A parse
					// error is only printed, which leaves every switch in its unbound state.
					JSONObject object = new JSONObject(bindListString);
					haveChange(object);
				}
				} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		
	}
	
	
	// 设置当前里面的 model
	private void setBindModel() {
		// If no serial number is stored, BIND_MODEL keeps its earlier value, which is 0 on a new
		// instance.
		String sn = ValueStorage.getString(CURRENT_WATCH_SN_KEY);
		if (sn != null) {
			BIND_MODEL = Utils.getWatchMold(sn);
		}

	}
	
	/**
	 * 获取是否有绑定设备列表
	 */
	JsonHttpResponseHandler mGetDevicesInfoHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.d("MyWatchActivity", response.toString());
			// dialogBindList is always shown before this handler is passed to getBindList, so
			// every outcome dismisses it.
			dialogBindList.dismiss();
			try {
				int code = response.getInt("code");
				// Only code 0 is applied. Any other code leaves the switches off and the cache
				// flag unchanged.
				if (code == 0) {
					haveChange(response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
			
		}

		// The library reports a failure through a different overload depending on how the error
		// body parsed, so the same cleanup is repeated in all three.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			dialogBindList.dismiss();
			// The title is made non-clickable only while it is hidden, that is, while no watch is
			// shown as in use.
			if(bind_my_watch_name.getVisibility() == View.INVISIBLE){
				
				bind_my_watch_name.setClickable(false);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			dialogBindList.dismiss();
			if(bind_my_watch_name.getVisibility() == View.INVISIBLE){
				
				bind_my_watch_name.setClickable(false);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			dialogBindList.dismiss();
			if(bind_my_watch_name.getVisibility() == View.INVISIBLE){
				
				bind_my_watch_name.setClickable(false);
			}
		}
	};

	/**
	 * 绑定列表有变化的处理
	 * @param response
	 */
	private void haveChange(JSONObject response) {
		// Caching the response under per-user keys lets the next onCreate skip the network fetch.
		ValueStorage.put(getBIND_LIST(), true);
		ValueStorage.put(getBIND_LIST_VALUE(), response.toString());
		bindDeviceslist = device.getBindDeviceList(response);

		// getBindString joins product ids with colons, so a list holding F1 and PI yields
		// "F1:PI:", and each contains check below then fires once for each product id found in it.
		String bindnameString = getBindString(bindDeviceslist);
		Log.d("绑定列表的值",bindnameString+"----"+response.toString());
		// Each found product is queued to handler as a message rather than applied inline; the
		// handler sets the bound flag and styles that product's switch and start button.
		if (bindnameString.contains("F1")) {
			Message msg1 = new Message();
			msg1.arg1 = FUSIONPLUS;
			handler.sendMessage(msg1);
		}

		if (bindnameString.contains("HE")) {
			Message msg2 = new Message();
			msg2.arg1 = HER;
			handler.sendMessage(msg2);

		}
		if (bindnameString.contains("I1")) {
			Message msg2 = new Message();
			msg2.arg1 = YOUNG;
			handler.sendMessage(msg2);

		}
		if (bindnameString.contains("C1")) {
			Message msg2 = new Message();
			msg2.arg1 = COLOR;
			handler.sendMessage(msg2);

		}
		if (bindnameString.contains("PI")) {
			Message msg2 = new Message();
			msg2.arg1 = PI;
			handler.sendMessage(msg2);

		}
		if (bindnameString.contains("F0")) {
			Message msg2 = new Message();
			msg2.arg1 = FUSION;
			handler.sendMessage(msg2);

		}
		// Redraws the title from BIND_MODEL. The about row is enabled only when a model is known.
		changeViewForSwitch();
		if (BIND_MODEL != 0){ 
		 layout_about_watch.setClickable(true); 
		}   
	
		
	}

	/**
	 * These flags are static, so they keep their values across instances of this activity. Only
	 * the handler sets them true; onCreate and a successful unbind set them false.
	 */
	private static boolean herIsBind;
	private static boolean fusionPlusIsBind;
	private static boolean youngIsBind;
	private static boolean colorIsBind;
	private static boolean fusionIsBind;
	private static boolean piIsBind;

	/**
	 * Completes the unbind request sent from showUnBindAlert. OperationDevice, set by the switch
	 * click that opened the prompt, tells which product was unbound.
	 */
	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
			// unBindDialog is shown just before the request is sent, so every outcome closes it.
			unBindDialog.dismiss();
			JSONObject object;
			try {
				object = result;
				int code = object.getInt("code");
				// A non-zero code falls through with no change, so the product stays marked bound.
				if (code == 0) {
					Log.d("MyWatchActivity", result.toString());
					switch (OperationDevice) {
					case HER:
						// Comparing the title text tells whether the unbound product is the one in
						// use. Only then is the current-device state cleared through clearUseInfo.
						if (bind_my_watch_name.getText().equals("Her")) {
							bind_my_watch_name.setText("");
							bind_my_watch_name.setVisibility(View.INVISIBLE);
							layout_about_watch.setClickable(false);
							clearUseInfo();
						}
						herIsBind = false;
						start_her.setVisibility(View.INVISIBLE);
						herSwitch.setImageResource(R.drawable.ico_off);
						break;
					case FUSIONPLUS:
						if (bind_my_watch_name.getText().equals("Fusion+")) {
							bind_my_watch_name.setText("");
							bind_my_watch_name.setVisibility(View.INVISIBLE);
							layout_about_watch.setClickable(false);
							clearUseInfo();
						}

						fusionPlusIsBind = false;
						start_fusionplus.setVisibility(View.INVISIBLE);
						fusionplusSwitch.setImageResource(R.drawable.ico_off);
						break;
					case YOUNG:
						if (bind_my_watch_name.getText().equals("Young")) {

							bind_my_watch_name.setText("");
							bind_my_watch_name.setVisibility(View.INVISIBLE);
							layout_about_watch.setClickable(false);

							clearUseInfo();
						}
						youngIsBind = false;
						start_young.setVisibility(View.INVISIBLE);
						youngSwitch.setImageResource(R.drawable.ico_off);
						break;
					case COLOR:
						if (bind_my_watch_name.getText().equals("Color")) {
							bind_my_watch_name.setText("");
							bind_my_watch_name.setVisibility(View.INVISIBLE);
							layout_about_watch.setClickable(false);
							clearUseInfo();
						}
						colorIsBind = false;
						start_color.setVisibility(View.INVISIBLE);
						colorSwitch.setImageResource(R.drawable.ico_off);
						break;
					case FUSION:
						if (bind_my_watch_name.getText().equals("Fusion")) {
							bind_my_watch_name.setText("");
							bind_my_watch_name.setVisibility(View.INVISIBLE);
							layout_about_watch.setClickable(false);
							clearUseInfo();
							// For this product alone, the work mode is also switched off through
							// PIRequest when it was the one in use.
							PIRequest.setDeviceWorkMode(false);
						}
						fusionIsBind = false;
						start_fusion.setVisibility(View.INVISIBLE);
						fusionSwitch.setImageResource(R.drawable.ico_off);
						break;
					case PI:
						if (bind_my_watch_name.getText().equals("PI")) {
							bind_my_watch_name.setText("");
							bind_my_watch_name.setVisibility(View.INVISIBLE);
							layout_about_watch.setClickable(false);
							clearUseInfo();
						}
						piIsBind = false;
						start_pi.setVisibility(View.INVISIBLE);
						piSwitch.setImageResource(R.drawable.ico_off);
						break;

					default:
						break;
					}

					// Marks the cached bind list stale so the next onCreate fetches it from the
					// server again.
					ValueStorage.put(getBIND_LIST(), false);
					// The Bluetooth link is dropped one second (1 * 1000 ms) later through a new
					// Handler, after the views above are updated.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 断开连接
							mBleManager.disconnect();
							
						}
					}, 1 * 1000);
					
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
			// This overload only logs and closes the dialog; the overload for a JSON error body
			// also shows a toast.
			L.d(error.getMessage() + " | " + result);
			unBindDialog.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject result) {
			Toast.makeText(MyWatchActivity.this, R.string.unbind_failed, Toast.LENGTH_SHORT).show();
			unBindDialog.dismiss();
		}

	};

	/**
	 * Receives one message per bound product from haveChange, with the product index in arg1; the
	 * message's what field is not read.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler()
	{
		@Override	
		public void handleMessage(Message msg)
		{
			switch (msg.arg1)
			{
			case HER:
				// Turning the switch on and setting the flag makes the next click on this switch
				// open the unbind prompt instead of the bind flow.
				herSwitch.setImageResource(R.drawable.ico_on);
				herIsBind = true;
				start_her.setVisibility(View.VISIBLE);
				// Const.WATCH_MOLD_HER is the same BIND_MODEL value that changeViewForSwitch treats as Her,
				// so the current device's button shows "in use" and the others show "start". The
				// cases below follow the same pairing as changeViewForSwitch.
				if (BIND_MODEL == Const.WATCH_MOLD_HER)  {

					start_her.setTextColor(getResources().getColor(R.color.gray));
					start_her.setText(getResources().getString(R.string.is_using));
					start_her.setBackgroundResource(0);
				}else
				{
					start_her.setTextColor(getResources().getColor(R.color.start_device));	
					start_her.setText(getResources().getString(R.string.start_device));
					start_her.setBackgroundResource(R.drawable.but_nor);
				}
			
				break;
			case FUSIONPLUS:
				fusionplusSwitch.setImageResource(R.drawable.ico_on);
				fusionPlusIsBind = true;
				start_fusionplus.setVisibility(View.VISIBLE);
				if (BIND_MODEL == Const.WATCH_MOLD_FUSIONPLUS) {

					start_fusionplus.setTextColor(getResources().getColor(R.color.gray));
					start_fusionplus.setText(getResources().getString(R.string.is_using));
					start_fusionplus.setBackgroundResource(0);
				}else
				{
					start_fusionplus.setTextColor(getResources().getColor(R.color.start_device));	
					start_fusionplus.setText(getResources().getString(R.string.start_device));
					start_fusionplus.setBackgroundResource(R.drawable.but_nor);
				}
			
				break;
			case YOUNG:
				youngSwitch.setImageResource(R.drawable.ico_on);
				youngIsBind = true;
				// From here on, visibility is set after the styling rather than before it; the end
				// state is the same as in the first two cases.
				if (BIND_MODEL == Const.WATCH_MOLD_YOUNG) {

					start_young.setTextColor(getResources().getColor(R.color.gray));
					start_young.setText(getResources().getString(R.string.is_using));
					start_young.setBackgroundResource(0);
				}else
				{
					start_young.setTextColor(getResources().getColor(R.color.start_device));	
					start_young.setText(getResources().getString(R.string.start_device));
					start_young.setBackgroundResource(R.drawable.but_nor);
				}
			
				start_young.setVisibility(View.VISIBLE);
				break;
			case COLOR:
				colorSwitch.setImageResource(R.drawable.ico_on);
				colorIsBind = true;
				if (BIND_MODEL == Const.WATCH_MOLD_COLOR) {

					start_color.setTextColor(getResources().getColor(R.color.gray));
					start_color.setText(getResources().getString(R.string.is_using));
					start_color.setBackgroundResource(0);
				}else
				{
					start_color.setTextColor(getResources().getColor(R.color.start_device));	
					start_color.setText(getResources().getString(R.string.start_device));
					start_color.setBackgroundResource(R.drawable.but_nor);
				}
			
				start_color.setVisibility(View.VISIBLE);
				break;
			case FUSION:
				fusionSwitch.setImageResource(R.drawable.ico_on);
				fusionIsBind = true;
				if (BIND_MODEL == Const.WATCH_MOLD_FUSION) {

					start_fusion.setTextColor(getResources().getColor(R.color.gray));
					start_fusion.setText(getResources().getString(R.string.is_using));
					start_fusion.setBackgroundResource(0);
				}else
				{
					start_fusion.setTextColor(getResources().getColor(R.color.start_device));	
					start_fusion.setText(getResources().getString(R.string.start_device));
					start_fusion.setBackgroundResource(R.drawable.but_nor);
				}
			
				start_fusion.setVisibility(View.VISIBLE);
				break;
			case PI:
				piSwitch.setImageResource(R.drawable.ico_on);
				piIsBind = true;
				if (BIND_MODEL == Const.WATCH_MOLD_PI) {

					start_pi.setTextColor(getResources().getColor(R.color.gray));
					start_pi.setText(getResources().getString(R.string.is_using));
					start_pi.setBackgroundResource(0);
				}else
				{
					start_pi.setTextColor(getResources().getColor(R.color.start_device));	
					start_pi.setText(getResources().getString(R.string.start_device));
					start_pi.setBackgroundResource(R.drawable.but_nor);
				}
			
				start_pi.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}
	}; 

	/**
	 * Loads user settings, looks up every view, and registers this activity as the one click
	 * listener that onClick dispatches by view id.
	 */
	private void initView()
	{
		userSettings = UserSettings.loaduserSettings();

		bind_my_watch_name = (TextView) findViewById(R.id.bind_my_watch_name);
		start_her = (TextView) findViewById(R.id.start_my_watch_her);
		start_fusionplus = (TextView) findViewById(R.id.start_my_watch_fusionplus);
		start_young = (TextView) findViewById(R.id.start_my_watch_young);
		start_color = (TextView) findViewById(R.id.start_my_watch_color);
		start_fusion = (TextView) findViewById(R.id.start_my_watch_fusion);
		start_pi = (TextView) findViewById(R.id.start_my_watch_pi);
		herSwitch = (ImageView) findViewById(R.id.bind_my_watch_her);
		fusionplusSwitch = (ImageView) findViewById(R.id.bind_my_watch_fusionplus);
		youngSwitch = (ImageView) findViewById(R.id.bind_my_watch_young);
		colorSwitch = (ImageView) findViewById(R.id.bind_my_watch_color);
		fusionSwitch = (ImageView) findViewById(R.id.bind_my_watch_fusion);
		piSwitch = (ImageView) findViewById(R.id.bind_my_watch_pi);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.home_leftmenu_mybracelet);
		findViewById(R.id.btn_back).setOnClickListener(this);
		layout_about_watch = (LinearLayout)findViewById(R.id.layout_about_watch);
		layout_about_watch.setOnClickListener(this);
		herSwitch.setOnClickListener(this);
		fusionplusSwitch.setOnClickListener(this);
		youngSwitch.setOnClickListener(this);
		colorSwitch.setOnClickListener(this);
		fusionSwitch.setOnClickListener(this);
		piSwitch.setOnClickListener(this);
		start_her.setOnClickListener(this);
		start_fusionplus.setOnClickListener(this);
		start_young.setOnClickListener(this);
		start_color.setOnClickListener(this);
		start_fusion.setOnClickListener(this);
		start_pi.setOnClickListener(this);
		
		// When Utils.isCHI is true, all six product rows are shown; otherwise only the color row
		// stays and the other five are set to GONE.
		if (Utils.isCHI()) {
			findViewById(R.id.line_color).setVisibility(View.VISIBLE);
			findViewById(R.id.line_her).setVisibility(View.VISIBLE);
			findViewById(R.id.line_young).setVisibility(View.VISIBLE);
			findViewById(R.id.line_fusion).setVisibility(View.VISIBLE);
			findViewById(R.id.line_fusionplus).setVisibility(View.VISIBLE);
			findViewById(R.id.line_pi).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.line_color).setVisibility(View.VISIBLE);
			findViewById(R.id.line_her).setVisibility(View.GONE);
			findViewById(R.id.line_young).setVisibility(View.GONE);
			findViewById(R.id.line_fusion).setVisibility(View.GONE);
			findViewById(R.id.line_fusionplus).setVisibility(View.GONE);
			findViewById(R.id.line_pi).setVisibility(View.GONE);
		}
	}

	/**
	 * 获取当前绑定的产品列表
	 * @param bindDeviceslist
	 * @return
	 */
	protected String getBindString(List<BindDevice> bindDeviceslist){
		// Each entry adds its product id and a trailing colon. An empty list yields an empty
		// string, so haveChange then sends no product message.
		StringBuffer bufferBind=new StringBuffer();
		for(int i=0;i<bindDeviceslist.size();i++){
			bufferBind.append(bindDeviceslist.get(i).getProduct_id()+":");
		}
		return bufferBind.toString();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}


	/***
	 * 根据绑定的当前的model 更改相对应的view状态
	 */
	private void changeViewForSwitch() {
		// Each product case shows its name as the title, marks its own start button as in use with
		// no background, and resets the other five to the start style. Only text and style change
		// here, not visibility. The title text set here is what responseHandler and getdevicenum
		// later compare against.
		switch (BIND_MODEL) {
		case Const.WATCH_MOLD_FUSIONPLUS:
		{
			bind_my_watch_name.setVisibility(View.VISIBLE);
			bind_my_watch_name.setText("Fusion+");

			start_fusionplus.setTextColor(getResources().getColor(R.color.gray));
			start_fusionplus.setText(getResources().getString(R.string.is_using));
			start_fusionplus.setBackgroundResource(0);

			start_her.setTextColor(getResources().getColor(R.color.start_device));
			start_her.setText(getResources().getString(R.string.start_device));
			start_her.setBackgroundResource(R.drawable.but_nor);

			start_young.setTextColor(getResources().getColor(R.color.start_device));
			start_young.setText(getResources().getString(R.string.start_device));
			start_young.setBackgroundResource(R.drawable.but_nor);

			start_color.setTextColor(getResources().getColor(R.color.start_device));
			start_color.setText(getResources().getString(R.string.start_device));
			start_color.setBackgroundResource(R.drawable.but_nor);
			start_fusion.setTextColor(getResources().getColor(R.color.start_device));
			start_fusion.setText(getResources().getString(R.string.start_device));
			start_fusion.setBackgroundResource(R.drawable.but_nor);
			start_pi.setTextColor(getResources().getColor(R.color.start_device));
			start_pi.setText(getResources().getString(R.string.start_device));
			start_pi.setBackgroundResource(R.drawable.but_nor);
		}
		break;

		case Const.WATCH_MOLD_HER:
		{
			bind_my_watch_name.setVisibility(View.VISIBLE);
			bind_my_watch_name.setText("Her");
			start_her.setTextColor(getResources().getColor(R.color.gray));
			start_her.setText(getResources().getString(R.string.is_using));
			start_her.setBackgroundResource(0);

			start_fusionplus.setTextColor(getResources().getColor(R.color.start_device));
			start_fusionplus.setText(getResources().getString(R.string.start_device));
			start_fusionplus.setBackgroundResource(R.drawable.but_nor);
			start_young.setTextColor(getResources().getColor(R.color.start_device));
			start_young.setText(getResources().getString(R.string.start_device));
			start_young.setBackgroundResource(R.drawable.but_nor);
			start_color.setTextColor(getResources().getColor(R.color.start_device));
			start_color.setText(getResources().getString(R.string.start_device));
			start_color.setBackgroundResource(R.drawable.but_nor);
			start_fusion.setTextColor(getResources().getColor(R.color.start_device));
			start_fusion.setText(getResources().getString(R.string.start_device));
			start_fusion.setBackgroundResource(R.drawable.but_nor);
			start_pi.setTextColor(getResources().getColor(R.color.start_device));
			start_pi.setText(getResources().getString(R.string.start_device));
			start_pi.setBackgroundResource(R.drawable.but_nor);
		}
		break;

		case Const.WATCH_MOLD_COLOR:
		{
			bind_my_watch_name.setVisibility(View.VISIBLE);
			bind_my_watch_name.setText("Color");
			start_color.setTextColor(getResources().getColor(R.color.gray));
			start_color.setText(getResources().getString(R.string.is_using));
			start_color.setBackgroundResource(0);

			start_fusionplus.setTextColor(getResources().getColor(R.color.start_device));
			start_fusionplus.setText(getResources().getString(R.string.start_device));
			start_fusionplus.setBackgroundResource(R.drawable.but_nor);
			start_her.setTextColor(getResources().getColor(R.color.start_device));
			start_her.setText(getResources().getString(R.string.start_device));
			start_her.setBackgroundResource(R.drawable.but_nor);
			start_young.setTextColor(getResources().getColor(R.color.start_device));
			start_young.setText(getResources().getString(R.string.start_device));
			start_young.setBackgroundResource(R.drawable.but_nor);
			start_fusion.setTextColor(getResources().getColor(R.color.start_device));
			start_fusion.setText(getResources().getString(R.string.start_device));
			start_fusion.setBackgroundResource(R.drawable.but_nor);
			start_pi.setTextColor(getResources().getColor(R.color.start_device));
			start_pi.setText(getResources().getString(R.string.start_device));
			start_pi.setBackgroundResource(R.drawable.but_nor);
		}
		break;

		case Const.WATCH_MOLD_YOUNG:
		{
			bind_my_watch_name.setVisibility(View.VISIBLE);
			bind_my_watch_name.setText("Young");
			start_young.setTextColor(getResources().getColor(R.color.gray));
			start_young.setText(getResources().getString(R.string.is_using));
			start_young.setBackgroundResource(0);

			start_fusionplus.setTextColor(getResources().getColor(R.color.start_device));
			start_fusionplus.setText(getResources().getString(R.string.start_device));
			start_fusionplus.setBackgroundResource(R.drawable.but_nor);
			start_her.setTextColor(getResources().getColor(R.color.start_device));
			start_her.setText(getResources().getString(R.string.start_device));
			start_her.setBackgroundResource(R.drawable.but_nor);
			start_color.setTextColor(getResources().getColor(R.color.start_device));
			start_color.setText(getResources().getString(R.string.start_device));
			start_color.setBackgroundResource(R.drawable.but_nor);
			start_fusion.setTextColor(getResources().getColor(R.color.start_device));
			start_fusion.setText(getResources().getString(R.string.start_device));
			start_fusion.setBackgroundResource(R.drawable.but_nor);
			start_pi.setTextColor(getResources().getColor(R.color.start_device));
			start_pi.setText(getResources().getString(R.string.start_device));
			start_pi.setBackgroundResource(R.drawable.but_nor);
		}
		break;

		case Const.WATCH_MOLD_FUSION:
		{
			bind_my_watch_name.setVisibility(View.VISIBLE);
			bind_my_watch_name.setText("Fusion");
			start_fusion.setTextColor(getResources().getColor(R.color.gray));
			start_fusion.setText(getResources().getString(R.string.is_using));
			start_fusion.setBackgroundResource(0);

			start_fusionplus.setTextColor(getResources().getColor(R.color.start_device));
			start_fusionplus.setText(getResources().getString(R.string.start_device));
			start_fusionplus.setBackgroundResource(R.drawable.but_nor);
			start_her.setTextColor(getResources().getColor(R.color.start_device));
			start_her.setText(getResources().getString(R.string.start_device));
			start_her.setBackgroundResource(R.drawable.but_nor);
			start_young.setTextColor(getResources().getColor(R.color.start_device));
			start_young.setText(getResources().getString(R.string.start_device));
			start_young.setBackgroundResource(R.drawable.but_nor);
			start_color.setTextColor(getResources().getColor(R.color.start_device));
			start_color.setText(getResources().getString(R.string.start_device));
			start_color.setBackgroundResource(R.drawable.but_nor);
			start_pi.setTextColor(getResources().getColor(R.color.start_device));
			start_pi.setText(getResources().getString(R.string.start_device));
			start_pi.setBackgroundResource(R.drawable.but_nor);
		}
		break;

		case Const.WATCH_MOLD_PI:
		{
			bind_my_watch_name.setVisibility(View.VISIBLE);
			bind_my_watch_name.setText("PI");
			start_pi.setTextColor(getResources().getColor(R.color.gray));
			start_pi.setText(getResources().getString(R.string.is_using));
			start_pi.setBackgroundResource(0);

			start_fusionplus.setTextColor(getResources().getColor(R.color.start_device));
			start_fusionplus.setText(getResources().getString(R.string.start_device));
			start_fusionplus.setBackgroundResource(R.drawable.but_nor);
			start_her.setTextColor(getResources().getColor(R.color.start_device));
			start_her.setText(getResources().getString(R.string.start_device));
			start_her.setBackgroundResource(R.drawable.but_nor);
			start_young.setTextColor(getResources().getColor(R.color.start_device));
			start_young.setText(getResources().getString(R.string.start_device));
			start_young.setBackgroundResource(R.drawable.but_nor);
			start_color.setTextColor(getResources().getColor(R.color.start_device));
			start_color.setText(getResources().getString(R.string.start_device));
			start_color.setBackgroundResource(R.drawable.but_nor);
			start_fusion.setTextColor(getResources().getColor(R.color.start_device));
			start_fusion.setText(getResources().getString(R.string.start_device));
			start_fusion.setBackgroundResource(R.drawable.but_nor);
		}
		break;
			

		// 未绑定状态
		case 0:
		{
			// With nothing in use, the title is hidden and cleared and the about row is disabled;
			// the start buttons keep whatever styling they had.
			bind_my_watch_name.setVisibility(View.INVISIBLE);
			bind_my_watch_name.setText("");
			layout_about_watch.setClickable(false);
		}
		break;

		// A BIND_MODEL value that matches no case leaves every view as it is.
		default:
			break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		// Start buttons connect to that product's bound address. Switches either unbind a bound
		// product or leave for the connect flow.
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.layout_about_watch:
		{
			Intent in = new Intent(this, AboutWatchActivity.class);
			// The about screen receives the current title text, which is empty when no watch is in
			// use.
			in.putExtra("deivce_name",bind_my_watch_name.getText().toString());
			startActivity(in);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
			break;
		case R.id.start_my_watch_her:
			// getBindItem finds the bound entry by product id. OperationDevice is then recorded so
			// connectStateChange knows which product to start.
			reConnect(getBindItem("HE").getMac_address());
			OperationDevice = HER;
			break;
		case R.id.bind_my_watch_her:
			// The stored bind type is the product index plus one, here 1 for HER.
			ValueStorage.put(BINDTYPE, 1);
			OperationDevice = HER;
			if (herIsBind)
			{
				showUnBindAlert();
			} else
			{
					// Records in storage that the bind flow was entered from this screen, then
					// replaces this screen with the connect screen.
					ValueStorage.put("isFromMyWatch", true);
					Intent intent = new Intent(this, ConnectDevice1Activity.class);
					startActivity(intent);
					finish();
			}
			break;
		case R.id.start_my_watch_fusionplus:
			reConnect(getBindItem("F1").getMac_address());
			OperationDevice = FUSIONPLUS;
			break;
		case R.id.bind_my_watch_fusionplus:
			ValueStorage.put(BINDTYPE, 2);
			OperationDevice = FUSIONPLUS;
			if (fusionPlusIsBind)
			{
				showUnBindAlert();
			} else
			{
					ValueStorage.put("isFromMyWatch", true);
					Intent intent = new Intent(this, ConnectDevice1Activity.class);
					startActivity(intent);
					finish();
			}

			break;
		case R.id.start_my_watch_young:
			reConnect(getBindItem("I1").getMac_address());
			OperationDevice = YOUNG;
			break;
		case R.id.bind_my_watch_young:
			ValueStorage.put(BINDTYPE, 3);
			OperationDevice = YOUNG;
			if (youngIsBind)
			{
				showUnBindAlert();
			} else
			{
					ValueStorage.put("isFromMyWatch", true);
					Intent intent = new Intent(this, ConnectDevice1Activity.class);
					startActivity(intent);
					finish();
			}

			break;
		case R.id.start_my_watch_color:
			reConnect(getBindItem("C1").getMac_address());
			OperationDevice = COLOR;
			break;
		case R.id.bind_my_watch_color:
			ValueStorage.put(BINDTYPE, 4);
			OperationDevice = COLOR;
			if (colorIsBind)
			{
				showUnBindAlert();
			} else
			{
					ValueStorage.put("isFromMyWatch", true);
					Intent intent = new Intent(this, ConnectDevice1Activity.class);
					startActivity(intent);
					finish();
			}
			break;
		case R.id.start_my_watch_fusion:
			reConnect(getBindItem("F0").getMac_address());
			OperationDevice = FUSION;
			break;
		case R.id.bind_my_watch_fusion:
			ValueStorage.put(BINDTYPE, 5);
			OperationDevice = FUSION;
			if (fusionIsBind)
			{
				showUnBindAlert();
			} else
			{
					ValueStorage.put("isFromMyWatch", true);
					Intent intent = new Intent(this, ConnectDevice1Activity.class);
					startActivity(intent);
					finish();
			}
			break;
		case R.id.start_my_watch_pi:
			reConnect(getBindItem("PI").getMac_address());
			OperationDevice = PI;
			break;
		case R.id.bind_my_watch_pi:
			ValueStorage.put(BINDTYPE, 6);
			OperationDevice = PI;
			if (piIsBind)
			{
				showUnBindAlert();
			} else
			{
				
					ValueStorage.put("isFromMyWatch", true);
					Intent intent = new Intent(this, ConnectDevice1Activity.class);
					startActivity(intent);
					finish();
			}
			break;
		default:
			break;
		}
	}

	/** 将对应类型的已绑定设备设为当前使用的设备并保存 **/
	private void startWatch(int n)
	{
		// Every case follows the same order: store the product id in userSettings, enable the
		// about row, flag the change, copy the bound entry's serial number and address into
		// userInfo, save, redraw, and persist a BlueToothModel.
		switch (n)
		{
		case HER:
		{

			userSettings.device_type = "HE";
			layout_about_watch.setClickable(true);
			ValueStorage.put(IS_BIND_CHANGE, true);
			BindDevice deviceHER = getBindItem("HE");
			userInfo.deviceSn = deviceHER.getSn();
			userInfo.deviceAddress = deviceHER.getMac_address();
			// The serial number must be stored before setBindModel, which reads it back to compute
			// BIND_MODEL for changeViewForSwitch.
			ValueStorage.put(CURRENT_WATCH_SN_KEY, deviceHER.getSn());
			userSettings.setDeviceRemind();
			
			UserInfo.saveUser();
			setBindModel();
			changeViewForSwitch();
			// reConnect's dialog listener loads a BlueToothModel by the user's device address,
			// which was set just above.
			BlueToothModel hermodel = new BlueToothModel();
			hermodel.deviceName = deviceHER.getName();
			hermodel.deviceAddress = deviceHER.getMac_address();
			hermodel.snCode = deviceHER.getSn();
			hermodel.save();
		}
			break;
		case FUSIONPLUS:
		{
			userSettings.device_type = "F1";
			layout_about_watch.setClickable(true);
			ValueStorage.put(IS_BIND_CHANGE, true);
			BindDevice deviceFUSIONPLUS = getBindItem("F1");
			userInfo.deviceSn = deviceFUSIONPLUS.getSn();
			userInfo.deviceAddress = deviceFUSIONPLUS.getMac_address();
			ValueStorage.put(CURRENT_WATCH_SN_KEY,deviceFUSIONPLUS.getSn());
			userSettings.setDeviceRemind();
			
			UserInfo.saveUser();
			setBindModel();
			changeViewForSwitch();
			
			BlueToothModel fusionplusmodel = new BlueToothModel();
			fusionplusmodel.deviceName = deviceFUSIONPLUS.getName();
			fusionplusmodel.deviceAddress = deviceFUSIONPLUS.getMac_address();
			fusionplusmodel.snCode = deviceFUSIONPLUS.getSn();
			fusionplusmodel.save();

		}
			break;
		case YOUNG:
		{

			userSettings.device_type = "I1";
			layout_about_watch.setClickable(true);
			ValueStorage.put(IS_BIND_CHANGE, true);
			BindDevice deviceYONUG = getBindItem("I1");
			userInfo.deviceSn = deviceYONUG.getSn();
			userInfo.deviceAddress = deviceYONUG.getMac_address();
			ValueStorage.put(CURRENT_WATCH_SN_KEY, deviceYONUG.getSn());
			userSettings.setDeviceRemind();
			
			UserInfo.saveUser();
			setBindModel();
			changeViewForSwitch();
			
			BlueToothModel youngmodel = new BlueToothModel();
			youngmodel.deviceName = deviceYONUG.getName();
			youngmodel.deviceAddress = deviceYONUG.getMac_address();
			youngmodel.snCode = deviceYONUG.getSn();
			youngmodel.save();
		}
			break;
		case COLOR:
		{

			userSettings.device_type = "C1";
			layout_about_watch.setClickable(true);
			ValueStorage.put(IS_BIND_CHANGE, true);
			BindDevice deviceCOLOR = getBindItem("C1");
			userInfo.deviceSn = deviceCOLOR.getSn();
			userInfo.deviceAddress = deviceCOLOR.getMac_address();
			ValueStorage.put(CURRENT_WATCH_SN_KEY, deviceCOLOR.getSn());
			userSettings.setDeviceRemind();
			
			UserInfo.saveUser();
			setBindModel();
			changeViewForSwitch();
			
			BlueToothModel colormodel = new BlueToothModel();
			colormodel.deviceName = deviceCOLOR.getName();
			colormodel.deviceAddress = deviceCOLOR.getMac_address();
			colormodel.snCode = deviceCOLOR.getSn();
			colormodel.save();
		}
			break;
		case FUSION:
		{

			userSettings.device_type = "F0";
			layout_about_watch.setClickable(true);
			ValueStorage.put(IS_BIND_CHANGE, true);
			BindDevice deviceFUSION = getBindItem("F0");
			userInfo.deviceSn = deviceFUSION.getSn();
			userInfo.deviceAddress = deviceFUSION.getMac_address();
			ValueStorage.put(CURRENT_WATCH_SN_KEY, deviceFUSION.getSn());
			userSettings.setDeviceRemind();
			
			UserInfo.saveUser();
			setBindModel();
			changeViewForSwitch();
			
			BlueToothModel fusionmodel = new BlueToothModel();
			fusionmodel.deviceName = deviceFUSION.getName();
			fusionmodel.deviceAddress = deviceFUSION.getMac_address();
			fusionmodel.snCode = deviceFUSION.getSn();
			fusionmodel.save();
		}
			break;
		case PI:
		{

			userSettings.device_type = "PI";
			layout_about_watch.setClickable(true);
			ValueStorage.put(IS_BIND_CHANGE, true);
			BindDevice devicePI = getBindItem("PI");
			userInfo.deviceSn = devicePI.getSn();
			userInfo.deviceAddress = devicePI.getMac_address();
			ValueStorage.put(CURRENT_WATCH_SN_KEY, devicePI.getSn());
			userSettings.setDeviceRemind();
			
			UserInfo.saveUser();
			setBindModel();
			changeViewForSwitch();
			
			BlueToothModel pimodel = new BlueToothModel();
			pimodel.deviceName = devicePI.getName();
			pimodel.deviceAddress = devicePI.getMac_address();
			pimodel.snCode = devicePI.getSn();
			pimodel.save();
		}
			break;

		default:
			// An index outside HER to PI changes nothing, but the protocol check below still runs
			// for the stored serial number.
			break;
		}
		// Every command to the watch now in use needs its protocol, fetched here when missing.
		final String sn = ValueStorage.getString(CURRENT_WATCH_SN_KEY);
		// The protocol is cached under "ble" plus the serial number, so serial SN1 uses key
		// "bleSN1". Only a code 0 answer is stored; any other answer leaves the key empty, so a
		// later start asks again.
		if (TextUtils.isEmpty(ValueStorage.getString("ble" + sn))) {
			BleProtocol.getProtocol("1.0.0", Devices.getDeviceKey(sn), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (response.optInt("code") == 0) {
						ValueStorage.put("ble" + sn, response.toString());
					}
				}
			});
		}
	}

	/**
	 * 返回对应类型的BindDevice 对象
	 * 
	 * @param product_id
	 * @return
	 */
	private BindDevice getBindItem(String product_id) {
		// Scans the whole list, so with duplicate product ids the last match wins; with no match
		// the result is null.
		BindDevice device = null;
		for (int i = 0; i < bindDeviceslist.size(); i++) {
			if (bindDeviceslist.get(i).getProduct_id().equals(product_id)) {
				device = bindDeviceslist.get(i);
			}
		}
		return device;
	}
	

	/**
	 * Shows a connecting dialog and asks mBleManager to connect to the given address. The dialog's
	 * click listener instead reconnects to the address saved for the user's current device and
	 * sets OperationDevice from the title, so startWatch then reapplies that device.
	 * connectStateChange closes the dialog.
	 */
	private void reConnect(String mac_address)
	{
		dialogConnect = ToastUtils.showToastDialog(this, 
				getResources().getString(R.string.conn_ble), 1, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BlueToothModel model = BlueToothModel.loadBlueToothModel(UserInfo.getUserinfo().deviceAddress);
				// An empty stored address skips the retry entirely.
				if (!TextUtils.isEmpty(model.deviceAddress)) {
					mBleManager.disconnect();
					mBleManager.connect(model.deviceAddress, MyWatchActivity.this);	
					OperationDevice = getdevicenum();
				}
				
			}
		});
		mBleManager.connect(mac_address, this);
	}
	
	/**
	 * Maps the title text back to a product index. An empty or unknown title gives 0, which is the
	 * same value as HER.
	 */
	private int getdevicenum(){
		int num = 0;
		switch (bind_my_watch_name.getText().toString()) {
		case "PI":
			num = PI;
			break;
		case "Her":
			num = HER;
			break;
		case "Color":
			num = COLOR;
			break;
		case "Young":
			num = YOUNG;
			break;
		case "Fusion+":
			num = FUSIONPLUS;
			break;
		case "Fusion":
			num = FUSION;
			break;
		default:
			break;
		}
		return num;
	}

	/**
	 * 弹出解绑确认框
	 */
	protected void showUnBindAlert()
	{
		// Without a network only a toast is shown, so the unbind request is not sent.
		if (!NetUtil.isNetworkAvailable(this))
		{
			Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		} else
		{
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.hint)
					.setMessage(R.string.unbound_hint)
					.setPositiveButton(R.string.unbound, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							BindDevice device = null;
							// OperationDevice was set by the switch click that opened this prompt,
							// and it picks which bound entry is unbound.
							switch (OperationDevice) {
							case HER:
								 device = getBindItem("HE");
								break;
							case FUSIONPLUS:
								 device = getBindItem("F1");
								break;
							case YOUNG:
								 device = getBindItem("I1");
								break;
							case COLOR:
								 device = getBindItem("C1");
								break;
							case FUSION:
								 device = getBindItem("F0");
								break;
							case PI:
								 device = getBindItem("PI");
								break;

							default:
								break;
							}
							// With no bound entry for that product, the confirm button does
							// nothing.
							if (device!= null) {
								
								unBindDialog = ToastUtils.showToastDialog(MyWatchActivity.this,
										getText(R.string.unbind_watch).toString(), 1, false, null);
							
								HttpRequestAPI
										.unBindStatus("1", UserInfo.getUserinfo().getUserId()+"",
												device.getSn(), responseHandler);
								// The remind broadcast with close set to true is sent when the
								// request starts, not when the server confirms it.
								Intent itc = new Intent();
								itc.setAction("remind");
								itc.putExtra("close", true);
								sendBroadcast(itc);
							}
							
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					alert.create().show();
		}
	}

	/**
	 * Asks the user to bind a device. setCancelable(false) means only the two buttons close it,
	 * and the bind button replaces this screen with the connect screen.
	 */
	protected void showBindAlert()
	{
		alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.hint).setMessage(R.string.bound_hint)
				.setPositiveButton(R.string.bound, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						alert = null;
						ValueStorage.put("isFromMyWatch", true);
						Intent intent = new Intent(MyWatchActivity.this, ConnectDevice1Activity.class);
						startActivity(intent);
						MyWatchActivity.this.finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						alert = null;
					}
				}).setCancelable(false);
		alert.create().show();
	}

	
	/**
	 * Clears the current user's bound flag and address, saves the user, and stores the text
	 * "null", not a null value, as the current serial number. It is static and touches only stored
	 * state, so it can run without any view of this activity.
	 */
	public static void clearUseInfo() {
		UserInfo.getUserinfo().isBindDevice = false;
		UserInfo.getUserinfo().deviceAddress = "";
		UserInfo.saveUser();
		ValueStorage.put(CURRENT_WATCH_SN_KEY, "null");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// dialog is an inherited field and is dismissed here only when set.
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Calling finish here routes the back key through the overridden finish so the exit
		// transition is applied; the super call still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish()
	{
		// Every path that finishes this screen gets the same slide transition.
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void connectStateChange(final boolean connected, BluetoothGatt gatt) {
		final boolean connectedState = connected;
		// All view work is posted to the UI thread, where the connecting dialog is closed and, on
		// success, startWatch applies OperationDevice.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (dialogConnect != null) {
					dialogConnect.dismiss();
				}
				if (connectedState)
				{
					// startWatch uses the index recorded by the click that started the connection,
					// or the one taken from getdevicenum after a retry.
					startWatch(OperationDevice);
					Toast.makeText(getApplicationContext(), MyWatchActivity.this.getResources().getString(R.string.bluetootn_connectingSuccess_toast), Toast.LENGTH_SHORT).show();

				}
				else
				{
					Toast.makeText(getApplicationContext(), MyWatchActivity.this.getResources().getString(R.string.bluetootn_connectingTimeout_toast), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
	};

	@Override
	public void receiveBytes(byte[] data, String dataString) {
		// Incoming bytes get only the base handling on this screen.
		super.receiveBytes(data, dataString);
	};
	
	/**
	 * 保存当前用户是否有绑定设备列表数据
	 * @return
	 */
	public static String getBIND_LIST(){
		  // The key is the stored user_id plus BIND_LIST, so user 42 gets "42bind_list" and each
		  // account keeps its own cache flag; with no user_id it is plain "bind_list".
		  SharedPreferences sp = InWatchApp.app.getSharedPreferences("user",InWatchApp.app.MODE_PRIVATE);
		return sp.getString("user_id", "")+BIND_LIST;
	}
	
	/**
	 * 保存当前用户绑定设备列表数据
	 * @return
	 */
	public static String getBIND_LIST_VALUE(){
		  SharedPreferences sp = InWatchApp.app.getSharedPreferences("user",InWatchApp.app.MODE_PRIVATE);
		// Same per-user scheme for the cached response text, for example "42bind_list_value" for
		// user 42.
		return sp.getString("user_id", "")+BIND_LIST_VALUE;
	}

}
