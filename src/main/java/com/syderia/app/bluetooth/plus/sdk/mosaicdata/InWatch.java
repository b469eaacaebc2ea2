/*
 * Reassembles large records that the watch sends over BLE in several packets, and passes every
 * other packet straight on as an ACTION_BLE_DATA broadcast. recv handles each received packet.
 * When no record is open, isBigData reads the type and declared length from the 4-byte header and
 * opens one. Later packets are appended until the buffer covers the declared length plus the
 * header, and then checkBigData verifies it. All assembly state lives in static fields, so every
 * caller in the process shares it, and reset() discards a partial record.
 */
package com.syderia.app.bluetooth.plus.sdk.mosaicdata;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.syderia.app.bluetooth.plus.model.BleProgress;
import com.syderia.app.bluetooth.plus.model.TLVData;
import com.syderia.app.bluetooth.plus.sdk.StringOper;
import com.gartenix.lib.util.L;

/**
 * 用于拼接大包数据，以及过滤小包数据和提示进度
 *
 */
public class InWatch {

	public static final String ACTION_BLE_DATA = "plus.ble.data.receive.action";
	public static final String ACTION_BLE_PROGRESS = "plus.ble.progress.receive.action";
	public static final String EXTRA_BLE_DATA = "plus.ble.data.receive.extra";
	public static final String EXTRA_BLE_PROGRESS = "plus.ble.progress.receive.extra";
	public static final String EXTRA_BLE_PROGRESS_TYPE = "plus.ble.progresstype.receive.extra";

	/**
	 * Packet types read from the first two header bytes. Only sleep, UV and sport open a
	 * multi-packet assembly in isBigData; type 5 falls to the default case and is broadcast as a
	 * single packet.
	 */
	public static final int BIG_DATA_TYPE_HEARTDATA = 5;
	public static final int BIG_DATA_TYPE_UV = 6;
	public static final int BIG_DATA_TYPE_SLEEP = 8;
	public static final int BIG_DATA_TYPE_SPORT = 7;


	public static  final String TIME_LINE_REFRESH = "time_line_refresh";

	/**
	 * 注册广播的顾虑器
	 */
	public static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BLE_DATA);
		intentFilter.addAction(ACTION_BLE_PROGRESS);
		intentFilter.addAction("add_broadcast_key");
		intentFilter.addAction(TIME_LINE_REFRESH);
		return intentFilter;
	}

	private static InWatch watch = null;
	private static byte[] bigbyte = null;
	public static boolean isBigByte = false;
	private static int bigbyteLength = 0;
	private static int big_data_type = -1;
	private TLVData currentData = null;
	private InWatchInterface ble_interface;

	public void setInterface(InWatchInterface winterface){
		ble_interface = winterface;
	}

	public static InWatch getInstace() {
		if (watch == null) {
			watch = new InWatch();
		}
		return watch;
	}

	/**
	 * 1，检测大包数据 2，拼接大包数据 3，校验后以广播返回结果
	 *
	 * @param data
	 *            收到的数据
	 * @param context
	 *            上下文
	 */
	public static void recv(byte[] data, Context context) {
		// An assembly is open while either field is set, and isBigData is then skipped so a
		// continuation packet is never read as a header. Precondition: with no assembly open, data
		// holds at least two bytes, and four when its type is a big type.
		boolean open = isBigByte || bigbyteLength != 0;
		if (open || isBigData(data, context)) {
			if (open) {
				Log.d("inCloud", "组合大包");
				bigbyte = StringOper.combinationByte(bigbyte, data);
			}
			// Complete once the buffer covers the declared payload plus the 4-byte header.
			// Example: declared length 100 with 20-byte packets needs 104 bytes, so the sixth
			// packet (120 bytes) ends it. The opening packet is tested here too, so a record that
			// fits in one packet finishes at once.
			if (bigbyte.length >= bigbyteLength + 4) {
				// bigbyete为完整的大包数据
				isBigByte = false;
				bigbyteLength = 0;
				big_data_type = -1;
				L.d("大包数据大小(不包含头)＝" + (bigbyte.length - 4));
				TLVData tlvData = new TLVData(bigbyte);//完整数据
				// The checksum result only sets the success flag on tlvData; either way the whole
				// buffer, header included, is broadcast under EXTRA_BLE_DATA.
				if (checkBigData(bigbyte)) {
					Log.d("inCloud", "isbig");
					tlvData.setSuccess(true);
					Intent it = new Intent(ACTION_BLE_DATA);
					it.putExtra(EXTRA_BLE_DATA, bigbyte);
					context.sendBroadcast(it);

				} else {
					Log.d("inCloud", "notbig");
					tlvData.setSuccess(false);
				    Intent it = new Intent(ACTION_BLE_DATA);
				    it.putExtra(EXTRA_BLE_DATA, bigbyte);
			        context.sendBroadcast(it);
				}
				 bigbyte = null;
			}
		} else {
			Log.d("inCloud", "不是大包");
		    Intent it = new Intent(ACTION_BLE_DATA);
	        it.putExtra(EXTRA_BLE_DATA, data);
	        context.sendBroadcast(it);
		}
	}

	/**
	 * 检测是否为大包数据
	 */
	private static boolean isBigData(byte[] data, Context context) {
		// The type comes from bytes 0 and 1 and the declared length from bytes 2 and 3, each pair
		// combined by StringOper.twoByteToInt.
		int type = StringOper.twoByteToInt(data[1], data[0]);
		switch (type) {
		case BIG_DATA_TYPE_SLEEP:
		case BIG_DATA_TYPE_UV: // 紫外线数据
		case BIG_DATA_TYPE_SPORT: // 运动步数数据
			// The first packet becomes the head of the buffer. Completion is tested by recv on
			// this packet and on each following one.
			bigbyte = data;
			bigbyteLength = StringOper.twoByteToInt(data[3], data[2]);
			isBigByte = true;
			L.d("检测到是大包,数据大小为:" + bigbyteLength);
			big_data_type = type;
			return true;

		default:
			isBigByte = false;
			break;
		}
		return false;
	}

	private int typeToLen(int type) {
		int len = -1;
		switch (type) {
		case BIG_DATA_TYPE_SPORT: // 运动步数数据
			len = 11;
			break;

		case BIG_DATA_TYPE_UV: // 紫外线数据
			len = 6;
			break;

		case BIG_DATA_TYPE_SLEEP:// 睡眠大包
			len = 9;
			break;
		}
		return len;
	}

	/**
	 * 返回组合大包的进度
	 *
	 * @param current
	 *            当前包大小
	 * @param context
	 *            上下文
	 */
	private static void reprotProgress(int current, Context context) {
		BleProgress progress = new BleProgress();
		progress.setTotalSize(bigbyteLength);
		progress.setCurrent(current);
		progress.setType(big_data_type);
		Intent it = new Intent(ACTION_BLE_PROGRESS);
		// Progress is sent as the float fraction current / bigbyteLength, e.g. 52 of 104 bytes
		// sends 0.5, together with the record type.
		it.putExtra(EXTRA_BLE_PROGRESS, (float) current / bigbyteLength);
		it.putExtra(EXTRA_BLE_PROGRESS_TYPE, big_data_type);
		context.sendBroadcast(it);

	}

	/**
	 * 重置组合大包初始化
	 */
	public void reset() {
		isBigByte = false;
		bigbyteLength = 0;
		bigbyte = null;
		big_data_type = -1;
	}

	/**
	 * 检测大包校验和和总报文中长度是否符合
	 *
	 * @param data
	 * @return
	 */
	private static boolean checkBigData(byte[] data) {
		boolean b = false;

		// The length from StringOper.getDataLen must equal the bytes after the 4-byte header; a
		// mismatch fails before any checksum byte is examined.
		if (StringOper.getDataLen(data) != (data.length - 4)) {
			L.d("数据长度对不上");
			return false;
		}else{
			L.d("数据长度正确");
		}

		// A 2-byte payload is only the checksum pair of an empty body: 0 + 1 gives 0x01, and its
		// one's complement gives 0xFE.
		if (StringOper.getDataLen(data) == 2) {//空数据的包的校验
			if (data[4] == 0x01 && data[5] == (byte) 0xfe) {
				b = true;
			} else {
				L.d("空数据校验失败:" + StringOper.bytesToHexString(data)
						+ " data[5]=" + data[5]);
			}
		} else {
			// The body runs from index 4 to length-3. Its bytes are XORed and 1 is added; the sum
			// must sit at length-2 and its low-byte complement at length-1. Example: body 0x10,
			// 0x22 gives 0x32, then 0x33, then complement 0xCC, so the record must end 0x33, 0xCC.
			int expectation = data[4] & 0xFF;
			for (int i = 5; i <= (data.length - 3); i++) {
				expectation = expectation ^ ((int) data[i] & 0xFF);
			}
			expectation = (expectation + 1);
			// 取反码
			int contrary = ~(expectation) & 0x000000FF;

			L.d("异或效验位="+Integer.toHexString(expectation));
			L.d("异或效验位"+" data[data.length-2]="+Integer.toHexString(data[data.length-2]&0x000000ff));
			L.d("取反效验位="+Integer.toHexString(contrary));
			L.d("取反效验位"+" data[data.length-1]="+Integer.toHexString(data[data.length-1]&0x000000ff));
			if (contrary == (data[data.length - 1] & 0x000000FF)
					&& expectation == (data[data.length - 2] & 0x000000FF)) {
				b = true;
			}
		}
		return b;
	}

}
