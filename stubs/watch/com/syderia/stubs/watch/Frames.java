/*
 * Stand-in for the watch: the byte layouts it sends (advertisements and reply packets), as the
 * app's InWatchBlueUtils.getSnStr, InWatch and AnalysisBlueData read them. Pure byte work; Watch
 * puts it on the air.
 */
package com.syderia.stubs.watch;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Frames {

	/** Bytes per notification. */
	static final int MTU_PAYLOAD = 20;
	/** An Android scan record: 31 bytes of advertising data, 31 of scan response. */
	private static final int RECORD_LENGTH = 62;

	private Frames() {
	}

	/**
	 * The scan record that carries serial for model, in the layout getSnStr reads for it:
	 * PI: 20 ASCII bytes at offset 13 (inside a manufacturer-data structure); Her: the serial as
	 * text (12 bytes or more) in the 0xFF structure; Fusion+: the serial's bytes (hex text, 11
	 * bytes at most) in the 0xFF structure; Color: hex digits 64-72 (zeros dropped) and 73-85;
	 * Young: hex digits 30-51.
	 */
	static byte[] advertisement(Watch.Model model, String serial, String name) {
		byte[] r = new byte[RECORD_LENGTH];
		int at = put(r, 0, 0x01, new byte[] { 0x06 });
		switch (model) {
		case PI:
			require(serial.length() == 20 && serial.startsWith("PI"), "a PI serial is 20 characters starting PI");
			byte[] mfr = new byte[28];
			System.arraycopy(serial.getBytes(StandardCharsets.US_ASCII), 0, mfr, 8, 20);
			put(r, at, 0xFF, mfr);
			break;
		case HER:
			require(serial.length() >= 12 && serial.startsWith("HER"), "a Her serial is 12 characters or more starting HER");
			at = put(r, at, 0xFF, serial.getBytes(StandardCharsets.US_ASCII));
			put(r, at, 0x09, name.getBytes(StandardCharsets.US_ASCII));
			break;
		case FUSION_PLUS:
			require(serial.startsWith("a80101010a") && serial.length() % 2 == 0 && serial.length() <= 22,
					"a Fusion+ serial is hex starting a80101010a, at most 22 digits");
			at = put(r, at, 0xFF, fromHex(serial));
			put(r, at, 0x09, name.getBytes(StandardCharsets.US_ASCII));
			break;
		case COLOR: {
			require(serial.startsWith("a811115") && serial.length() > 13 && serial.length() <= 22
					&& serial.substring(0, serial.length() - 13).indexOf('0') < 0,
					"a Color serial is hex starting a811115, 14-22 digits, no 0 before its last 13");
			put(r, at, 0x09, name.getBytes(StandardCharsets.US_ASCII));
			String head = serial.substring(0, serial.length() - 13);
			while (head.length() < 9) {
				head = "0" + head;
			}
			r = withHex(r, 64, head + serial.substring(serial.length() - 13));
			break;
		}
		case YOUNG:
			require(serial.startsWith("a801010116") && serial.length() == 22, "a Young serial is 22 hex digits starting a801010116");
			put(r, at, 0x09, name.getBytes(StandardCharsets.US_ASCII));
			r = withHex(r, 30, serial);
			break;
		}
		if (model != Watch.Model.PI && model != Watch.Model.HER) {
			String text = new String(r, StandardCharsets.UTF_8);
			require(!text.contains("PI") && !text.contains("P3") && !text.contains("HER"),
					"this serial reads as another model's advertisement");
		}
		return r;
	}

	/** A packet [type, 0, L_lo, L_hi, body...] without check bytes; L is the body length. */
	static byte[] packet(int type, byte[] body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(type);
		o.write(0);
		o.write(body.length & 0xFF);
		o.write(body.length >> 8);
		o.write(body, 0, body.length);
		return o.toByteArray();
	}

	/**
	 * A packet whose body ends with the two check bytes x = XOR(body) + 1 and ~x; L counts them.
	 */
	static byte[] checked(int type, byte[] body) {
		int x = 0;
		for (byte b : body) {
			x ^= b & 0xFF;
		}
		x = x + 1;
		byte[] all = new byte[body.length + 2];
		System.arraycopy(body, 0, all, 0, body.length);
		all[body.length] = (byte) x;
		all[body.length + 1] = (byte) (~x & 0xFF);
		return packet(type, all);
	}

	/**
	 * The notifications of a big packet: its 4-byte head alone, then the rest in pieces of at most
	 * MTU_PAYLOAD bytes. InWatch tests a big packet for its end only when a later notification
	 * comes, so the head goes alone and the last piece ends it.
	 */
	static List<byte[]> split(byte[] big) {
		List<byte[]> parts = new ArrayList<byte[]>();
		parts.add(slice(big, 0, 4));
		for (int i = 4; i < big.length; i += MTU_PAYLOAD) {
			parts.add(slice(big, i, Math.min(big.length, i + MTU_PAYLOAD)));
		}
		return parts;
	}

	/** A PI '$' frame: 0x24, op, payload length, payload, low byte of the sum of all before. */
	static byte[] pi(int op, int... payload) {
		byte[] f = new byte[payload.length + 4];
		f[0] = 0x24;
		f[1] = (byte) op;
		f[2] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[3 + i] = (byte) payload[i];
		}
		int sum = 0;
		for (int i = 0; i < f.length - 1; i++) {
			sum += f[i] & 0xFF;
		}
		f[f.length - 1] = (byte) sum;
		return f;
	}

	static void le(ByteArrayOutputStream o, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			o.write((value >> (8 * i)) & 0xFF);
		}
	}

	static int le(byte[] b, int from, int bytes) {
		int v = 0;
		for (int i = bytes - 1; i >= 0; i--) {
			v = (v << 8) | (b[from + i] & 0xFF);
		}
		return v;
	}

	static int be(byte[] b, int from, int bytes) {
		int v = 0;
		for (int i = 0; i < bytes; i++) {
			v = (v << 8) | (b[from + i] & 0xFF);
		}
		return v;
	}

	private static byte[] slice(byte[] b, int from, int to) {
		byte[] s = new byte[to - from];
		System.arraycopy(b, from, s, 0, s.length);
		return s;
	}

	/** Writes an advertising structure [length, type, data] at at; returns where the next goes. */
	private static int put(byte[] r, int at, int type, byte[] data) {
		r[at] = (byte) (data.length + 1);
		r[at + 1] = (byte) type;
		System.arraycopy(data, 0, r, at + 2, data.length);
		return at + 2 + data.length;
	}

	/** r with its hex text overwritten by digits from hex digit position at. */
	private static byte[] withHex(byte[] r, int at, String digits) {
		StringBuilder hex = new StringBuilder();
		for (byte b : r) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		hex.replace(at, at + digits.length(), digits);
		return fromHex(hex.toString());
	}

	private static byte[] fromHex(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static void require(boolean ok, String what) {
		if (!ok) {
			throw new IllegalArgumentException(what);
		}
	}
}
