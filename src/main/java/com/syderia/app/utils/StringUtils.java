package com.syderia.app.utils;

/**
 * Text helpers.
 */
public class StringUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits per byte, in order.
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask after the shift drops byte sign extension, so -1 gives "FF".
			hex.append(HEX[(b >> 4) & 0xF]);
			hex.append(HEX[b & 0xF]);
		}
		return hex.toString();
	}
}
