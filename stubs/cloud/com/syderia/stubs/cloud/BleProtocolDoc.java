/*
 * Stand-in: the BLE protocol document that the cloud stand-in serves at /devices/ble/lastestversion.
 * The watches' wire protocol is not in the app's source (the real cloud serves it); this one is made
 * up for the stand-ins. The app parses it with Gson into com.syderia.cloud.bluetooth.BleModel and
 * reads it through ParseMethod; the watch stand-in (stubs/watch) speaks the same commands.
 *
 * Scheme.
 * - Her, Color, Fusion+, Young: a command is [op, 0x00, n_lo, n_hi, payload(n)] (the same 4-byte
 *   head as the replies); input_params are the payload positions 4..4+n-1. A command that asks for
 *   something uses the reply's type as its op. Replies are [type, 0x00, L_lo, L_hi, ...] in the
 *   layouts AnalysisBlueData reads; control_index [0] / control_data [type] match them.
 * - PI (and the Fusion F0 key): the '$' frames of the PI watch, [0x24, op, n, payload(n), check],
 *   the reply op being op + 0x60. check is the low byte of the sum of all earlier bytes (settime:
 *   their OR). Every PI reply starts with 0x24, so control_index [1, 1] / control_data [op+0x60,
 *   op+0x60] match on byte 1: getMethod compares the reply byte at each control_index i with
 *   control_data[i] and takes the characteristic whose bytes all match.
 * control_data entries are signed decimal bytes, as getMethod compares them with Integer.parseInt.
 */
package com.syderia.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class BleProtocolDoc {

	public static final String SERVICE_UUID = "5e1d0001-7a3c-4b2e-9f10-3c8a2d6b4e01";
	public static final String WRITE_UUID = "5e1d0002-7a3c-4b2e-9f10-3c8a2d6b4e01";
	public static final String NOTIFY_UUID = "5e1d0003-7a3c-4b2e-9f10-3c8a2d6b4e01";
	public static final String READ_UUID = "5e1d0004-7a3c-4b2e-9f10-3c8a2d6b4e01";
	private static final String VERSION = "1.0.0";

	/** device_key values, as cloud/request/Devices.getDeviceKey gives them. */
	public static final String KEY_PI = "752040066";
	private static final String KEY_FUSION = "192911170";
	public static final String KEY_HER = "422719688";
	public static final String KEY_COLOR = "97165204";
	public static final String KEY_YOUNG = "874784053";
	public static final String KEY_FUSION_PLUS = "823480679";

	/** Command ops of the framed models; a query's op is the type of its reply. */
	public static final int OP_WATCH_INFO = 0x00, OP_CURRENT_UV = 0x05, OP_UV = 0x06, OP_SPORT = 0x07, OP_SLEEP = 0x08,
			OP_VERSION = 0x0C, OP_RUN = 0x0F, OP_COLOR_CLOCK = 0x10, OP_FUSION_CLOCK = 0x15;
	private static final int OP_SET_TIME = 0x01, OP_SET_USER_INFO = 0x02, OP_SLEEP_TRACKING = 0x03,
			OP_SET_VIBRATE = 0x04, OP_SET_ALERT = 0x09, OP_TEL_REMIND = 0x0A, OP_SMS_REMIND = 0x0B,
			OP_ADD_NOTIFY = 0x0D, OP_DEL_NOTIFY = 0x0E, OP_CLEAR_UV = 0x26, OP_CLEAR_SPORT = 0x27,
			OP_CLEAR_SLEEP = 0x28, OP_OTA = 0x2C, OP_RESET = 0x2D, OP_CLEAR_SYSTEM = 0x2E, OP_CLEAR_ALL = 0x2F;

	/** PI '$' frame ops; the reply op is op + 0x60. */
	public static final int PI_DEVICE_INFO = 0x31, PI_INFO = 0x39, PI_RECORD = 0x3A,
			PI_SET_TIME = 0x3B, PI_REPLY = 0x60;
	private static final int PI_HEAD = 0x24, PI_DELETE_USER = 0x32, PI_SLEEP_TIME = 0x3C, PI_CLEAR_SPORT = 0x3D,
			PI_REMIND = 0x3E, PI_WORK_MODE = 0x3F;
	/** Second payload byte of the PI remind frame. */
	private static final int PI_REMIND_TEL = 0x03, PI_REMIND_SMS = 0x04;

	private BleProtocolDoc() {
	}

	/**
	 * The whole reply of /devices/ble/lastestversion for the model the device_key names, or null
	 * for a key no model has.
	 */
	public static String forDeviceKey(String deviceKey) {
		JsonArray c = new JsonArray();
		String name;
		if (KEY_HER.equals(deviceKey)) {
			name = "Her";
			common(c, true);
			c.add(framed("ota", OP_OTA, 0, -1, null));
			c.add(framed("reset", OP_RESET, 0, -1, null));
		} else if (KEY_COLOR.equals(deviceKey)) {
			name = "Color";
			common(c, false);
			c.add(framed("getfirmwareversion", OP_VERSION, 0, OP_VERSION, versionOut()));
			c.add(framed("ota", OP_OTA, 0, -1, null));
			c.add(framed("reset", OP_RESET, 0, -1, null));
			c.add(framed("telremind", OP_TEL_REMIND, 1, -1, null));
			c.add(framed("smsremind", OP_SMS_REMIND, 1, -1, null));
			c.add(framed("addnotify", OP_ADD_NOTIFY, 2, -1, null));
			c.add(framed("delnotify", OP_DEL_NOTIFY, 0, -1, null));
			c.add(framed("setclock", OP_COLOR_CLOCK, 5, OP_COLOR_CLOCK, clockOut()));
		} else if (KEY_FUSION_PLUS.equals(deviceKey)) {
			name = "Fusion+";
			common(c, false);
			c.add(framed("getfirmwareversion", OP_VERSION, 0, OP_VERSION, versionOut()));
			c.add(framed("sleeptracking", OP_SLEEP_TRACKING, 1, -1, null));
			c.add(framed("setvibrate", OP_SET_VIBRATE, 1, -1, null));
			c.add(framed("setalert", OP_SET_ALERT, 1, -1, null));
			c.add(framed("setclock", OP_FUSION_CLOCK, 5, OP_FUSION_CLOCK, clockOut()));
		} else if (KEY_YOUNG.equals(deviceKey)) {
			name = "Young";
			c.add(framed("getdeviceinfo", OP_VERSION, 0, OP_VERSION, versionOut()));
			c.add(framed("getinfo", OP_WATCH_INFO, 0, OP_WATCH_INFO, watchInfoOut()));
			c.add(framed("getsport", OP_SPORT, 0, OP_SPORT, lengthOut()));
			c.add(framed("getrunsport", OP_RUN, 0, OP_RUN, lengthOut()));
			c.add(framed("getsleep", OP_SLEEP, 0, OP_SLEEP, lengthOut()));
			c.add(framed("settime", OP_SET_TIME, 5, -1, null));
			c.add(framed("setuserinfo", OP_SET_USER_INFO, 3, -1, null));
		} else if (KEY_PI.equals(deviceKey) || KEY_FUSION.equals(deviceKey)) {
			name = KEY_PI.equals(deviceKey) ? "PI" : "Fusion";
			c.add(pi("getinfo", PI_INFO, 0, out(entry("count", 3, 4))));
			c.add(pi("getsportrecord", PI_RECORD, 2,
					out(entry("index", 3, 4), entry("steps", 5, 6), entry("repeat", 7), entry("mode", 8))));
			c.add(pi("getdeviceinfo", PI_DEVICE_INFO, 0, out(entry("version", 5, 6), entry("battery", 7))));
			c.add(pi("deleteuserid", PI_DELETE_USER, 4, out(entry("status", 3))));
			c.add(pi("settime", PI_SET_TIME, 7, out()));
			c.add(pi("setsleeptime", PI_SLEEP_TIME, 4, null));
			c.add(pi("clearsport", PI_CLEAR_SPORT, 0, null));
			c.add(pi("setworkmode", PI_WORK_MODE, 1, null));
			c.add(piFixed("telremind", PI_REMIND, PI_REMIND_TEL));
			c.add(piFixed("smsremind", PI_REMIND, PI_REMIND_SMS));
		} else {
			return null;
		}
		JsonObject service = new JsonObject();
		service.addProperty("name", name);
		service.addProperty("summary", name + " watch");
		service.addProperty("uuid", SERVICE_UUID);
		service.addProperty("write_uuid", WRITE_UUID);
		service.addProperty("read_uuid", READ_UUID);
		service.addProperty("notify_uuid", NOTIFY_UUID);
		service.addProperty("count", c.size());
		service.addProperty("update_time", 1420070400L);
		service.add("characteristic", c);
		JsonArray services = new JsonArray();
		services.add(service);
		JsonObject doc = new JsonObject();
		doc.addProperty("code", 0);
		doc.addProperty("message", "ok");
		doc.addProperty("version", VERSION);
		doc.addProperty("summary", name);
		doc.addProperty("address", "");
		doc.addProperty("force_update", false);
		doc.addProperty("service_count", 1);
		doc.add("service", services);
		return doc.toString();
	}

	/**
	 * Commands Her, Color and Fusion+ share. Her's getdeviceinfo answers with the version and its
	 * getinfo with the watch info; Color's and Fusion+'s getdeviceinfo answers with the watch info.
	 */
	private static void common(JsonArray c, boolean her) {
		if (her) {
			c.add(framed("getdeviceinfo", OP_VERSION, 0, OP_VERSION, versionOut()));
			c.add(framed("getinfo", OP_WATCH_INFO, 0, OP_WATCH_INFO, watchInfoOut()));
		} else {
			c.add(framed("getdeviceinfo", OP_WATCH_INFO, 0, OP_WATCH_INFO, watchInfoOut()));
		}
		c.add(framed("getsport", OP_SPORT, 0, OP_SPORT, lengthOut()));
		c.add(framed("getsleep", OP_SLEEP, 0, OP_SLEEP, lengthOut()));
		c.add(framed("getuv", OP_UV, 0, OP_UV, lengthOut()));
		c.add(framed("getcurrentuv", OP_CURRENT_UV, 0, OP_CURRENT_UV, out(entry("time", 4, 5, 6, 7), entry("uv", 8))));
		c.add(framed("settime", OP_SET_TIME, 5, -1, null));
		c.add(framed("setuserinfo", OP_SET_USER_INFO, 9, -1, null));
		c.add(framed("clearuv", OP_CLEAR_UV, 0, -1, null));
		c.add(framed("clearsport", OP_CLEAR_SPORT, 0, -1, null));
		c.add(framed("clearsleep", OP_CLEAR_SLEEP, 0, -1, null));
		c.add(framed("clearall", OP_CLEAR_ALL, 0, -1, null));
		c.add(framed("clearsystemdata", OP_CLEAR_SYSTEM, 0, -1, null));
	}

	private static JsonObject framed(String method, int op, int payload, int reply, JsonArray output) {
		JsonArray in = new JsonArray();
		for (int i = 0; i < payload; i++) {
			in.add(4 + i);
		}
		return characteristic(method, hex(op, 0x00, payload & 0xFF, payload >> 8), in,
				reply < 0 ? null : new int[] { 0 }, reply < 0 ? null : new int[] { reply }, output);
	}

	/**
	 * A PI frame with n payload bytes and the check byte, all supplied by the sender; output is
	 * null when the watch does not answer it.
	 */
	private static JsonObject pi(String method, int op, int n, JsonArray output) {
		JsonArray in = new JsonArray();
		JsonArray instr;
		if (n == 0) {
			instr = hex(PI_HEAD, op, 0, (PI_HEAD + op) & 0xFF);
		} else {
			instr = hex(PI_HEAD, op, n);
			for (int i = 0; i <= n; i++) {
				in.add(3 + i);
			}
		}
		boolean replies = output != null;
		int r = (op + PI_REPLY) & 0xFF;
		return characteristic(method, instr, in, replies ? new int[] { 1, 1 } : null,
				replies ? new int[] { r, r } : null, output);
	}

	/** A PI frame whose one payload byte is fixed. */
	private static JsonObject piFixed(String method, int op, int value) {
		return characteristic(method, hex(PI_HEAD, op, 1, value, (PI_HEAD + op + 1 + value) & 0xFF),
				new JsonArray(), null, null, null);
	}

	private static JsonObject characteristic(String method, JsonArray instruction, JsonArray input,
			int[] controlIndex, int[] controlData, JsonArray output) {
		JsonObject o = new JsonObject();
		o.addProperty("method", method);
		o.addProperty("summary", method);
		o.addProperty("show_name", method);
		o.addProperty("data_type", 3);
		o.addProperty("type", 1);
		o.addProperty("standard_type", 0);
		o.addProperty("length", instruction.size() + input.size());
		o.addProperty("extend_character", "");
		o.add("instruction", instruction);
		o.add("input_params", input);
		JsonArray ci = new JsonArray();
		JsonArray cd = new JsonArray();
		if (controlIndex != null) {
			for (int i : controlIndex) {
				ci.add(i);
			}
			for (int d : controlData) {
				cd.add(Integer.toString((byte) d));
			}
			o.add("control_data", cd);
		}
		o.add("control_index", ci);
		o.addProperty("output_params", output == null ? "[]" : output.toString());
		o.addProperty("ble_opeartion_type", 0);
		return o;
	}

	private static JsonArray hex(int... bytes) {
		JsonArray a = new JsonArray();
		for (int b : bytes) {
			a.add(String.format("0x%02X", b & 0xFF));
		}
		return a;
	}

	private static JsonArray versionOut() {
		return out(entry("version", 4, 5, 6, 7), entry("mv", 8, 9));
	}

	private static JsonArray watchInfoOut() {
		return out(entry("time", 4, 5, 6, 7), entry("sleep_state", 8), entry("day_steps", 9, 10, 11, 12),
				entry("hour_runs", 13, 14), entry("hour_steps", 15, 16));
	}

	private static JsonArray clockOut() {
		return out(entry("status", 4), entry("id", 5, 6, 7, 8));
	}

	private static JsonArray lengthOut() {
		return out(entry("length", 2, 3));
	}

	/** One output_params entry: numbers (data_type 3) at the given reply positions. */
	private static JsonObject entry(String name, int... index) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		JsonArray a = new JsonArray();
		for (int i : index) {
			a.add(i);
		}
		o.add("data_index", a);
		o.addProperty("data_type", 3);
		return o;
	}

	private static JsonArray out(JsonObject... entries) {
		JsonArray a = new JsonArray();
		for (JsonObject e : entries) {
			a.add(e);
		}
		return a;
	}
}
