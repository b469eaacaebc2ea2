/*
 * Builds command payloads and sends named commands to a Bluetooth wearable through the
 * inBleManager singleton, passing the static mContext with each send. Most methods send only a
 * command name. setTime, setUserInfo, the reminder methods and the clock methods first encode
 * their arguments into small byte arrays. Every boolean method returns true whatever the send
 * does, so callers get no delivery status.
 */
package com.syderia.app.bluetooth.plus;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.syderia.app.utils.Sport;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.bluetooth.inBleManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ColorRequest {
	private static Context mContext;

	/**
	 * Fetched once when the class loads and shared by every static sender.
	 */
	private static inBleManager bleManager = inBleManager.getBleManager();
	BluetoothAdapter bluetoothAdapter;
	BluetoothManager bluetoothManager;	
	Dialog btDialog;
	TimeZone tz = TimeZone.getDefault();
	String s = ("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID());
	
	/**
	 * Encodes the time little-endian in 4 bytes, e.g. 0x12345678 becomes 78 56 34 12; when
	 * Utils.isCHI() is false, a fifth byte carries the default zone's raw UTC offset in whole
	 * hours.
	 */
	private static byte[] getSetTime(int longtime) {
        byte[] time;
        if(Utils.isCHI()){
            time = new byte[4];
            time[0] = (byte) (longtime & 0xFF);
            time[1] = (byte) (longtime >> 8);
            time[2] = (byte) (longtime >> 16);
            time[3] = (byte) (longtime >> 24);
        }else{
            time = new byte[5];
            time[0] = (byte) (longtime & 0xFF);
            time[1] = (byte) (longtime >> 8);
            time[2] = (byte) (longtime >> 16);
            time[3] = (byte) (longtime >> 24);
            TimeZone zonetime = SimpleTimeZone.getDefault();
            // The division runs before the mask and truncates toward zero: +8h gives 8, -5h gives
            // 0xFB and +5:30 gives 5; getRawOffset leaves out daylight saving.
            time[4] = (byte)(zonetime.getRawOffset()/ (60 * 60 * 1000) & 0xFF );
        }
		
		return time;
	}
	
	public static boolean ClearSystemData(){   		
		bleManager.sendData("clearsystemdata", mContext);
		return true;
	} 
	/**
	 * Only the low 16 bits are sent, little-endian and followed by two zero bytes; e.g. 70000
	 * (0x11170) becomes 70 11 00 00, which reads back as 4464.
	 */
	public static byte[] getSendInt(int data){
		byte[] mbyte = new byte[4];
		mbyte[0]=(byte)(data&0xff);
		mbyte[1]=(byte)((data>>8)&0xff);
		mbyte[2]=0;
		mbyte[3]=0;
		return mbyte;
	}
	
	public static boolean getinfo() {
		bleManager.sendData("getsport", mContext);
		return true;
	}

	public static boolean ota() {
		bleManager.sendData("ota", mContext);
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
	
		bleManager.sendData("settime", mContext,getSetTime(longtime));
		return true;
	}
	
	public static boolean getCurrentUv() {
		
		bleManager.sendData("getcurrentuv", mContext);
		return true;
	}
	
	public static boolean getUvRecord() {
		
		bleManager.sendData("getuv", mContext);
		return true;
	}
	
	public static boolean getSportRecord() {
		
		bleManager.sendData("getsport", mContext);
		return true;
	}
	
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
	
	public static boolean reset() {
		
		bleManager.sendData("reset", mContext);
		return true;
	}
	
	public static boolean setUserInfo(int target_step,int height,int weitght,int sex,int age) {
		int calories = (int) Sport.StepTokCal(1, weitght); 
		// Payload layout: 'A' in byte 0, zeros in bytes 1 to 4, and target_step little-endian in
		// bytes 5 to 8.
		byte[] mbyte = new byte[9];
		mbyte[0]='A';
		mbyte[1]=0;
		mbyte[2]=0;
		mbyte[3]=0;
		mbyte[4]=0;
		mbyte[8]=(byte)((target_step&0xff000000)>>24);
		mbyte[7]=(byte)((target_step&0x00ff0000)>>16);
		mbyte[6]=(byte)((target_step&0x0000ff00)>>8);
		mbyte[5]=(byte)(target_step&0x000000ff);
		bleManager.sendData("setuserinfo", mContext, mbyte);
		
		return true;
	}

    public static boolean sendTelremind() {
        // Sends 1 when the stored setting is on and a single zero byte when it is off, so the
        // device always gets a one-byte flag.
        if (UserSettings.loaduserSettings().telRemind) {
            bleManager.sendData("telremind", mContext, (byte)1);
        } else {
            bleManager.sendData("telremind", mContext, new byte[1]);
        }
        return true;
    }

    public static boolean sendSmsremind() {
        if (UserSettings.loaduserSettings().smsRemind) {
            bleManager.sendData("smsremind", mContext, (byte)1);
        } else {
            bleManager.sendData("smsremind", mContext, new byte[1]);
        }
        return true;
    }
	
	public static boolean sendNotify(byte[] byts) {
        bleManager.sendData("addnotify", mContext, byts);
		return true;
	}
	
	public static boolean cancelNotify() {
        bleManager.sendData("delnotify", mContext);
        return true;
    }
	
	public static boolean sendRemind(int h,int m,byte de) {
        bleManager.sendData("setclock", mContext, getSetClockTime(h,m,de));
		return true;
	}
	
	public static boolean cancelRemind(int id) {
        bleManager.sendData("setclock", mContext, getCancelId(id));
		return true;
	}
    /**
     * Byte 0 is 0x00 where getCancelId writes 0x01 under the same setclock command; hour and
     * minute keep only their low byte, and de goes into byte 4 unchanged.
     */
    private static byte[] getSetClockTime(int h,int m,byte de) {
        byte[] time = new byte[5];
        time[0] = (byte) 0x00;
        time[1] = (byte)(h&0xFF);
        time[2] = (byte)(m&0xFF);
        time[3] = 0;
        time[4] = de;
        return time;
    }
    
    /**
     * The id is big-endian in bytes 1 to 4, the opposite order to getSetTime; e.g. 258 becomes 01
     * 00 00 01 02.
     */
    private static byte[] getCancelId(int id) {
        byte[] idB = new byte[5];
        idB[0] = (byte) 0x01;
        idB[1] = (byte)(id>>24);
        idB[2] = (byte)(id>>16);
        idB[3] = (byte)(id>>8);
        idB[4] = (byte)(id&0xff);
        return idB;
    }
}
