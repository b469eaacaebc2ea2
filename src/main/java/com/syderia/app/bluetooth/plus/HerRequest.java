/*
 * Sends named commands to the band through the shared inBleManager singleton. It packs payloads
 * for the time and the target step count and sends the other commands without data. It repeats
 * FusionPlusRequest's time packing, Bluetooth check and user-info layout. It adds a bare ota
 * command, getinfo (sent by getWatchInfo) and reset, and has no sleep, alarm or notify senders.
 * Every public sender returns true after handing off, whatever the outcome.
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
import com.syderia.app.utils.Utils;
import com.syderia.cloud.bluetooth.inBleManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class HerRequest {
	private static inBleManager bleManager = inBleManager.getBleManager();
	private static Context mContext;
	private String uuid = "";

	/**
	 * Packs four bytes low byte first, so 1000 (0x3E8) becomes E8 03 00 00. When Utils.isCHI() is
	 * false, a fifth byte carries the raw offset in whole hours, such as 01 for UTC+1.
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
				// Partial hours are cut off, so UTC+9:30 gives 9. Negatives wrap to a byte, so
				// UTC-3 gives 0xFD. Daylight saving is left out, because getRawOffset ignores it.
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
	 * Only the low 16 bits survive, so 0x12345 becomes 45 23 00 00.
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
	 * Passes only when an adapter is present, it is enabled and a bound address is stored.
	 * Otherwise it shows a toast, an enable request or a binding prompt in that order, and each of
	 * these returns false.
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

			// Returning right after the enable request means the binding prompt is not shown in
			// the same call.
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
		// Sends getsport, the same command as getSportRecord.
		bleManager.sendData("getsport", mContext);
		return true;
	}

	public static boolean ota() {
		// Unlike FusionPlusRequest.ota, this sends a bare ota command with no service id, write id
		// or data.
		bleManager.sendData("ota", mContext);
		return true;
	}
	public static boolean getDeviceInfo() {
		bleManager.sendData("getdeviceinfo", mContext);
		return true;
	}

	public static boolean setTime(int longtime) {
		bleManager.sendData("settime", mContext, getSetTime(longtime));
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
	public static boolean getWatchInfo() {
		// It is getWatchInfo, not getinfo(), that sends the getinfo command string.
		bleManager.sendData("getinfo", mContext);
		return true;
	}
	public static boolean clearSport() {
		bleManager.sendData("clearsport", mContext);
		return true;
	}
	public static boolean reset() {
		// Sends reset with no payload; the true result does not confirm the device acted.
		bleManager.sendData("reset", mContext);
		return true;
	}

	public static boolean clearSleep() {
		bleManager.sendData("clearsleep", mContext);
		return true;
	}

	/**
	 * @param target_step 目标步数
	 * @param height cm
	 * @param weitght kg
	 * @param sex 0男 1女
	 */
	public static boolean setUserInfo(int target_step, int height, int weitght, int sex, int age){
		// Nine bytes: the letter A, four zero bytes, then the target step low byte first at
		// indexes 5 to 8.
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
		// A target of 8000 (0x1F40) gives 40 1F 00 00 in bytes 5 to 8.
		mbyte[5] = (byte) (target_step & 0x000000FF);

		bleManager.sendData("setuserinfo", mContext, mbyte);
		return true;
	}
}
