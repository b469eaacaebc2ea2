package com.syderia.app.bluetooth.plus;

import android.content.Context;

import com.syderia.cloud.bluetooth.inBleManager;

import java.util.Calendar;

/**
 * Static senders for the PI watch (also used for the Fusion F0). Its commands are '$' frames:
 * '$', command, payload length, payload, then a check byte. The protocol supplies '$', the command
 * and the length; these senders supply the payload and the check byte, which is the low byte of
 * the sum of every earlier byte of the frame (the time frame uses their OR). Every sender returns
 * true whatever the send does.
 */
public class PIRequest {
	private static inBleManager bleManager = inBleManager.getBleManager();
	private static Context mContext;

	/**
	 * Asks for the number of stored records.
	 */
	public static boolean getinfo() {
		bleManager.sendData("getinfo", mContext);
		return true;
	}

	/**
	 * Asks for one record: index high byte, index low byte, check byte (callers build it).
	 */
	public static boolean getSportRecord(byte[] index) {
		bleManager.sendData("getsportrecord", mContext, index);
		return true;
	}

	/**
	 * Asks for the firmware version and the battery.
	 */
	public static boolean getDeviceInfo() {
		bleManager.sendData("getdeviceinfo", mContext);
		return true;
	}

	public static boolean clearSport() {
		bleManager.sendData("clearsport", mContext);
		return true;
	}

	/**
	 * longtime is in seconds. Sent as year (2 bytes, high first), month (0-11), day, hour, minute
	 * and second of the phone's time zone, then the OR of all frame bytes.
	 */
	public static boolean setTime(int longtime) {
		Calendar c = Calendar.getInstance();
		// 1000L makes the product long; int seconds times 1000 would overflow past about 24 days.
		c.setTimeInMillis(longtime * 1000L);
		byte[] time = new byte[8];
		time[0] = (byte) ((c.get(Calendar.YEAR) >> 8) & 0xff);
		time[1] = (byte) (c.get(Calendar.YEAR) & 0xff);
		// Calendar months run 0-11, and this 0-based value is what is sent.
		time[2] = (byte) c.get(Calendar.MONTH);
		time[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
		time[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
		time[5] = (byte) c.get(Calendar.MINUTE);
		time[6] = (byte) c.get(Calendar.SECOND);
		// The time frame ORs rather than sums: '$', command and the length 7, then every payload
		// byte.
		byte check = (byte) ('$' | 0x3B | 0x07);
		for (int i = 0; i < 7; i++) {
			check |= time[i];
		}
		time[7] = check;
		bleManager.sendData("settime", mContext, time);
		return true;
	}

	/**
	 * Sleep window as "H:mm" texts: start hour, start minute, end hour, end minute.
	 */
	public static boolean setSleepTime(String start, String end) {
		String[] s = start.split(":");
		String[] e = end.split(":");
		// "22:30" and "6:05" give 22, 30, 6, 5. A text without ':' makes s[1] or e[1] throw, and
		// one that is not decimal makes parseInt throw.
		byte[] data = new byte[] { (byte) Integer.parseInt(s[0].trim()), (byte) Integer.parseInt(s[1].trim()),
				(byte) Integer.parseInt(e[0].trim()), (byte) Integer.parseInt(e[1].trim()), 0 };
		// The 0x04 is the payload length; changing the payload size means changing it and n
		// together.
		data[4] = check('$' + 0x3C + 0x04, data, 4);
		bleManager.sendData("setsleeptime", mContext, data);
		return true;
	}

	/**
	 * The user id (a decimal text) goes out as 4 bytes, high byte first.
	 */
	public static boolean deleteUserId(String userId) {
		int id = Integer.parseInt(userId);
		// For example, id 300 (0x12C) gives 0x00, 0x00, 0x01, 0x2C. A negative id keeps its
		// two's-complement bytes.
		byte[] data = new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id, 0 };
		data[4] = check('$' + 0x32 + 0x04, data, 4);
		bleManager.sendData("deleteuserid", mContext, data);
		return true;
	}

	/**
	 * 1 turns the watch's work mode on, 0 off.
	 */
	public static boolean setDeviceWorkMode(boolean on) {
		byte[] data = new byte[] { (byte) (on ? 1 : 0), 0 };
		// For true: 0x24 + 0x3F + 0x01 + 1 = 101, so the check byte is 0x65.
		data[1] = check('$' + 0x3F + 0x01, data, 1);
		bleManager.sendData("setworkmode", mContext, data);
		return true;
	}

	/**
	 * 来电提醒
	 */
	public static boolean telRemind() {
		bleManager.sendData("telremind", mContext);
		return true;
	}

	/**
	 * 短信提醒
	 */
	public static boolean smsRemind() {
		bleManager.sendData("smsremind", mContext);
		return true;
	}

	/**
	 * Low byte of head (the sum of '$', command and length) plus the first n payload bytes.
	 */
	private static byte check(int head, byte[] data, int n) {
		int sum = head;
		for (int i = 0; i < n; i++) {
			// & 0xff counts a byte above 127 as 128-255, not as a negative value. The final cast
			// keeps the low 8 bits, e.g. 0x165 gives 0x65.
			sum += data[i] & 0xff;
		}
		return (byte) sum;
	}
}
