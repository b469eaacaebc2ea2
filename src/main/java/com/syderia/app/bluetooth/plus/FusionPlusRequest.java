/*
 * Builds command payloads for the band and hands each one, with a command name string, to the
 * shared inBleManager singleton held in a static field. Most senders are static one-liners that
 * pass a named command with no payload. The rest first pack bytes: the time with an optional hour
 * offset, a target step count, a notification bit mask or an alarm slot. Every public sender
 * returns true once sendData has been called, so the result says nothing about delivery. Multibyte
 * integers go out low byte first, except the alarm cancel id, which goes out high byte first.
 */
package com.syderia.app.bluetooth.plus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.syderia.app.R;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.bluetooth.inBleManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class FusionPlusRequest {
	private static inBleManager bleManager = inBleManager.getBleManager();
	private static Context mContext;
	/**
	 * Packs a time value low byte first, so 0x12345678 gives 78 56 34 12. When Utils.isCHI() is
	 * false, a fifth byte carries the default zone's raw offset in whole hours, for example 08 for
	 * UTC+8.
	 */
	private static byte[] getSetTime(int longtime) {
		byte[] time;
		if(Utils.isCHI()){
			 time = new byte[4];
				time[0] = (byte) (longtime & 0xff);
				time[1] = (byte) (longtime >> 8);
				time[2] = (byte) (longtime >> 16);
				time[3] = (byte) (longtime >> 24);
				
		}else {
			 time = new byte[5];
				time[0] = (byte) (longtime & 0xff);
				time[1] = (byte) (longtime >> 8);
				time[2] = (byte) (longtime >> 16);
				time[3] = (byte) (longtime >> 24);
				//时区
				TimeZone zonetime = SimpleTimeZone.getDefault();
				// Integer division drops partial hours, so UTC+5:30 becomes 5. A negative offset
				// such as UTC-5 is sent as its two's-complement byte 0xFB. Daylight saving is not
				// included, because getRawOffset leaves it out.
				time[4] = (byte)(((zonetime.getRawOffset()) / (3600*1000))&0xff);
		}
		return time;
	}
	BluetoothAdapter bluetoothAdapter;
	Dialog btDialog;
	BluetoothManager bluetoothManager;

	public static boolean ClearSystemData() {
		bleManager.sendData("clearsystemdata", mContext);
		return true;
	}
	/**
	 * Keeps only the low two bytes of data, low byte first, and zero-fills the top two. For
	 * example 70000 (0x11170) becomes 70 11 00 00, and the high 0x1 is lost.
	 */
	public static byte[] getSendInt(int data) {
		byte[] mbyte = new byte[4];
		mbyte[0] = (byte) (data & 0xff);
		mbyte[1] = (byte) ((data >> 8) & 0xff);
		mbyte[2] = 0;
		mbyte[3] = 0;
		return mbyte;
	}
	/**
	 * Returns true only when an adapter exists, it is enabled and UserInfo holds a non-empty bound
	 * device address. Each failing step shows feedback and returns false before the later checks
	 * run.
	 */
	private boolean btChecked() {
		boolean state=false;
		// Ensures Bluetooth is available on the device and it is enabled. If
		// not,
		// requests the user to enable Bluetooth.

			   if (bluetoothAdapter == null) {
				Toast.makeText(mContext, R.string.error_bluetooth_not_supported,
						Toast.LENGTH_SHORT).show();
				return false;
			}

			// When Bluetooth is off, the system enable request is started and the method returns
			// at once, so the binding check below waits for a later call.
			if (!bluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							mContext.startActivity(enableBtIntent);
							return false;
			} else {
				state=true;
			}
		// 无绑定后不允许搜索
			if(TextUtils.isEmpty(UserInfo.getUserinfo().deviceAddress))
			{
				//提示绑定
				if(btDialog!=null)
					btDialog.dismiss();
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle(null).setMessage(R.string.bound_hint)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//绑定
						Intent intent = new Intent();
						intent.setClass(mContext, ConnectDevice1Activity.class);
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).setCancelable(false);
				 btDialog = alert.create();
				 btDialog.show();
				 state=false;
			}
		
		return state;
	}
	TimeZone tz = TimeZone.getDefault();  
	String s="TimeZone   "+tz.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: "+tz.getID();

	/**
	 * 表示刷新所有数据
	 */
	public static boolean getinfo() {
		// Sends the same getsport command as getSportRecord, not a separate command.
		bleManager.sendData("getsport", mContext);
		return true;
	}

	public static boolean getDeviceInfo() {
		bleManager.sendData("getdeviceinfo", mContext);
		return true;
	}

	public static boolean getDeviceVersion() {
			bleManager.sendData("getfirmwareversion", mContext);
		
			return true;

	}

	public static boolean setTime(int longtime) {
		// The payload length depends on the region check in getSetTime, so callers need not add
		// the offset byte themselves.
		bleManager.sendData("settime", mContext, getSetTime(longtime));
		return true;
	}

	/**
	 * 睡眠
	 */
	public static boolean setSleepState(boolean sleep) {
		// On true, the single byte 0x1 goes to the one-byte overload. On false, a one-element zero
		// array is sent, so the payload is either 1 or a single 0 byte.
		if (sleep) {
			bleManager.sendData("sleeptracking", mContext, (byte) 0x1);
		} else {
			// 睡眠关闭
			bleManager.sendData("sleeptracking", mContext,
					new byte[1]);
		}
		return true;
	}

	/**
	 * 单次测量紫外线
	 */
	public static boolean getCurrentUv() {
		bleManager.sendData("getcurrentuv", mContext);
		return true;
	}

	/**
	 * 表示刷新UV
	 */
	public static boolean getUvRecord() {
		bleManager.sendData("getuv", mContext);
		return true;
	}

	/**
	 * 表示刷新运动数据
	 */
	public static boolean getSportRecord() {
		bleManager.sendData("getsport", mContext);
		return true;
	}

	/**
	 * 表示刷新睡眠数据
	 */
	public static boolean getSleepRecord() {
		bleManager.sendData("getsleep", mContext);
		return true;
	}

	public static boolean clearAllData() {
		bleManager.sendData("clearall", mContext);
		return true;
	}

	public static boolean clearUv() {
		bleManager.sendData("clearuv", mContext);
		return true;
	}

	public static boolean clearSport() {
		bleManager.sendData("clearsport", mContext);
		return true;
	}

	public static boolean clearSleep() {
		bleManager.sendData("clearsleep", mContext);
		return true;
	}

	/**
	 * OTA 升级
	 */
	public static boolean ota(String serviceID, String writeID, byte[] data) {
		// Uses sendDataOTA with the caller's service id, write id and data rather than a named
		// command.
		bleManager.sendDataOTA(serviceID, writeID, mContext, data);
		return true;
	}

	public static boolean sendNotifyOTA(String serviceID, String writeID) {
		// Turns notifications on, passing true, for the given ids; no sender here turns them off.
		bleManager.setNotifyOTA(serviceID, writeID, mContext, true);
		return true;
	}

	/**
	 * @param target_step
	 *            目标步数
	 * @param height
	 *            cm
	 * @param weitght
	 *            kg
	 * @param sex
	 *            0男 1女
	 */
	public static boolean setUserInfo(int target_step, int height, int weitght,
			int sex, int age) {
		// The payload is nine bytes: the letter A, four zero bytes, then the target step.
		byte[] mbyte = new byte[9];
		mbyte[0] = 'A';
		mbyte[1] = 0x0;
		mbyte[2] = 0x0;
		mbyte[3] = 0x0;
		mbyte[4] = 0x0;
		// 目标步数，低字节在前
		mbyte[8] = (byte) ((target_step & 0xFF000000) >> 24);
		mbyte[7] = (byte) ((target_step & 0x00FF0000) >> 16);
		mbyte[6] = (byte) ((target_step & 0x0000FF00) >> 8);
		// Example: a target of 10000 (0x2710) fills bytes 5 to 8 with 10 27 00 00.
		mbyte[5] = (byte) (target_step & 0x000000FF);

		bleManager.sendData("setuserinfo", mContext, mbyte);
		return true;
	}

	/**
	 * 下发提醒开关
	 */
	public static boolean setNotify() {
		// 下发来电闹钟及其它
		bleManager.sendData("setvibrate", mContext, getnotifybyte());

		return true;
	}

	/**
	 * Builds an eight-flag mask in which a '1' at index i sets bit i. Bit 0 follows telRemind, bit
	 * 1 follows smsRemind, bit 3 is always on and the rest are off. So calls on with sms off gives
	 * 0x09.
	 */
	private static byte getnotifybyte() {
		char[] bte = new char[8];
		// 来电提醒 0
		if (UserSettings.loaduserSettings().telRemind) {
			bte[0] = '1';
		} else {
			bte[0] = '0';
		}

		// 短信提醒 1
		if (UserSettings.loaduserSettings().smsRemind) {
			bte[1] = '1';
		} else {
			bte[1] = '0';
		}
		// 手机防丢 2
		bte[2] = '0';
		// 起床闹钟 3
		bte[3] = '1';
		// 定时报时 4
		bte[4] = '0';
		// 5 6 7
		bte[5] = '0';
		bte[6] = '0';
		bte[7] = '0';

		return toByte(bte);
	}

	/**
	 * 二进制转字节
	 */
	public static byte toByte(char[] array) {
		// Null or empty input yields 0; characters past the eighth are ignored.
		if (array == null || array.length <= 0) {
			return 0;
		}

		byte b = 0;
		for (int i = 0; i < Math.min(array.length, 8); i++) {
			if ('1' == array[i]) {
				// Index 0 is the least significant bit, so {'1','0','0','1'} gives 1 + 8 = 9.
				// Setting index 7 makes the byte negative, -128 on its own.
				b = (byte) ((1 << i) + b);
			}
		}

		return b;
	}

	public static boolean sendNotify(byte[] type) {
		// The caller's type bytes go out unchanged under setalert.
		bleManager.sendData("setalert", mContext, type);
		return true;
	}

	
	public static boolean sendRemind(int num, int h, int m, byte de) {
		// Setting and cancelling both use setclock; only the payload built below differs.
		bleManager.sendData("setclock", mContext, getSetClockTime(num, h, m, de));

		return true;
	}
	public static boolean cancelRemind(int id) {
		bleManager.sendData("setclock", mContext, getCancelId(id));
		return true;
	}
	/**
	 * The layout is slot number, a fixed 1, hour, minute and the caller's byte de, each int cut to
	 * its low byte. So num 2 at 7:30 gives 02 01 07 1E followed by de.
	 */
	private static byte[] getSetClockTime(int num, int h, int m, byte de) {
		byte[] time = new byte[5];
		time[0] = (byte) (num & 0xff);
		time[1] = (byte) 1;
		time[2] = (byte) (h & 0xff);
		time[3] = (byte) (m & 0xff);
		time[4] = de;
		return time;
	}
	/**
	 * Starts with 0 and carries the id high byte first, unlike the low-byte-first values
	 * elsewhere; id 258 (0x102) gives 00 00 00 01 02.
	 */
	private static byte[] getCancelId(int id){
		byte[] idB = new byte[5];
		idB[0]=0;
		idB[1] = (byte) ((id >> 24) & 0xff);
		idB[2] = (byte) ((id >> 16) & 0xff);
		idB[3] = (byte) ((id >> 8) & 0xff);
		idB[4] = (byte) (id & 0xff);
		return idB;
	}

}
